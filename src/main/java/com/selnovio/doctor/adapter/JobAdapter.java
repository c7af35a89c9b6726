/*
 * Binds Job entries to one-line rows. The text shown is the value field, written into the tv_name
 * view of item_job.
 */
package com.selnovio.doctor.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selnovio.doctor.R;
import com.selnovio.doctor.beans.Job;

/**
 * 选择职称：每行显示职称名称（value）
 */
public class JobAdapter extends BaseQuickAdapter<Job, BaseViewHolder> {

    public JobAdapter() {
        super(R.layout.item_job);
    }

    @Override
    protected void convert(BaseViewHolder helper, Job item) {
        helper.setText(R.id.tv_name, item.value);
    }
}
