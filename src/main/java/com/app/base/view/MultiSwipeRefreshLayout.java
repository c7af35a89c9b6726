/*
 * Lets pull-to-refresh start only when none of the chosen children can scroll up, which covers
 * layouts where the scrollable view is not the direct child the base class checks.
 */
package com.app.base.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;

/**
 * 可以指定多个可滚动子View的SwipeRefreshLayout：任一可见的指定子View还能向上滚动时不触发下拉刷新
 */
public class MultiSwipeRefreshLayout extends SwipeRefreshLayout {

    private View[] mSwipeableChildren;

    public MultiSwipeRefreshLayout(Context context) {
        super(context);
    }

    public MultiSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Must be called after the children are in place; each id is looked up once, here.
     */
    public void setSwipeableChildren(final int... ids) {
        mSwipeableChildren = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            // Ids not found store null and are skipped in canChildScrollUp.
            mSwipeableChildren[i] = findViewById(ids[i]);
        }
    }

    @Override
    public boolean canChildScrollUp() {
        if (mSwipeableChildren != null && mSwipeableChildren.length > 0) {
            for (View view : mSwipeableChildren) {
                // canScrollVertically(-1) is true while content is not at its top. Hidden views
                // are skipped, so a page that is not shown cannot block the refresh.
                if (view != null && view.isShown() && view.canScrollVertically(-1)) {
                    return true;
                }
            }
            // When every listed child is hidden, missing or at its top, the pull is allowed.
            return false;
        }
        // With no list set, or an empty one, the base class decides.
        return super.canChildScrollUp();
    }
}
