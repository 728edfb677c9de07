/*
 * Request body for the signing calls. Gson writes it with the JSON keys named in the
 * SerializedName annotations. It holds the document id, the Base64 signature image, and the
 * signature boxes grouped by page number. The getters and setters only store and return values,
 * without any checks.
 */
package com.torvenor.in.ui.electronic_signature.model.request;

import com.google.gson.annotations.SerializedName;
import com.torvenor.in.ui.electronic_signature.model.SignatureCoordinates;

import java.util.List;
import java.util.Map;

/**
 * Body of the electronic-sign calls: the drawn signature (a Base64 PNG) and, per page number,
 * the boxes it goes into.
 */
public class SignatureRequest {

    @SerializedName("document_id")
    String documentId;

    @SerializedName("sign_image")
    String signImage;

    /**
     * Gson writes the Integer keys as JSON object names, e.g. "1" and "3", each mapped to that
     * page's list of boxes.
     */
    @SerializedName("sign_coordinates")
    Map<Integer, List<SignatureCoordinates>> signCoordinates;

    public String getDocumentId() {
        return documentId;
    }

    public void setDocumentId(String documentId) {
        this.documentId = documentId;
    }

    public String getSignImage() {
        return signImage;
    }

    public void setSignImage(String signImage) {
        this.signImage = signImage;
    }

    public Map<Integer, List<SignatureCoordinates>> getSignCoordinates() {
        return signCoordinates;
    }

    public void setSignCoordinates(Map<Integer, List<SignatureCoordinates>> signCoordinates) {
        this.signCoordinates = signCoordinates;
    }
}
