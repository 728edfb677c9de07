/*
 * Unwraps the DocumentCount object that the server nests under the JSON key response.
 */
package com.torvenor.in.data.models;

import com.google.gson.annotations.SerializedName;

public class DocumentCountResponse{
    @SerializedName("response")
    DocumentCount data;

    public DocumentCount getData() {
        return data;
    }
}
