/*
 * Holds two pending counters read from the server, one for received and one for sent documents; a
 * missing key reads as 0.
 */
package com.torvenor.in.data.models;

import com.google.gson.annotations.SerializedName;

public class DocumentCount{

    @SerializedName("no_of_received_doc_pending")
    int noOfReceivedDocPending;

    @SerializedName("no_of_sent_doc_pending")
    int noOfSentDocPending;

    public int getNoOfReceivedDocPending() {
        return noOfReceivedDocPending;
    }

    public int getNoOfSentDocPending() {
        return noOfSentDocPending;
    }
}
