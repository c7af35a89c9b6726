/*
 * A ViewPager whose swipe paging can be turned off. With mIsScroll false, both touch hooks return
 * false without calling ViewPager, so the pager neither intercepts nor handles gestures.
 */
package com.selnovio.doctor.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可禁止左右滑动的ViewPager：setScroll(false)后不再响应手势，setCurrentItem仍然可用
 */
public class NoScrollViewPager extends ViewPager {

    private boolean mIsScroll = true;

    public NoScrollViewPager(Context context) {
        super(context);
    }

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 是否允许滑动切换页面
     */
    public void setScroll(boolean isScroll) {
        mIsScroll = isScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // super runs only when scrolling is on, so a disabled pager never begins a drag.
        return mIsScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return mIsScroll && super.onTouchEvent(ev);
    }
}
