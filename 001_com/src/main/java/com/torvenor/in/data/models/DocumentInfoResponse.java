/*
 * Unwraps a single Document nested under the JSON key response; it is null if that key is absent.
 */
package com.torvenor.in.data.models;

import com.google.gson.annotations.SerializedName;

public class DocumentInfoResponse{
    @SerializedName("response")
    Document document;

    public Document getDocument(){
        return this.document;
    }
}
