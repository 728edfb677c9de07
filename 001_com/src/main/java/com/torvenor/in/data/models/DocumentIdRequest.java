/*
 * Wraps one document ID, carried in JSON under the key document_id and null until set.
 */
package com.torvenor.in.data.models;

import com.google.gson.annotations.SerializedName;

public class DocumentIdRequest {
    @SerializedName("document_id")
    String documentId;

    public void setDocumentId(String documentId) {
        this.documentId = documentId;
    }


    public String getDocumentId() {

        return documentId;

    }
}
