/*
 * Provides keyboard helpers for switching between a panel and the keyboard. attach infers the
 * keyboard height from the content view's visible frame on every global layout and reports it to
 * an IPanelHeightTarget. The show and hide helpers delegate to KeyBoardUtil.
 */
package com.app.library.widget.panelswitch.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import com.app.library.utils.KeyBoardUtil;
import com.app.library.widget.panelswitch.IPanelHeightTarget;

/**
 * 面板与键盘切换用的键盘工具。
 */
public class KeyboardUtil {

    private KeyboardUtil() {
    }

    /**
     * 监听 activity 内容区的可见高度：键盘弹出时把键盘高度交给面板，并告诉面板键盘的显示状态。
     */
    public static void attach(Activity activity, final IPanelHeightTarget target) {
        final View content = activity.findViewById(android.R.id.content);
        content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            private final Rect mRect = new Rect();
            // Last state reported; it starts false, so the first callback fires only when the
            // keyboard appears.
            private boolean mShowing;

            @Override
            public void onGlobalLayout() {
                content.getWindowVisibleDisplayFrame(mRect);
                int rootHeight = content.getRootView().getHeight();
                // Whatever the visible frame leaves below it is taken as keyboard: a root height
                // of 2000 with visible bottom 1200 gives 800, above the 400 threshold, so the
                // keyboard counts as showing.
                int keyboardHeight = rootHeight - mRect.bottom;
                boolean showing = keyboardHeight > rootHeight / 5;
                // The height is refreshed on every layout while the keyboard shows, not only when
                // the state changes.
                if (showing) target.refreshHeight(keyboardHeight);
                if (showing != mShowing) {
                    mShowing = showing;
                    target.onKeyboardShowing(showing);
                }
            }
        });
    }

    public static void showKeyboard(View view) {
        // Takes focus first so the keyboard opens for this view.
        view.requestFocus();
        KeyBoardUtil.showKeyboard(view);
    }

    public static void hideKeyboard(View view) {
        KeyBoardUtil.hideKeyboard(view);
    }
}
