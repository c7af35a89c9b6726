/*
 * Stand-in for OkGo 3.x's com.lzy.okgo.adapter.Call (not served by any registry); only the members
 * this app calls.
 */
package com.lzy.okgo.adapter;

import com.lzy.okgo.model.Response;

public interface Call<T> {

    /** Runs the request on the calling thread and converts the answer with the request's converter. */
    Response<T> execute() throws Exception;
}
