package com.app.library.widget.statusbar;

/**
 * Callers register this to react when the soft keyboard opens or closes.
 */
public interface OnKeyboardListener {

    /**
     * 键盘开启状态改变回调
     *
     * @param isPopup        true：开启      false：关闭
     * @param keyboardHeight 键盘高度
     */
    void onKeyboardChange(boolean isPopup, int keyboardHeight);

}
