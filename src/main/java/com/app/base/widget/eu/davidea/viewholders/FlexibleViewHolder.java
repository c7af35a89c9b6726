package com.app.base.widget.eu.davidea.viewholders;

import android.animation.Animator;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.app.base.widget.eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.List;

/**
 * View holder of the flexible items. A click on the row is passed to the adapter's item click
 * listener with the row's current position.
 */
public abstract class FlexibleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    protected final FlexibleAdapter mAdapter;

    public FlexibleViewHolder(View view, FlexibleAdapter adapter) {
        this(view, adapter, false);
    }

    /**
     * stickyHeader is accepted for the callers; this copy has no sticky headers, so the row
     * scrolls with the list.
     */
    public FlexibleViewHolder(View view, FlexibleAdapter adapter, boolean stickyHeader) {
        super(view);
        mAdapter = adapter;
        // The whole row is the click target.
        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The row's position now, which can differ from when it was bound; NO_POSITION once
        // removed or pending.
        int position = getAdapterPosition();
        // With no listener set, clicks do nothing; the listener's return value is not used.
        if (position != RecyclerView.NO_POSITION && mAdapter.mItemClickListener != null) {
            mAdapter.mItemClickListener.onItemClick(view, position);
        }
    }

    /**
     * Adds the animators to run when this row scrolls into view (only if the adapter has the
     * scroll animation for that direction on). None by default.
     */
    public void scrollAnimators(List<Animator> animators, int position, boolean isForward) {
    }
}
