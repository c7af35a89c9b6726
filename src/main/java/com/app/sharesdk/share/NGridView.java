/*
 * A GridView subclass whose three constructors only pass through to GridView, so it behaves like a
 * plain grid; ShareDialog looks it up by id in its layout.
 */
package com.app.sharesdk.share;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 重写 GridView
 */
public class NGridView extends GridView {

    public NGridView(Context context) {
        super(context);
    }

    public NGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

}
