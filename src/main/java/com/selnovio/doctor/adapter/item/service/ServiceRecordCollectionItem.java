/*
 * Shows one service record row in a FlexibleAdapter list and lets the hosting fragment drive a
 * multi-select edit mode. bindViewHolder formats the pay time, amount and a status dot. It then
 * asks the fragment whether editing is on and whether this record is already selected, and draws
 * the checkbox from the answer. A click either toggles the record in the fragment's selection and
 * swaps the checkbox image at once, or, outside edit mode, opens a bottom sheet dialog for the
 * record. Both withServiceRecordBean and withFragment must be called before binding, because both
 * references are used without null checks.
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
import com.app.library.utils.TimeUtil;
import com.app.mylibrary.ViewHelper;
import com.selnovio.doctor.R;
import com.selnovio.doctor.beans.ServiceRecordCollectionListBean;
import com.selnovio.doctor.dialog.SeviceRecordCollectionBottomSheetDialog;
import com.selnovio.doctor.fragment.ServiceRecordCollectionFragment;

import eu.davidea.flexibleadapter.helpers.AnimatorHelper;

import java.util.List;

/**
 * 功能：服务记录item
 */
public class ServiceRecordCollectionItem extends
        AbstractFlexibleItem<ServiceRecordCollectionItem.LayoutViewHolder> {

    /**
     * Record bound to this row; getItemsBean returns it so callers can map the item back to its
     * data.
     */
    private ServiceRecordCollectionListBean.ResultBean.RowsBean mItemsBean;

    /**
     * Owner of the edit mode flag and the selection set; it is queried on every bind and every
     * click.
     */
    private ServiceRecordCollectionFragment mFragment;

    public ServiceRecordCollectionItem() {
    }

    public ServiceRecordCollectionListBean.ResultBean.RowsBean getItemsBean() {
        return mItemsBean;
    }

    public ServiceRecordCollectionItem withServiceRecordBean(ServiceRecordCollectionListBean.ResultBean.RowsBean bean) {
        this.mItemsBean = bean;
        return this;
    }

    public ServiceRecordCollectionItem withFragment(ServiceRecordCollectionFragment fragment) {
        this.mFragment = fragment;
        return this;
    }

    @Override
    public boolean equals(Object inObject) {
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
    public void bindViewHolder(FlexibleAdapter adapter, LayoutViewHolder holder, int position,
                               List payloads) {
        // An empty or null pay time shows as an empty string; otherwise the T between date and
        // time is replaced by a space before TimeUtil reformats it.
        String time = TextUtils.isEmpty(mItemsBean.getPayTime()) ? ""
                : TimeUtil.date2StringYYYY_MM_DD_ddHHmm(mItemsBean.getPayTime().replace("T", " "));

        holder.mTvCreatetime.setText(time);

        holder.mTvMoney.setText(mItemsBean.getConsultAmountStr());
        // Status 4 draws a green dot, 5 a red dot, and every other value a yellow one.
        switch (mItemsBean.getOrderStatus()) {
            case 4:
                holder.mIvStatus.setImageResource(R.drawable.shape_oval_green);
                break;
            case 5:
                holder.mIvStatus.setImageResource(R.drawable.shape_oval_red);
                break;
            default:
                holder.mIvStatus.setImageResource(R.drawable.shape_oval_yellow);
                break;
        }
        // The checkbox is visible only in edit mode, and its image reflects whether the fragment's
        // selection held this record at bind time.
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


        // A new listener is set on every bind and replaces the previous one, so a recycled view
        // always acts on the bean and holder of its current item.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Edit mode is read when the click happens, not at bind time. The checkbox image
                // is swapped directly instead of rebinding the row, and the selection is updated
                // to match.
                if (mFragment.getbEdit()) {
                    if (mFragment.contains(mItemsBean)) {
                        GlideUtilPlus.display(holder.mIvSelect, R.drawable.icon_duoxuan_n);
                        mFragment.delSelectDel(mItemsBean);
                    } else {
                        GlideUtilPlus.display(holder.mIvSelect, R.drawable.icon_duoxuan_s);
                        mFragment.addSelectDel(mItemsBean);
                    }
                } else {
                    // Outside edit mode the click opens the record's bottom sheet; the view's
                    // activity must be an AppCompatActivity, or the cast throws.
                    SeviceRecordCollectionBottomSheetDialog.newInstance(mItemsBean)
                            .show(((AppCompatActivity) ViewHelper.getActivityFromView(view)).getSupportFragmentManager(),
                            "SeviceRecordtBottomSheetDialog");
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
        public void scrollAnimators(List<Animator> animators, int position, boolean
                isForward) {
            // Rows slide in from the top when the adapter runs scroll animations.
            AnimatorHelper.slideInFromTopAnimator(animators, itemView, mAdapter.getRecyclerView());
        }

    }
}
