/*
 * Gson model for one entry of a mandate field reply: a string "key" plus a map from property names
 * to MandateFieldValues lists. The getters and setters pass the same map reference in and out.
 */
package com.torvenor.in.data.models.mandate.fields;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class MandateField {
    @SerializedName("properties")
    Map<String,MandateFieldValues> properties;
    @SerializedName("key")
    String key;

    public Map<String, MandateFieldValues> getProperties() {
        return properties;
    }

    public void setProperties(Map<String, MandateFieldValues> properties) {
        this.properties = properties;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
