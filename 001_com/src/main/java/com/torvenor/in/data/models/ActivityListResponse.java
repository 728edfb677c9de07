/*
 * Wraps the activity list the server sends under the top-level JSON key response; items is null
 * when that key is missing.
 */
package com.torvenor.in.data.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ActivityListResponse{
    @SerializedName("response")
    List<ActivityItem> items;

    public List<ActivityItem> getItems() {
        return items;
    }
}
