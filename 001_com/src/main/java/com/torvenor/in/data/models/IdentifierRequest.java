/*
 * A request body with one identifier string, which Gson writes under the key identifier and omits
 * when null.
 */
package com.torvenor.in.data.models;

import com.google.gson.annotations.SerializedName;

public class IdentifierRequest {
    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getIdentifier() {
        return identifier;
    }

    @SerializedName("identifier")
    String identifier;
}
