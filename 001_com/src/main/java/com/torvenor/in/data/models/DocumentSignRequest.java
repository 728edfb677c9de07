/*
 * A request body asking for a document to be signed, carrying the document id, signature type,
 * expiry in days, a list of identifiers and a comment.
 */
package com.torvenor.in.data.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DocumentSignRequest{
    public void setDocumentId(String documentId) {
        this.documentId = documentId;
    }

    public String getDocumentId() {
        return documentId;
    }

    /**
     * expiredInDays is a primitive int, so Gson always writes it, as 0 if this setter is never
     * called. Unset String and list fields are left out.
     */
    public void setExpiredInDays(int expiredInDays) {
        this.expiredInDays = expiredInDays;
    }


    public int getExpiredInDays() {

        return expiredInDays;

    }

    public void setIdentifiers(List<String> identifiers) {
        this.identifiers = identifiers;
    }


    public List<String> getIdentifiers() {

        return identifiers;

    }

    public void setComment(String comment) {
        this.comment = comment;
    }


    public String getComment() {

        return comment;

    }

    public void setSignatureType(String signatureType){
        this.signatureType=signatureType;
    }


    public String getSignatureType() {

        return signatureType;

    }

    @SerializedName("document_id")
    String documentId;

    @SerializedName("signature_type")
    String signatureType;

    @SerializedName("expired_in_days")
    int expiredInDays;

    /**
     * Written as a JSON array of strings; an empty list is sent as [], but a null list is omitted.
     */
    @SerializedName("identifiers")
    List<String> identifiers;

    @SerializedName("comment")
    String comment;
}
