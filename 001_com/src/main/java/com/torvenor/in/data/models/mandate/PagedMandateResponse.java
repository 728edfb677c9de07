package com.torvenor.in.data.models.mandate;

import com.google.gson.annotations.SerializedName;

public class PagedMandateResponse {
    @SerializedName("response")
    EntityList<MandateItem> response;

    /**
     * Returns the raw EntityList type, so callers lose the MandateItem element type.
     */
    public EntityList getResponse() {
        return response;
    }
}
