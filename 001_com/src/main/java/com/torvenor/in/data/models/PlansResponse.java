/*
 * Unwraps a PlansMap from under the JSON key response.
 */
package com.torvenor.in.data.models;

import com.google.gson.annotations.SerializedName;

public class PlansResponse {
    @SerializedName("response")
    PlansMap data;

    public PlansMap getData() {
        return data;
    }
}
