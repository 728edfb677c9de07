/*
 * One shared Gson wrapper, created when the class loads; fromJson returns null instead of throwing
 * when parsing fails.
 */
package com.torvenor.in.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class JsonHelper {
    private Gson gson;

    public static JsonHelper instance = new JsonHelper();

    private JsonHelper(){
        GsonBuilder gb = new GsonBuilder();
        // Maps snake_case JSON keys to camelCase fields: user_name fills userName.
        gb.setFieldNamingPolicy(com.google.gson.FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES);
        gson = gb.create();
    }

    public <T> T fromJson(String jsonString, Class<T> resultClass){
        T data = null;
        try {
            data = gson.fromJson(jsonString, resultClass);
        }catch(Exception ex){
            ex.printStackTrace();
        }
        return data;
    }

}
