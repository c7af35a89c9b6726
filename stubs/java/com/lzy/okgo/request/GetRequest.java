/*
 * Stand-in for OkGo 3.x's com.lzy.okgo.request.GetRequest (not served by any registry); only the
 * members this app calls. The params go into the url's query.
 */
package com.lzy.okgo.request;

import com.lzy.okgo.request.base.Request;

public class GetRequest<T> extends Request<T, GetRequest<T>> {

    public GetRequest(String url) {
        super(url);
    }

    @Override
    protected okhttp3.Request generateRequest() {
        return requestBuilder(urlBuilder(true).build()).get().build();
    }
}
