/*
 * Reads two sibling JSON keys: the user profile under response and the session info under session.
 * Either is null when absent.
 */
package com.torvenor.in.data.models;

import com.google.gson.annotations.SerializedName;

public class ProfileResponse{
    @SerializedName("response")
    UserProfile profile;

    @SerializedName("session")
    SessionInfo session;

    public UserProfile getProfile() {
        return profile;
    }

    public SessionInfo getSession() {
        return session;
    }
}
