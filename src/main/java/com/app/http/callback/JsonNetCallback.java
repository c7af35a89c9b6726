/*
 * OkGo callback that parses the response body with Convert.fromJson into the Type or Class given
 * to its constructor. Handling of the parsed result is left to subclasses.
 */
package com.app.http.callback;

import com.app.http.utils.Convert;
import com.google.gson.stream.JsonReader;
import com.lzy.okgo.callback.AbsCallback;

import java.lang.reflect.Type;

import okhttp3.Response;
import okhttp3.ResponseBody;

public abstract class JsonNetCallback<T> extends AbsCallback<T> {

    private Class<T>  clazz;
    private Type type;

    public JsonNetCallback(Type type) {
        this.type = type;
    }

    public JsonNetCallback(Class<T> clazz) {
        this.clazz = clazz;
    }

    @Override
    public T convertResponse(Response response) {
        ResponseBody body = response.body();
        if (body == null) return null;
        T data = null;
        JsonReader jsonReader = new JsonReader(body.charStream());
        // Each constructor sets only one of the two fields, so at most one parse runs. With a null
        // argument, neither runs and null is returned.
        if (type != null)
            data = Convert.fromJson(jsonReader, type);
        if (clazz != null)
            data = Convert.fromJson(jsonReader, clazz);
        response.close();
        return data;
    }
}
