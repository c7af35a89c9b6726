/*
 * Draws a 270-degree arc that moves forward 8 degrees on every frame while spinning. Each onDraw
 * schedules the next frame with postInvalidateOnAnimation, so the loop keeps going only while
 * mSpinning is true. Once stopSpinning clears it, the next draw returns early and no further frame
 * is requested.
 */
package com.app.library.widget.dialog;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.app.library.R;

/**
 * 加载转圈：spin 后一段圆弧不停旋转，stopSpinning 后停下不画。
 */
public class MProgressWheel extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private boolean mSpinning;
    /**
     * Start angle of the arc in degrees, kept below 360.
     */
    private float mAngle;

    public MProgressWheel(Context context) {
        this(context, null);
    }

    public MProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        mPaint.setColor(ContextCompat.getColor(context, R.color.library_widget_primary));
    }

    public boolean isSpinning() {
        return mSpinning;
    }

    public void spin() {
        mSpinning = true;
        invalidate();
    }

    public void stopSpinning() {
        mSpinning = false;
        // Resets the angle so the next spin starts from 0 degrees.
        mAngle = 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!mSpinning) return;
        // Insets the oval by half the stroke width so the stroke stays inside the padding.
        float half = mPaint.getStrokeWidth() / 2;
        mRect.set(getPaddingLeft() + half, getPaddingTop() + half,
                getWidth() - getPaddingRight() - half, getHeight() - getPaddingBottom() - half);
        canvas.drawArc(mRect, mAngle, 270, false, mPaint);
        // Wraps past a full turn: 356 becomes 4.
        mAngle = (mAngle + 8) % 360;
        postInvalidateOnAnimation();
    }
}
