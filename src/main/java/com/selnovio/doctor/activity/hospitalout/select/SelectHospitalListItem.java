/*
 * Renders one pharmacy in the selection list and reports a tap back to the shared view model. The
 * pharmacy bean and the view model are attached through chained with-methods after the no-argument
 * constructor, and both must be set before binding, since bindViewHolder reads each of them. A tap
 * passes the bean to setSelectItem, which the hosting activity observes. Each bind also asks
 * DrugManager how many drugs stored under type 3 are already chosen for the view model's user at
 * this pharmacy's business id.
 */
package com.selnovio.doctor.activity.hospitalout.select;

import android.animation.Animator;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.View;

import com.app.base.widget.eu.davidea.flexibleadapter.FlexibleAdapter;
import com.app.base.widget.eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import com.app.base.widget.eu.davidea.viewholders.FlexibleViewHolder;
import com.app.im.manager.DrugManager;
import com.selnovio.doctor.R;
import com.selnovio.doctor.beans.HospitalOutBean;

import eu.davidea.flexibleadapter.helpers.AnimatorHelper;

import java.util.List;

public class SelectHospitalListItem extends AbstractFlexibleItem<SelectHospitalListItem.LayoutViewHolder> {

    private HospitalOutBean.ResultBean.ItemsBean mItemsBean;
    private SelectHospitalOutViewModel           mSelectHospitalOutViewModel;

    public SelectHospitalListItem withHospitalOutBean(HospitalOutBean.ResultBean.ItemsBean itemsBean) {
        mItemsBean = itemsBean;
        return this;
    }

    public SelectHospitalListItem withViewModel(SelectHospitalOutViewModel viewModel) {
        mSelectHospitalOutViewModel = viewModel;
        return this;
    }

    public SelectHospitalListItem() {
    }


    /**
     * Two items count as equal when their beans are equal, so the adapter matches items by the
     * pharmacy data, not by instance.
     */
    @Override
    public boolean equals(Object inObject) {
        if (inObject instanceof SelectHospitalListItem) {
            return ((SelectHospitalListItem) inObject).mItemsBean.equals(mItemsBean);
        }
        return false;
    }


    @Override
    public void bindViewHolder(FlexibleAdapter adapter, LayoutViewHolder holder, int position, List payloads) {
        holder.mTvName.setText(mItemsBean.getShopName());
        // Location falls back in order: content if non-empty, else hospital address if non-empty,
        // else shop address; e.g. empty content and an empty hospital address show the shop
        // address.
        if (TextUtils.isEmpty(mItemsBean.getContent())) {
            holder.mTvLocation.setText(TextUtils.isEmpty(mItemsBean.getHosAddress()) ? mItemsBean.getShopAddress() : mItemsBean.getHosAddress());
        } else {
            holder.mTvLocation.setText(mItemsBean.getContent());
        }
        holder.itemView.setOnClickListener(v -> {
            mSelectHospitalOutViewModel.setSelectItem(mItemsBean);
        });

        // The badge count is re-read on every bind, so it picks up drugs added since the row was
        // last bound; the view is hidden explicitly at zero because holders are reused and may
        // still show an earlier count.
        int count = DrugManager.getInstance().getCount(mSelectHospitalOutViewModel.getToUseid(), mItemsBean.getBusinessId(), 3);
        if (count>0) {
            holder.mTvCount.setText(""+count);
            holder.mTvCount.setVisibility(View.VISIBLE);
        }else holder.mTvCount.setVisibility(View.GONE);
    }

    @Override
    public LayoutViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new LayoutViewHolder(view, adapter);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_select_hospital_list_rv_view;
    }

    public static class LayoutViewHolder extends FlexibleViewHolder {

        private AppCompatTextView mTvName;
        private AppCompatTextView mTvLocation;
        private AppCompatTextView mTvCount;

        public LayoutViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter, false);
            mTvName = view.findViewById(R.id.tv_name);
            mTvLocation = view.findViewById(R.id.tv_location);
            mTvCount = view.findViewById(R.id.tv_count);
        }

        @Override
        public void scrollAnimators(List<Animator> animators, int position, boolean isForward) {
            AnimatorHelper.slideInFromTopAnimator(animators, itemView, mAdapter.getRecyclerView());
        }
    }
}
