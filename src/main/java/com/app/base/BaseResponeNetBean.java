/*
 * Reads the gateway success flag and keeps error as untyped JSON, so any shape of error can be
 * read without failing to parse.
 */
package com.app.base;

import com.google.gson.JsonElement;

/**
 * 网关接口返回的公共部分：{"success":true, "error":{...}}；error保留原始json，
 * 需要时解析成ErrorBean
 */
public class BaseResponeNetBean {

    private boolean success;
    /**
     * Null when the response has no error field.
     */
    private JsonElement error;

    public boolean isSuccess() {
        return success;
    }

    public JsonElement getError() {
        return error;
    }

    /**
     * Shape to convert error into when it is an object with code and message.
     */
    public static class ErrorBean {
        private int code;
        private String message;

        public int getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }
    }
}
