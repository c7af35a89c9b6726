/*
 * An ImageView that clips its drawing to a rectangle with rounded corners of a fixed 20-pixel
 * radius. onLayout caches the view's size, and onDraw uses that size to build the clip path before
 * the image is drawn.
 */
package com.app.base.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class RoundImageView extends ImageView {


    private static final int DEFAULT_RADIUS = 20;

    public RoundImageView(Context context) {

        this(context,null);
    }

    public RoundImageView(Context context, AttributeSet attrs){

        this(context,attrs,0);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // clipPath 在旧版本上不支持硬件加速
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }
    /**
     * Size from the last layout; both stay 0 until the first onLayout, so onDraw draws without
     * clipping until then.
     */
    float width, height;
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        width = getWidth();
        height = getHeight();

    }

    @Override
    protected void onDraw(Canvas canvas) {

        // Corners are rounded only when both sides exceed the radius; e.g. a 100x60 view gets
        // straight edges from x 20 to 80 and y 20 to 40, joined by quadratic curves whose control
        // points are the true corners.
        if(width >DEFAULT_RADIUS&& height >DEFAULT_RADIUS){

            Path path = new Path();
            path.moveTo(DEFAULT_RADIUS,0);
            path.lineTo(width -DEFAULT_RADIUS,0);
            path.quadTo(width,0,width, DEFAULT_RADIUS);
            path.lineTo(width, height -DEFAULT_RADIUS);
            path.quadTo(width, height, width -DEFAULT_RADIUS, height);
            path.lineTo(DEFAULT_RADIUS, height);
            path.quadTo(0, height,0, height -DEFAULT_RADIUS);
            path.lineTo(0, DEFAULT_RADIUS);
            path.quadTo(0,0, DEFAULT_RADIUS,0);
            // The clip is set before super.onDraw so the image is drawn inside it.
            canvas.clipPath(path);
        }
        super.onDraw(canvas);
    }
}
