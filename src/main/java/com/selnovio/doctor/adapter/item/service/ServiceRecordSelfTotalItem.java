/*
 * Renders the closing summary row of one service order: the total paid, any discount, and, when
 * money was refunded, the refunded and remaining amounts. The caller sets the order with
 * wihtServiceRecordBean before binding. bindViewHolder tests the bean's numeric amounts to decide
 * what to show. It fills the text from the bean's preformatted string amounts.
 */
package com.selnovio.doctor.adapter.item.service;

import android.animation.Animator;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import com.app.base.widget.eu.davidea.flexibleadapter.FlexibleAdapter;
import com.app.base.widget.eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import com.app.base.widget.eu.davidea.viewholders.FlexibleViewHolder;
import com.selnovio.doctor.R;
import com.selnovio.doctor.beans.ServiceOrderOtherListBean;

import eu.davidea.flexibleadapter.helpers.AnimatorHelper;

import java.util.List;

public class ServiceRecordSelfTotalItem extends AbstractFlexibleItem<ServiceRecordSelfTotalItem.LayoutViewHolder> {

    private ServiceOrderOtherListBean.ResultBean.OrderListBean mItemsBean;

    public ServiceRecordSelfTotalItem wihtServiceRecordBean(ServiceOrderOtherListBean.ResultBean.OrderListBean itemsBean) {
        this.mItemsBean = itemsBean;
        return this;
    }

    @Override
    public boolean equals(Object o) {
        return false;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_service_record_self_total_rv_view;
    }

    @Override
    public LayoutViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new LayoutViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, LayoutViewHolder holder, int position, List payloads) {
        // For example, pay string "90.00" gives "合计金额:90.00元"; with a discount of 10 and discount
        // string "10.00", the next step extends it to "合计金额:90.00元 (已优惠:10.00元)".
        String All = "合计金额:" + mItemsBean.getPayAmountStr() + "元";
        // A zero or negative discount adds nothing to the total line.
        if (mItemsBean.getDiscountAmount() > 0) {//优惠
            All += " (已优惠:" + mItemsBean.getDiscountAmountStr() + "元)";
        }
        holder.mTvRealPayGoodsMoney.setText(All);


        // Both refund lines are shown or hidden together, and set in each branch because a reused
        // holder may carry the other state; a return amount of 0 hides both.
        if (mItemsBean.getReturnAmount() > 0) {
            holder.mTvRealReturnMoeny.setVisibility(View.VISIBLE);
            holder.mTvRealRemainingMoeny.setVisibility(View.VISIBLE);

            holder.mTvRealReturnMoeny.setText("已退款:" + mItemsBean.getReturnAmountStr() + "元");
            // The remaining amount comes from the bean's own surplus string, not from subtracting
            // the refund here.
            holder.mTvRealRemainingMoeny.setText("订单剩余:" + mItemsBean.getSurplusAmountStr() + "元");
        } else {
            holder.mTvRealReturnMoeny.setVisibility(View.GONE);
            holder.mTvRealRemainingMoeny.setVisibility(View.GONE);
        }

        // This row always gets the end background, the same drawable the detail rows use for
        // ITEM_END.
        holder.itemView.setBackgroundResource(R.drawable.layer_service_end);
    }

    public static class LayoutViewHolder extends FlexibleViewHolder {
        private AppCompatTextView mTvRealPayGoodsMoney;
        private AppCompatTextView mTvRealReturnMoeny;
        private AppCompatTextView mTvRealRemainingMoeny;

        public LayoutViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter, false);
            mTvRealPayGoodsMoney = view.findViewById(R.id.tv_real_pay_goods_money);
            mTvRealReturnMoeny = view.findViewById(R.id.tv_real_return_moeny);
            mTvRealRemainingMoeny = view.findViewById(R.id.tv_real_remaining_moeny);

        }

        @Override
        public void scrollAnimators(List<Animator> animators, int position, boolean isForward) {
            // Slides in from the top regardless of position or scroll direction.
            AnimatorHelper.slideInFromTopAnimator(animators, itemView, mAdapter.getRecyclerView());
        }
    }

}
