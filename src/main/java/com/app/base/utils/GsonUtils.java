/*
 * Parses JSON into the given class, building a new Gson on every call.
 */
package com.app.base.utils;

import com.google.gson.Gson;

public class GsonUtils {
    public static  <T> T fromJson(String json, Class<T> classOfT){
        return new Gson().fromJson(json, classOfT);
    }
}
