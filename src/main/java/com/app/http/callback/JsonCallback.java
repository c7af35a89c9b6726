/*
 * Base okgo callback that turns a response into the type argument a subclass supplies, delegating
 * to JsonConvert. It keeps the shared ErrRecorder message in step with each request: cleared when
 * a request starts, and given a fallback text when a request fails without one.
 */
package com.app.http.callback;

import com.app.http.model.ErrRecorder;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 按子类声明的泛型解析返回的json（LzyResponse等由JsonConvert校验success），
 * 失败时ErrRecorder中保存了要提示给用户的错误信息
 */
public abstract class JsonCallback<T> extends AbsCallback<T> {

    private static final String DEFAULT_ERROR_MSG = "网络繁忙，请稍后再试";

    @Override
    public void onStart(Request<T, ? extends Request> request) {
        super.onStart(request);
        // 清空上一次请求留下的错误信息
        ErrRecorder.getInstance().cleanErrorMsg();
    }

    @Override
    public T convertResponse(okhttp3.Response response) throws Throwable {
        // Needs a direct subclass with a concrete type argument, e.g. new
        // JsonCallback<LzyResponse<X>>() {}; otherwise the cast to ParameterizedType fails.
        Type genType = getClass().getGenericSuperclass();
        Type type = ((ParameterizedType) genType).getActualTypeArguments()[0];
        return new JsonConvert<T>(type).convertResponse(response);
    }

    @Override
    public void onError(Response<T> response) {
        super.onError(response);
        // 网络异常、解析失败等没有服务器错误信息时，给出默认提示
        String errorMsg = ErrRecorder.getInstance().getErrorMsg();
        if (errorMsg == null || errorMsg.length() == 0) {
            ErrRecorder.getInstance().setErrorMsg(DEFAULT_ERROR_MSG);
        }
    }
}
