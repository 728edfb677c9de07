/*
 * Flat Gson body for a corporate profile. It stands alone rather than extending MandateBase, so
 * its sponsor_bank_name field cannot clash with the base class field that uses the same key. Each
 * field maps to exactly one JSON key, and Gson reads the fields directly, so the accessors serve
 * only Java callers. Unset strings stay null and, under default Gson settings, are left out of the
 * JSON.
 */
package com.torvenor.in.data.models.mandate;

import com.google.gson.annotations.SerializedName;

/**
 * Gson body that saves a corporate profile. Compared with MandateProfileSummary, it adds
 * corporate_name and corporate_user_id.
 */
public class MandateProfile {
    /**
     * The id is a string like every other field here and gets no special handling, so a null id is
     * simply omitted under default Gson settings.
     */
    @SerializedName("id")
    String id;
    @SerializedName("config_profile_name")
    String configProfileName;
    @SerializedName("corporate_name")
    String corporateName;
    @SerializedName("corporate_user_id")
    String corporateUserId;
    /**
     * This field is set and read separately from corporate_user_id, and nothing here copies one
     * value into the other.
     */
    @SerializedName("corporate_dca_user_id")
    String corporateDcaUserId;
    @SerializedName("partner_entity_email")
    String partnerEntityEmail;
    @SerializedName("utility_code")
    String utilityCode;
    /**
     * The sponsor bank name, id and code are three separate fields with no consistency check
     * between them, so each is sent exactly as last set.
     */
    @SerializedName("sponsor_bank_name")
    String sponsorBankName;
    @SerializedName("sponsor_bank_id")
    String sponsorBankId;
    @SerializedName("sponsor_bank_code")
    String sponsorBankCode;

    /**
     * Every setter stores the value as given, with no trimming, validation or null check, so blank
     * strings are sent unchanged.
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setConfigProfileName(String configProfileName) {
        this.configProfileName = configProfileName;
    }


    public String getConfigProfileName() {

        return configProfileName;

    }

    public void setCorporateUserId(String corporateUserId) {
        this.corporateUserId = corporateUserId;
    }


    public String getCorporateUserId() {

        return corporateUserId;

    }

    public void setCorporateName(String corporateName) {
        this.corporateName = corporateName;
    }


    public String getCorporateName() {

        return corporateName;

    }

    public void setCorporateDcaUserId(String corporateDcaUserId) {
        this.corporateDcaUserId = corporateDcaUserId;
    }


    public String getCorporateDcaUserId() {

        return corporateDcaUserId;

    }

    public void setPartnerEntityEmail(String partnerEntityEmail) {
        this.partnerEntityEmail = partnerEntityEmail;
    }


    public String getPartnerEntityEmail() {

        return partnerEntityEmail;

    }

    public void setUtilityCode(String utilityCode) {
        this.utilityCode = utilityCode;
    }


    public String getUtilityCode() {

        return utilityCode;

    }

    public void setSponsorBankName(String sponsorBankName) {
        this.sponsorBankName = sponsorBankName;
    }


    public String getSponsorBankName() {

        return sponsorBankName;

    }

    public void setSponsorBankId(String sponsorBankId) {
        this.sponsorBankId = sponsorBankId;
    }


    public String getSponsorBankId() {

        return sponsorBankId;

    }

    public void setSponsorBankCode(String sponsorBankCode) {
        this.sponsorBankCode = sponsorBankCode;
    }


    public String getSponsorBankCode() {

        return sponsorBankCode;

    }
}
