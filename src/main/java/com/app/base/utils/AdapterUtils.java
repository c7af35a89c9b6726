package com.app.base.utils;

import com.app.base.widget.eu.davidea.flexibleadapter.FlexibleAdapter;
import com.app.base.widget.eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

public class AdapterUtils {
    public static final void setDefault(FlexibleAdapter adapter) {
        adapter.setAutoScrollOnExpand(true)
                .setNotifyMoveOfFilteredItems(true)
                .setNotifyChangeOfUnfilteredItems(true)
                .setAnimationOnForwardScrolling(false)
                .setAnimationOnReverseScrolling(false);
    }

    /**
     * pageSize becomes the endless page size. Top endless is always off, so more items load only at the
     * bottom. loadingMoreAtStartUp decides whether a load also runs on setup.
     */
    public static final void setRefresh(FlexibleAdapter adapter, FlexibleAdapter.EndlessScrollListener listener, int pageSize, AbstractFlexibleItem abstractFlexibleItem, boolean loadingMoreAtStartUp) {
        adapter.setLoadingMoreAtStartUp(loadingMoreAtStartUp)
                .setEndlessPageSize(pageSize)
                .setEndlessScrollListener(listener, abstractFlexibleItem)
                .setTopEndless(false);
    }
}
