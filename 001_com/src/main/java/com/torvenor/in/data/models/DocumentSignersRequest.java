/*
 * A request body listing who must sign a document, each signer as a SignerRequest, plus a
 * document-wide expiry and a sequential flag.
 */
package com.torvenor.in.data.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DocumentSignersRequest{
    public void setDocumentId(String documentId) {
        this.documentId = documentId;
    }

    public String getDocumentId() {
        return documentId;
    }

    public void setExpiredInDays(int expiredInDays) {
        this.expiredInDays = expiredInDays;
    }


    public int getExpiredInDays() {

        return expiredInDays;

    }

    public void setSigners(List<SignerRequest> signers) {
        this.signers = signers;
    }


    public List<SignerRequest> getSigners() {

        return signers;

    }

    /**
     * A primitive boolean, so it is always sent, as false unless set.
     */
    public void setSequential(boolean sequential) {
        this.sequential = sequential;
    }


    public boolean getSequential() {

        return sequential;

    }

    @SerializedName("document_id")
    String documentId;

    /**
     * Always written as a number. Each SignerRequest also has its own nullable expiry, which Gson
     * omits when null.
     */
    @SerializedName("expired_in_days")
    int expiredInDays;

    @SerializedName("signers")
    List<SignerRequest> signers;

    @SerializedName("sequential")
    boolean sequential;
}
