package com.chad.library.adapter.base.entity;

/**
 * Stand-in for BaseRecyclerViewAdapterHelper 2.x's MultiItemEntity (not served for the support
 * library by any registry); only the members this app calls. The type picks the layout that
 * BaseMultiItemQuickAdapter registered for it.
 */
public interface MultiItemEntity {
    int getItemType();
}
