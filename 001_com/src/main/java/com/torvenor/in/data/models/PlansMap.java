package com.torvenor.in.data.models;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

/**
 * Reads the plans JSON object into a map, parsing each key string as an Integer, so "1" becomes 1.
 */
public class PlansMap{
    @SerializedName("plans")
    Map<Integer,Plan> plans;

    public Map<Integer, Plan> getPlans() {
        return plans;
    }
}
