/*
 * Stand-in for OkGo 3.x's com.lzy.okgo.exception.HttpException (not served by any registry); only
 * the members this app calls. Raised for an answer with a status outside 2xx.
 */
package com.lzy.okgo.exception;

public class HttpException extends RuntimeException {

    private final int code;

    public HttpException(okhttp3.Response response) {
        super("HTTP " + response.code() + " " + response.message());
        this.code = response.code();
    }

    public int code() {
        return code;
    }
}
