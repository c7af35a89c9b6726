/*
 * Adds the stored token as the Authorization header on each outgoing request, and sends the
 * request unchanged when no token is stored.
 */
package com.app.base.interceptor;

import android.text.TextUtils;

import com.app.library.utils.DoctorKVUtil;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * token拦截器：登录后保存的token作为Authorization请求头带到每个请求上，
 * 登录后即时生效（不必等OkGo的公共请求头更新）
 */
public class TokenNetInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // Read on every request, so a token saved after login applies to the next call.
        String token = DoctorKVUtil.getHeadToken();
        if (TextUtils.isEmpty(token)) {
            return chain.proceed(request);
        }
        // header replaces any Authorization value the request already carries rather than adding a
        // second one.
        return chain.proceed(request.newBuilder().header("Authorization", token).build());
    }
}
