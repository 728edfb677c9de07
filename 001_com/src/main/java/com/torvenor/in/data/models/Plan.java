/*
 * Gson model of one purchasable plan: id, name, price, two credit counts, storage, validity and
 * currency code.
 */
package com.torvenor.in.data.models;

import com.google.gson.annotations.SerializedName;

public class Plan{
    @SerializedName("plan_id")
    String planId;

    @SerializedName("plan_name")
    String planName;

    /**
     * Declared as Integer rather than int, so a missing price stays null; unboxing it to an int
     * would throw a NullPointerException. The credit fields behave the same way.
     */
    @SerializedName("price")
    Integer price;

    @SerializedName("credits")
    Integer credits;

    @SerializedName("electronic_credits")
    Integer electronicCredits;

    /**
     * Storage and validity are kept as text, with no parsing into sizes or durations.
     */
    @SerializedName("storage")
    String storage;

    @SerializedName("validity")
    String validity;

    @SerializedName("currency_code")
    String currencyCode;


    public String getPlanId() {
        return planId;
    }

    public String getPlanName() {
        return planName;
    }

    public Integer getPrice() {
        return price;
    }

    public Integer getCredits() {
        return credits;
    }

    public String getStorage() {
        return storage;
    }

    public String getValidity() {
        return validity;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public Integer getElectronicCredits() { return electronicCredits; }
}
