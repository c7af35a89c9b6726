/*
 * Encodes bytes as uppercase hex, two characters per byte.
 */
package com.app.http.utils;

/**
 * 字节数组与十六进制字符串的转换
 */
public class HexUtil {

    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    private HexUtil() {
    }

    /**
     * 将二进制转换成大写的十六进制字符串
     */
    public static String parseByte2HexStr(byte[] buf) {
        if (buf == null) return null;
        StringBuilder sb = new StringBuilder(buf.length * 2);
        for (byte b : buf) {
            // Masking both nibbles avoids sign extension: byte -1 gives 0x0F twice, so "FF".
            sb.append(HEX[(b >> 4) & 0x0F]).append(HEX[b & 0x0F]);
        }
        return sb.toString();
    }
}
