/*
 * Detects the soft keyboard opening and closing by watching global layout passes on an activity's
 * decor view. Each pass compares the visible window frame with the screen height read once in the
 * constructor. A gap larger than a third of the screen counts as the keyboard showing.
 * KeyBoardListener is called only when that state changes, and it receives the measured gap. The
 * constructor registers the listener; destroy must be called to unregister it and drop the
 * activity reference.
 */
package com.app.im.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

public class KeyboardChangeListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private static final String TAG = "ListenerHandler";

    private AppCompatActivity mActivity;
    private View mContentView;
    private boolean mIsSoftKeyboardShowing;
    private int screenHeight;

    private KeyBoardListener mKeyBoardListen;

    public void setKeyBoardListener(KeyBoardListener listener) {
        mKeyBoardListen = listener;
    }

    public KeyboardChangeListener(AppCompatActivity context) {
        // With a null activity nothing is registered, so callbacks never fire.
        if (context == null) return;
        this.mActivity = context;
        // 获取屏幕高度
        WindowManager wm = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        screenHeight = outMetrics.heightPixels;

        // 获取Activity的根视图
        mContentView = findContentView(context);
        if (mContentView != null) {
            addContentTreeObserver();
        }
    }

    private View findContentView(Activity context) {
        return context.getWindow().getDecorView();
    }

    private void addContentTreeObserver() {
        mContentView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        Rect r = new Rect();
        //获取当前界面可视部分
        mActivity.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
        //此处就是用来获取键盘的高度的，在键盘没有弹出的时候 此高度为0 键盘弹出的时候为一个正数
        int keyboardHeight = screenHeight - (r.bottom - r.top);
        boolean isShowing = false;
        // Example: on a 1920 px screen, a visible frame 1100 px tall gives 820, which is above
        // 640, so the keyboard counts as showing.
        if (keyboardHeight > screenHeight / 3) {
            isShowing = true;
        }
        // True only when isShowing differs from the stored state, so repeated layouts in the same
        // state do not call back.
        if (mIsSoftKeyboardShowing && !isShowing || !mIsSoftKeyboardShowing && isShowing) {
            mIsSoftKeyboardShowing = isShowing;
            if (mKeyBoardListen != null) {
                mKeyBoardListen.onKeyboardChange(mIsSoftKeyboardShowing, keyboardHeight);
            }
        }
    }

    /**
     * 解除监听器
     */
    public void destroy() {
        if (mContentView != null) {
            final ViewTreeObserver obs = mContentView.getViewTreeObserver();
            // removeOnGlobalLayoutListener exists from API 16; older versions only have the
            // removeGlobalOnLayoutListener name.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                obs.removeOnGlobalLayoutListener(this);
            } else {
                obs.removeGlobalOnLayoutListener(this);
            }
            this.mActivity = null;
            this.mContentView = null;
            this.mKeyBoardListen = null;
        }
    }


    public interface KeyBoardListener {
        void onKeyboardChange(boolean isShow, int keyboardHeight);
    }
}
