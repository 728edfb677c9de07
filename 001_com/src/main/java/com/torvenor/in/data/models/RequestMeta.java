/*
 * A metadata object nested inside DocumentRequest under request_meta, holding an app transaction
 * id, origin, consent, mode and document id, all strings.
 */
package com.torvenor.in.data.models;

import com.google.gson.annotations.SerializedName;

public class RequestMeta{
    public void setAppTxnId(String appTxnId) {
        this.appTxnId = appTxnId;
    }

    public String getAppTxnId() {
        return appTxnId;
    }
    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public String getOrigin() {
        return origin;
    }
    /**
     * Consent is plain text, and this class does not check its value.
     */
    public void setConsent(String consent) {
        this.consent = consent;
    }

    public String getConsent() {
        return consent;
    }
    public void setMode(String mode){this.mode=mode;}

    public String getMode() {
        return mode;
    }

    public void setDocumentId(String documentId) {
        this.documentId = documentId;
    }


    public String getDocumentId() {

        return documentId;

    }

    @SerializedName("app_txn_id")
    String appTxnId;

    @SerializedName("origin")
    String origin;

    @SerializedName("consent")
    String consent;

    @SerializedName("mode")
    String mode;

    /**
     * Null fields, such as an unset document id, are left out of the nested JSON object.
     */
    @SerializedName("document_id")
    String documentId;
}
