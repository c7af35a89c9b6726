/*
 * Converts dp to pixels with rounding: 10 dp at density 1.5 gives 15 px.
 */
package com.app.library.widget.navmenu;

import android.content.Context;

/**
 * 菜单尺寸换算。
 */
public class MenuItem {

    /**
     * dp 转像素，四舍五入。
     */
    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
