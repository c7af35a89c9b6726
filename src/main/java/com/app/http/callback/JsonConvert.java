/*
 * Turns an OkHttp response into a T for OkGo. The target type comes from the constructor, or, with
 * the no-arg constructor, from the subclass's generic argument. Plain classes go to parseClass,
 * parameterized types to parseParameterizedType, and any other Type to parseType. LzyResponse and
 * StructureResponse wrappers are checked for their success flag, and on failure the message is
 * stored in the ErrRecorder singleton and thrown as IllegalStateException. The recorder is cleared
 * at the start of each parameterized parse, so it holds only the latest failure.
 */
package com.app.http.callback;

import com.app.http.model.ErrRecorder;
import com.app.http.model.LzyResponse;
import com.app.http.model.StructureResponse;
import com.app.http.utils.Convert;
import com.google.gson.stream.JsonReader;
import com.lzy.okgo.convert.Converter;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonConvert<T> implements Converter<T> {

    private Class<T>  clazz;
    private Type type;

    public JsonConvert() {
    }

    public JsonConvert(Type type) {
        this.type = type;
    }

    public JsonConvert(Class<T> clazz) {
        this.clazz = clazz;
    }

    @SuppressWarnings("unchecked")
    @Override
    public T convertResponse(Response response) throws Throwable {
        // A Class passed to the constructor is parsed directly. A Type is dispatched below. With
        // neither, the type is found by reflection once and cached in the field, so later calls
        // skip this step.
        if (type == null) {
            if (clazz == null) {
                // This only works when the converter is an anonymous or concrete subclass such as
                // new JsonConvert<Foo>(){}. On a plain instance the superclass is not
                // parameterized and the cast throws ClassCastException.
                Type genType = getClass().getGenericSuperclass();
                type = ((ParameterizedType) genType).getActualTypeArguments()[0];
            } else
                return parseClass(response, clazz);
        }
        if (type instanceof ParameterizedType) {
            return parseParameterizedType(response, (ParameterizedType) type);
        } else if (type instanceof Class) {
            return parseClass(response, (Class<?>) type);
        } else {
            return parseType(response, type);
        }
    }

    @SuppressWarnings("unchecked")
    private T parseClass(Response response, Class<?> rawType) throws Exception {
        if (rawType == null) return null;
        ResponseBody body = response.body();
        if (body == null) return null;
        JsonReader jsonReader = new JsonReader(body.charStream());
        if (rawType == String.class) {
            return (T) body.string();
        } else if (rawType == JSONObject.class) {
            return (T) new JSONObject(body.string());
        } else if (rawType == JSONArray.class) {
            return (T) new JSONArray(body.string());
        } else {
            T t = Convert.fromJson(jsonReader, rawType);
            response.close();
            return t;
        }
    }

    @SuppressWarnings("unchecked")
    private T parseType(Response response, Type type) throws Exception {
        if (type == null) return null;
        ResponseBody body = response.body();
        if (body == null) return null;
        JsonReader jsonReader = new JsonReader(body.charStream());
        T t = Convert.fromJson(jsonReader, type);
        response.close();
        return t;
    }

    @SuppressWarnings("unchecked")
    private T parseParameterizedType(Response response, ParameterizedType type) throws Exception {
        ErrRecorder.getInstance().cleanErrorMsg();//先清空error中上一次请求失败的记录
        if (type == null) return null;
        ResponseBody body = response.body();
        if (body == null) return null;
        JsonReader jsonReader = new JsonReader(body.charStream());
        Type rawType = type.getRawType();
        if (rawType != LzyResponse.class && rawType != StructureResponse.class) {
            T t = Convert.fromJson(jsonReader, type);
            response.close();
            return t;
        } else {
            if (rawType == LzyResponse.class) {
                return parseLzyResponse(response, type, jsonReader, "网络繁忙，请稍后再试");
            } else if (rawType == StructureResponse.class) {
                return parseStructureResponse(response, type, jsonReader, "网络繁忙，请稍后再试");
            } else {
                throw new IllegalStateException("网络繁忙，请稍后再试");
            }
        }
    }

    /**
     * With success false, error.message is used, or defaultMsg when error is null. The catch wraps
     * everything, including the exceptions thrown here, in a new IllegalStateException carrying
     * the same message, so callers always see that type.
     */
    private T parseLzyResponse(Response response, ParameterizedType type, JsonReader jsonReader, String defaultMsg) {
        try {
            LzyResponse lzyResponse = Convert.fromJson(jsonReader, type);
            response.close();
            if (lzyResponse.success) {
                return (T) lzyResponse;
            } else {
                if (lzyResponse.error != null) {
                    ErrRecorder.getInstance().setErrorMsg(lzyResponse.error.message);  //此处用错误栈来记录请求传回的错误信息
                    throw new IllegalStateException(lzyResponse.error.message);
                } else { //lzyResponse.error==null
                    ErrRecorder.getInstance().setErrorMsg(defaultMsg);  //此处用错误栈来记录请求传回的错误信息
                    throw new IllegalStateException(defaultMsg);
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException(e.getMessage());
        }
    }

    private T parseStructureResponse(Response response, ParameterizedType type, JsonReader jsonReader, String defaultMsg) {
        try {
            StructureResponse structureResponse = Convert.fromJson(jsonReader, type);
            response.close();
            if (structureResponse.success) {
                return (T) structureResponse;
            } else {
                // A null or empty excepMsg both fall back to defaultMsg. For example,
                // success=false and excepMsg="" records and throws the default busy-network text.
                if ((structureResponse.excepMsg == null) || ("".equals(structureResponse.excepMsg))) {
                    ErrRecorder.getInstance().setErrorMsg(defaultMsg);
                    throw new IllegalStateException(defaultMsg);
                } else {
                    ErrRecorder.getInstance().setErrorMsg(structureResponse.excepMsg); //此处用错误栈来记录请求传回的错误信息
                    throw new IllegalStateException(structureResponse.excepMsg);
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException(e.getMessage());
        }
    }
}
