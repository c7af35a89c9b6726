/*
 * A fixed footer row for FlexibleAdapter lists. It inflates its layout, binds no data and plays no
 * scroll animation. NoMachineDataItem reuses all of this with a different layout.
 */
package com.selnovio.doctor.adapter.item;

import android.animation.Animator;
import android.view.View;

import com.app.base.widget.eu.davidea.flexibleadapter.FlexibleAdapter;
import com.app.base.widget.eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import com.app.base.widget.eu.davidea.viewholders.FlexibleViewHolder;
import com.selnovio.doctor.R;

import java.util.List;

/**
 * 列表末尾“没有更多了”的提示行，文字写在布局里，不绑定数据
 */
public class TextNoDataItem extends AbstractFlexibleItem<TextNoDataItem.LayoutViewHolder> {

    /**
     * 每次添加的都是新的提示行，任意两个都不相等
     */
    @Override
    public boolean equals(Object o) {
        // equals is false even when compared with the same instance, so item lookups such as
        // contains or indexOf never match it.
        return false;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_text_no_data_rv_view;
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
