/*
 * A Gson-read entry of an activity feed: a type, text content, the id of the entity it refers to,
 * and a time kept as raw text.
 */
package com.torvenor.in.data.models;

import com.google.gson.annotations.SerializedName;

public class ActivityItem {
    public String getActivityType() {
        return activityType;
    }

    public String getContent() {
        return content;
    }

    public String getEntityId() {
        return entityId;
    }

    public String getActivityAt() {
        return activityAt;
    }

    @SerializedName("activity_type")
    String activityType;

    @SerializedName("content")
    String content;

    @SerializedName("entity_id")
    String entityId;

    /**
     * Kept as a String; no date parsing happens in this class.
     */
    @SerializedName("activity_at")
    String activityAt;

}
