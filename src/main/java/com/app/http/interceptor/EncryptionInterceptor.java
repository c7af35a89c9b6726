/*
 * Replaces a non-empty request body with an encrypted form of two fields. The value after the
 * body's prefix is URL-decoded and DES-encrypted with the key from DESUtil.initKey, then
 * hex-encoded as data. That DES key is RSA-encrypted with the public key from the
 * rsa_public_key.pem asset and hex-encoded as sign. The method is kept, and the content headers
 * are set to match the new body.
 */
package com.app.http.interceptor;

import android.content.Context;

import com.app.http.utils.DESUtil;
import com.app.http.utils.HexUtil;
import com.app.http.utils.RSAUtil;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

public class EncryptionInterceptor implements Interceptor {

    private Context mContext;

    public EncryptionInterceptor(Context context) {
        this.mContext = context;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        RequestBody body = request.body();
        Buffer buffer = new Buffer();
        if (body != null)
            body.writeTo(buffer);
        // Reading the buffer drains it. An empty string covers both a null body and a zero-length
        // one, and such requests pass through unchanged.
        String bufferString = buffer.readUtf8();
        if (bufferString.isEmpty())
            return chain.proceed(request);

        Map<String, String> map = new HashMap<>();

        // 去掉前缀 "data=" 后解码
        bufferString = URLDecoder.decode(bufferString.substring(5), "utf-8");

        try {
            //DES加密
            byte[] secretKey = DESUtil.initKey();
            map.put("data", HexUtil.parseByte2HexStr(DESUtil.encrypt(bufferString.getBytes(), secretKey)));
            //RSA加密
            RSAUtil rsa = new RSAUtil();
            rsa.loadPublicKey(mContext.getResources().getAssets().open("rsa_public_key.pem"));
            map.put("sign", HexUtil.parseByte2HexStr(rsa.encrypt(rsa.getPublicKey(), secretKey)));
        } catch (Exception e) {
            e.printStackTrace();
        }

        FormBody formBody = new FormBody.Builder()
                .add("data", map.get("data"))
                .add("sign", map.get("sign"))
                .build();

        // The new form body has a different length and type, so both headers are overwritten to
        // match it.
        Request newRequest = request.newBuilder()
                .header("Content-Type", formBody.contentType().type())
                .header("Content-Length", String.valueOf(formBody.contentLength()))
                .method(request.method(), formBody)
                .build();

        return chain.proceed(newRequest);
    }
}
