/*
 * Holds mandate details about its creation, its sponsor and destination banks and the customer and
 * login it belongs to. Each value is a String that Gson maps to its snake_case JSON key and that
 * is exposed through a getter and a setter.
 */
package com.torvenor.in.data.models.mandate;

import com.google.gson.annotations.SerializedName;

public class MandateBase {
    /**
     * The creation date-time is kept as a raw String; no parsing or format check happens in this
     * class.
     */
    @SerializedName("mandate_creation_date_time")
    String mandateCreationDateTime;
    @SerializedName("sponsor_bank_name")
    String sponsorBankName;
    /**
     * The destination bank ID and name are separate fields with no link kept between them, so
     * setting one leaves the other unchanged.
     */
    @SerializedName("destination_bank_id")
    String destinationBankId;
    @SerializedName("destination_bank_name")
    String destinationBankName;
    /**
     * Like every field here, this stays null until set and, under Gson's default settings, is left
     * out of serialized JSON while null.
     */
    @SerializedName("aadhaar")
    String aadhaar;
    @SerializedName("customer_ref_number")
    String customerRefNumber;
    @SerializedName("login_id")
    String loginId;

    public void setMandateCreationDateTime(String mandateCreationDateTime) {
        this.mandateCreationDateTime = mandateCreationDateTime;
    }

    public String getMandateCreationDateTime() {
        return mandateCreationDateTime;
    }

    public void setSponsorBankName(String sponsorBankName) {
        this.sponsorBankName = sponsorBankName;
    }


    public String getSponsorBankName() {

        return sponsorBankName;

    }

    public String getDestinationBankId() {
        return destinationBankId;
    }

    public void setDestinationBankId(String destinationBankId) {
        this.destinationBankId = destinationBankId;
    }

    public String getDestinationBankName() {
        return destinationBankName;
    }

    public void setDestinationBankName(String destinationBankName) {
        this.destinationBankName = destinationBankName;
    }

    public String getAadhaar() {
        return aadhaar;
    }

    public void setAadhaar(String aadhaar) {
        this.aadhaar = aadhaar;
    }

    public String getCustomerRefNumber() {
        return customerRefNumber;
    }

    public void setCustomerRefNumber(String customerRefNumber) {
        this.customerRefNumber = customerRefNumber;
    }

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }

    public String getLoginId() {
        return loginId;
    }
}
