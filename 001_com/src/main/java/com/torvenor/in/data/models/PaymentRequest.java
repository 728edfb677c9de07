/*
 * Holds payment details read from JSON by Gson, as when they arrive inside PaymentResponse; there
 * are getters but no setters, so the fields are filled only through deserialization.
 */
package com.torvenor.in.data.models;

import com.google.gson.annotations.SerializedName;

public class PaymentRequest {
    @SerializedName("txn_id")
    String txnId;
    /**
     * The amount is kept as a String, so no numeric parsing or rounding happens here.
     */
    @SerializedName("amount")
    String amount;
    @SerializedName("email_id")
    String emailId;
    @SerializedName("phone")
    String phone;
    @SerializedName("purchase_description")
    String purchaseDescription;
    @SerializedName("currency_code")
    String currencyCode;

    public String getTxnId() {
        return txnId;
    }

    public String getAmount() {
        return amount;
    }

    public String getEmailId() {
        return emailId;
    }

    public String getPhone() {
        return phone;
    }

    public String getPurchaseDescription() {
        return purchaseDescription;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }
}
