/*
 * A single process-wide slot for the last request error message, shared by all callbacks;
 * concurrent requests overwrite each other's message.
 */
package com.app.http.model;

/**
 * 记录最近一次请求失败的错误信息，onError中通过getErrorMsg()取出提示给用户
 */
public class ErrRecorder {

    private String mErrorMsg;

    private ErrRecorder() {
    }

    public static ErrRecorder getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * The holder class delays creation until the first getInstance call and relies on class
     * initialisation for thread safety.
     */
    private static class InstanceHolder {
        private static final ErrRecorder instance = new ErrRecorder();
    }

    public synchronized void setErrorMsg(String errorMsg) {
        mErrorMsg = errorMsg;
    }

    public synchronized String getErrorMsg() {
        return mErrorMsg;
    }

    public synchronized void cleanErrorMsg() {
        mErrorMsg = null;
    }
}
