/*
 * A sign-up request body with a gcm_id, identifier, password, code and date of birth, all strings.
 */
package com.torvenor.in.data.models;

import com.google.gson.annotations.SerializedName;

public class RegistrationRequest{

    public void setGcmId(String gcmId) {this.gcmId = gcmId;}


    public String getGcmId() {

        return gcmId;

    }

    public void setIdentifier(String identifier){this.identifier=identifier;}


    public String getIdentifier() {

        return identifier;

    }

    public void setPassword(String password){this.password=password;}


    public String getPassword() {

        return password;

    }

    /**
     * The code is sent as text under the key code; a null value leaves it out of the JSON.
     */
    public void setCode(String code){this.code=code;}


    public String getCode() {

        return code;

    }

    /**
     * The date of birth is a String, and no format is checked here.
     */
    public void setDob(String dob){this.dob=dob;}


    public String getDob() {

        return dob;

    }

    @SerializedName("gcm_id")
    String gcmId;

    @SerializedName("identifier")
    String identifier;

    @SerializedName("password")
    String password;

    @SerializedName("code")
    String code;

    @SerializedName("dob")
    String dob;
}
