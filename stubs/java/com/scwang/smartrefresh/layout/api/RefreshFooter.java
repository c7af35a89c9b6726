package com.scwang.smartrefresh.layout.api;

/**
 * Stand-in for SmartRefreshLayout 1.x's RefreshFooter (not served for the support library by any
 * registry): the view shown below the content while pulling up and loading more.
 */
public interface RefreshFooter extends RefreshInternal {
}
