package com.app.base.widget.eu.davidea.flexibleadapter.items;

import android.support.v7.widget.RecyclerView;

/**
 * Marks an item that heads a group of rows.
 */
public interface IHeader<VH extends RecyclerView.ViewHolder> extends IFlexible<VH> {
}
