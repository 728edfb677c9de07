/*
 * One active plan of the user: the uses left, an expiry date kept as text and an offering type.
 */
package com.torvenor.in.data.models;

import com.google.gson.annotations.SerializedName;

public class UserPlan{
    /**
     * A missing uses_left reads as 0, the same as having no uses left.
     */
    @SerializedName("uses_left")
    int usesLeft;

    @SerializedName("expires_on")
    String expiresOn;

    @SerializedName("offering_type")
    String offeringType;

    public int getUsesLeft() {
        return usesLeft;
    }

    public String getExpiresOn() {
        return expiresOn;
    }

    public String getOfferingType() {
        return offeringType;
    }
}
