/*
 * Gson model of one document as the server describes it: file name, page count, signing status and
 * type, plus nested signing parties and request details. Nested objects are parsed into
 * SigningParty and SignRequestDetails. Fields missing from the JSON stay null, 0 or false.
 */
package com.torvenor.in.data.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Document{
    /**
     * Reads the same field as isSelfSignedStatus; both return self_signed.
     */
    public boolean isSelfSigned() {
        return selfSigned;
    }

    public SignRequestDetails getSignRequestDetails() {
        return signRequestDetails;
    }

    public List<SigningParty> getSigningParties() {
        return signingParties;
    }


    public String getId() {
        return id;
    }

    public String getFileName() {
        return fileName;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public boolean isSelfSignedStatus() {
        return selfSigned;
    }

    /**
     * Returns 0 when no_of_pages is missing, since the field is a primitive int.
     */
    public int getNoOfPages() {
        return noOfPages;
    }

    public String getSelfName() {
        return selfName;
    }

    public String getSelfSignType() {
        return selfSignType;
    }

    public String getAgreementStatus() {
        return agreementStatus;
    }

    /**
     * The viewer's list the document belongs to: my_files, my_requests, or my_signatures for a
     * document someone asked the viewer to sign.
     */
    public String getDocumentType() {
        return documentType;
    }



    @SerializedName("id")
    String id;

    @SerializedName("file_name")
    String fileName;

    @SerializedName("updated_at")
    String updatedAt;

    @SerializedName("self_signed")
    boolean selfSigned;

    @SerializedName("no_of_pages")
    int noOfPages;

    /**
     * Each element maps one JSON object to a SigningParty; the list is null when the key is
     * absent.
     */
    @SerializedName("signing_parties")
    List<SigningParty> signingParties;

    @SerializedName("sign_request_details")
    SignRequestDetails signRequestDetails;

    @SerializedName("self_name")
    String selfName;

    @SerializedName("self_sign_type")
    String selfSignType;

    @SerializedName("agreement_status")
    String agreementStatus;

    @SerializedName("document_type")
    String documentType;



}
