/*
 * Holds the session id that the server sends under sid; it is null when missing.
 */
package com.torvenor.in.data.models;

import com.google.gson.annotations.SerializedName;

public class SessionInfo{
    @SerializedName("sid")
    String sid;

    public String getSid() {
        return sid;
    }
}
