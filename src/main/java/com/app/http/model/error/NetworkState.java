/*
 * Immutable request status built only through three factories. Loading and Loaded carry a null
 * message and Failed carries the caller's text, so only a failure can hold a message.
 */
package com.app.http.model.error;

/**
 * 网络请求的状态：加载中、成功、失败（带提示信息）
 */
public class NetworkState {

    public enum Status {
        RUNNING,
        SUCCESS,
        FAILED
    }

    private final Status status;
    private final String msg;

    private NetworkState(Status status, String msg) {
        this.status = status;
        this.msg = msg;
    }

    public static NetworkState Loading() {
        return new NetworkState(Status.RUNNING, null);
    }

    public static NetworkState Loaded() {
        return new NetworkState(Status.SUCCESS, null);
    }

    public static NetworkState Failed(String msg) {
        return new NetworkState(Status.FAILED, msg);
    }

    public Status getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }
}
