/*
 * Stand-in for OkGo 3.x's com.lzy.okgo.interceptor.HttpLoggingInterceptor (not served by any
 * registry); only the members this app calls. Logs each request and its answer through
 * java.util.logging under the given tag, as detailed as the print level says.
 */
package com.lzy.okgo.interceptor;

import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.logging.Logger;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okio.Buffer;

/**
 * Text bodies are logged only up to 64 KiB here: a larger request body is left out and a response
 * body is cut at that size. OkGo's own interceptor logs plain-text bodies whole.
 */
public class HttpLoggingInterceptor implements Interceptor {

    public enum Level {
        NONE,       // nothing
        BASIC,      // request line, status line
        HEADERS,    // and the headers
        BODY        // and the text bodies
    }

    private static final long MAX_BODY = 64 * 1024;

    private final Logger logger;
    private volatile Level printLevel = Level.NONE;
    private java.util.logging.Level colorLevel = java.util.logging.Level.INFO;

    public HttpLoggingInterceptor(String tag) {
        logger = Logger.getLogger(tag);
    }

    public void setPrintLevel(Level level) {
        printLevel = level == null ? Level.NONE : level;
    }

    public void setColorLevel(java.util.logging.Level level) {
        colorLevel = level;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Level level = printLevel;
        if (level == Level.NONE) return chain.proceed(request);

        StringBuilder sb = new StringBuilder("--> ").append(request.method()).append(' ').append(request.url());
        if (level != Level.BASIC) sb.append('\n').append(request.headers());
        if (level == Level.BODY && request.body() != null) {
            if (isText(request.body().contentType()) && request.body().contentLength() <= MAX_BODY) {
                Buffer buffer = new Buffer();
                request.body().writeTo(buffer);
                sb.append(buffer.readUtf8());
            } else {
                sb.append("(body of ").append(request.body().contentLength()).append(" bytes omitted)");
            }
        }
        logger.log(colorLevel, sb.toString());

        long start = System.nanoTime();
        Response response;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            logger.log(colorLevel, "<-- HTTP FAILED: " + e);
            throw e;
        }
        long ms = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start);
        sb = new StringBuilder("<-- ").append(response.code()).append(' ').append(response.message())
                .append(' ').append(response.request().url()).append(" (").append(ms).append("ms)");
        if (level != Level.BASIC) sb.append('\n').append(response.headers());
        if (level == Level.BODY && response.body() != null) {
            if (isText(response.body().contentType())) sb.append(response.peekBody(MAX_BODY).string());
            else sb.append("(binary body omitted)");
        }
        logger.log(colorLevel, sb.toString());
        return response;
    }

    private static boolean isText(MediaType type) {
        if (type == null) return false;
        String s = type.toString().toLowerCase();
        return s.startsWith("text/") || s.contains("json") || s.contains("xml") || s.contains("x-www-form-urlencoded");
    }
}
