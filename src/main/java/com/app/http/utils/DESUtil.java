/*
 * Generates fresh DES keys and encrypts bytes with them; both steps go through JCA, so a provider
 * without DES makes getInstance throw.
 */
package com.app.http.utils;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES加密：每次请求生成一个新密钥加密请求体，密钥本身再用RSA公钥加密后随请求发送
 */
public class DESUtil {

    private static final String ALGORITHM = "DES";
    private static final String TRANSFORMATION = "DES/ECB/PKCS5Padding";

    private DESUtil() {
    }

    /**
     * 生成随机的DES密钥
     */
    public static byte[] initKey() throws Exception {
        KeyGenerator generator = KeyGenerator.getInstance(ALGORITHM);
        // Asks for DES's 56-bit key; the encoded key is 8 bytes, parity bits included.
        generator.init(56);
        return generator.generateKey().getEncoded();
    }

    /**
     * 用密钥加密数据
     */
    public static byte[] encrypt(byte[] data, byte[] key) throws Exception {
        // Rebuilds the key from its raw bytes on every call; DESKeySpec needs at least 8 bytes and
        // uses the first 8.
        SecretKey secretKey = SecretKeyFactory.getInstance(ALGORITHM).generateSecret(new DESKeySpec(key));
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, secretKey);
        return cipher.doFinal(data);
    }
}
