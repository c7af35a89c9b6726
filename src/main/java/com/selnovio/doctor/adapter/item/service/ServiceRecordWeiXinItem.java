/*
 * Shows one ServiceWeiXinRecordBean row with a formatted pay time, commission, a colored status
 * dot and, in edit mode, a selection checkbox, using the same layout as ServiceRecordSelfItem. The
 * ServiceRecordWeixinFragment holds the edit flag and the selection. bindViewHolder reads them and
 * a click toggles them through addSelectDel or delSelectDel. Outside edit mode a click opens
 * SeviceRecordWeixinDialog for the record. withServiceRecordBean and withFragment must be called
 * before binding, since both are dereferenced without checks.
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
import com.selnovio.doctor.beans.ServiceWeiXinRecordBean;
import com.selnovio.doctor.dialog.SeviceRecordWeixinDialog;
import com.selnovio.doctor.fragment.ServiceRecordWeixinFragment;

import eu.davidea.flexibleadapter.helpers.AnimatorHelper;

import java.util.List;

public class ServiceRecordWeiXinItem extends AbstractFlexibleItem<ServiceRecordWeiXinItem.LayoutViewHolder> {


    private ServiceWeiXinRecordBean.ResultBean.RowsBean mItemsBean;

    /**
     * Returns the bound row bean so code holding the item can reach the record it shows.
     */
    public ServiceWeiXinRecordBean.ResultBean.RowsBean getItemsBean() {
        return mItemsBean;
    }

    public ServiceRecordWeiXinItem withServiceRecordBean(ServiceWeiXinRecordBean.ResultBean.RowsBean itemsBean) {
        this.mItemsBean = itemsBean;
        return this;
    }

    private ServiceRecordWeixinFragment mFragment;


    public ServiceRecordWeiXinItem withFragment(ServiceRecordWeixinFragment fragment) {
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

        // TimeUtil is called only for a non-empty pay time, so null or "" shows blank instead of
        // being formatted.
        String createTime = TextUtils.isEmpty(mItemsBean.getPayTime()) ? "" : TimeUtil.date2StringYYYY_MM_DD_ddHHmm(mItemsBean.getPayTime());
        holder.mTvCreatetime.setText(createTime);
        // Concatenating with "" turns the commission into a String; if the getter returns an int,
        // passing it bare would make setText treat it as a string resource id.
        holder.mTvMoney.setText("" + mItemsBean.getCommission());

        // Status 1 is yellow, 2 green and 3 red; any other value sets no image here, unlike
        // ServiceRecordSelfItem, which falls back to yellow.
        switch (mItemsBean.getOrderStatus()) {
            case 1:
                holder.mIvStatus.setImageResource(R.drawable.shape_oval_yellow);
                break;
            case 2:
                holder.mIvStatus.setImageResource(R.drawable.shape_oval_green);
                break;

            case 3:
                holder.mIvStatus.setImageResource(R.drawable.shape_oval_red);
                break;
        }

        // The checkbox state is written in both branches because the holder may be recycled from a
        // row in the other mode or selection state.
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

        // A fresh listener is set each bind so a reused view always acts on the record currently
        // bound.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The edit flag is read when the click happens, so switching modes on the fragment
                // needs no rebind.
                if (mFragment.getbEdit()) {
                    if (mFragment.contains(mItemsBean)) {
                        // The icon changes on the holder right away and the fragment's selection
                        // follows; the adapter is not notified.
                        GlideUtilPlus.display(holder.mIvSelect, R.drawable.icon_duoxuan_n);
                        mFragment.delSelectDel(mItemsBean);
                    } else {
                        GlideUtilPlus.display(holder.mIvSelect, R.drawable.icon_duoxuan_s);
                        mFragment.addSelectDel(mItemsBean);
                    }

                } else {
                    // The cast requires newInstance to return a SeviceRecordWeixinDialog, and the
                    // next line requires the host activity to be an AppCompatActivity.
                    SeviceRecordWeixinDialog dialog = (SeviceRecordWeixinDialog) SeviceRecordWeixinDialog.newInstance(mItemsBean);
                    // The dialog is shown under the tag "SeviceRecordtBottomSheetDialog", the same
                    // tag ServiceRecordSelfItem uses for its dialog.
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
            // Every row slides in from the top; position and direction do not change the
            // animation.
            AnimatorHelper.slideInFromTopAnimator(animators, itemView, mAdapter.getRecyclerView());
        }
    }
}
