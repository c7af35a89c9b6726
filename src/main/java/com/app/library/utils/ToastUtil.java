/*
 * Shows toasts through one static Toast kept in sToast and built from the application context. By
 * default, a second message reuses that toast and changes its text and duration. After init(true),
 * show first cancels and drops it, so a fresh toast appears. showShortNewToast always replaces it,
 * and showShortToastSafe runs the same show path on the main looper.
 */
package com.app.library.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 吐司工具类。默认连续弹出时复用同一个吐司只改文字，init(true)后每次先取消旧的再弹新的
 */
public class ToastUtil {

    private static Toast sToast;
    private static boolean sIsJumpWhenMore;
    /**
     * Bound to the main looper when the class loads, so posts from any thread run on the UI
     * thread.
     */
    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    private ToastUtil() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * @param isJumpWhenMore 连续弹出吐司时，true：弹出新吐司，false：只修改当前吐司的文字
     */
    public static void init(boolean isJumpWhenMore) {
        sIsJumpWhenMore = isJumpWhenMore;
    }

    public static void showShortToast(Context context, String text) {
        show(context, text, Toast.LENGTH_SHORT);
    }

    public static void showShortToast(Context context, int resId) {
        show(context, context.getString(resId), Toast.LENGTH_SHORT);
    }

    public static void showLongToast(Context context, String text) {
        show(context, text, Toast.LENGTH_LONG);
    }

    /**
     * 不论init的设置，总是弹出一个新吐司
     */
    public static void showShortNewToast(Context context, String text) {
        cancel();
        // Uses the application context, so the long-lived static toast does not keep an activity
        // alive.
        sToast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
        sToast.show();
    }

    /**
     * 可在任意线程调用，切到主线程弹出
     */
    public static void showShortToastSafe(final Context context, final String text) {
        sHandler.post(new Runnable() {
            @Override
            public void run() {
                show(context, text, Toast.LENGTH_SHORT);
            }
        });
    }

    private static void show(Context context, String text, int duration) {
        if (sIsJumpWhenMore) {
            cancel();
        }
        // sToast is null on first use and right after cancel.
        if (sToast == null) {
            sToast = Toast.makeText(context.getApplicationContext(), text, duration);
        } else {
            sToast.setText(text);
            sToast.setDuration(duration);
        }
        sToast.show();
    }

    private static void cancel() {
        if (sToast != null) {
            sToast.cancel();
            // Clearing the field makes the next show build a new Toast instead of reusing the
            // cancelled one.
            sToast = null;
        }
    }
}
