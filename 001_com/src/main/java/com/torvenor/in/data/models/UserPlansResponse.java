/*
 * Unwraps the UserPlansList nested under the JSON key response.
 */
package com.torvenor.in.data.models;

import com.google.gson.annotations.SerializedName;

public class UserPlansResponse {
    @SerializedName("response")
    UserPlansList data;

    public UserPlansList getData() {
        return data;
    }
}
