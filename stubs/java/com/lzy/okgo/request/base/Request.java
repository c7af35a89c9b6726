/*
 * Stand-in for OkGo 3.x's com.lzy.okgo.request.base.Request (not served by any registry); only the
 * members this app calls. Builds an okhttp3.Request (common headers, tag, params) and runs it on the
 * OkHttpClient given to OkGo: execute(Callback) on OkHttp's threads with the callbacks delivered on
 * the main thread, adapt() as a Call run on the calling thread, execute() for the raw answer.
 */
package com.lzy.okgo.request.base;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.adapter.Call;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.convert.Converter;
import com.lzy.okgo.db.CacheManager;
import com.lzy.okgo.exception.HttpException;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.util.Map;

import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.ResponseBody;

@SuppressWarnings("unchecked")
public abstract class Request<T, R extends Request> {

    private static final MediaType JSON = MediaType.parse("application/json;charset=utf-8");

    protected final String url;
    protected Object tag;
    protected CacheMode cacheMode;
    protected String cacheKey;
    protected long cacheTime;
    protected final HttpParams params = new HttpParams();
    protected Converter<T> converter;

    public Request(String url) {
        this.url = url;
        cacheMode = OkGo.getInstance().getCacheMode();
        cacheTime = OkGo.getInstance().getCacheTime();
    }

    /** Set as the OkHttp request's tag, so that OkGo.cancelTag(tag) cancels it. */
    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    public R params(HttpParams params) {
        if (params != null) this.params.urlParamsMap.putAll(params.urlParamsMap);
        return (R) this;
    }

    public R params(Map<String, String> params) {
        if (params != null) this.params.urlParamsMap.putAll(params);
        return (R) this;
    }

    public R params(String key, String value) {
        params.put(key, value);
        return (R) this;
    }

    public R params(String key, int value) {
        params.put(key, value);
        return (R) this;
    }

