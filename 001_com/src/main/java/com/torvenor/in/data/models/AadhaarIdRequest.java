/*
 * A request body carrying one Aadhaar number, which Gson writes under the JSON key aadhaar_id and
 * leaves out when null.
 */
package com.torvenor.in.data.models;

import com.google.gson.annotations.SerializedName;

public class AadhaarIdRequest {
    public void setAadhaarId(String aadhaarId) {this.aadhaarId = aadhaarId;}

    public String getAadhaarId() {
        return aadhaarId;
    }

    @SerializedName("aadhaar_id")
    String aadhaarId;

}
