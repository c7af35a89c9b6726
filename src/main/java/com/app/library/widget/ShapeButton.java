/*
 * Reads three colours and a corner radius from styled attributes, falling back to library colour
 * resources and 4dp. It builds a StateListDrawable background from three rounded
 * GradientDrawables. resetNormalColor rebuilds the background the same way with new normal and
 * pressed colours.
 */
package com.app.library.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

import com.app.library.R;

/**
 * 圆角纯色按钮：背景按 常态色 / 按下色 / 不可用色 画出，颜色和圆角可在布局里用 sb_* 属性设置。
 */
public class ShapeButton extends AppCompatButton {
    private int mNormalColor, mPressedColor, mDisabledColor;
    private float mRadius;

    public ShapeButton(Context context) {
        this(context, null);
    }

    public ShapeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ShapeButton);
        mNormalColor = ta.getColor(R.styleable.ShapeButton_sb_normalColor,
                ContextCompat.getColor(context, R.color.library_widget_primary));
        mPressedColor = ta.getColor(R.styleable.ShapeButton_sb_pressedColor,
                ContextCompat.getColor(context, R.color.library_widget_primary_dark));
        mDisabledColor = ta.getColor(R.styleable.ShapeButton_sb_disabledColor,
                ContextCompat.getColor(context, R.color.library_widget_disabled));
        // getDimension returns pixels. The default is 4dp converted with the display density, for
        // example 8px at density 2.
        mRadius = ta.getDimension(R.styleable.ShapeButton_sb_radius, 4 * getResources().getDisplayMetrics().density);
        // 没写字色时用白字，压在彩色背景上看得清
        if (!ta.hasValue(R.styleable.ShapeButton_android_textColor)) setTextColor(Color.WHITE);
        // Recycled only after the last read, including the text-colour check above.
        ta.recycle();
        // Keeps the text's case as written.
        setAllCaps(false);
        applyBackground();
    }

    /**
     * 换掉常态色和按下色，不可用色不变。
     */
    public void resetNormalColor(int normalColor, int pressedColor) {
        mNormalColor = normalColor;
        mPressedColor = pressedColor;
        applyBackground();
    }

    private void applyBackground() {
        StateListDrawable states = new StateListDrawable();
        // StateListDrawable uses the first entry that matches, so order matters. Disabled wins
        // over pressed, and the empty state set, listed last, matches everything else.
        states.addState(new int[]{-android.R.attr.state_enabled}, shape(mDisabledColor));
        states.addState(new int[]{android.R.attr.state_pressed}, shape(mPressedColor));
        states.addState(new int[]{}, shape(mNormalColor));
        setBackground(states);
    }

    /**
     * A separate drawable per state, since each one holds its own colour.
     */
    private GradientDrawable shape(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(mRadius);
        return drawable;
    }
}
