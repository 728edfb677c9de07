/*
 * Unwraps an OtpRequestResult from under the JSON key response.
 */
package com.torvenor.in.data.models;

import com.google.gson.annotations.SerializedName;

public class OtpResponse {
    @SerializedName("response")
    OtpRequestResult data;

    public OtpRequestResult getData() {
        return data;
    }
}
