/*
 * Binds one category name in a picker list. On tap it makes the hosting MechanicListActivity
 * filter by that category's id. withModelsBean must supply a non-null bean before binding, because
 * bindViewHolder reads its name at once. The click handler sets the shelves id on the presenter,
 * asks the presenter to refresh, shows the refreshing indicator, then dismisses the class-select
 * bottom sheet.
 */
package com.selnovio.doctor.adapter.item.pharmacy.list;

import android.animation.Animator;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import com.app.base.widget.eu.davidea.flexibleadapter.FlexibleAdapter;
import com.app.base.widget.eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import com.app.base.widget.eu.davidea.viewholders.FlexibleViewHolder;
import com.app.mylibrary.ViewHelper;
import com.selnovio.doctor.R;
import com.selnovio.doctor.activity.mechanic.MechanicListActivity;
import com.selnovio.doctor.beans.MacineGoodsShelvesBean;

import eu.davidea.flexibleadapter.helpers.AnimatorHelper;

import java.util.List;

@Deprecated
public class ClassSelectListItem extends AbstractFlexibleItem<ClassSelectListItem.LayoutViewHolder> {

    /**
     * Supplies both the displayed name and the id handed to the presenter on tap.
     */
    private MacineGoodsShelvesBean.ResultBean mModelsBean;

    public ClassSelectListItem withModelsBean(MacineGoodsShelvesBean.ResultBean modelsBean) {
        this.mModelsBean = modelsBean;
        return this;
    }

    @Override
    public boolean equals(Object o) {
        // Returns false for every argument, so instances never compare equal, not even to
        // themselves.
        return false;
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, LayoutViewHolder holder, int position, List payloads) {

        holder.itemView.getContext();

        holder.mTvClassName.setText(mModelsBean.getName());

        // Only the name text view is clickable, not the whole row.
        holder.mTvClassName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast requires ViewHelper to return a MechanicListActivity for this view; any
                // other host throws ClassCastException on tap.
                MechanicListActivity mechanicListActivity = (MechanicListActivity) ViewHelper.getActivityFromView(v);
                // 选中目标
                mechanicListActivity.getPresenter().setShelvesId(mModelsBean.getId());
                // Runs after setShelvesId, so the presenter already holds the tapped category's id
                // when the refresh is requested.
                mechanicListActivity.getPresenter().refreshByShelvesId();
                mechanicListActivity.showRefreshing();
                mechanicListActivity.dismissClassSelectBottomSheetDialog();
            }
        });
    }

    @Override
    public LayoutViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new LayoutViewHolder(view, adapter);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_class_select_list_rv_view;
    }


    public static class LayoutViewHolder extends FlexibleViewHolder {

        private AppCompatTextView mTvClassName;

        public LayoutViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter, false);
            mTvClassName = (AppCompatTextView) view.findViewById(R.id.tv_class_name);
        }

        @Override
        public void scrollAnimators(List<Animator> animators, int position, boolean isForward) {
            // Runs the library's slide-in-from-top animation when the row is animated during
            // scrolling.
            AnimatorHelper.slideInFromTopAnimator(animators, itemView, mAdapter.getRecyclerView());
        }
    }
}
