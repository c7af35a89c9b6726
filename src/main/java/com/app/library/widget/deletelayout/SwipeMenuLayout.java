/*
 * Places its first child at full width and the remaining visible children side by side to its
 * right, then reveals them by scrolling the whole layout horizontally between 0 and the total menu
 * width. onInterceptTouchEvent takes over a gesture once horizontal movement passes the touch
 * slop. onTouchEvent follows the finger with a clamped scroll and, on release, snaps open or
 * closed through a 200 ms ValueAnimator. mExpand holds the target state set by smoothExpand,
 * smoothClose and quickClose, and while it is true a tap on the visible content closes the menu.
 */
package com.app.library.widget.deletelayout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * 侧滑菜单行：第一个子控件是内容，占满宽度；其余子控件是菜单按钮，依次排在内容右边。
 * 向左滑露出菜单，松手时滑过菜单宽度一半就展开，否则收起；展开时点内容区先收起。
 */
public class SwipeMenuLayout extends ViewGroup {
    /**
     * Scaled distance a finger must travel before a move counts as a swipe.
     */
    private final int mTouchSlop;
    /**
     * Sum of the measured widths of the visible menu children, recomputed on every measure; it is
     * the largest scrollX allowed.
     */
    private int mMenuWidth;
    private boolean mSwipeEnable = true;
    private boolean mExpand;
    private boolean mDragging;
    /**
     * mDownX is the raw x at touch down, used for the slop test; mLastX is the raw x of the
     * previous move, used for incremental scrolling.
     */
    private float mDownX, mLastX;
    private ValueAnimator mAnimator;

    public SwipeMenuLayout(Context context) {
        this(context, null);
    }

    public SwipeMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = 0;
        mMenuWidth = 0;
        if (getChildCount() > 0) {
            View content = getChildAt(0);
            // The content is forced to the layout's exact width, so the menus start just past the
            // visible right edge.
            content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    getChildMeasureSpec(heightMeasureSpec, 0, content.getLayoutParams().height));
            // The content's height becomes the exact height of every menu child.
            height = content.getMeasuredHeight();
        }
        for (int i = 1; i < getChildCount(); i++) {
            View menu = getChildAt(i);
            if (menu.getVisibility() == GONE) continue;
            int w = menu.getLayoutParams().width;
            // A fixed width in the layout params is used exactly; MATCH_PARENT and WRAP_CONTENT
            // are negative, so those menus measure their own width unconstrained.
            menu.measure(w >= 0 ? MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY) : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            mMenuWidth += menu.getMeasuredWidth();
        }
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            // Children are packed left to right: content 1080 wide with menus 200 and 150 gives
            // lefts 0, 1080 and 1280, and mMenuWidth 350.
            child.layout(left, 0, left + child.getMeasuredWidth(), child.getMeasuredHeight());
            left += child.getMeasuredWidth();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Resets per gesture and cancels any running snap, so the finger takes over from
                // the animation.
                mDownX = mLastX = ev.getRawX();
                mDragging = false;
                if (mAnimator != null) mAnimator.cancel();
                break;
            case MotionEvent.ACTION_MOVE:
                if (mSwipeEnable && Math.abs(ev.getRawX() - mDownX) > mTouchSlop) {
                    mDragging = true;
                    // Once the swipe is horizontal, keeps a scrolling parent such as a list from
                    // stealing the gesture.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    // Returning true sends the rest of the gesture to onTouchEvent with mDragging
                    // already set.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                // 展开时点到内容区：只收起，不把点击交给内容
                if (mExpand && ev.getX() < getWidth() - mMenuWidth) {
                    smoothClose();
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = ev.getRawX();
                // Claims the gesture so later moves arrive here when no child took the down event.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mSwipeEnable) break;
                if (!mDragging && Math.abs(ev.getRawX() - mDownX) > mTouchSlop) mDragging = true;
                if (mDragging) {
                    // Moving the finger left increases scroll: scrollX 100, last x 500 and new x
                    // 480 give 120, which is then clamped to the range 0 to mMenuWidth.
                    int x = (int) (getScrollX() + mLastX - ev.getRawX());
                    scrollTo(Math.max(0, Math.min(mMenuWidth, x)), 0);
                }
                // Updated on every move, even before the slop is passed.
                mLastX = ev.getRawX();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    // Snaps at half the menu: with a 350 px menu, scrollX 176 opens and 175
                    // closes.
                    if (getScrollX() > mMenuWidth / 2) smoothExpand();
                    else smoothClose();
                    return true;
                }
                break;
        }
        // Releases that were not drags fall through to View handling, so clicks on the layout
        // itself still work.
        return super.onTouchEvent(ev);
    }

    public void setSwipeEnable(boolean swipeEnable) {
        mSwipeEnable = swipeEnable;
        // Disabling the swipe also snaps the row closed without animation.
        if (!swipeEnable) quickClose();
    }

    public boolean isExpand() {
        return mExpand;
    }

    public void smoothExpand() {
        // The flag changes at once, before the animation finishes.
        mExpand = true;
        animateTo(mMenuWidth);
    }

    public void smoothClose() {
        mExpand = false;
        animateTo(0);
    }

    public void quickClose() {
        // Cancels first so a running animator cannot scroll the row back open after the jump.
        if (mAnimator != null) mAnimator.cancel();
        mExpand = false;
        scrollTo(0, 0);
    }

    private void animateTo(int x) {
        // Only one animator runs at a time, so two snaps never fight over scrollX.
        if (mAnimator != null) mAnimator.cancel();
        // Animates from the current scrollX, wherever a drag left it, to the target over 200 ms.
        mAnimator = ValueAnimator.ofInt(getScrollX(), x).setDuration(200);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollTo((Integer) animation.getAnimatedValue(), 0);
            }
        });
        mAnimator.start();
    }
}
