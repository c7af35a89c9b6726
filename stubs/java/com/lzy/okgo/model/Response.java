/*
 * Stand-in for OkGo 3.x's com.lzy.okgo.model.Response (not served by any registry); only the
 * members this app calls.
 */
package com.lzy.okgo.model;

public final class Response<T> {

    private final T body;
    private final Throwable exception;
    private final okhttp3.Response rawResponse;

    public Response(T body, Throwable exception, okhttp3.Response rawResponse) {
        this.body = body;
        this.exception = exception;
        this.rawResponse = rawResponse;
    }

    public T body() {
        return body;
    }

    /** Null when the request succeeded and converted. */
    public Throwable getException() {
        return exception;
    }

    /** The HTTP answer, null when none arrived (or the body came from the cache). */
    public okhttp3.Response getRawResponse() {
        return rawResponse;
    }
}
