/*
 * Contract for a layout to record keyboard status from a given window.
 */
package com.app.library.widget.panelswitch;

import android.view.Window;

public interface IFSPanelConflictLayout {

    /**
     * 执行中的方法 不要在其中添加业务代码
     */
    void recordKeyboardStatus(Window window);
}
