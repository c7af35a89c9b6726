/*
 * Grid cell for one drug class in the class-selection panel. It shows the class name. It is
 * highlighted when its state is the model's current selection. Tapping it makes that class the
 * selection and closes the panel. `withDrugDetailState` and `withViewModel` must both be called
 * before the item is bound, since binding reads both fields.
 */
package com.selnovio.doctor.activity.recommenddrug;

import android.animation.Animator;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import com.app.base.widget.eu.davidea.flexibleadapter.FlexibleAdapter;
import com.app.base.widget.eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import com.app.base.widget.eu.davidea.viewholders.FlexibleViewHolder;
import com.selnovio.doctor.R;
import com.selnovio.doctor.adapter.DrugDetailStatePagerAdapter;

import eu.davidea.flexibleadapter.helpers.AnimatorHelper;

import java.util.List;

public class ClassSelectListItem extends AbstractFlexibleItem<ClassSelectListItem.LayoutViewHolder> {

    private DrugDetailStatePagerAdapter.DrugDetailState mDrugDetailState;
    private SelectRecommendDrugModel mSelectRecommendDrugModel;

    /**
     * Builder-style setter that returns this so it can be chained with `withViewModel`.
     */
    public ClassSelectListItem withDrugDetailState(DrugDetailStatePagerAdapter.DrugDetailState drugDetailState) {
        this.mDrugDetailState = drugDetailState;
        return this;
    }

    public ClassSelectListItem withViewModel(SelectRecommendDrugModel model) {
        this.mSelectRecommendDrugModel = model;
        return this;
    }

    /**
     * Two items are equal when they wrap equal class states; the view model is ignored.
     */
    @Override
    public boolean equals(Object inObject) {
        if (inObject instanceof ClassSelectListItem) {
            ClassSelectListItem inItem = (ClassSelectListItem) inObject;
            return inItem.mDrugDetailState.equals(mDrugDetailState);
        }
        return false;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_class_select_rv_view;
    }

    @Override
    public LayoutViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new LayoutViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, LayoutViewHolder holder, int position, List payloads) {
        holder.mTvName.setText(mDrugDetailState.getClassName());
        // The `==` check compares identity, so only the exact state instance stored in the model
        // lights up, not an equal copy.
        holder.mTvName.setSelected(mSelectRecommendDrugModel.getDrugDetailStateSelect().getValue() == mDrugDetailState);
        // The click sets the selection first and then closes the panel. The activity observes the
        // selection and moves its pager to that class.
        holder.itemView.setOnClickListener(v -> {
            mSelectRecommendDrugModel.setDrugDetailStateSelect(mDrugDetailState);
            mSelectRecommendDrugModel.setNavigationClassSelect(false);
        });
    }

    public static class LayoutViewHolder extends FlexibleViewHolder {

        private AppCompatTextView mTvName;
        public LayoutViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter, false);
            mTvName = view.findViewById(R.id.tv_name);
        }

        @Override
        public void scrollAnimators(List<Animator> animators, int position, boolean isForward) {
            // Cells slide in from the top while scrolling.
            AnimatorHelper.slideInFromTopAnimator(animators, itemView, mAdapter.getRecyclerView());
        }
    }
}
