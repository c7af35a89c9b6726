/*
 * Toolbar with a centered single-line title and helpers that add custom views at the start, end or
 * center. addWithGravity turns any existing layout params into Toolbar params, keeping margins
 * when present, and sets the gravity before adding; adding a center view hides the built-in title.
 */
package com.app.library.widget.titlebar;

import android.content.Context;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 标题栏：Toolbar 加一个居中的标题；左侧（返回图标之后）、右侧、中间可以再放自定义控件，
 * 点击事件由放进来的控件自己处理，返回图标用 Toolbar 的 setNavigationIcon / setNavigationOnClickListener。
 */
public class TitleBar extends Toolbar {
    private final TextView mTvCenterTitle;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        // Passes toolbarStyle so the theme's default Toolbar styling applies.
        this(context, attrs, android.support.v7.appcompat.R.attr.toolbarStyle);
    }

    public TitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Removes the extra start inset after the navigation icon, so left views sit right next to
        // it.
        setContentInsetStartWithNavigation(0);
        mTvCenterTitle = new TextView(context);
        mTvCenterTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        mTvCenterTitle.setSingleLine();
        // Long titles are cut with an ellipsis at the end instead of wrapping.
        mTvCenterTitle.setEllipsize(TextUtils.TruncateAt.END);
        addView(mTvCenterTitle, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setCenterTitle(CharSequence title) {
        mTvCenterTitle.setText(title);
    }

    public void setCenterTitle(int resId) {
        mTvCenterTitle.setText(resId);
    }

    public void setCenterTitleColor(int color) {
        mTvCenterTitle.setTextColor(color);
    }

    public void addLeftView(View view) {
        addWithGravity(view, Gravity.START | Gravity.CENTER_VERTICAL);
    }

    public void addRightView(View view) {
        addWithGravity(view, Gravity.END | Gravity.CENTER_VERTICAL);
    }

    /**
     * 中间放自定义控件（如搜索框）时，居中标题隐藏。
     */
    public void addCenterView(View view) {
        mTvCenterTitle.setVisibility(GONE);
        addWithGravity(view, Gravity.CENTER);
    }

    private void addWithGravity(View view, int gravity) {
        ViewGroup.LayoutParams old = view.getLayoutParams();
        LayoutParams lp;
        // MarginLayoutParams are checked first so existing margins survive the conversion; other
        // params keep only width and height, and no params give wrap_content.
        if (old instanceof MarginLayoutParams) {
            lp = new LayoutParams((MarginLayoutParams) old);
        } else if (old != null) {
            lp = new LayoutParams(old);
        } else {
            lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        }
        lp.gravity = gravity;
        addView(view, lp);
    }
}
