/*
 * Binds each Area to an item_add_area row in a RecyclerView list, writing only its name into
 * tv_area_name, with no click handling.
 */
package com.selnovio.doctor.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selnovio.doctor.R;
import com.selnovio.doctor.beans.Area;

public class AddHospitalAdapter extends BaseQuickAdapter<Area, BaseViewHolder> {


    public AddHospitalAdapter() {
        super(R.layout.item_add_area);
    }

    @Override
    protected void convert(BaseViewHolder helper, Area item) {

        helper.setText(R.id.tv_area_name, item.name);
    }
}
