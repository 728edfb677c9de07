package com.torvenor.in.data.models.mandate.fields;

import com.google.gson.annotations.SerializedName;

/**
 * Answer to a template creation: the template as the server stored it.
 */
public class MandateFieldResponse {

    @SerializedName("response")
    MandateField response;

    public MandateField getResponse() {
        return response;
    }
}
