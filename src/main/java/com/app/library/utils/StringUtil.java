/*
 * Static null and emptiness checks that handle strings, collections, maps and arrays, plus a
 * null-to-empty string conversion.
 */
package com.app.library.utils;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;

/**
 * 字符串及对象判空工具类
 */
public class StringUtil {

    private StringUtil() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * 判空：null、长度为0的字符串、空集合、空Map、空数组为空，其他对象不为null即不为空。
     * 字符串不做trim，" " 不为空
     */
    public static boolean isEmpty(Object obj) {
        if (obj == null) {
            return true;
        }
        if (obj instanceof CharSequence) {
            return ((CharSequence) obj).length() == 0;
        }
        if (obj instanceof Collection) {
            return ((Collection<?>) obj).isEmpty();
        }
        if (obj instanceof Map) {
            return ((Map<?, ?>) obj).isEmpty();
        }
        // Arrays of any component type, primitive ones included, are measured through reflection,
        // so new int[0] counts as empty.
        if (obj.getClass().isArray()) {
            return Array.getLength(obj) == 0;
        }
        // Any other non-null object, such as 0 or Boolean.FALSE, counts as non-empty.
        return false;
    }

    /**
     * null转成""，其他返回toString()
     */
    public static String convertToString(Object obj) {
        return obj == null ? "" : obj.toString();
    }
}
