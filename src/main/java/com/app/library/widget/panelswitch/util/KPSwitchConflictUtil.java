/*
 * Switches between a panel view and the soft keyboard. Showing the panel makes it visible and
 * hides the keyboard, while showKeyboard only asks for the keyboard and leaves the panel's
 * visibility unchanged. hidePanelAndKeyboard closes both.
 */
package com.app.library.widget.panelswitch.util;

import android.view.View;
import android.widget.EditText;

/**
 * 面板和键盘二选一：显示面板时收起键盘，弹出键盘时面板由 KPSwitchFSPanelLinearLayout 自己收起。
 */
public class KPSwitchConflictUtil {

    private KPSwitchConflictUtil() {
    }

    public static void showPanel(View panelLayout) {
        panelLayout.setVisibility(View.VISIBLE);
        KeyboardUtil.hideKeyboard(panelLayout);
    }

    public static void showKeyboard(View panelLayout, EditText focusView) {
        KeyboardUtil.showKeyboard(focusView);
    }

    /**
     * 面板开着就换成键盘，否则换成面板。
     */
    public static void switchPanelAndKeyboard(View panelLayout, EditText focusView) {
        // Any visibility other than VISIBLE, INVISIBLE included, counts as closed and opens the
        // panel.
        if (panelLayout.getVisibility() == View.VISIBLE) {
            showKeyboard(panelLayout, focusView);
        } else {
            showPanel(panelLayout);
        }
    }

    public static void hidePanelAndKeyboard(View panelLayout) {
        panelLayout.setVisibility(View.GONE);
        KeyboardUtil.hideKeyboard(panelLayout);
    }
}
