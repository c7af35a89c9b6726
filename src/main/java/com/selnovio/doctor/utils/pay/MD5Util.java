/*
 * Hashes the UTF-8 bytes of a string with MD5 and writes the 16-byte digest as 32 uppercase hex
 * characters, which is the form PaySubmit sends as sign.
 */
package com.selnovio.doctor.utils.pay;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 支付接口用的 MD5：支付密码与请求签名都取 UTF-8 字节的 MD5，输出 32 位大写十六进制
 * （与 TokenInterceptor.MD5 的输出形式相同）
 */
public class MD5Util {

    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    public static String getMD5ofStr(String str) {
        try {
            byte[] md = MessageDigest.getInstance("MD5").digest(str.getBytes(StandardCharsets.UTF_8));
            char[] out = new char[md.length * 2];
            for (int i = 0; i < md.length; i++) {
                // Each byte gives two characters, high nibble first. The unsigned shift and the
                // 0xf mask keep negative bytes in 0..15, so byte 0xAB (-85) becomes 'A' then 'B'.
                out[i * 2] = HEX[(md[i] >>> 4) & 0xf];
                out[i * 2 + 1] = HEX[md[i] & 0xf];
            }
            return new String(out);
        } catch (NoSuchAlgorithmException e) {
            // 每个 JVM/Android 都带 MD5
            throw new IllegalStateException(e);
        }
    }
}
