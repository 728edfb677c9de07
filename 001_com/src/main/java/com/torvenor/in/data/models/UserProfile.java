/*
 * Gson model of the signed-in user's profile: ids, names, contact details, an identifier pair, a
 * user type, a mandate flag, and role and feature lists. Every field is read as-is from the JSON,
 * and a missing key leaves a string or list null and the flag false.
 */
package com.torvenor.in.data.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class UserProfile{
    @SerializedName("id")
    String id;

    @SerializedName("first_name")
    String firstName;

    @SerializedName("name")
    String name;

    @SerializedName("aadhaar_id")
    String aadhaarId;

    @SerializedName("email_id")
    String emailId;

    /**
     * Holds only an id string; no image data is kept here.
     */
    @SerializedName("profile_pic_id")
    String profilePicId;

    @SerializedName("mobile")
    String mobile;

    @SerializedName("identifier")
    String identifier;

    @SerializedName("identifier_value")
    String identifierValue;

    @SerializedName("type")
    String type;

    /**
     * Reads as false when mandate_enabled is absent, matching the default of
     * PreferencesHelper.isMandateEnabled.
     */
    @SerializedName("mandate_enabled")
    boolean mandateEnabled;

    /**
     * Null when roles is absent from the JSON; passing that null to
     * PreferencesHelper.saveUserRoles throws in the HashSet constructor, and features behaves the
     * same with saveUserFeatures.
     */
    @SerializedName("roles")
    ArrayList<String> roles;

    @SerializedName("features")
    ArrayList<String> features;

    public String getMobile() {
        return mobile;
    }

    public String getProfilePicId() {
        return profilePicId;
    }

    public String getEmailId() {
        return emailId;
    }

    public String getId() {
        return id;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getName() {
        return name;
    }

    public String getAadhaarId() {
        return aadhaarId;
    }


    public String getIdentifier() { return identifier;}

    public String getIdentifierValue() { return identifierValue;}

    public String getType() {
        return type;
    }

    public boolean isMandateEnabled() {
        return mandateEnabled;
    }

    public ArrayList<String> getRoles(){return roles;}

    public ArrayList<String> getFeatures(){return features;}
}
