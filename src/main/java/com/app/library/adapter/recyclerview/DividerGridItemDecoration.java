/*
 * Draws 1px grid lines in a RecyclerView. getItemOffsets reserves one pixel on the right and
 * bottom of each cell, dropping the right gap on the last column and the bottom gap on the last
 * row. onDraw then paints those strips around every laid-out child, and the orientation passed in
 * decides whether columns come from the position modulo the span or from the final partial group.
 */
package com.app.library.adapter.recyclerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 网格分割线：每个条目的右边和下边画一条1px的线，最后一列不画右线，最后一行不画下线
 */
public class DividerGridItemDecoration extends RecyclerView.ItemDecoration {

    private final Paint mPaint = new Paint();
    private final int mOrientation;
    /**
     * Also the width of the drawn strips, in pixels.
     */
    private final int mDividerSize = 1;

    /**
     * @param orientation 网格的排列方向，LinearLayoutManager.VERTICAL 或 HORIZONTAL
     * @param colorRes    分割线颜色资源
     */
    public DividerGridItemDecoration(Context context, int orientation, int colorRes) {
        mOrientation = orientation;
        mPaint.setColor(ContextCompat.getColor(context, colorRes));
        mPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int spanCount = getSpanCount(parent);
        int itemCount = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
        // Vertical example with 3 spans and 10 items: positions 2, 5 and 8 get no right gap, and
        // only position 9 gets no bottom gap.
        int right = isLastColumn(position, spanCount, itemCount) ? 0 : mDividerSize;
        int bottom = isLastRow(position, spanCount, itemCount) ? 0 : mDividerSize;
        outRect.set(0, 0, right, bottom);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int left = child.getLeft() - params.leftMargin;
            int top = child.getTop() - params.topMargin;
            int right = child.getRight() + params.rightMargin;
            int bottom = child.getBottom() + params.bottomMargin;
            // 下边线(含右下角)和右边线
            c.drawRect(left, bottom, right + mDividerSize, bottom + mDividerSize, mPaint);
            c.drawRect(right, top, right + mDividerSize, bottom, mPaint);
        }
    }

    private int getSpanCount(RecyclerView parent) {
        RecyclerView.LayoutManager lm = parent.getLayoutManager();
        // Any other layout manager counts as a single span, one item per row.
        return lm instanceof GridLayoutManager ? ((GridLayoutManager) lm).getSpanCount() : 1;
    }

    private boolean isLastColumn(int position, int spanCount, int itemCount) {
        if (mOrientation == LinearLayoutManager.VERTICAL) {
            // With spanCount 3, positions 2, 5 and 8 satisfy this.
            return (position + 1) % spanCount == 0;
        }
        // 横向排列时，最后一列是最后不满或刚满spanCount的那组
        return position >= itemCount - (itemCount % spanCount == 0 ? spanCount : itemCount % spanCount);
    }

    private boolean isLastRow(int position, int spanCount, int itemCount) {
        if (mOrientation == LinearLayoutManager.VERTICAL) {
            // The last row holds the leftover itemCount % spanCount items, or a full span when it
            // divides evenly: 10 items in 3 spans leave remainder 1, so it starts at 9, while 9
            // items start it at 6.
            return position >= itemCount - (itemCount % spanCount == 0 ? spanCount : itemCount % spanCount);
        }
        // In the horizontal case the roles swap: the position modulo the span picks the last row,
        // and the final group becomes the last column.
        return (position + 1) % spanCount == 0;
    }
}
