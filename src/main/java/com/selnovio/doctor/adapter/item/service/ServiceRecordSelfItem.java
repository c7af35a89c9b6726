/*
 * Shows one service order as a list row with its pay time, amount, a colored status dot and, in
 * edit mode, a selection checkbox. The owning ServiceRecordSelfFragment is the shared state:
 * bindViewHolder reads its edit flag and asks it whether this order's bean is selected. A click
 * either toggles that selection through addSelectDel or delSelectDel or, outside edit mode, opens
 * SeviceRecordtBottomSheetDialog for the order. withServiceRecordBean and withFragment must both
 * be called before the adapter binds the row.
 */
package com.selnovio.doctor.adapter.item.service;

import android.animation.Animator;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.View;

import com.app.base.widget.eu.davidea.flexibleadapter.FlexibleAdapter;
import com.app.base.widget.eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import com.app.base.widget.eu.davidea.viewholders.FlexibleViewHolder;
import com.app.library.glide.GlideUtilPlus;
import com.app.mylibrary.ViewHelper;
import com.selnovio.doctor.R;
import com.selnovio.doctor.beans.ServiceOrderOtherListBean;
import com.selnovio.doctor.dialog.SeviceRecordtBottomSheetDialog;
import com.selnovio.doctor.fragment.ServiceRecordSelfFragment;

import eu.davidea.flexibleadapter.helpers.AnimatorHelper;

import java.util.List;

public class ServiceRecordSelfItem extends AbstractFlexibleItem<ServiceRecordSelfItem.LayoutViewHolder> {


    /**
     * Returns the bound order bean so code holding the item can reach the order it shows.
     */
    public ServiceOrderOtherListBean.ResultBean.OrderListBean getItemsBean() {
        return mItemsBean;
    }

    private ServiceOrderOtherListBean.ResultBean.OrderListBean mItemsBean;

    public ServiceRecordSelfItem withServiceRecordBean(ServiceOrderOtherListBean.ResultBean.OrderListBean itemsBean) {
        this.mItemsBean = itemsBean;
        return this;
    }

    private ServiceRecordSelfFragment mFragment;


    public ServiceRecordSelfItem withFragment(ServiceRecordSelfFragment fragment) {
        this.mFragment = fragment;
        return this;
    }

    @Override
    public boolean equals(Object o) {
        return false;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_service_record_self_rv_view;
    }

    @Override
    public LayoutViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new LayoutViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, LayoutViewHolder holder, int position, List payloads) {

        // TextUtils.isEmpty is true for null as well as "", so a missing pay time shows as blank
        // rather than the text "null".
        String createTime = TextUtils.isEmpty(mItemsBean.getPayTime()) ? "" : mItemsBean.getPayTime();
        holder.mTvCreatetime.setText(createTime);
        holder.mTvMoney.setText(mItemsBean.getConsultAmountStr());

        // Status 4 gets the green dot and 5 the red one; every other value, such as 1, falls to
        // default and gets yellow.
        switch (mItemsBean.getOrderStatus()) {
            default:
                holder.mIvStatus.setImageResource(R.drawable.shape_oval_yellow);
                break;
            case 4:
                holder.mIvStatus.setImageResource(R.drawable.shape_oval_green);
                break;

            case 5:
                holder.mIvStatus.setImageResource(R.drawable.shape_oval_red);
                break;
        }

        // Visibility and icon are set on both paths because the holder may be reused from another
        // row; the icon follows what the fragment's contains reports for this bean.
        if (mFragment.getbEdit()) {
            holder.mIvSelect.setVisibility(View.VISIBLE);

            if (mFragment.contains(mItemsBean)) {
                GlideUtilPlus.display(holder.mIvSelect, R.drawable.icon_duoxuan_s);
            } else {
                GlideUtilPlus.display(holder.mIvSelect, R.drawable.icon_duoxuan_n);
            }

        } else {
            holder.mIvSelect.setVisibility(View.GONE);
        }

        // A new listener is set on every bind so a recycled view acts on the bean of the item
        // bound now, not the one it showed before.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The edit flag is read at click time, not bind time, so a mode change on the
                // fragment takes effect without a rebind.
                if (mFragment.getbEdit()) {
                    // The icon is swapped directly on the holder before the fragment's selection
                    // is updated; the row itself is not rebound.
                    if (mFragment.contains(mItemsBean)) {
                        GlideUtilPlus.display(holder.mIvSelect, R.drawable.icon_duoxuan_n);
                        mFragment.delSelectDel(mItemsBean);
                    } else {
                        GlideUtilPlus.display(holder.mIvSelect, R.drawable.icon_duoxuan_s);
                        mFragment.addSelectDel(mItemsBean);
                    }

                } else {
                    // Both casts are preconditions: newInstance must return a
                    // SeviceRecordtBottomSheetDialog and the view must sit inside an
                    // AppCompatActivity, or a ClassCastException is thrown.
                    SeviceRecordtBottomSheetDialog dialog = (SeviceRecordtBottomSheetDialog) SeviceRecordtBottomSheetDialog.newInstance(mItemsBean);
                    dialog.show(((AppCompatActivity) ViewHelper.getActivityFromView(v)).getSupportFragmentManager(), "SeviceRecordtBottomSheetDialog");

                }
            }
        });
    }

    public static class LayoutViewHolder extends FlexibleViewHolder {
        private AppCompatTextView mTvCreatetime;
        private AppCompatTextView mTvMoney;
        private AppCompatImageView mIvStatus;
        private AppCompatImageView mIvSelect;

        public LayoutViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter, false);
            mTvCreatetime = view.findViewById(R.id.tv_createtime);
            mTvMoney = view.findViewById(R.id.tv_money);
            mIvStatus = view.findViewById(R.id.iv_status);
            mIvSelect = view.findViewById(R.id.iv_select);

        }

        @Override
        public void scrollAnimators(List<Animator> animators, int position, boolean isForward) {
            // The same slide-in-from-top animator is used for every position and direction.
            AnimatorHelper.slideInFromTopAnimator(animators, itemView, mAdapter.getRecyclerView());
        }
    }
}
