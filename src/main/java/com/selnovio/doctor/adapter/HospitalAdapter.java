/*
 * Lists hospitals for selection, binding only each item's name into its row's tv_name text view.
 */
package com.selnovio.doctor.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selnovio.doctor.R;
import com.selnovio.doctor.beans.HospitalNewResponse;

/**
 * description：选择医院
 */

public class HospitalAdapter extends BaseQuickAdapter<HospitalNewResponse.Item, BaseViewHolder> {
    public HospitalAdapter() {
        super(R.layout.item_hospital);
    }

    @Override
    protected void convert(BaseViewHolder helper, HospitalNewResponse.Item item) {
        helper.setText(R.id.tv_name,item.name);
    }
}
