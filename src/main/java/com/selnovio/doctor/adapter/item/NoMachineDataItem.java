/*
 * A placeholder row that inherits TextNoDataItem's equals, which never matches, its empty binding
 * and its lack of scroll animation.
 */
package com.selnovio.doctor.adapter.item;

import com.selnovio.doctor.R;

/**
 * 没有售货机时售货机列表里唯一的占位行（图片和文字都在布局里），与TextNoDataItem只差布局
 */
public class NoMachineDataItem extends TextNoDataItem {

    @Override
    public int getLayoutRes() {
        return R.layout.item_no_machine_data_rv_view;
    }
}
