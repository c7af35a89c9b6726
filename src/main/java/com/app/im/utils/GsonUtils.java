/*
 * Parses a JSON string into the given class, using a new Gson per call.
 */
package com.app.im.utils;

import com.google.gson.Gson;

public class GsonUtils {
    public static <T> T fromJson(String json, Class<T> clazz) {
        return new Gson().fromJson(json, clazz);
    }
}
