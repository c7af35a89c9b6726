/*
 * PopupWindowBuilder collects the content view, the focusable and outside-touchable flags, an
 * animation style and a dismiss listener. create passes the builder to the private constructor,
 * which builds a WRAP_CONTENT PopupWindow from those settings. The wrapper then shows it as a
 * drop-down and dismisses it.
 */
package com.app.library.widget.popwindow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * 用 PopupWindowBuilder 搭出来的弹窗，包着一个 PopupWindow。
 */
public class CustomPopWindow {
    private final PopupWindow mPopupWindow;

    private CustomPopWindow(PopupWindowBuilder builder) {
        // Sizes the window to wrap its content in both directions, whatever the view's own layout
        // params say.
        mPopupWindow = new PopupWindow(builder.mView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setFocusable(builder.mFocusable);
        mPopupWindow.setOutsideTouchable(builder.mOutsideTouchable);
        // 有背景时点外面才能关掉
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // An animation style of 0 means none was set, and the window's default is kept.
        if (builder.mAnimationStyle != 0) mPopupWindow.setAnimationStyle(builder.mAnimationStyle);
        if (builder.mOnDismissListener != null) mPopupWindow.setOnDismissListener(builder.mOnDismissListener);
    }

    public CustomPopWindow showAsDropDown(View anchor, int xOff, int yOff) {
        mPopupWindow.showAsDropDown(anchor, xOff, yOff);
        // Returns this so create().showAsDropDown(...) can be chained and the result kept for
        // dismiss.
        return this;
    }

    public void dismiss() {
        mPopupWindow.dismiss();
    }

    public static class PopupWindowBuilder {
        private View mView;
        /**
         * Focusable and outside-touchable both default to true.
         */
        private boolean mFocusable = true;
        private boolean mOutsideTouchable = true;
        private int mAnimationStyle;
        private PopupWindow.OnDismissListener mOnDismissListener;

        public PopupWindowBuilder(Context context) {
        }

        public PopupWindowBuilder setView(View view) {
            mView = view;
            return this;
        }

        public PopupWindowBuilder setFocusable(boolean focusable) {
            mFocusable = focusable;
            return this;
        }

        public PopupWindowBuilder setOutsideTouchable(boolean outsideTouchable) {
            mOutsideTouchable = outsideTouchable;
            return this;
        }

        public PopupWindowBuilder setAnimationStyle(int animationStyle) {
            mAnimationStyle = animationStyle;
            return this;
        }

        public PopupWindowBuilder setOnDissmissListener(PopupWindow.OnDismissListener onDismissListener) {
            mOnDismissListener = onDismissListener;
            return this;
        }

        /**
         * Every call builds a new window from the current settings.
         */
        public CustomPopWindow create() {
            return new CustomPopWindow(this);
        }
    }
}
