/*
 * Holds one mandate as read from JSON: its ID, state and update time, plus a nested Document
 * parsed from doc_details. It has getters only, so Gson fills it.
 */
package com.torvenor.in.data.models.mandate;

import com.torvenor.in.data.models.Document;
import com.google.gson.annotations.SerializedName;

public class MandateItem {
    @SerializedName("mandate_id")
    String mandateId;
    @SerializedName("state")
    String state;
    @SerializedName("doc_details")
    Document docDetails;
    @SerializedName("updated_at")
    String updatedAt;

    public String getMandateId() {
        return mandateId;
    }

    public String getState() {
        return state;
    }

    public Document getDocDetails() {
        return docDetails;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }
}
