/*
 * An AppCompatEditText that draws a search icon on the left and, only while there is text, a clear
 * icon on the right. Both icons are sized from the text size. onTextChanged refreshes the compound
 * drawables on each edit, and onTouchEvent clears the text when a finger lifts over the clear
 * icon's strip.
 */
package com.app.library.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatEditText;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 搜索输入框：左边放大镜，有文字时右边出现清除按钮，点它清空。
 */
public class SearchEditView extends AppCompatEditText {
    private Drawable mSearchIcon, mClearIcon;

    public SearchEditView(Context context) {
        this(context, null);
    }

    public SearchEditView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public SearchEditView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Example: 16px text gives 19px icons and a drawable padding of 6px.
        int size = (int) (getTextSize() * 1.2f);
        mSearchIcon = ContextCompat.getDrawable(context, android.R.drawable.ic_menu_search);
        // Bounds must be set because setCompoundDrawables uses them as they are, unlike the
        // WithIntrinsicBounds variant.
        mSearchIcon.setBounds(0, 0, size, size);
        mClearIcon = ContextCompat.getDrawable(context, android.R.drawable.ic_menu_close_clear_cancel);
        mClearIcon.setBounds(0, 0, size, size);
        setSingleLine();
        setCompoundDrawablePadding(size / 3);
        showClearIcon();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // 父类构造时也会调用，此时图标还没建好
        if (mSearchIcon != null) showClearIcon();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && !TextUtils.isEmpty(getText())
                && event.getX() >= getWidth() - getPaddingRight() - mClearIcon.getBounds().width()) {
            setText("");
        }
        return super.onTouchEvent(event);
    }

    private void showClearIcon() {
        setCompoundDrawables(mSearchIcon, null, TextUtils.isEmpty(getText()) ? null : mClearIcon, null);
    }
}
