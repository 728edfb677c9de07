/*
 * A request body carrying the old and new passwords as old_password and new_password; a field left
 * null is omitted from the JSON that Gson writes.
 */
package com.torvenor.in.data.models;

import com.google.gson.annotations.SerializedName;

public class PasswordChangeRequest{
    public void setOldPassword(String oldPassword){this.oldPassword=oldPassword;}

    public String getOldPassword() {
        return oldPassword;
    }

    public void setNewPassword(String newPassword){this.newPassword=newPassword;}


    public String getNewPassword() {

        return newPassword;

    }

    @SerializedName("old_password")
    String oldPassword;

    @SerializedName("new_password")
    String newPassword;
}
