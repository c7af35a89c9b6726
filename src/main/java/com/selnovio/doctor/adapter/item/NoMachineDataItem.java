package com.selnovio.doctor.adapter.item;

import android.animation.Animator;
import android.view.View;

import com.app.base.widget.eu.davidea.flexibleadapter.FlexibleAdapter;
import com.app.base.widget.eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import com.app.base.widget.eu.davidea.viewholders.FlexibleViewHolder;
import com.selnovio.doctor.R;

import java.util.List;

/**
 * 没有售货机时售货机列表里唯一的占位行（图片和文字都在布局里）
 */
public class NoMachineDataItem extends AbstractFlexibleItem<NoMachineDataItem.LayoutViewHolder> {

    /**
     * 占位行之间不比较，任意两个都不相等
     */
    @Override
    public boolean equals(Object o) {
        return false;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_no_machine_data_rv_view;
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, LayoutViewHolder holder, int position, List payloads) {
    }

    @Override
    public LayoutViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new LayoutViewHolder(view, adapter);
    }

    public static class LayoutViewHolder extends FlexibleViewHolder {

        public LayoutViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter, false);
        }

        @Override
        public void scrollAnimators(List<Animator> animators, int position, boolean isForward) {
        }
    }
}
