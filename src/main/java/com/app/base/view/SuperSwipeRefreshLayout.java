/*
 * A SwipeRefreshLayout that stops intercepting a touch gesture once it turns mostly horizontal, so
 * children that scroll sideways keep receiving it. Otherwise it leaves the refresh decision to the
 * parent class. The start point and the flag are set on ACTION_DOWN and cleared on UP or CANCEL.
 */
package com.app.base.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class SuperSwipeRefreshLayout extends SwipeRefreshLayout {
    private float startX;
    private float startY;
    private boolean mIsVpDragger;
    /**
     * The distance in pixels a finger must move before it counts as a drag, scaled for screen
     * density.
     */
    private final int mTouchSlop;


    public SuperSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startY = event.getY();
                startX = event.getX();
                mIsVpDragger = false;//初始化标记
                break;
            case MotionEvent.ACTION_MOVE:
                // Once a gesture is judged horizontal, it stays that way until the next
                // ACTION_DOWN, even if it later turns vertical.
                if (mIsVpDragger) {
                    return false;
                }
                float endY = event.getY();
                float endX = event.getX();
                float distanceX = Math.abs(endX - startX);
                float distanceY = Math.abs(endY - startY);
                // 横向滑动时不拦截，交给子控件处理
                if (distanceX>mTouchSlop &&distanceX > distanceY) {
                    // E.g. down at (100,100) and a move to (140,110) with a slop of 16: distanceX
                    // 40 beats both 16 and distanceY 10, so the rest of the gesture goes to the
                    // child.
                    mIsVpDragger = true;
                    return false;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsVpDragger = false;
                break;
        }


            // DOWN, UP, CANCEL and any moves not judged horizontal reach the parent
            // implementation, so it still sees vertical gestures from their start.
            return super.onInterceptTouchEvent(event);

    }
}
