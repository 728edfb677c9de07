/*
 * Gson body for cancelling a mandate, written as one flat JSON object with the inherited
 * MandateBase keys. It holds no state beyond these fields, and no method checks or links them.
 */
package com.torvenor.in.data.models.mandate;

import com.google.gson.annotations.SerializedName;

/**
 * Cancellation body: the MandateBase fields plus the mandate to cancel and a reason.
 */
public class MandateCancellationRequest extends MandateBase {
    @SerializedName("original_mandate_id")
    String originalMandateId;
    /**
     * If this field is left null, default Gson settings omit cancellation_reason from the JSON.
     */
    @SerializedName("cancellation_reason")
    String cancellationReason;

    public void setOriginalMandateId(String originalMandateId) {
        this.originalMandateId = originalMandateId;
    }


    public String getOriginalMandateId() {

        return originalMandateId;

    }

    public void setCancellationReason(String cancellationReason) {
        this.cancellationReason = cancellationReason;
    }


    public String getCancellationReason() {

        return cancellationReason;

    }
}
