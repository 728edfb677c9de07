/*
 * Extends ConsentRequest with a name; Gson writes the inherited fields and name together in one
 * JSON object.
 */
package com.torvenor.in.data.models;

import com.google.gson.annotations.SerializedName;

public class NamedRequest extends ConsentRequest{
    public void setName(String name){this.name=name;}

    public String getName() {
        return name;
    }

    @SerializedName("name")
    String name;
}
