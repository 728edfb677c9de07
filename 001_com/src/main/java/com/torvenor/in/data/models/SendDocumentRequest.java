/*
 * A request body for sending a document to a list of email addresses, with a comment.
 */
package com.torvenor.in.data.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SendDocumentRequest{
    public void setDocumentId(String documentId) {
        this.documentId = documentId;
    }

    public String getDocumentId() {
        return documentId;
    }

    public void setEmailIds(List<String> emailIds){this.emailIds=emailIds;}


    public List<String> getEmailIds() {

        return emailIds;

    }

    public void setComment(String comment) {this.comment = comment;}


    public String getComment() {

        return comment;

    }

    @SerializedName("document_id")
    String documentId;

    /**
     * The list is written under the singular key email_id as a JSON array of strings, not as a
     * single string.
     */
    @SerializedName("email_id")
    List<String> emailIds;

    @SerializedName("comment")
    String comment;
}