    /** Defaults to the url. */
    public R cacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
        return (R) this;
    }

    /** In ms; -1 never expires. */
    public R cacheTime(long cacheTime) {
        this.cacheTime = cacheTime;
        return (R) this;
    }

    public R cacheMode(CacheMode cacheMode) {
        this.cacheMode = cacheMode == null ? CacheMode.NO_CACHE : cacheMode;
        return (R) this;
    }

    /** Used by adapt(); execute(Callback) converts with the callback. */
    public R converter(Converter<T> converter) {
        this.converter = converter;
        return (R) this;
    }

    public Call<T> adapt() {
        return () -> {
            if (converter == null) return new Response<>(null, new IllegalStateException("converter == null"), null);
            return executeSync(converter);
        };
    }

    /** Sends the request on the calling thread and returns OkHttp's answer as it is. */
    public okhttp3.Response execute() throws IOException {
        return OkGo.getInstance().getOkHttpClient().newCall(generateRequest()).execute();
    }

    /**
     * onStart, then onCacheSuccess (when the cache mode finds a stored answer), then onSuccess or
     * onError, then onFinish, all on the main thread. A call cancelled by cancelTag delivers nothing
     * after onStart.
     */
    public void execute(final Callback<T> callback) {
        final Handler delivery = OkGo.getInstance().getDelivery();
        if (Looper.myLooper() == Looper.getMainLooper()) callback.onStart(this);
        else delivery.post(() -> callback.onStart(this));
        OkGo.getInstance().getOkHttpClient().dispatcher().executorService().execute(() -> {
            if (cacheMode != CacheMode.NO_CACHE) {
                String cached = CacheManager.getInstance().get(getCacheKey());
                if (cached != null) {
                    final Response<T> cacheResponse = fromCache(callback, cached);
                    if (cacheResponse.getException() == null) {
                        delivery.post(() -> callback.onCacheSuccess(cacheResponse));
                        if (cacheMode == CacheMode.IF_NONE_CACHE_REQUEST) {
                            delivery.post(callback::onFinish);
                            return;
                        }
                    }
                }
            }
            okhttp3.Call[] call = new okhttp3.Call[1];
            final Response<T> response = requestNetwork(callback, call);
            if (call[0] != null && call[0].isCanceled()) return;
            delivery.post(() -> {
                if (response.getException() == null) callback.onSuccess(response);
                else callback.onError(response);
                callback.onFinish();
            });
        });
    }

    /** The okhttp3.Request to send: method, url with its params, body. */
    protected abstract okhttp3.Request generateRequest();

    /** The url, with the params added to its query when withParams. */
    protected HttpUrl.Builder urlBuilder(boolean withParams) {
        HttpUrl httpUrl = url == null ? null : HttpUrl.parse(url);
        if (httpUrl == null) throw new IllegalArgumentException("unexpected url: " + url);
        HttpUrl.Builder builder = httpUrl.newBuilder();
        if (withParams) {
            for (Map.Entry<String, String> e : params.urlParamsMap.entrySet()) {
                builder.addQueryParameter(e.getKey(), e.getValue());
            }
        }
        return builder;
    }

    /** A builder with the url, OkGo's common headers and the tag set. */
    protected okhttp3.Request.Builder requestBuilder(HttpUrl httpUrl) {
        Headers.Builder headers = new Headers.Builder();
        HttpHeaders common = OkGo.getInstance().getCommonHeaders();
        if (common != null) {
            for (Map.Entry<String, String> e : common.headersMap.entrySet()) {
                headers.addUnsafeNonAscii(e.getKey(), e.getValue());
            }
        }
        return new okhttp3.Request.Builder().url(httpUrl).headers(headers.build()).tag(tag);
    }

    private String getCacheKey() {
        return cacheKey != null ? cacheKey : url;
    }

    /** Cache modes on the calling thread: IF_NONE_CACHE_REQUEST answers from the cache when it can,
     * FIRST_CACHE_THEN_REQUEST falls back on it when the network fails. */
    private Response<T> executeSync(Converter<T> conv) {
        String cached = cacheMode == CacheMode.NO_CACHE ? null : CacheManager.getInstance().get(getCacheKey());
        if (cached != null && cacheMode == CacheMode.IF_NONE_CACHE_REQUEST) {
            Response<T> response = fromCache(conv, cached);
            if (response.getException() == null) return response;
        }
        Response<T> response = requestNetwork(conv, new okhttp3.Call[1]);
        if (response.getException() != null && cached != null && cacheMode == CacheMode.FIRST_CACHE_THEN_REQUEST) {
            Response<T> cacheResponse = fromCache(conv, cached);
            if (cacheResponse.getException() == null) return cacheResponse;
        }
        return response;
    }

    /** Sends the request (tried again retryCount times on network failure), converts the answer,
     * and stores the body under the cache key when a cache mode is set. */
    private Response<T> requestNetwork(Converter<T> conv, okhttp3.Call[] call) {
        okhttp3.Response raw = null;
        try {
            okhttp3.Request request = generateRequest();
            for (int i = 0; ; i++) {
                call[0] = OkGo.getInstance().getOkHttpClient().newCall(request);
                try {
                    raw = call[0].execute();
                    break;
                } catch (IOException e) {
                    if (i >= OkGo.getInstance().getRetryCount() || call[0].isCanceled()) throw e;
                }
            }
            if (!raw.isSuccessful()) throw new HttpException(raw);
            if (cacheMode == CacheMode.NO_CACHE) return new Response<>(conv.convertResponse(raw), null, raw);
            MediaType type = raw.body().contentType();
            String body = raw.body().string();
            raw = raw.newBuilder().body(ResponseBody.create(type, body)).build();
            T data = conv.convertResponse(raw);
            CacheManager.getInstance().put(getCacheKey(), body, cacheTime);
            return new Response<>(data, null, raw);
        } catch (Throwable e) {
            return new Response<>(null, e, raw);
        } finally {
            if (raw != null && raw.body() != null) raw.close();
        }
    }

    private Response<T> fromCache(Converter<T> conv, String body) {
        try {
            okhttp3.Response raw = new okhttp3.Response.Builder()
                    .request(new okhttp3.Request.Builder().url(urlBuilder(false).build()).tag(tag).build())
                    .protocol(Protocol.HTTP_1_1).code(200).message("OK")
                    .body(ResponseBody.create(JSON, body)).build();
            return new Response<>(conv.convertResponse(raw), null, null);
        } catch (Throwable e) {
            return new Response<>(null, e, null);
        }
    }
}
