/*
 * Carries one service ID, sent in JSON under the key service_id and null until set.
 */
package com.torvenor.in.data.models;

import com.google.gson.annotations.SerializedName;

public class ServiceRequest {
    @SerializedName("service_id")
    String serviceId;

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }


    public String getServiceId() {

        return serviceId;

    }
}
