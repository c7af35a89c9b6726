/*
 * Target told of panel height changes and keyboard visibility, and able to report its height.
 */
package com.app.library.widget.panelswitch;

public interface IPanelHeightTarget {

    void refreshHeight(int panelHeight);

    void onKeyboardShowing(boolean isShowing);

    int getHeight();
}
