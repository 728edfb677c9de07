/*
 * Extends MandateDocument with a signer list, an enach_type value and a corporate config ID. Gson
 * serializes inherited fields too, so one JSON object carries both sets of fields.
 */
package com.torvenor.in.data.models.mandate;

import com.torvenor.in.data.models.SignerRequest;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SignedMandateRequest extends MandateDocument {
    /**
     * The setter stores the list reference as given, so later changes to the caller's list show up
     * here.
     */
    @SerializedName("signers")
    List<SignerRequest> signers;
    @SerializedName("enach_type")
    String enachType;
    @SerializedName("corporate_config_id")
    String corporateConfigId;

    public List<SignerRequest> getSigners() {
        return signers;
    }

    public void setSigners(List<SignerRequest> signers) {
        this.signers = signers;
    }

    public void setEnachType(String enachType) {
        this.enachType = enachType;
    }


    public String getEnachType() {

        return enachType;

    }

    public void setCorporateConfigId(String corporateConfigId) {
        this.corporateConfigId = corporateConfigId;
    }


    public String getCorporateConfigId() {

        return corporateConfigId;

    }
}
