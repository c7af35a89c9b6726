/*
 * Detects the soft keyboard showing or hiding by watching global layout passes of an activity's
 * decor view. The constructor records the screen height and registers the listener. Each layout
 * pass compares the visible window frame against that height and reports only changes of state to
 * the KeyBoardListener. Call destroy when done to unregister and drop the activity reference.
 */
package com.app.base.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

/**
 * 监听软键盘显示状态
 */
public class KeyboardChangeListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private AppCompatActivity mActivity;
    private View mContentView;
    /**
     * 是否显示软键盘
     */
    private boolean mIsSoftKeyboardShowing;
    /**
     * 屏幕高度
     */
    private int screenHeight;

    private KeyBoardListener mKeyBoardListen;

    public void setKeyBoardListener(KeyBoardListener keyBoardListen) {
        mKeyBoardListen = keyBoardListen;
    }

    public KeyboardChangeListener(AppCompatActivity activity) {
        // A null activity leaves the instance unregistered with no fields set, and destroy then
        // does nothing.
        if (activity == null) return;
        mActivity = activity;
        WindowManager windowManager = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        // The height is read only once, so a later rotation keeps the old value for the comparison
        // in onGlobalLayout.
        screenHeight = dm.heightPixels;

        mContentView = findContentView(activity);
        if(mContentView!=null){
            addContentTreeObserver();
        }
    }

    private View findContentView(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    private void addContentTreeObserver() {
        mContentView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        Rect r = new Rect();
        //获取当前界面可视部分
        mActivity.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
        //此处就是用来获取键盘的高度的， 在键盘没有弹出的时候 此高度为0 键盘弹出的时候为一个正数
        int heightDifference = screenHeight - (r.bottom - r.top);
        // More than a third of the screen hidden counts as a keyboard. For example, a 1920 px
        // screen with a 1100 px visible frame gives 820 > 640, so it is showing, while a 100 px
        // gap is not.
        boolean isKeyboardShowing = heightDifference > screenHeight / 3;
        // 如果之前保存的View可视状态与目前不同
        if ((mIsSoftKeyboardShowing && !isKeyboardShowing) || !mIsSoftKeyboardShowing && isKeyboardShowing) {
            // 更新当前View可视状态
            mIsSoftKeyboardShowing = isKeyboardShowing;
            //判断如果为true 说明可视区域被键盘顶上去了
            if (mKeyBoardListen != null) {
                // The callback fires only on a transition, so repeated layouts while the keyboard
                // stays up do not call it again.
                mKeyBoardListen.onKeyboardChange(mIsSoftKeyboardShowing, heightDifference);
            }
        }
    }

    public void destroy() {
        if(mContentView!=null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                mContentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            } else {
                mContentView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
            mActivity = null;
            mContentView = null;
            mKeyBoardListen = null;
        }
    }

    public interface KeyBoardListener {
        /**
         * @param isShow         是否是显示键盘
         * @param keyboardHeight 键盘的高度
         */
        void onKeyboardChange(boolean isShow, int keyboardHeight);
    }


}
