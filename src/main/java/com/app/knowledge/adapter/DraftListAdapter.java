/*
 * Adapter with one row kind: every position, whatever its view type, uses DraftListHolder's layout
 * and a new DraftListHolder built from the inflated view.
 */
package com.app.knowledge.adapter;

import android.view.View;

import com.app.base.mvp.base.BaseAdapterRV;
import com.app.base.mvp.base.BaseHolderRV;
import com.app.knowledge.holder.DraftListHolder;

/**
 * 描述：草稿箱适配器
 */

public class DraftListAdapter extends BaseAdapterRV {
    @Override
    protected int getLayoutResID( int viewType ) {
        return DraftListHolder.LAYOUT_ID;
    }

    @Override
    protected BaseHolderRV createViewHolder( View view, int viewType ) {
        return new DraftListHolder(view);
    }
}
