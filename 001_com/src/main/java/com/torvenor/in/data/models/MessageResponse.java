/*
 * Reads a message and a code from the object under the JSON key response.
 */
package com.torvenor.in.data.models;

import com.google.gson.annotations.SerializedName;

public class MessageResponse {

    public ErrorDetails getResponse() {
        return body;
    }

    @SerializedName("response")
    ErrorDetails body;

    /**
     * Nested because both values sit one level down in the JSON. The code is a String, so a
     * numeric code arrives as text.
     */
    public static class ErrorDetails{

        public String getMessage() {
            return message;
        }

        public String getCode() {
            return code;
        }

        @SerializedName("message")
        String message;

        @SerializedName("code")
        String code;
    }
}
