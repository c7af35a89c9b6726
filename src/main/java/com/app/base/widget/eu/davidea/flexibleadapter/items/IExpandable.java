package com.app.base.widget.eu.davidea.flexibleadapter.items;

import android.support.v7.widget.RecyclerView;

import java.util.List;

/**
 * An item holding sub items that the adapter shows right below it while it is expanded.
 */
public interface IExpandable<VH extends RecyclerView.ViewHolder, S extends IFlexible> extends IFlexible<VH> {

    /**
     * Sub rows are shown only while true.
     */
    boolean isExpanded();

    void setExpanded(boolean expanded);

    int getExpansionLevel();

    /**
     * May be null; the adapter treats null like an empty list.
     */
    List<S> getSubItems();
}
