/*
 * Matches a JSON body whose response object Gson parses into an OtpRequestResult.
 */
package com.torvenor.in.data.models;

import com.google.gson.annotations.SerializedName;

public class ResponseEnvelope {
    @SerializedName("response")
    OtpRequestResult response;

    public OtpRequestResult getResponse() {
        return response;
    }
}
