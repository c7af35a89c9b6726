/*
 * A fixed row for a FlexibleAdapter list that carries no data. It inflates one layout, binds
 * nothing, and slides in from the top when the list animates items on scroll.
 */
package com.selnovio.doctor.activity.recommenddrug.patient;

import android.animation.Animator;
import android.support.annotation.NonNull;
import android.view.View;

import com.app.base.widget.eu.davidea.flexibleadapter.FlexibleAdapter;
import com.app.base.widget.eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import com.app.base.widget.eu.davidea.viewholders.FlexibleViewHolder;
import com.selnovio.doctor.R;

import eu.davidea.flexibleadapter.helpers.AnimatorHelper;

import java.util.List;

/**
 * 医生代收时患者信息列表顶部的提示行：药品寄到医生代收地址，不需要填写患者收货地址。
 * 提示文字写在布局里。
 */
public class PatientInfoTipsListItem extends AbstractFlexibleItem<PatientInfoTipsListItem.LayoutViewHolder> {

    /**
     * 列表里只有一行提示，同类即相等
     */
    @Override
    public boolean equals(Object o) {
        // Any two instances compare equal. Adapter lookups by item therefore match a new tip row
        // to the one already in the list.
        return o instanceof PatientInfoTipsListItem;
    }

    /**
     * There is nothing to bind because all content comes from the layout, so position and payloads
     * are ignored.
     */
    @Override
    public void bindViewHolder(@NonNull FlexibleAdapter adapter, final LayoutViewHolder holder, int position,
                               List payloads) {
    }

    @Override
    public LayoutViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new LayoutViewHolder(view, adapter);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_patient_info_tips_rv_view;
    }

    public static class LayoutViewHolder extends FlexibleViewHolder {

        public LayoutViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter, false);
        }

        @Override
        public void scrollAnimators(@NonNull List<Animator> animators, int position, boolean isForward) {
            // Adds this row's slide-in-from-top animator to the list that the adapter plays while
            // scrolling.
            AnimatorHelper.slideInFromTopAnimator(animators, itemView, mAdapter.getRecyclerView());
        }

    }
}
