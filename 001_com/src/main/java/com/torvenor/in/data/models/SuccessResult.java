package com.torvenor.in.data.models;

import com.google.gson.annotations.SerializedName;

/**
 * Holds a single success flag, which reads as false when the key is missing because it is a
 * primitive boolean.
 */
public class SuccessResult {

    public boolean isSuccess() {
        return success;
    }

    @SerializedName("success")
    boolean success;
}
