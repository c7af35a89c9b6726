/*
 * Wraps one private SharedPreferences file, chosen by name, for string and boolean values.
 */
package com.app.library.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences工具类，一个name对应一个文件
 */
public class SPUtil {

    private final SharedPreferences mSp;

    public SPUtil(Context context, String name) {
        mSp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public void putString(String key, String value) {
        // apply() updates the in-memory values at once and writes to disk in the background
        // without reporting failure.
        mSp.edit().putString(key, value).apply();
    }

    /**
     * 没有该key时返回null
     */
    public String getString(String key) {
        return mSp.getString(key, null);
    }

    public String getString(String key, String defaultValue) {
        return mSp.getString(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        mSp.edit().putBoolean(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return mSp.getBoolean(key, defaultValue);
    }
}
