package com.torvenor.in.data.models.mandate.fields;

import com.torvenor.in.data.models.mandate.fields.SerializedName;

import java.util.ArrayList;

public class MandateResponse {

    @SerializedName("response")
    ArrayList<MandateField> response;

    public ArrayList<MandateField> getResponse() {
        return response;
    }
}
