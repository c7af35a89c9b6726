/*
 * Builds a PopupWindow from values that its Builder gathers. The constructor inflates the layout,
 * applies the size, animation and touch settings, and then passes the inflated root and layout id
 * to the optional ViewInterface so that the caller can find and wire child views. The Builder
 * holds every setting until create(), and create() is the only way to construct the window.
 */
package com.app.mylibrary.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * 通用的PopupWindow：由Builder设置布局、宽高、动画，布局创建后交给ViewInterface初始化子View
 */
public class CommonPopupWindow extends PopupWindow {

    private CommonPopupWindow(Context context, Builder builder) {
        super(context);
        // Inflates with no parent, so the root's layout params are not applied; width and height
        // come only from the Builder.
        View view = LayoutInflater.from(context).inflate(builder.mLayoutResId, null);
        setContentView(view);
        setWidth(builder.mWidth);
        setHeight(builder.mHeight);
        // Zero means no animation was chosen, so the window's default animation stays in place.
        if (builder.mAnimationStyle != 0) {
            setAnimationStyle(builder.mAnimationStyle);
        }
        // A fully transparent background drawable, so only the inflated layout is visible.
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setOutsideTouchable(builder.mOutsideTouchable);
        setFocusable(true);
        if (builder.mViewInterface != null) {
            // Runs after every setting is applied, so the callback sees the finished content view.
            builder.mViewInterface.getChildView(view, builder.mLayoutResId);
        }
    }

    public interface ViewInterface {
        void getChildView(View view, int layoutResId);
    }

    public static class Builder {
        private final Context mContext;
        private int mLayoutResId;
        /**
         * Both sizes stay WRAP_CONTENT unless setWidthAndHeight is called.
         */
        private int mWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int mHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int mAnimationStyle;
        private boolean mOutsideTouchable = true;
        private ViewInterface mViewInterface;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setView(int layoutResId) {
            // Must be set before create(); the default of 0 is not a layout resource.
            mLayoutResId = layoutResId;
            return this;
        }

        public Builder setWidthAndHeight(int width, int height) {
            mWidth = width;
            mHeight = height;
            return this;
        }

        public Builder setAnimationStyle(int animationStyle) {
            mAnimationStyle = animationStyle;
            return this;
        }

        public Builder setViewOnclickListener(ViewInterface viewInterface) {
            mViewInterface = viewInterface;
            return this;
        }

        public Builder setOutsideTouchable(boolean touchable) {
            mOutsideTouchable = touchable;
            return this;
        }

        public CommonPopupWindow create() {
            return new CommonPopupWindow(mContext, this);
        }
    }
}
