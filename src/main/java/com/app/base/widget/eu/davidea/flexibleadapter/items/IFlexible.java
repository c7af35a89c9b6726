package com.app.base.widget.eu.davidea.flexibleadapter.items;

import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.app.base.widget.eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.List;

/**
 * An item of a {@link FlexibleAdapter}: it names its layout, makes the view holder for it and binds
 * itself to that holder. The layout res is also the item's view type.
 */
public interface IFlexible<VH extends RecyclerView.ViewHolder> {

    /**
     * Columns this item takes in a grid of spanCount columns.
     */
    int getSpanSize(int spanCount, int position);

    /**
     * Whether a bound row should be redrawn when an equal item replaces this one.
     */
    boolean shouldNotifyChange(IFlexible newItem);

    /**
     * Doubles as the view type: items sharing a layout share view holders.
     */
    @LayoutRes
    int getLayoutRes();

    /**
     * view is inflated from getLayoutRes for the list but not attached.
     */
    VH createViewHolder(View view, FlexibleAdapter<IFlexible> adapter);

    /**
     * payloads is empty for a full bind.
     */
    void bindViewHolder(FlexibleAdapter<IFlexible> adapter, VH holder, int position, List<Object> payloads);
}
