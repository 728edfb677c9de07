/*
 * Holds the otp_request_id the server returns after an OTP is requested; it is null when missing.
 */
package com.torvenor.in.data.models;

import com.google.gson.annotations.SerializedName;

public class OtpRequestResult{
    @SerializedName("otp_request_id")
    String otpRequestId;

    public String getOtpRequestId() {
        return otpRequestId;
    }
}
