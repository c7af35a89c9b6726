/*
 * Static wrapper over one Gson instance, shared by all callers since Gson is thread-safe. The Type
 * overloads handle generic targets such as LzyResponse<List<X>>, which a Class cannot express.
 */
package com.app.http.utils;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;

import java.lang.reflect.Type;

/**
 * 全局统一的Gson，负责接口数据与对象之间的转换
 */
public class Convert {

    private static final Gson GSON = new Gson();

    private Convert() {
    }

    public static <T> T fromJson(String json, Class<T> type) {
        return GSON.fromJson(json, type);
    }

    public static <T> T fromJson(String json, Type type) {
        return GSON.fromJson(json, type);
    }

    public static <T> T fromJson(JsonReader reader, Type typeOfT) {
        return GSON.fromJson(reader, typeOfT);
    }

    public static String toJson(Object src) {
        return GSON.toJson(src);
    }
}
