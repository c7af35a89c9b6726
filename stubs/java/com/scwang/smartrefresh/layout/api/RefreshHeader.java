package com.scwang.smartrefresh.layout.api;

/**
 * Stand-in for SmartRefreshLayout 1.x's RefreshHeader (not served for the support library by any
 * registry): the view shown above the content while pulling down and refreshing.
 */
public interface RefreshHeader extends RefreshInternal {
}
