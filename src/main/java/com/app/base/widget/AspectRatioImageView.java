/*
 * ImageView whose height follows the width it is measured at, times RATIO, so each cell is square.
 */
package com.app.base.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * 按宽度保持宽高比（默认1:1）的ImageView，用于九宫格图片
 */
public class AspectRatioImageView extends AppCompatImageView {

    private static final float RATIO = 1f;

    public AspectRatioImageView(Context context) {
        super(context);
    }

    public AspectRatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AspectRatioImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super measures first so the width reflects the parent's limits; the height it computed
        // is then ignored.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        // With RATIO 1, a width of 300 gives a height of 300.
        setMeasuredDimension(width, (int) (width * RATIO));
    }
}
