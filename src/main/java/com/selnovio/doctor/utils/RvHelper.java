/*
 * Attaches a new vertical LinearLayoutManager and the given adapter to a RecyclerView, then
 * returns the manager so callers can use it for scrolling or position queries.
 */
package com.selnovio.doctor.utils;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

public class RvHelper {
    /**
     * 设置垂直的 LinearLayoutManager
     */

    public static LinearLayoutManager setLinearLayoutManager(RecyclerView rv, RecyclerView.Adapter adapter) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(rv.getContext());
        rv.setLayoutManager(layoutManager);
        rv.setAdapter(adapter);

        return layoutManager;
    }
}
