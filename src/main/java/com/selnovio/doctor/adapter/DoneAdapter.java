/*
 * Binds each done-item row by handing the item and the adapter's context to the row's DoneLayout,
 * which draws the row.
 */
package com.selnovio.doctor.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selnovio.doctor.R;
import com.selnovio.doctor.beans.Done;
import com.selnovio.doctor.widget.DoneLayout;

public class DoneAdapter extends BaseQuickAdapter<Done.ItemsBean, BaseViewHolder> {

    public DoneAdapter() {
        super(R.layout.item_done);
    }

    @Override
    protected void convert(BaseViewHolder helper, Done.ItemsBean item) {
        DoneLayout doneLayout = helper.getView(R.id.doneLayout);
        doneLayout.initData(mContext, item);
    }
}
