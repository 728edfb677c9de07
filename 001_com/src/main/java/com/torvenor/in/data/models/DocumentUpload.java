/*
 * Pairs a file name with a document id for an upload, read and written by Gson under file_name and
 * document_id; either field left null is omitted on output.
 */
package com.torvenor.in.data.models;

import com.google.gson.annotations.SerializedName;

public class DocumentUpload{
    public void setFileName(String fileName) {this.fileName = fileName;}

    public String getFileName() {
        return fileName;
    }

    public void setDocumentId(String documentId) {
        this.documentId = documentId;
    }


    public String getDocumentId() {

        return documentId;

    }

    @SerializedName("file_name")
    String fileName;

    @SerializedName("document_id")
    String documentId;
}
