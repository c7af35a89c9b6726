/*
 * Builds a provider authority by appending ".provider" to the context's package name.
 */
package com.app.imagepicker.utils;

import android.content.Context;

/**
 * 获取 相机类型的fileProvider名字
 */

public class ProviderUtil {

    public static String getFileProviderName(Context context) {
        return context.getPackageName() + ".provider";
    }
}
