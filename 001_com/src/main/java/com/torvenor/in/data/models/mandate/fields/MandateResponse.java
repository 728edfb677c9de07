/*
 * Gson model for the top-level reply: its "response" array becomes a list of MandateField entries,
 * exposed only through a getter.
 */
package com.torvenor.in.data.models.mandate.fields;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class MandateResponse {

    @SerializedName("response")
    ArrayList<MandateField> response;

    public ArrayList<MandateField> getResponse() {
        return response;
    }
}
