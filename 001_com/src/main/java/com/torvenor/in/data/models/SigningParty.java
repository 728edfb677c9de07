/*
 * Gson model of one party on a document: name, email, status, last update time and identifier, all
 * strings read from the JSON.
 */
package com.torvenor.in.data.models;

import com.google.gson.annotations.SerializedName;

public class SigningParty{
    @SerializedName("name")
    private String name;
    @SerializedName("email")
    private String email;
    /**
     * The status is raw text, and this class defines no set of allowed values.
     */
    @SerializedName("status")
    private String status;
    @SerializedName("updated_at")
    private String updatedAt;
    @SerializedName("identifier")
    private String identifier;

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getStatus() {
        return status;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public String getIdentifier() {
        return identifier;
    }


}
