/*
 * One signer entry inside DocumentSignersRequest, holding an identifier and an optional expiry in
 * days.
 */
package com.torvenor.in.data.models;

import com.google.gson.annotations.SerializedName;

public class SignerRequest {
    @SerializedName("identifier")
    String identifier;
    /**
     * Declared as Integer, not int, so leaving it null omits expired_in_days for this signer only.
     */
    @SerializedName("expired_in_days")
    Integer expiredInDays;

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public Integer getExpiredInDays() {
        return expiredInDays;
    }

    public void setExpiredInDays(Integer expiredInDays) {
        this.expiredInDays = expiredInDays;
    }

}
