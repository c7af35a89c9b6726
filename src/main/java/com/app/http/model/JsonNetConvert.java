/*
 * okgo converter that streams the body straight into clazz through the shared Gson. It returns
 * null when there is no body and closes the response once parsing ends or fails.
 */
package com.app.http.model;

import com.app.http.utils.Convert;
import com.google.gson.stream.JsonReader;
import com.lzy.okgo.convert.Converter;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 把返回的json直接解析成指定的类，不检查success（交给ComposeRespone处理）
 */
public class JsonNetConvert<T> implements Converter<T> {

    private Class<?> clazz;

    public JsonNetConvert(Class<?> clazz) {
        this.clazz = clazz;
    }

    @Override
    public T convertResponse(Response response) throws Throwable {
        ResponseBody body = response.body();
        if (body == null) return null;
        try {
            return Convert.fromJson(new JsonReader(body.charStream()), clazz);
        } finally {
            response.close();
        }
    }
}
