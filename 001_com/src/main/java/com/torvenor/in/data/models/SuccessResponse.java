/*
 * Unwraps the SuccessResult nested under the JSON key response.
 */
package com.torvenor.in.data.models;

import com.google.gson.annotations.SerializedName;

public class SuccessResponse{
    @SerializedName("response")
    SuccessResult data;

    public SuccessResult getData() {
        return data;
    }
}
