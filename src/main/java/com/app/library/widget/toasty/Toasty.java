/*
 * Static helpers that build short Toasts from text or from a string resource, without showing
 * them.
 */
package com.app.library.widget.toasty;

import android.content.Context;
import android.widget.Toast;

/**
 * 普通短提示，返回的 Toast 由调用方 show。
 */
public class Toasty {

    private Toasty() {
    }

    public static Toast normal(Context context, CharSequence message) {
        return Toast.makeText(context, message, Toast.LENGTH_SHORT);
    }

    public static Toast normal(Context context, int messageRes) {
        return Toast.makeText(context, messageRes, Toast.LENGTH_SHORT);
    }
}
