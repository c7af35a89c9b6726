package com.scwang.smartrefresh.layout.api;

import android.view.View;

/**
 * Stand-in for SmartRefreshLayout 1.x's RefreshInternal (not served for the support library by any
 * registry): what SmartRefreshLayout needs from a header or footer to show and drive it.
 */
public interface RefreshInternal {
    /** Pulled, not far enough to trigger on release. */
    int STATE_PULLING = 1;
    /** Pulled far enough: releasing triggers. */
    int STATE_RELEASE = 2;
    /** Refreshing or loading. */
    int STATE_WORKING = 3;
    /** Back at rest. */
    int STATE_NONE = 0;
    /** Footer only: no more data to load. */
    int STATE_NO_MORE = 4;

    View getView();

    /** Colours from RefreshLayout.setPrimaryColorsId: background, then foreground. */
    void setPrimaryColors(int... colors);

    void onStateChanged(int state);
}
