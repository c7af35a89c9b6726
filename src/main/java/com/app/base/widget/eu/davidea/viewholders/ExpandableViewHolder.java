package com.app.base.widget.eu.davidea.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.app.base.widget.eu.davidea.flexibleadapter.FlexibleAdapter;
import com.app.base.widget.eu.davidea.flexibleadapter.items.IExpandable;

/**
 * View holder of an expandable item: a click expands or collapses its sub items, a long click
 * collapses them.
 */
public abstract class ExpandableViewHolder extends FlexibleViewHolder {

    public ExpandableViewHolder(View view, FlexibleAdapter adapter, boolean stickyHeader) {
        super(view, adapter, stickyHeader);
        // super already sets the click listener; onClick below adds the toggle.
        itemView.setOnLongClickListener(v -> {
            int position = getAdapterPosition();
            // Only an expanded row reacts; NO_POSITION while the row is being removed or not yet
            // laid out.
            if (position != RecyclerView.NO_POSITION && isViewCollapsibleOnLongClick() && isExpanded(position)) {
                collapseView(position);
                // Consumed, so the release does not also count as a click that expands again.
                return true;
            }
            // Not consumed, so Android still treats the release as a click.
            return false;
        });
    }

    /**
     * Whether a click on the row toggles the expansion.
     */
    protected boolean isViewExpandableOnClick() {
        return true;
    }

    /**
     * Whether a long click on the expanded row collapses it.
     */
    protected boolean isViewCollapsibleOnLongClick() {
        return true;
    }

    /**
     * Whether the row itself is redrawn after it expands or collapses (to show its new state).
     */
    protected boolean shouldNotifyParentOnClick() {
        return false;
    }

    protected void toggleExpansion() {
        int position = getAdapterPosition();
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        if (isExpanded(position)) {
            collapseView(position);
        } else {
            expandView(position);
        }
    }

    protected void expandView(int position) {
        mAdapter.expand(position, shouldNotifyParentOnClick());
    }

    protected void collapseView(int position) {
        mAdapter.collapse(position, shouldNotifyParentOnClick());
    }

    @Override
    public void onClick(View view) {
        // Toggle first, then the item click listener; super reads the position again, so the
        // listener gets the row's position after the toggle.
        if (isViewExpandableOnClick()) {
            toggleExpansion();
        }
        super.onClick(view);
    }

    private boolean isExpanded(int position) {
        Object item = mAdapter.getItem(position);
        return item instanceof IExpandable && ((IExpandable) item).isExpanded();
    }
}
