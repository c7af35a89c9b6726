/*
 * OkHttp interceptor that rewrites only the scheme, host and port of each request to those of one
 * parsed base address, keeping the path, query, headers and body.
 */
package com.app.http.interceptor;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 把所有请求改发到指定地址（系统属性 api.host，例如 http://127.0.0.1:8089），路径和参数不变
 */
public class ApiHostInterceptor implements Interceptor {

    private HttpUrl host;

    /**
     * Fails at construction when the address cannot be parsed, so intercept never sees a null
     * host.
     */
    public ApiHostInterceptor(String apiHost) {
        this.host = HttpUrl.parse(apiHost);
        if (host == null) {
            throw new IllegalArgumentException("api.host 不是有效地址: " + apiHost);
        }
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        HttpUrl url = request.url().newBuilder()
                .scheme(host.scheme())
                .host(host.host())
                .port(host.port())
                .build();
        return chain.proceed(request.newBuilder().url(url).build());
    }
}
