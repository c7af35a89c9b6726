package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Stand-in for SmartRefreshLayout 1.x's RefreshLayout (not served for the support library by any
 * registry); only the members this app calls. Implemented by SmartRefreshLayout.
 */
public interface RefreshLayout {
    /** Shows the header and calls the refresh listener. */
    RefreshLayout autoRefresh();

    RefreshLayout finishRefresh();

    RefreshLayout finishRefresh(boolean success);

    RefreshLayout setEnableLoadMore(boolean enabled);

    RefreshLayout setOnRefreshListener(OnRefreshListener listener);

    /** Colour resources: background, then foreground, of the header and footer. */
    RefreshLayout setPrimaryColorsId(int... primaryColorId);
}
