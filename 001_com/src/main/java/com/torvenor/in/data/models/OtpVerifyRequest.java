/*
 * A request body for checking an OTP, carrying the Aadhaar number, the OTP text and the request
 * id.
 */
package com.torvenor.in.data.models;

import com.google.gson.annotations.SerializedName;

public class OtpVerifyRequest {

    public void setAadhaarId(String aadhaarId) {
        this.aadhaarId = aadhaarId;
    }


    public String getAadhaarId() {

        return aadhaarId;

    }

    public void setOtp(String otp) {
        this.otp = otp;
    }


    public String getOtp() {

        return otp;

    }

    @SerializedName("otp")
    String otp;

    @SerializedName("aadhaar_id")
    String aadhaarId;

    public void setOtpRequestId(String otpRequestId) {
        this.otpRequestId = otpRequestId;
    }

    public String getOtpRequestId() {
        return otpRequestId;
    }

    /**
     * Uses the same JSON key, otp_request_id, that OtpRequestResult and EspDetails read, so an id
     * taken from either can be set here unchanged.
     */
    @SerializedName("otp_request_id")
    String otpRequestId;


}
