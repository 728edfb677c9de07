/*
 * Gson model holding the strings of one JSON "values" array. Each MandateField property maps to
 * one of these.
 */
package com.torvenor.in.data.models.mandate.fields;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class MandateFieldValues {

    @SerializedName("values")
    ArrayList<String> values;

    public ArrayList<String> getValues() {
        return values;
    }

    public void setValues(ArrayList<String> values) {
        this.values = values;
    }
}
