/*
 * Looks up child views of one root by id and caches each view it finds. The cast to the requested
 * type is unchecked, so asking for the wrong type fails at the caller.
 */
package com.app.base.utils;

import android.util.SparseArray;
import android.view.View;

/**
 * 在根布局中查找子View并缓存
 */
public class ViewFinder {

    private final View mRootView;
    private final SparseArray<View> mViews = new SparseArray<>();

    public ViewFinder(View rootView) {
        mRootView = rootView;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int id) {
        View view = mViews.get(id);
        if (view == null) {
            view = mRootView.findViewById(id);
            // Misses are not cached, so an id that is not found is searched again on the next
            // call.
            if (view != null) {
                mViews.put(id, view);
            }
        }
        return (T) view;
    }
}
