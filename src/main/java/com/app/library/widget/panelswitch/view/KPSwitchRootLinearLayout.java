/*
 * Infers whether the keyboard is shown from changes to its own height and reports them to
 * KeyboardListener.
 */
package com.app.library.widget.panelswitch.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 聊天页的根布局：高度因键盘弹出明显变矮时回调 isShow(true)，恢复时回调 isShow(false)。
 */
public class KPSwitchRootLinearLayout extends LinearLayout {

    public interface KeyboardListener {
        void isShow(boolean show);
    }

    private KeyboardListener mKeyboardListener;

    public KPSwitchRootLinearLayout(Context context) {
        super(context);
    }

    public KPSwitchRootLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setKeyboardListener(KeyboardListener keyboardListener) {
        mKeyboardListener = keyboardListener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Skips the first layout, when oldh is 0, and any change of width such as a rotation.
        if (mKeyboardListener == null || oldh == 0 || w != oldw) return;
        // 变化超过屏幕高度的 1/5 才算键盘，避免把普通的布局变化当成键盘
        int threshold = getResources().getDisplayMetrics().heightPixels / 5;
        if (oldh - h > threshold) {
            mKeyboardListener.isShow(true);
        } else if (h - oldh > threshold) {
            mKeyboardListener.isShow(false);
        }
    }
}
