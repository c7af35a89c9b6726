/*
 * Null-safe emptiness check that also treats the text "null", in any letter case, as empty.
 */
package com.app.base.utils;

import android.text.TextUtils;

public class StringUitls {

    /**判断是否为空（包括字符串 "null"）
     */
    public static boolean isEmpty(String s){

        return TextUtils.isEmpty(s)||"null".equalsIgnoreCase(s);
    }
}
