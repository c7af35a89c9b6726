/*
 * Binds Department objects to single-line rows, writing each name into the tv_name view of
 * item_department.
 */
package com.selnovio.doctor.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selnovio.doctor.R;
import com.selnovio.doctor.beans.Department;

/**
 * 选择科室：右侧的子科室列表，每行只显示科室名称
 */
public class DepartmentAdapter extends BaseQuickAdapter<Department, BaseViewHolder> {

    public DepartmentAdapter() {
        super(R.layout.item_department);
    }

    @Override
    protected void convert(BaseViewHolder helper, Department item) {
        // Only the name is shown; other Department fields are not bound.
        helper.setText(R.id.tv_name, item.name);
    }
}
