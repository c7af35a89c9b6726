/*
 * Renders one service-record row in a flexible adapter list and handles taps on it. The item holds
 * a record bean and the owning fragment, both set through chained with-calls before the row is
 * bound. bindViewHolder shows the record's pay time, amount and status, and asks the fragment
 * whether edit mode is on and whether this record is selected. In edit mode a tap toggles the
 * record in the fragment's selection; otherwise it opens a detail dialog. LayoutViewHolder looks
 * up the row's views once and slides rows in from the top when scrolled.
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
import com.app.base.widget.eu.davidea.flexibleadapter.items.IFlexible;
import com.app.base.widget.eu.davidea.viewholders.FlexibleViewHolder;
import com.app.library.glide.GlideUtilPlus;
import com.app.mylibrary.ViewHelper;
import com.selnovio.doctor.R;
import com.selnovio.doctor.beans.ServiceRecordInquiryListBean;
import com.selnovio.doctor.dialog.ServiceRecordInquiryDialog;
import com.selnovio.doctor.fragment.ServiceRecordInquiryFragment;

import eu.davidea.flexibleadapter.helpers.AnimatorHelper;

import java.util.List;

public class ServiceRecordInquiryItem extends AbstractFlexibleItem<ServiceRecordInquiryItem.LayoutViewHolder> {

    /**
     * Record shown by this row; it must be set through withServiceRecordBean before binding,
     * because bindViewHolder uses it without a null check.
     */
    private ServiceRecordInquiryListBean.ResultBean.ServiceRecordInquiryBean mItemsBean;
    /**
     * Owning fragment, consulted for the edit flag and the selection at bind time and again on
     * each click, so it must also be set before binding.
     */
    private ServiceRecordInquiryFragment mFragment;

    public ServiceRecordInquiryListBean.ResultBean.ServiceRecordInquiryBean getItemsBean() {
        return mItemsBean;
    }

    /**
     * Returns this so the item can be configured in one chained expression.
     */
    public ServiceRecordInquiryItem withServiceRecordBean(final ServiceRecordInquiryListBean.ResultBean.ServiceRecordInquiryBean itemsBean) {
        this.mItemsBean = itemsBean;
        return this;
    }

    public ServiceRecordInquiryItem withFragment(final ServiceRecordInquiryFragment fragment) {
        this.mFragment = fragment;
        return this;
    }

    @Override
    public boolean equals(Object inObject) {
        return false;
    }

    @Override
    public LayoutViewHolder createViewHolder(View view, FlexibleAdapter<IFlexible> adapter) {
        return new LayoutViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter<IFlexible> adapter, LayoutViewHolder holder, int position, List<Object> payloads) {
        // A null or empty pay time is shown as an empty string, so the text "null" is never
        // displayed.
        final String payTime = TextUtils.isEmpty(mItemsBean.getPayTime()) ? "" : mItemsBean.getPayTime();
        holder.mTvCreatetime.setText(payTime);
        // Concatenating with "" passes text to setText; if the getter returns an int, calling
        // setText with it directly would treat the value as a string resource id.
        holder.mTvMoney.setText("" + mItemsBean.getDocAmount());
        // Statuses 3 and 4 share the yellow dot, 5 is green and 6 is red; any other status sets no
        // image, so the view keeps whatever it last displayed.
        switch (mItemsBean.getStatus()) {
            case 3:
            case 4:
                holder.mIvStatus.setImageResource(R.drawable.shape_oval_yellow);
                break;
            case 5:
                holder.mIvStatus.setImageResource(R.drawable.shape_oval_green);
                break;
            case 6:
                holder.mIvStatus.setImageResource(R.drawable.shape_oval_red);
                break;
            default:
                break;
        }
        // Checkbox visibility and state are set on every bind from the fragment's edit flag and
        // selection, so re-binding after a mode change refreshes them.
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
        // A new listener is attached on each bind and captures this item, so a recycled holder
        // acts on the record it currently shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The edit flag is read at click time rather than bind time, so a tap follows the
                // current mode even if the row has not been re-bound.
                if (mFragment.getbEdit()) {
                    // The icon is swapped directly instead of through a re-bind, and the
                    // fragment's selection is updated in the same step so the two stay in
                    // agreement.
                    if (mFragment.contains(mItemsBean)) {
                        GlideUtilPlus.display(holder.mIvSelect, R.drawable.icon_duoxuan_n);
                        mFragment.delSelectDel(mItemsBean);
                    } else {
                        GlideUtilPlus.display(holder.mIvSelect, R.drawable.icon_duoxuan_s);
                        mFragment.addSelectDel(mItemsBean);
                    }
                } else {
                    // The host activity is found from the clicked view and cast to
                    // AppCompatActivity to reach its support fragment manager; the dialog is shown
                    // under a fixed tag.
                    ServiceRecordInquiryDialog.newInstance(mItemsBean).show(((AppCompatActivity) ViewHelper.getActivityFromView(v)).getSupportFragmentManager(), "SeviceRecordtBottomSheetDialog");
                }
            }
        });
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_service_record_self_rv_view;
    }

    /**
     * Provide a reference to the views for each data item
     * Complex data labels may need more than one view per item, and
     * you provide access to all the views for a data item in a view holder
     */

    public static class LayoutViewHolder extends FlexibleViewHolder {

        private AppCompatTextView mTvCreatetime;
        private AppCompatTextView mTvMoney;
        private AppCompatImageView mIvStatus;
        private AppCompatImageView mIvSelect;

        /**
         * The false argument makes this a plain, non-sticky row.
         */
        public LayoutViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter, false);
            mTvCreatetime = (AppCompatTextView) view.findViewById(R.id.tv_createtime);
            mTvMoney = (AppCompatTextView) view.findViewById(R.id.tv_money);
            mIvStatus = (AppCompatImageView) view.findViewById(R.id.iv_status);
            mIvSelect = (AppCompatImageView) view.findViewById(R.id.iv_select);
        }

        @Override
        public void scrollAnimators(List<Animator> animators, int position, boolean isForward) {
            // Every scroll animation slides the row in from the top relative to the adapter's
            // RecyclerView, whatever the position or direction.
            AnimatorHelper.slideInFromTopAnimator(animators, this.itemView, mAdapter.getRecyclerView());
        }
    }
}
