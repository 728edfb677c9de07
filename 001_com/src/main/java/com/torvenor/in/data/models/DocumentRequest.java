/*
 * A request body naming a document, with a nested RequestMeta object and an optional Aadhaar
 * number. Gson writes these under request_meta, name and aadhaar_id.
 */
package com.torvenor.in.data.models;

import com.google.gson.annotations.SerializedName;

public class DocumentRequest{
    public void setRequestMeta(RequestMeta requestMeta) {
        this.requestMeta = requestMeta;
    }

    public RequestMeta getRequestMeta() {
        return requestMeta;
    }

    public void setName(String name) {this.name = name;}


    public String getName() {

        return name;

    }


    /**
     * Serialized as a nested JSON object; when left null it is omitted entirely.
     */
    @SerializedName("request_meta")
    RequestMeta requestMeta;

    @SerializedName("name")
    String name;

    public void setAadhaarId(String aadhaarId) {this.aadhaarId = aadhaarId;}

    public String getAadhaarId() {
        return aadhaarId;
    }

    /**
     * The Aadhaar number to seed, when the user typed one.
     */
    @SerializedName("aadhaar_id")
    String aadhaarId;
}
