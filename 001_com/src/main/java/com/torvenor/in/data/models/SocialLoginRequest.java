/*
 * A login body for a third-party account, carrying an access token, the account type and a gcm_id
 * under their snake_case keys.
 */
package com.torvenor.in.data.models;

import com.google.gson.annotations.SerializedName;

public class SocialLoginRequest{
    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getAccessToken() {
        return accessToken;
    }

    /**
     * The account type is free text, and nothing here limits it to known values.
     */
    public void setSocialAccountType(String socialAccountType) {
        this.socialAccountType = socialAccountType;
    }


    public String getSocialAccountType() {

        return socialAccountType;

    }

    public void setGcmId(String gcmId) {this.gcmId = gcmId;}


    public String getGcmId() {

        return gcmId;

    }


    @SerializedName("access_token")
    String accessToken;

    @SerializedName("social_account_type")
    String socialAccountType;

    @SerializedName("gcm_id")
    String gcmId;

}
