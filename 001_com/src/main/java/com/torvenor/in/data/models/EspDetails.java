/*
 * Gson model of the e-sign details from the server: an OTP request id, an XML payload kept as
 * text, the Aadhaar number, and version, provider and URL strings.
 */
package com.torvenor.in.data.models;

import com.google.gson.annotations.SerializedName;

public class EspDetails{
    @SerializedName("otp_request_id")
    String otpRequestId;

    /**
     * The XML stays an unparsed String here, and nothing in this class reads its contents.
     */
    @SerializedName("xml")
    String xml;

    @SerializedName("aadhaar_id")
    String aadhaarId;

    public String getOtpRequestId() {
        return otpRequestId;
    }

    public String getXml() {
        return xml;
    }

    public String getAadhaarId() {
        return aadhaarId;
    }

    public String getVersion() {
        return version;
    }

    public String getProvider() {
        return provider;
    }

    public String getEspUrl() {
        return espUrl;
    }

    @SerializedName("version")
    String version;

    @SerializedName("provider")
    String provider;

    /**
     * Read as plain text; nothing here checks that it is a valid URL.
     */
    @SerializedName("esp_url")
    String espUrl;



}
