/*
 * A login request body holding an identifier, a password, a date of birth and a gcm_id, each a
 * String that Gson writes under its snake_case key.
 */
package com.torvenor.in.data.models;

import com.google.gson.annotations.SerializedName;

public class LoginRequest{

    public void setGcmId(String gcmId) {
        this.gcmId = gcmId;
    }


    public String getGcmId() {

        return gcmId;

    }

    /**
     * Fields left null are omitted from the JSON, so a request carries only the fields that were
     * set.
     */
    @SerializedName("gcm_id")
    String gcmId;
    @SerializedName("identifier")
    String identifier;
    @SerializedName("password")
    String password;
    @SerializedName("dob")
    String dob;

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }


    public String getIdentifier() {

        return identifier;

    }

    public void setPassword(String password) {
        this.password = password;
    }


    public String getPassword() {

        return password;

    }

    public void setDob(String dob) {
        this.dob = dob;
    }


    public String getDob() {

        return dob;

    }


}
