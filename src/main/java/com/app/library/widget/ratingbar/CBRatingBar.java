/*
 * Measures to starCount stars of starSize with starSpace gaps, plus padding. onDraw builds each
 * star's path, fills it, clips the cover color to the part the progress reaches, and strokes the
 * outline last. On ACTION_UP a touch turns its x position into a 1-based star number and sets
 * progress to exactly that many full stars.
 */
package com.app.library.widget.ratingbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 星级评分条：画 starCount 颗 starPointCount 角星，底色 fillColor，按 progress/maxProgress
 * 从左往右盖上 coverColor（可盖半颗），描边 strokeColor。可触摸时点第几颗就评几星并回调。
 * 设置方法都返回自身，可以连着写。
 */
public class CBRatingBar extends View {

    public interface OnStarTouchListener {
        void onStarTouch(int position);
    }

    /**
     * One paint serves the fill, the cover and the stroke; its style and color are set again
     * before each pass.
     */
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * One path reused for every star and rebuilt for each one.
     */
    private final Path mPath = new Path();
    private int mStarPointCount = 5;
    private int mStarCount = 5;
    private int mStarSize = 40;
    private int mStarSpace = 8;
    private int mStarStrokeWidth = 1;
    private int mStarStrokeColor = Color.GRAY;
    private int mStarFillColor = Color.LTGRAY;
    private int mStarCoverColor = Color.YELLOW;
    private float mStarProgress;
    private float mStarMaxProgress = 100;
    private boolean mCanTouch = true;
    private OnStarTouchListener mOnStarTouchListener;

    public CBRatingBar(Context context) {
        super(context);
    }

    public CBRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CBRatingBar setStarPointCount(int starPointCount) {
        // Fewer than 3 points is raised to 3.
        mStarPointCount = Math.max(3, starPointCount);
        invalidate();
        return this;
    }

    public CBRatingBar setStarCount(int starCount) {
        mStarCount = starCount;
        // Count, size and spacing change the measured size, so they request a layout; the other
        // setters only redraw.
        requestLayout();
        return this;
    }

    public CBRatingBar setStarSize(int starSize) {
        mStarSize = starSize;
        requestLayout();
        return this;
    }

    public CBRatingBar setStarSpace(int starSpace) {
        mStarSpace = starSpace;
        requestLayout();
        return this;
    }

    public CBRatingBar setStarStrokeWidth(int starStrokeWidth) {
        mStarStrokeWidth = starStrokeWidth;
        invalidate();
        return this;
    }

    public CBRatingBar setStarStrokeColor(int starStrokeColor) {
        mStarStrokeColor = starStrokeColor;
        invalidate();
        return this;
    }

    public CBRatingBar setStarFillColor(int starFillColor) {
        mStarFillColor = starFillColor;
        invalidate();
        return this;
    }

    public CBRatingBar setStarCoverColor(int starCoverColor) {
        mStarCoverColor = starCoverColor;
        invalidate();
        return this;
    }

    public CBRatingBar setStarProgress(float starProgress) {
        mStarProgress = starProgress;
        invalidate();
        return this;
    }

    public CBRatingBar setStarMaxProgress(float starMaxProgress) {
        mStarMaxProgress = starMaxProgress;
        invalidate();
        return this;
    }

    public CBRatingBar setCanTouch(boolean canTouch) {
        mCanTouch = canTouch;
        return this;
    }

    public CBRatingBar setOnStarTouchListener(OnStarTouchListener onStarTouchListener) {
        mOnStarTouchListener = onStarTouchListener;
        return this;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 5 stars of 40 with a spacing of 8 give 200 + 32 = 232 px wide, plus padding.
        int width = mStarCount * mStarSize + Math.max(0, mStarCount - 1) * mStarSpace + getPaddingLeft() + getPaddingRight();
        int height = mStarSize + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 盖色覆盖的星数，可以带小数
        float covered = mStarMaxProgress <= 0 ? 0 : mStarCount * Math.min(1f, mStarProgress / mStarMaxProgress);
        float top = getPaddingTop();
        for (int i = 0; i < mStarCount; i++) {
            float left = getPaddingLeft() + i * (mStarSize + mStarSpace);
            buildStar(left, top);
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(mStarFillColor);
            canvas.drawPath(mPath, mPaint);
            // Fraction of star i to cover: with 3.5 covered, stars 0 to 2 are full, star 3 is half
            // and star 4 is empty.
            float part = Math.max(0f, Math.min(1f, covered - i));
            if (part > 0) {
                canvas.save();
                // Clips to the left part of the star's box, so the cover grows from left to right.
                canvas.clipRect(left, top, left + mStarSize * part, top + mStarSize);
                mPaint.setColor(mStarCoverColor);
                canvas.drawPath(mPath, mPaint);
                canvas.restore();
            }
            // Stroked last so the outline sits on top of the fill and the cover.
            if (mStarStrokeWidth > 0) {
                mPaint.setStyle(Paint.Style.STROKE);
                mPaint.setStrokeWidth(mStarStrokeWidth);
                mPaint.setColor(mStarStrokeColor);
                canvas.drawPath(mPath, mPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mCanTouch || mStarCount <= 0) return super.onTouchEvent(event);
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // With no padding, size 40 and space 8, x 100 gives 100 / 48 = 2, so position 3; a gap
            // counts with the star on its left.
            int position = (int) ((event.getX() - getPaddingLeft()) / (mStarSize + mStarSpace)) + 1;
            // Touches in the padding or past the last star clamp to the first or last star.
            position = Math.max(1, Math.min(mStarCount, position));
            // Max 100 with 5 stars and position 3 gives progress 60.
            setStarProgress(mStarMaxProgress * position / mStarCount);
            if (mOnStarTouchListener != null) mOnStarTouchListener.onStarTouch(position);
        }
        // Consumes every event so that the ACTION_UP arrives here.
        return true;
    }

    private void buildStar(float left, float top) {
        float cx = left + mStarSize / 2f, cy = top + mStarSize / 2f;
        // The outer radius is inset by the stroke width; the inner vertices sit at 40% of it.
        float outer = mStarSize / 2f - mStarStrokeWidth, inner = outer * 0.4f;
        mPath.reset();
        for (int k = 0; k < mStarPointCount * 2; k++) {
            // Vertices alternate outer and inner every 180 / n degrees, starting straight up at
            // -90: a 5-point star has 10 vertices, 36 degrees apart.
            double angle = Math.toRadians(-90 + k * 180.0 / mStarPointCount);
            float r = k % 2 == 0 ? outer : inner;
            float x = (float) (cx + r * Math.cos(angle)), y = (float) (cy + r * Math.sin(angle));
            if (k == 0) mPath.moveTo(x, y);
            else mPath.lineTo(x, y);
        }
        mPath.close();
    }
}
