/*
 * Unwraps an EspPayload nested under the JSON key response; it is null when absent.
 */
package com.torvenor.in.data.models;

import com.google.gson.annotations.SerializedName;

public class EspPayloadResponse{
    @SerializedName("response")
    EspPayload payload;

    public EspPayload getPayload() {
        return payload;
    }
}
