package com.torvenor.in.data.models;

import com.google.gson.annotations.SerializedName;

/**
 * Nested under the "request_meta" of DocumentRequest. Each setter fills one snake_case key, and
 * default Gson drops keys never set.
 */
public class RequestMeta{
    public void setAppTxnId(String appTxnId) {
        this.appTxnId = appTxnId;
    }
    public void setOrigin(String origin) {
        this.origin = origin;
    }
    public void setConsent(String consent) {
        this.consent = consent;
    }
    public void setMode(String mode){this.mode=mode;}

    public void setDocumentId(String documentId) {
        this.documentId = documentId;
    }

    @SerializedName("app_txn_id")
    String appTxnId;

    @SerializedName("origin")
    String origin;

    @SerializedName("consent")
    String consent;

    @SerializedName("mode")
    String mode;

    @SerializedName("document_id")
    String documentId;
}
