/*
 * Watches the decor view's layout passes and works out the navigation bar size from the gap
 * between the real screen size and the visible window frame. with() builds the instance and
 * registers it at once; setListener attaches the callback afterwards. The isShowNavigationBar flag
 * holds the last reported state, so each show or hide change produces one callback instead of one
 * per layout pass.
 */
package com.app.imagepicker.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

/**
 * 监听虚拟导航栏的显示与隐藏
 */
public class NavigationBarChangeListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public static final int ORIENTATION_VERTICAL = 1;//导航栏在底部
    public static final int ORIENTATION_HORIZONTAL = 2;//导航栏在右侧

    private final View rootView;
    private final int orientation;
    private boolean isShowNavigationBar;
    /**
     * May be null; state changes are still tracked without it, so a listener set later hears only
     * the next change.
     */
    private OnSoftInputStateChangeListener listener;

    private NavigationBarChangeListener(View rootView, int orientation) {
        this.rootView = rootView;
        this.orientation = orientation;
    }

    /**
     * Registration happens here, so layout callbacks can arrive as soon as the instance is
     * returned, possibly before a listener is set.
     */
    public static NavigationBarChangeListener with(Activity activity, int orientation) {
        View rootView = activity.getWindow().getDecorView();
        NavigationBarChangeListener changeListener = new NavigationBarChangeListener(rootView, orientation);
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(changeListener);
        return changeListener;
    }

    public void setListener(OnSoftInputStateChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onGlobalLayout() {
        Rect rect = new Rect();
        rootView.getWindowVisibleDisplayFrame(rect);
        Point size = new Point();
        WindowManager wm = (WindowManager) rootView.getContext().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getRealSize(size);
        // 可见区域之外剩下的就是导航栏
        int height = orientation == ORIENTATION_VERTICAL ? size.y - rect.bottom : size.x - rect.right;
        if (height > 0 && !isShowNavigationBar) {
            isShowNavigationBar = true;
            if (listener != null) {
                listener.onNavigationBarShow(orientation, height);
            }
        } else if (height <= 0 && isShowNavigationBar) {
            isShowNavigationBar = false;
            if (listener != null) {
                listener.onNavigationBarHide(orientation);
            }
        }
    }

    public interface OnSoftInputStateChangeListener {
        void onNavigationBarShow(int orientation, int height);

        void onNavigationBarHide(int orientation);
    }
}
