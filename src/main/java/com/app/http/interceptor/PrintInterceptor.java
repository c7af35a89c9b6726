/*
 * Logs each request's method, URL and body, sends it on, then logs the response code and body.
 * Reading a response body consumes it, so the response is rebuilt with a fresh body made from the
 * saved string and content type. The application then still gets a readable response. All output
 * uses the error log level under one tag.
 */
package com.app.http.interceptor;

import android.util.Log;

import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;

public class PrintInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {

        String TAG = "RequestPrintInterceptor";

        Request request = chain.request();

            HttpUrl url = request.url().newBuilder()
                    .build();

            request = request.newBuilder()
                    .url(url)
                    .method(request.method(), request.body())
                    .build();

            //打印请求信息
            String requestBodyString = null;
            RequestBody requestBody = request.body();
            if (requestBody != null) {
                Buffer requestBuffer = new Buffer();
                // Writing into a separate buffer copies the body for logging. The request itself
                // still carries the original RequestBody.
                request.body().writeTo(requestBuffer);
                requestBodyString = requestBuffer.readString(Charset.forName("UTF-8"));
            }

            Log.e(TAG, "request: "
                    + request.method() + "  " + request.url() + "\n"
                    + requestBodyString);

            Response response = chain.proceed(request);

            //打印返回信息
            String responseBodyString = null;
            MediaType responseBodyContentType = null;
            if (response.body() != null) {
                //这里不能直接使用response.body().string()的方式输出日志
                //因为response.body().string()之后，response中的流会被关闭，程序会报错，我们需要创建出一
                //个新的response给应用层处理
                responseBodyContentType = response.body().contentType();
                // string() loads the entire body into memory and closes the underlying stream.
                // Very large responses are therefore fully buffered here.
                responseBodyString = response.body().string();
            }

            Log.e(TAG, "response: "
                    + response.code() + "\n"
                    + responseBodyString);

            //创建一个新的response给应用层处理
            if (response.body() != null) {
                // The content type saved before reading is reused, so the rebuilt body keeps the
                // original media type for later parsing.
                ResponseBody responseBody = ResponseBody.create(responseBodyContentType, responseBodyString);
                response = response.newBuilder().body(responseBody).build();
            }
            return response;
    }
}
