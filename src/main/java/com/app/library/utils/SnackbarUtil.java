/*
 * Builds a long-duration Snackbar that shows a caller-supplied view on a given background colour
 * instead of its own text and action. The caller must call show() on the result.
 */
package com.app.library.utils;

import android.support.design.widget.Snackbar;
import android.view.View;
import android.view.ViewGroup;

/**
 * Snackbar工具类
 */
public class SnackbarUtil {

    private SnackbarUtil() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * 创建一个内容为自定义View的Snackbar(长时间显示)，由调用者show()
     *
     * @param parent  Snackbar依附的View
     * @param content 自定义内容
     * @param bgColor 背景色
     */
    public static Snackbar SnackbarAddView(View parent, View content, int bgColor) {
        Snackbar snackbar = Snackbar.make(parent, "", Snackbar.LENGTH_LONG);
        // The cast assumes the design library's Snackbar view is a SnackbarLayout. The loop below
        // only hides the children present before content is added, so the new view stays visible.
        Snackbar.SnackbarLayout layout = (Snackbar.SnackbarLayout) snackbar.getView();
        layout.setBackgroundColor(bgColor);
        // 隐藏默认的文字和按钮
        for (int i = 0; i < layout.getChildCount(); i++) {
            layout.getChildAt(i).setVisibility(View.GONE);
        }
        // Full width, with height wrapping the content.
        layout.addView(content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return snackbar;
    }
}
