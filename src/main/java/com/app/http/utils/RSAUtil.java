/*
 * Holds one RSA public key loaded from PEM text and encrypts byte arrays with a key passed in,
 * usually the one from getPublicKey. loadPublicKey must run first, or getPublicKey returns null.
 */
package com.app.http.utils;

import android.util.Base64;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA公钥加密，公钥从PEM文件（assets/rsa_public_key.pem）读入
 */
public class RSAUtil {

    private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";

    private RSAPublicKey mPublicKey;

    /**
     * 从PEM输入流中加载公钥，跳过 "-----" 开头的首尾行
     */
    public void loadPublicKey(InputStream in) throws Exception {
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                // Drops the BEGIN and END armour lines and joins the rest into one Base64 string
                // for X.509 decoding.
                if (!line.startsWith("-----")) {
                    sb.append(line.trim());
                }
            }
            byte[] buffer = Base64.decode(sb.toString(), Base64.DEFAULT);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            mPublicKey = (RSAPublicKey) keyFactory.generatePublic(new X509EncodedKeySpec(buffer));
        } finally {
            // Closes the caller's stream even when decoding fails.
            in.close();
        }
    }

    public RSAPublicKey getPublicKey() {
        return mPublicKey;
    }

    /**
     * 用公钥加密数据
     */
    public byte[] encrypt(RSAPublicKey publicKey, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        // PKCS#1 v1.5 padding limits data to the key size in bytes minus 11, e.g. 117 bytes for a
        // 1024-bit key.
        return cipher.doFinal(data);
    }
}
