/*
 * Adds time, token and sign query parameters to every request URL while Attribute.token is
 * non-null. Otherwise the URL is left as it was. The sign is the uppercase MD5 hex of the fixed
 * key, the millisecond time and the token joined in one string.
 */
package com.app.http.interceptor;

import java.io.IOException;
import java.security.MessageDigest;
import java.sql.Timestamp;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class TokenInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        HttpUrl originHttpUrl = request.url();
        HttpUrl.Builder builder = originHttpUrl.newBuilder();

        if (Attribute.token != null) {
            // This is the same value as System.currentTimeMillis(). The time parameter and the
            // signed string both use it, so the server can check them against each other.
            long time = new Timestamp(System.currentTimeMillis()).getTime();
            builder.addQueryParameter("time", "" + time);//添加时间戳参数

            builder.addQueryParameter("token", Attribute.token);

            // For example, with time 1000 and token abc, the signed text ends with
            // "&time=1000&token=abc".
            String sign = "key=SIGN_KEY_PLACEHOLDER&time=" + time + "&token=" + Attribute.token;//拼接密钥、时间戳和token
            sign = MD5(sign);
            // MD5 returns null on failure. In that case time and token are still sent but sign is
            // left off.
            if (sign != null) {
                builder.addQueryParameter("sign", sign.toUpperCase());
            }
        }


        Request.Builder newBuilder = request.newBuilder();
        newBuilder.url(builder.build());

        return chain.proceed(newBuilder.build());
    }


    /**
     * Returns 32 uppercase hex characters for the MD5 digest of the string's bytes in the platform
     * default charset, or null if hashing throws.
     */
    public static final String MD5(String s) {
        char hexDigits[] = {'0', '1', '2', '3', '4', '5', '6',
                '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
        try {
            byte[] btInput = s.getBytes();
            // 获得MD5摘要算法的 MessageDigest 对象
            MessageDigest mdInst = MessageDigest.getInstance("MD5");
            // 使用指定的字节更新摘要
            mdInst.update(btInput);
            // 获得摘要
            byte[] md = mdInst.digest();
            // 把摘要转换成十六进制的字符串形式
            int j = md.length;
            char str[] = new char[j * 2];
            int k = 0;
            for (byte byte0 : md) {
                // The byte is sign-extended to int, so the mask is needed after the shift. For
                // example, 0xAB becomes 0xFFFFFFAB, which shifts to 0x0FFFFFFA and masks to 0xA,
                // giving 'A'. The low nibble gives 'B'.
                str[k++] = hexDigits[byte0 >>> 4 & 0xf];  //>>>:无符号右移
                str[k++] = hexDigits[byte0 & 0xf];
            }
            return new String(str);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
