/*
 * A FrameLayout that consumes every touch its children leave unhandled, so views beneath it get no
 * touch events.
 */
package com.app.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * 遮罩层：自己吃掉落在空白处的触摸，下面的界面点不到；子控件照常响应。
 */
public class InterceptLayout extends FrameLayout {

    public InterceptLayout(Context context) {
        super(context);
    }

    public InterceptLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true also makes the rest of the gesture come here, not to views below.
        return true;
    }
}
