/*
 * Lists hospital items in the item_add_hospital layout, showing only each item's name and setting
 * no listeners.
 */
package com.selnovio.doctor.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selnovio.doctor.R;
import com.selnovio.doctor.beans.HospitalNewResponse;

public class SureAddHospitalAdapter extends BaseQuickAdapter<HospitalNewResponse.Item, BaseViewHolder> {

    public SureAddHospitalAdapter() {
        super(R.layout.item_add_hospital);
    }

    @Override
    protected void convert(BaseViewHolder helper, HospitalNewResponse.Item item) {
        helper.setText(R.id.tv_name, item.name);
    }

}
