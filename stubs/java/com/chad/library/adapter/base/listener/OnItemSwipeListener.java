package com.chad.library.adapter.base.listener;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;

/**
 * Stand-in for BaseRecyclerViewAdapterHelper 2.x's OnItemSwipeListener (not served for the support
 * library by any registry); only the members this app calls. Positions are data positions.
 */
public interface OnItemSwipeListener {
    void onItemSwipeStart(RecyclerView.ViewHolder viewHolder, int pos);

    /** The swiped row's view has been reset (swipe ended or was cancelled). */
    void clearView(RecyclerView.ViewHolder viewHolder, int pos);

    /** Called before the adapter drops the item at pos. */
    void onItemSwiped(RecyclerView.ViewHolder viewHolder, int pos);

    void onItemSwipeMoving(Canvas canvas, RecyclerView.ViewHolder viewHolder, float dX, float dY, boolean isCurrentlyActive);
}
