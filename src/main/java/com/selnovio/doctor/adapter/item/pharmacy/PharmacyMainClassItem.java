/*
 * Renders a fixed row of three shortcut tiles on the pharmacy main screen, each opening a
 * different screen through a static PharmacyActivity helper. The item holds no data, so binding
 * only attaches click listeners and nothing needs to be set before the adapter uses it.
 */
package com.selnovio.doctor.adapter.item.pharmacy;

import android.animation.Animator;
import android.view.View;
import android.widget.LinearLayout;

import com.app.base.widget.eu.davidea.flexibleadapter.FlexibleAdapter;
import com.app.base.widget.eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import com.app.base.widget.eu.davidea.viewholders.FlexibleViewHolder;
import com.selnovio.doctor.R;
import com.selnovio.doctor.activity.PharmacyActivity;

import eu.davidea.flexibleadapter.helpers.AnimatorHelper;

import java.util.List;

/**
 * PackageName: com.selnovio.doctor.adapter.item.pharmacy
 * FileName: PharmacyMainClassItem
 */
public class PharmacyMainClassItem extends AbstractFlexibleItem<PharmacyMainClassItem.LayoutViewHolder> {

    @Override
    public boolean equals(Object o) {

        // Returns false for every object, including this same instance, so no two of these items
        // ever count as equal.
        return false;
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, LayoutViewHolder holder, int position, List payloads) {
        // Listeners are attached again on each bind; each replaces the one a recycled holder
        // already carried.
        holder.mLlActionBranch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tile's own context is passed on, so the helper starts the screen from
                // whatever context hosts the row.
                PharmacyActivity.runToCollectionBusinessesActivity(v.getContext());
            }
        });

        holder.mLlDrugClassSort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PharmacyActivity.runToDrugClassificationActivity(v.getContext());
            }
        });

        holder.mLlUseDrug.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PharmacyActivity.runToLookingMedicineActivity(v.getContext());
            }
        });
    }

    @Override
    public LayoutViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new LayoutViewHolder(view, adapter);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_pharmacy_main_class_rv_view;
    }

    /**
     * Caches the three tile layouts once per holder so binding only attaches listeners.
     */
    public static class LayoutViewHolder extends FlexibleViewHolder {

        private LinearLayout mLlUseDrug;
        private LinearLayout mLlDrugClassSort;
        private LinearLayout mLlActionBranch;

        public LayoutViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter, false);
            mLlUseDrug = (LinearLayout) view.findViewById(R.id.ll_use_drug);
            mLlDrugClassSort = (LinearLayout) view.findViewById(R.id.ll_drug_class_sort);
            mLlActionBranch = (LinearLayout) view.findViewById(R.id.ll_action_branch);
        }

        @Override
        public void scrollAnimators(List<Animator> animators, int position, boolean isForward) {
            // The row slides in from the top whenever the scroll animation runs, regardless of
            // position or direction.
            AnimatorHelper.slideInFromTopAnimator(animators, itemView, mAdapter.getRecyclerView());
        }
    }
}
