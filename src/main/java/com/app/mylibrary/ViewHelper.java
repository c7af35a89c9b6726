/*
 * Finds the Activity that hosts a View or Context by unwrapping ContextWrapper layers, then uses
 * that Activity's window to measure how much of the screen the soft keyboard covers.
 */
package com.app.mylibrary;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Rect;
import android.view.View;

/**
 * View相关的工具
 */
public class ViewHelper {

    private ViewHelper() {
    }

    /**
     * 取得View所在的Activity（View的Context可能被ContextWrapper包装）
     */
    public static Activity getActivityFromView(View view) {
        return getActivity(view.getContext());
    }

    /**
     * 软键盘当前的高度：窗口高度减去可见区域的底部，键盘未弹出时为0
     */
    public static int getInputMethodHeight(Context context) {
        Activity activity = getActivity(context);
        if (activity == null) {
            return 0;
        }
        View decorView = activity.getWindow().getDecorView();
        Rect rect = new Rect();
        decorView.getWindowVisibleDisplayFrame(rect);
        // Everything below the bottom of the visible frame counts as keyboard: a 2000-pixel root
        // view whose visible frame ends at 1200 gives 800.
        int height = decorView.getRootView().getHeight() - rect.bottom;
        return Math.max(height, 0);
    }

    private static Activity getActivity(Context context) {
        // Walks down the base contexts until an Activity appears; a Context that is not a wrapper,
        // or null, ends the loop and gives null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
