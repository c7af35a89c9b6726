/*
 * Sets a RecyclerView's adapter and layout manager in one call and returns the new manager so
 * callers can keep it, for example for scroll queries. One variant also adds a horizontal divider
 * decoration, and another sets the swipe refresh spinner colors.
 */
package com.app.base.utils;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.app.base.R;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

public class RvHelper {
    public static LinearLayoutManager setLinearLayoutManager(RecyclerView recyclerView, RecyclerView.Adapter adapter) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(recyclerView.getContext());
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);
        return layoutManager;
    }

    public static GridLayoutManager setGridLayoutManager(RecyclerView recyclerView, RecyclerView.Adapter adapter, int spanCount) {
        // spanCount is the number of columns in a vertical grid; for example, 3 lays items out
        // three per row.
        GridLayoutManager layoutManager = new GridLayoutManager(recyclerView.getContext(), spanCount);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);
        return layoutManager;
    }

    public static LinearLayoutManager setLinearLayoutManagerBottomLine(RecyclerView recyclerView, RecyclerView.Adapter adapter, int resId, int resColor) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(recyclerView.getContext());
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);
        // resId is a dimension resource for the divider thickness, while resColor is passed as a
        // color value, not a resource id. Each call adds another decoration, so calling twice on
        // one view stacks two dividers.
        HorizontalDividerItemDecoration hDivider = new HorizontalDividerItemDecoration.Builder(recyclerView.getContext()).color(resColor).sizeResId(resId).build();
        recyclerView.addItemDecoration(hDivider);
        return layoutManager;
    }

    public static SwipeRefreshLayout setColorSchemeResources(SwipeRefreshLayout swipeRefreshLayout) {
        swipeRefreshLayout.setColorSchemeResources(
                R.color.base_holo_blue_light,
                R.color.base_holo_purple,
                R.color.base_holo_green_light,
                R.color.base_holo_orange_light);
        return swipeRefreshLayout;
    }
}
