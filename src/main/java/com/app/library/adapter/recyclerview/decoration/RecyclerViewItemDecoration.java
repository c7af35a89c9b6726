/*
 * Reserves and paints dividers for linear lists and grids, in a solid color or a drawable.
 * computeEdges works out how thick each side of one item's border is; getItemOffsets uses it to
 * leave the gaps, and onDraw calls it again for every visible child to paint strips of exactly
 * those sizes, so the gaps and the drawing match. Instances come from Builder, and thickness,
 * color or drawable, and the grid edge flags are fixed at creation.
 */
package com.app.library.adapter.recyclerview.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 分割线，用颜色或图片绘制，由 {@link Builder} 创建。
 * 线性列表：条目之间画一条线(最后一条后面不画)；
 * 网格：每格右边和下边画线，第一行的上边、第一列的左边、最后一列的右边、最后一行的下边
 * 由 gridTopVisible/gridLeftVisible/gridRightVisible/gridBottomVisible 决定是否画
 */
public class RecyclerViewItemDecoration extends RecyclerView.ItemDecoration {

    private final Paint mPaint = new Paint();
    private final Drawable mDrawable;
    private final int mThickness;
    private final boolean mGridTopVisible, mGridBottomVisible, mGridLeftVisible, mGridRightVisible;

    private RecyclerViewItemDecoration(Builder builder) {
        mPaint.setColor(builder.color);
        mPaint.setStyle(Paint.Style.FILL);
        // A drawable id of 0 means none was set, so strips use the paint color.
        mDrawable = builder.drawableID == 0 ? null : ContextCompat.getDrawable(builder.context, builder.drawableID);
        mThickness = builder.thickness;
        mGridTopVisible = builder.gridTopVisible;
        mGridBottomVisible = builder.gridBottomVisible;
        mGridLeftVisible = builder.gridLeftVisible;
        mGridRightVisible = builder.gridRightVisible;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        computeEdges(outRect, parent.getChildAdapterPosition(view), parent);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // One Rect is reused for every child to avoid allocating during each draw.
        Rect edges = new Rect();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            computeEdges(edges, parent.getChildAdapterPosition(child), parent);
            int l = child.getLeft(), t = child.getTop(), r = child.getRight(), b = child.getBottom();
            // The top and bottom strips stretch across the left and right gaps, so the corners
            // between adjacent strips are covered.
            drawLine(c, l - edges.left, t - edges.top, r + edges.right, t, edges.top);
            drawLine(c, l - edges.left, b, r + edges.right, b + edges.bottom, edges.bottom);
            drawLine(c, l - edges.left, t, l, b, edges.left);
            drawLine(c, r, t, r + edges.right, b, edges.right);
        }
    }

    private void drawLine(Canvas c, int left, int top, int right, int bottom, int size) {
        // Sides with no offset are skipped, so nothing is drawn where computeEdges left zero.
        if (size <= 0) {
            return;
        }
        if (mDrawable != null) {
            // The same drawable is re-bounded for each strip, so it is stretched to fill each one.
            mDrawable.setBounds(left, top, right, bottom);
            mDrawable.draw(c);
        } else {
            c.drawRect(left, top, right, bottom, mPaint);
        }
    }

    /**
     * 算出某个位置的条目四边各要画多粗的线
     */
    private void computeEdges(Rect out, int position, RecyclerView parent) {
        // Cleared first because onDraw reuses one Rect for every child; a position of -1, which
        // RecyclerView reports for an unbound view, or an empty adapter leaves it all zero.
        out.set(0, 0, 0, 0);
        int itemCount = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
        if (position < 0 || itemCount == 0) {
            return;
        }
        RecyclerView.LayoutManager lm = parent.getLayoutManager();
        // GridLayoutManager is tested before the linear branch because it is itself a
        // LinearLayoutManager.
        if (lm instanceof GridLayoutManager) {
            int span = ((GridLayoutManager) lm).getSpanCount();
            // Rows are rounded up: 7 items in 3 spans give 3 rows, and position 6 then sits in row
            // 2, the last, and in column 0, the first.
            int rows = (itemCount + span - 1) / span;
            boolean firstRow = position < span;
            boolean lastRow = position / span == rows - 1;
            boolean firstColumn = position % span == 0;
            boolean lastColumn = position % span == span - 1;
            out.top = firstRow && mGridTopVisible ? mThickness : 0;
            out.left = firstColumn && mGridLeftVisible ? mThickness : 0;
            // Inner right and bottom edges always get the thickness, outer ones only when their
            // flag is set; top and left are drawn only on the outer edge, and only when flagged.
            out.right = !lastColumn || mGridRightVisible ? mThickness : 0;
            out.bottom = !lastRow || mGridBottomVisible ? mThickness : 0;
        } else if (position < itemCount - 1) {
            // Layout managers that are neither a grid nor a horizontal LinearLayoutManager get the
            // divider below the item.
            boolean horizontal = lm instanceof LinearLayoutManager
                    && ((LinearLayoutManager) lm).getOrientation() == LinearLayoutManager.HORIZONTAL;
            if (horizontal) {
                out.right = mThickness;
            } else {
                out.bottom = mThickness;
            }
        }
    }

    public static class Builder {
        private final Context context;
        private int color;
        private int drawableID;
        /**
         * Defaults to 0, in which case no offsets are reserved and nothing is drawn.
         */
        private int thickness;
        /**
         * All four default to false, leaving the grid's outer border open.
         */
        private boolean gridTopVisible, gridBottomVisible, gridLeftVisible, gridRightVisible;

        public Builder(Context context) {
            this.context = context;
        }

        /** 线的颜色(颜色值，不是资源id) */
        public Builder color(int color) {
            this.color = color;
            return this;
        }

        /** 用图片画线，设置后忽略color */
        public Builder drawableID(int drawableID) {
            this.drawableID = drawableID;
            return this;
        }

        /** 线的粗细(px) */
        public Builder thickness(int thickness) {
            this.thickness = thickness;
            return this;
        }

        public Builder gridTopVisible(boolean visible) {
            this.gridTopVisible = visible;
            return this;
        }

        public Builder gridBottomVisible(boolean visible) {
            this.gridBottomVisible = visible;
            return this;
        }

        public Builder gridLeftVisible(boolean visible) {
            this.gridLeftVisible = visible;
            return this;
        }

        public Builder gridRightVisible(boolean visible) {
            this.gridRightVisible = visible;
            return this;
        }

        public RecyclerViewItemDecoration create() {
            return new RecyclerViewItemDecoration(this);
        }
    }
}
