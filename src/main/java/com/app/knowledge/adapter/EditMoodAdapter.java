/*
 * Adapter over ImageItem entries in which every row, whatever its view type, uses EditMoodHolder's
 * layout, and each holder is built with a reference to this adapter.
 */
package com.app.knowledge.adapter;

import android.view.View;

import com.app.base.mvp.base.BaseAdapterRV;
import com.app.base.mvp.base.BaseHolderRV;
import com.app.imagepicker.model.ImageItem;
import com.app.knowledge.holder.circle.EditMoodHolder;

public class EditMoodAdapter extends BaseAdapterRV<ImageItem> {
    @Override
    protected int getLayoutResID( int viewType ) {
        return EditMoodHolder.LAYOUT_ID;
    }

    @Override
    protected BaseHolderRV createViewHolder( View view, int viewType ) {
        return new EditMoodHolder(view, this);
    }

}
