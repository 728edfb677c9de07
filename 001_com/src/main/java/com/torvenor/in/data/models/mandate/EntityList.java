/*
 * Generic wrapper for a JSON entity_list array; getResponse returns that list, or null when the
 * key is absent.
 */
package com.torvenor.in.data.models.mandate;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class EntityList<E> {
    @SerializedName("entity_list")
    List<E> entityList;

    public List<E> getResponse() {
        return entityList;
    }
}
