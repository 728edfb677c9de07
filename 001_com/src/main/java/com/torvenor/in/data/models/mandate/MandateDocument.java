/*
 * Holds a document's content, its expiry period in days, a comment and a notify-signers flag,
 * mapped by Gson to snake_case JSON keys; SignedMandateRequest extends it with signer details.
 */
package com.torvenor.in.data.models.mandate;

import com.google.gson.annotations.SerializedName;

public class MandateDocument {
    @SerializedName("content")
    String content;
    /**
     * Primitive fields default to 0 and false when unset and, unlike null Strings, are always
     * written by Gson.
     */
    @SerializedName("expire_in_days")
    int expireInDays;
    @SerializedName("comment")
    String comment;
    @SerializedName("notify_signers")
    boolean notifySigners;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getExpireInDays() {
        return expireInDays;
    }

    public void setExpireInDays(int expireInDays) {
        this.expireInDays = expireInDays;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }


    public String getComment() {

        return comment;

    }

    public void setNotifySigners(boolean notifySigners) {
        this.notifySigners = notifySigners;
    }


    public boolean getNotifySigners() {

        return notifySigners;

    }
}
