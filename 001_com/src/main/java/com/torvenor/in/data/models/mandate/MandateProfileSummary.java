/*
 * Holds a read-only summary of a configuration profile and its sponsor bank, parsed by Gson from
 * JSON; there are getters but no setters, so the values come only from deserialization.
 */
package com.torvenor.in.data.models.mandate;

import com.google.gson.annotations.SerializedName;

public class MandateProfileSummary {
    @SerializedName("id")
    String id;
    @SerializedName("config_profile_name")
    String configProfileName;
    @SerializedName("corporate_dca_user_id")
    String corporateDcaUserId;
    @SerializedName("utility_code")
    String utilityCode;
    /**
     * The sponsor bank's name, ID and code are three independent Strings, and nothing here checks
     * that they describe the same bank.
     */
    @SerializedName("sponsor_bank_name")
    String sponsorBankName;
    @SerializedName("sponsor_bank_id")
    String sponsorBankId;
    @SerializedName("sponsor_bank_code")
    String sponsorBankCode;
    @SerializedName("partner_entity_email")
    String partnerEntityEmail;

    public String getId() {
        return id;
    }

    public String getConfigProfileName() {
        return configProfileName;
    }

    public String getCorporateDcaUserId() {
        return corporateDcaUserId;
    }

    public String getUtilityCode() {
        return utilityCode;
    }

    public String getSponsorBankName() {
        return sponsorBankName;
    }

    public String getSponsorBankId() {
        return sponsorBankId;
    }

    public String getSponsorBankCode() {
        return sponsorBankCode;
    }

    public String getPartnerEntityEmail() {
        return partnerEntityEmail;
    }
}
