/*
 * Unwraps EspDetails from the JSON key response; it is null when that key is absent.
 */
package com.torvenor.in.data.models;

import com.google.gson.annotations.SerializedName;

public class EspDetailsResponse{
    @SerializedName("response")
    EspDetails details;

    public EspDetails getDetails() {
        return details;
    }
}
