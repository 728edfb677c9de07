/*
 * Matches a JSON body whose response object Gson parses into a PaymentRequest.
 */
package com.torvenor.in.data.models;

import com.google.gson.annotations.SerializedName;

public class PaymentResponse {
    @SerializedName("response")
    PaymentRequest response;

    public PaymentRequest getResponse() {
        return response;
    }
}
