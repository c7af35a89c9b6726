package com.app.base.widget.eu.davidea.flexibleadapter.items;

import android.support.v7.widget.RecyclerView;

/**
 * Base of the list items: keeps the item flags (hidden, selectable, draggable) and the defaults
 * (one column, redraw on change).
 * Subclasses give the layout, the view holder and the binding.
 */
public abstract class AbstractFlexibleItem<VH extends RecyclerView.ViewHolder> implements IFlexible<VH> {

    private boolean mHidden = false;
    /**
     * Items are selectable unless turned off; hidden and draggable start off.
     */
    private boolean mSelectable = true;
    private boolean mDraggable = false;

    public boolean isHidden() {
        return mHidden;
    }

    public void setHidden(boolean hidden) {
        mHidden = hidden;
    }

    public boolean isSelectable() {
        return mSelectable;
    }

    public void setSelectable(boolean selectable) {
        mSelectable = selectable;
    }

    public boolean isDraggable() {
        return mDraggable;
    }

    public void setDraggable(boolean draggable) {
        mDraggable = draggable;
    }

    @Override
    public int getSpanSize(int spanCount, int position) {
        // One column whatever spanCount is; items that need more override this.
        return 1;
    }

    @Override
    public boolean shouldNotifyChange(IFlexible newItem) {
        // Always redraw when an equal item replaces this one.
        return true;
    }
}
