/*
 * Shared success flag and error body for subclasses, which add their own result field; Gson fills
 * the private fields without setters.
 */
package com.app.http.model;

/**
 * 新接口（ABP）返回的公共部分：{"success":true, "error":{"code":..., "message":...}}，
 * result由子类按各自的类型声明
 */
public class BaseNetRespone<T> {

    private boolean success;
    private ErrorBean error;

    public boolean isSuccess() {
        return success;
    }

    public ErrorBean getError() {
        return error;
    }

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
