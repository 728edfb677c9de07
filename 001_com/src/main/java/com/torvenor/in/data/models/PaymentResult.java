/*
 * Pairs a transaction id and a payment id, both strings, under txn_id and payment_id; Gson leaves
 * either one null when its key is absent.
 */
package com.torvenor.in.data.models;

import com.google.gson.annotations.SerializedName;

public class PaymentResult{
    public void setTxnId(String txnId) {
        this.txnId = txnId;
    }

    public String getTxnId() {
        return txnId;
    }

    public void setPaymentId(String paymentId) {
        this.paymentId = paymentId;
    }


    public String getPaymentId() {

        return paymentId;

    }

    @SerializedName("txn_id")
    String txnId;

    @SerializedName("payment_id")
    String paymentId;
}
