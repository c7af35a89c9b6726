/*
 * Stand-in for OkGo 3.x's com.lzy.okgo.convert.Converter (not served by any registry); only the
 * members this app calls.
 */
package com.lzy.okgo.convert;

import okhttp3.Response;

public interface Converter<T> {

    /** Turns the raw answer into the caller's type; runs on a worker thread. */
    T convertResponse(Response response) throws Throwable;
}
