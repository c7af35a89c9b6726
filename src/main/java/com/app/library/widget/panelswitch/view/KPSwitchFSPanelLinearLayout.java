/*
 * Sits where the keyboard appears and takes its height from refreshHeight. It hides itself when
 * told the keyboard is showing, but never shows itself again; callers make it visible.
 */
package com.app.library.widget.panelswitch.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.app.library.widget.panelswitch.IPanelHeightTarget;

/**
 * 键盘位置的面板（表情、更多等）：高度跟随最近一次量到的键盘高度，键盘弹出时自己收起，
 * 这样面板和键盘不会同时出现。由 KeyboardUtil.attach 驱动。
 */
public class KPSwitchFSPanelLinearLayout extends LinearLayout implements IPanelHeightTarget {

    public KPSwitchFSPanelLinearLayout(Context context) {
        super(context);
    }

    public KPSwitchFSPanelLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void refreshHeight(int panelHeight) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        // Relayouts only when the height really changes, since the height is reported on every
        // global layout; it does nothing before the view has layout params.
        if (lp != null && lp.height != panelHeight) {
            lp.height = panelHeight;
            requestLayout();
        }
    }

    @Override
    public void onKeyboardShowing(boolean isShowing) {
        // Reacts only to the keyboard appearing; a hidden keyboard leaves the panel as it is.
        if (isShowing) setVisibility(GONE);
    }
}
