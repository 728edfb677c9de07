/*
 * Unwraps the document list sent under the JSON key response; getDocuments returns that list, or
 * null when the key is missing.
 */
package com.torvenor.in.data.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DocumentListResponse{
    @SerializedName("response")
    List<Document> documents;

    public List<Document> getDocuments(){
        return this.documents;
    }
}
