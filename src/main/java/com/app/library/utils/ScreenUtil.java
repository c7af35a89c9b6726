/*
 * Static helpers that read the display width and height in pixels from the context's display
 * metrics; the private constructor throws, so the class is only used through its static methods.
 */
package com.app.library.utils;

import android.content.Context;

/**
 * 屏幕工具类
 */
public class ScreenUtil {

    private ScreenUtil() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * 屏幕宽度(px)
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 屏幕高度(px)
     */
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
