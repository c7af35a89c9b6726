package com.chad.library.adapter.base.entity;

import java.util.List;

/**
 * Stand-in for BaseRecyclerViewAdapterHelper 2.x's IExpandable (not served for the support library
 * by any registry): an item whose sub items BaseQuickAdapter inserts after it on expand and removes
 * on collapse.
 */
public interface IExpandable<T> {
    boolean isExpanded();

    void setExpanded(boolean expanded);

    List<T> getSubItems();

    /** Nesting depth; 0 is the top level. */
    int getLevel();
}
