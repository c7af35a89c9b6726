/*
 * Contract for a panel layout: show, hide, visibility and keyboard state queries, and ignoring the
 * recommended height.
 */
package com.app.library.widget.panelswitch;

public interface IPanelConflictLayout {

    void handleShow();

    void handleHide();

    boolean isVisible();

    boolean isKeyboardShowing();

    void setIgnoreRecommendHeight(boolean ignore);
}
