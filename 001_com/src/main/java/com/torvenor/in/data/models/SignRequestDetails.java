/*
 * Reads when a sign request was made and when it expires, both as raw strings. The fields are
 * private, but Gson still fills them by reflection.
 */
package com.torvenor.in.data.models;

import com.google.gson.annotations.SerializedName;

public class SignRequestDetails{
    @SerializedName("requested_on")
    private String requestedOn;
    @SerializedName("expire_on")
    private String expireOn;
    public String getRequestedOn() {
        return requestedOn;
    }

    public String getExpireOn() {
        return expireOn;
    }
}
