/*
 * One grid cell for a single drug class, wrapping a DrugDetailState and the shared view model.
 * Binding shows the class name and marks the cell selected when the model's current selection is
 * the very same object. A tap makes this state the selection and closes the selector, and the
 * fragment's observer then redraws every cell so only the new choice looks selected.
 */
package com.selnovio.doctor.activity.combination.comm.select;

import android.animation.Animator;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import com.app.base.widget.eu.davidea.flexibleadapter.FlexibleAdapter;
import com.app.base.widget.eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import com.app.base.widget.eu.davidea.viewholders.FlexibleViewHolder;
import com.selnovio.doctor.R;
import com.selnovio.doctor.activity.combination.comm.SelectCombinationDrugViewModel;
import com.selnovio.doctor.adapter.CombinationDetailStatePagerAdapter;

import eu.davidea.flexibleadapter.helpers.AnimatorHelper;

import java.util.List;

public class ClassSelectListItem extends AbstractFlexibleItem<ClassSelectListItem.LayoutViewHolder> {
    private CombinationDetailStatePagerAdapter.DrugDetailState mDrugDetailState;

    private SelectCombinationDrugViewModel mSelectRecommendDrugModel;

    /**
     * Chained setter; both this and withViewModel must be called before the item is bound, because
     * bindViewHolder reads both fields without a null check.
     */
    public ClassSelectListItem withDrugDetailState(CombinationDetailStatePagerAdapter.DrugDetailState mDrugDetailState) {
        this.mDrugDetailState = mDrugDetailState;
        return this;
    }

    public ClassSelectListItem withViewModel(SelectCombinationDrugViewModel mSelectRecommendDrugModel) {
        this.mSelectRecommendDrugModel = mSelectRecommendDrugModel;
        return this;
    }


    /**
     * Two items are equal when their wrapped states are equal by equals; the view model plays no
     * part.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof ClassSelectListItem) {
            ClassSelectListItem another = (ClassSelectListItem) obj;
            return another.mDrugDetailState.equals(mDrugDetailState);
        }
        return false;
    }


    @Override
    public void bindViewHolder(FlexibleAdapter adapter, LayoutViewHolder holder, int position, List payloads) {
        holder.mTvName.setText(mDrugDetailState.getClassName());
        // This uses == on references, not equals, so only the exact object held as the selection
        // is highlighted. A different state that compares equal to it stays unselected.
        holder.mTvName.setSelected(mSelectRecommendDrugModel.getDrugDetailStateSelect().getValue() == mDrugDetailState);


        // The listener is set on every bind because a holder's view is reused for other items and
        // must act on the item it currently shows.
        holder.itemView.setOnClickListener(v -> {
            mSelectRecommendDrugModel.setDrugDetailStateSelect(mDrugDetailState);
            mSelectRecommendDrugModel.setNavigationClassSelect(false);
        });
    }


    @Override
    public LayoutViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new LayoutViewHolder(view, adapter);
    }


    @Override
    public int getLayoutRes() {
        return R.layout.item_class_select_rv_view;
    }


    public static class LayoutViewHolder extends FlexibleViewHolder {

        private AppCompatTextView mTvName;

        public LayoutViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter, false);
            mTvName = view.findViewById(R.id.tv_name);
        }

        @Override
        public void scrollAnimators(List<Animator> animators, int position, boolean isForward) {
            // When a cell scrolls into view it slides in from the top, whichever way the list is
            // scrolling.
            AnimatorHelper.slideInFromTopAnimator(animators, itemView, mAdapter.getRecyclerView());
        }
    }
}
