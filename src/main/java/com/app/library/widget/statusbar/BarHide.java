package com.app.library.widget.statusbar;

/**
 * <pre>
 *     desc   : 隐藏栏枚举
 * </pre>
 */
public enum BarHide {
    /**
     * 隐藏状态栏
     */
    FLAG_HIDE_STATUS_BAR,
    /**
     * 隐藏导航栏
     */
    FLAG_HIDE_NAVIGATION_BAR,
    /**
     * 隐藏全部
     */
    FLAG_HIDE_BAR,
    /**
     * 显示全部
     */
    FLAG_SHOW_BAR
}
