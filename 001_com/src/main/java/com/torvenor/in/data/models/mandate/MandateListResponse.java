/*
 * Matches a JSON body whose response field is an array that Gson parses into MandateItem objects.
 */
package com.torvenor.in.data.models.mandate;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MandateListResponse {
    @SerializedName("response")
    List<MandateItem> response;

    public List<MandateItem> getResponse() {
        return response;
    }
}
