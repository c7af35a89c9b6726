/*
 * RefreshLayout keeps one header and one content child and moves both by a shared offset using
 * translationY, without relayout. onInterceptTouchEvent takes a downward drag only while the
 * content can't scroll up, and onTouchEvent maps finger travel to the offset. On release past the
 * header height it calls startRefresh; otherwise the offset animates back to 0. Every offset
 * change, animated or direct, passes through applyOffset.
 */
package com.app.library.widget.refresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * 下拉刷新容器：内容（第一个不是头的子控件）滚到顶后继续下拉，头部跟着露出，
 * 拉过头部高度松手就开始刷新并回调 RefreshListener；refreshComplete 后头部收回。
 * 布局里可以放一个 ClassicalHeader 作头，没有就自己建一个。removeHeader 之后不再能下拉。
 */
public class RefreshLayout extends FrameLayout {

    public interface RefreshListener {
        void onRefresh(RefreshLayout refreshLayout);
    }

    private final int mTouchSlop;
    /**
     * Header height of 60dp in pixels; it is both the header's layout height and the pull distance
     * that triggers a refresh. Example: density 3 gives 180px.
     */
    private final int mHeaderHeight;
    private ClassicalHeader mHeader;
    private View mContent;
    private RefreshListener mRefreshListener;
    /**
     * mRefreshing blocks new drags while a refresh runs, mHeaderRemoved disables pulling for good,
     * and mDragging marks that this view has taken the current gesture.
     */
    private boolean mRefreshing, mHeaderRemoved, mDragging;
    private float mDownY;
    private int mOffset;
    private ValueAnimator mAnimator;

    public RefreshLayout(Context context) {
        this(context, null);
    }

    public RefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHeaderHeight = (int) (60 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Any ClassicalHeader child becomes the header, and the last one wins if there are
        // several; the first other child becomes the content that the scroll check and the
        // translation act on.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof ClassicalHeader) {
                mHeader = (ClassicalHeader) child;
            } else if (mContent == null) {
                mContent = child;
            }
        }
        if (mHeader == null) {
            mHeader = new ClassicalHeader(getContext());
            addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, mHeaderHeight));
        } else {
            // A header from the layout keeps its own params, but its height is forced so that the
            // offset math matches.
            mHeader.getLayoutParams().height = mHeaderHeight;
        }
        applyOffset(0);
    }

    public void setRefreshListener(RefreshListener refreshListener) {
        mRefreshListener = refreshListener;
    }

    /**
     * 代码触发刷新：头部展开并回调 onRefresh；正在刷新或头已移除时不做事。
     */
    public void startRefresh() {
        if (mRefreshing || mHeaderRemoved || mHeader == null) return;
        mRefreshing = true;
        mHeader.onRefreshing();
        // Animates to exactly one header height with no delay, so the header shows in full whether
        // the pull ended at 1x or at 3x.
        animateOffset(mHeaderHeight, 0);
        // The listener runs right after the animation starts; without a listener the header stays
        // out until refreshComplete.
        if (mRefreshListener != null) mRefreshListener.onRefresh(this);
    }

    /**
     * 结束刷新：头部提示成功或失败，稍后收回。
     */
    public void refreshComplete(boolean success) {
        if (mHeader == null) return;
        // The success or failure text is shown only if a refresh was running; otherwise the header
        // just collapses.
        if (mRefreshing) mHeader.onComplete(success);
        mRefreshing = false;
        // Waits 400ms so the result tip can be read while the header is out; at offset 0 it
        // collapses with no delay.
        animateOffset(0, mOffset > 0 ? 400 : 0);
    }

    /**
     * 移除下拉头：之后不能再下拉刷新（例如已经没有更早的数据）。
     */
    public void removeHeader() {
        mHeaderRemoved = true;
        mRefreshing = false;
        // Cancels any running animation first, otherwise its update listener would keep moving
        // views after the reset.
        if (mAnimator != null) mAnimator.cancel();
        applyOffset(0);
        if (mHeader != null) mHeader.setVisibility(GONE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mHeaderRemoved || mRefreshing || mContent == null || !isEnabled()) return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Takes over only for a downward move past the touch slop while the content is
                // already at its top.
                if (ev.getY() - mDownY > mTouchSlop && !mContent.canScrollVertically(-1)) {
                    mDragging = true;
                    // Shifts the baseline by the slop so the offset grows from 0 instead of
                    // jumping by the slop distance.
                    mDownY += mTouchSlop;
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mDragging) return super.onTouchEvent(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // 阻尼：手指移动的一半，最多拉到头部高度的 3 倍
                applyOffset((int) Math.max(0, Math.min(mHeaderHeight * 3, (ev.getY() - mDownY) / 2)));
                // Example: header 180px and finger 400px below the baseline give offset 200, which
                // is at least 180, so the tip asks for release.
                mHeader.onPull(mOffset >= mHeaderHeight);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                // Cancel is handled like release, so a cancelled gesture past the threshold also
                // starts a refresh.
                if (mOffset >= mHeaderHeight) {
                    startRefresh();
                } else {
                    animateOffset(0, 0);
                }
                break;
        }
        return true;
    }

    private void animateOffset(int target, long delay) {
        if (mAnimator != null) mAnimator.cancel();
        // Starts from the current offset, so it continues smoothly from a drag or from a
        // half-finished animation.
        mAnimator = ValueAnimator.ofInt(mOffset, target).setDuration(200);
        mAnimator.setStartDelay(delay);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                applyOffset((Integer) animation.getAnimatedValue());
            }
        });
        mAnimator.start();
    }

    private void applyOffset(int offset) {
        mOffset = offset;
        if (mContent != null) mContent.setTranslationY(offset);
        // The header sits one header height above the content top: offset 0 hides it, and an
        // offset equal to the height shows it in full.
        if (mHeader != null) mHeader.setTranslationY(offset - mHeaderHeight);
    }
}
