/*
 * Static helpers that detect, show, hide and toggle the soft keyboard through InputMethodManager.
 * Detection treats a visible-frame bottom below two thirds of the root height as a keyboard on
 * screen. Hiding needs a window token, which is taken from the given view, the focused view, or
 * the view's application window.
 */
package com.app.library.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * <pre>
 * desc   : 键盘工具类
 */
public class KeyBoardUtil {

    /**
     * 构造函数私有化，避免外部初始化
     */
    private KeyBoardUtil() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * 判断键盘是否显示
     *
     * @param inputView 输入法下的InPutView
     * @return true：是  false：否
     */
    public static boolean isKeyboardShow(final View inputView) {
        InputMethodManager imm = (InputMethodManager) inputView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Compares the visible frame of the view's window with its root height, as the Activity
        // variant does.
        View rootView = inputView.getRootView();
        Rect r = new Rect();
        rootView.getWindowVisibleDisplayFrame(r);
        // Example: a root height of 1920 gives a 1280 threshold; a visible bottom of 1100 reports
        // shown, and a bottom of 1920 reports hidden.
        return rootView.getHeight() * 2 / 3 > r.bottom;
    }

    /**
     * 判断键盘是否显示
     * <p>先打开键盘,再打开布局，获取的高度会有变化</p>
     *
     * @param activity activity
     * @return {@code true}: 是<br>{@code false}: 否
     */
    public static boolean isKeyboardShow(final Activity activity) {
        int contentViewHeight = activity.getWindow().getDecorView().getHeight();
        Rect r = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
        int vDisplayHeight = r.bottom;
        // Multiplying before dividing keeps the threshold right in int math; 2 / 3 on its own
        // would be 0 and never report shown.
        return contentViewHeight * 2 / 3 > vDisplayHeight;
    }

    /**
     * 隐藏键盘
     *
     * @param view view
     */
    public static void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides only when the manager reports active, and uses the application window token rather
        // than the view's own.
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
        }
    }

    public static void hideKeyboard(EditText editText) {
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Unlike the View overload, this hides with no isActive check and uses the EditText's own
        // window token.
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * 显示键盘
     *
     * @param view view
     */
    public static void showKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED keeps the keyboard up until it is hidden explicitly, not merely when focus
        // moves.
        imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
    }

    /**
     * 关闭软键盘
     *
     * @param activity 页面
     */
    public static void hideSoftInput(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view == null) {
            // With no focused view, a new View is created so the call below has an object to take
            // a token from instead of dereferencing null.
            view = new View(activity);
        }
        //隐藏Android软键盘
        ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * 关闭软键盘
     *
     * @param context 上下文
     */
    public static void hideSoftInput(Context context) {
        InputMethodManager imm =
                (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hiding needs a window token, which only an Activity context can supply here.
        if (context instanceof Activity) {
            // Non-Activity contexts do nothing.
            hideSoftInput((Activity) context);
        }
    }

    /**
     * 打开软键盘
     * @param editText
     */
    public static void showSoftInput(Context ctx,EditText editText){
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        // Focus is enabled and requested before showSoftInput, since the manager acts on the view
        // that holds input focus.
        editText.requestFocus();
        InputMethodManager inputManager =
                (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(editText, 0);
    }

    /**
     * 强制切换键盘显示
     *
     * @param context 上下文
     */
    public static void toggleSoftInput(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Toggling shows the keyboard when it is hidden and hides it when it is shown.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }


    /**
     * 弹出软键盘
     *
     * @param edit
     * @param delay
     */
    public static void showInputMethod(final EditText edit, long delay) {

        if (edit == null) {
            return;
        }

        // Posting to the view's queue runs the request on the UI thread after delay ms, behind any
        // work already queued for that view.
        edit.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) edit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    // SHOW_IMPLICIT lets the system dismiss the keyboard on its own, unlike the
                    // forced request in showKeyboard.
                    imm.showSoftInput(edit, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        }, delay);

    }

}
