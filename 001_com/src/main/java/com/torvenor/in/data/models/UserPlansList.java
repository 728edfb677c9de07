/*
 * Reads the user_plans array into a list of UserPlan objects; it is null when the key is absent.
 */
package com.torvenor.in.data.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UserPlansList{
    @SerializedName("user_plans")
    List<UserPlan> userPlans;

    public List<UserPlan> getUserPlans() {
        return userPlans;
    }
}
