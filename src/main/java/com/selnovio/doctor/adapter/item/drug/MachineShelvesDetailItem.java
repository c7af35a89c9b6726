/*
 * Renders one machine shelf class as a selectable text row inside a MachineClassAdapter. A row is
 * drawn selected only when it is the exact item instance that the adapter reports as selected.
 * Taps are forwarded to the adapter's item click listener with the bound position, and whatever
 * handles that listener decides what changes.
 */
package com.selnovio.doctor.adapter.item.drug;

import android.animation.Animator;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import com.app.base.widget.eu.davidea.flexibleadapter.FlexibleAdapter;
import com.app.base.widget.eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import com.app.base.widget.eu.davidea.viewholders.FlexibleViewHolder;
import com.selnovio.doctor.R;
import com.selnovio.doctor.adapter.DrugDetailStatePagerAdapter;
import com.selnovio.doctor.adapter.item.MachineClassAdapter;
import com.selnovio.doctor.beans.MachanicShelvesBeans;

import eu.davidea.flexibleadapter.helpers.AnimatorHelper;

import java.util.List;

public class MachineShelvesDetailItem extends AbstractFlexibleItem<MachineShelvesDetailItem
        .LayoutViewHolder> {
    /**
     * This is stored and exposed through the builder and getter but is not read by the bind code.
     */
    private DrugDetailStatePagerAdapter.DrugDetailState mDrugDetailState;
    /**
     * Supplies the class name and is the sole basis for equality; it must be set before binding or
     * comparing.
     */
    private MachanicShelvesBeans.ResultBean             mItemsBean;

    public DrugDetailStatePagerAdapter.DrugDetailState getDrugDetailState() {
        return mDrugDetailState;
    }

    public MachineShelvesDetailItem wihtDrugDetailState(DrugDetailStatePagerAdapter.DrugDetailState drugDetailState) {
        mDrugDetailState = drugDetailState;
        return this;
    }

    public MachineShelvesDetailItem wihtMachanicShelves(MachanicShelvesBeans.ResultBean
                                                            itemsBean) {
        mItemsBean = itemsBean;
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof MachineShelvesDetailItem) {
            MachineShelvesDetailItem inItem = (MachineShelvesDetailItem) o;
            // Delegates to the bean's own equals, so equality means whatever that bean type
            // defines.
            return inItem.mItemsBean.equals(mItemsBean);
        }
        return false;
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter,
                               final LayoutViewHolder holder,
                               final int position, List payloads) {
        holder.mTvClass.setText(mItemsBean.getName());

        final MachineClassAdapter machineAdapter = (MachineClassAdapter) adapter;
        // This is an identity check, so an equal but distinct item instance is never drawn as
        // selected.
        holder.mTvClass.setSelected(machineAdapter.getSelectExpressClassItem() == this);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks do nothing when no listener is registered; otherwise the position
                // captured at bind time is passed on.
                if (adapter.mItemClickListener != null) {
                    adapter.mItemClickListener.onItemClick(view, position);
                }
            }
        });
    }

    @Override
    public LayoutViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new LayoutViewHolder(view, adapter);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_machine_class_select_rv_view;
    }

    public static class LayoutViewHolder extends FlexibleViewHolder {
        private AppCompatTextView mTvClass;

        public LayoutViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter, false);
            mTvClass = (AppCompatTextView) view.findViewById(R.id.tv_class);
        }

        @Override
        public void scrollAnimators(List<Animator> animators, int position, boolean isForward) {
            // Rows slide in from the top of the adapter's RecyclerView when scrolled into view.
            AnimatorHelper.slideInFromTopAnimator(animators, itemView, mAdapter
                    .getRecyclerView());
        }
    }
}
