/*
 * Checks that a whole string matches a regular expression; the pattern is compiled again on each
 * call.
 */
package com.app.library.utils;

import java.util.regex.Pattern;

/**
 * 正则校验工具类
 */
public class RegexpUtil {

    private RegexpUtil() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * 整个字符串是否匹配正则，例如 validate("13800000000", "[1]\\d{10}") 为true，
     * 多一位或少一位都为false；value为null时返回false
     */
    public static boolean validate(String value, String regex) {
        return value != null && Pattern.matches(regex, value);
    }
}
