/*
 * Strips the Authorization header from each outgoing request whose full URL contains the given API
 * prefix, and passes every other request on with its headers unchanged.
 */
package com.app.http.interceptor;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class TokenForJavaInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {

        Request request = chain.request();
        String requestUrl = request.url().toString();

        Request.Builder builder = request
                .newBuilder()
                .headers(request.headers());

        // This is a plain substring test, so the prefix matches anywhere in the URL, including
        // inside a query string.
        if (requestUrl.contains("https://api.service.example/")) {
            //移除请求头中的一个参数
            builder.removeHeader("Authorization");
        }
        request = builder.build();
        return chain.proceed(request);
    }
}
