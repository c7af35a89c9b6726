/*
 * Generic envelope with public fields; Gson fills result according to the full generic Type it is
 * given.
 */
package com.app.http.model;

import java.io.Serializable;

/**
 * 老接口（ABP）统一的返回格式：{"result":..., "success":true, "error":{"message":...}}
 */
public class LzyResponse<T> implements Serializable {

    public T result;
    public boolean success;
    public Error error;

    public static class Error implements Serializable {
        public String message;
    }
}
