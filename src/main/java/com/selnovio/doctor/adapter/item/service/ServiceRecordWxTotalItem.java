/*
 * Renders the closing summary row of a service record list: the total charged, any coupon
 * discount, and, when a refund exists, the refunded and remaining amounts. The bean is set through
 * withServiceRecordBean before the adapter binds the item. bindViewHolder then reads it to fill
 * the three text views that LayoutViewHolder looks up once, when the row view is created.
 */
package com.selnovio.doctor.adapter.item.service;

import android.animation.Animator;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import com.app.base.widget.eu.davidea.flexibleadapter.FlexibleAdapter;
import com.app.base.widget.eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import com.app.base.widget.eu.davidea.viewholders.FlexibleViewHolder;
import com.selnovio.doctor.R;
import com.selnovio.doctor.beans.ServiceWeiXinRecordBean;

import eu.davidea.flexibleadapter.helpers.AnimatorHelper;

import java.util.List;

/**
 * 服务中合计item
 *
 */

public class ServiceRecordWxTotalItem extends AbstractFlexibleItem<ServiceRecordWxTotalItem.LayoutViewHolder> {

    /**
     * Row data read on every bind; it stays null until withServiceRecordBean is called, so binding
     * before that would fail on the first getter.
     */
    private ServiceWeiXinRecordBean.ResultBean.RowsBean mItemsBean;


    /**
     * 设置数据
     *
     * @param itemsBean beans
     * @return 当前内容
     */
    public ServiceRecordWxTotalItem withServiceRecordBean(ServiceWeiXinRecordBean.ResultBean.RowsBean itemsBean) {
        // Stores the bean and returns this item, so creating and filling the item can be chained
        // in one expression.
        mItemsBean = itemsBean;
        return this;
    }


    @Override
    public int getLayoutRes() {
        return R.layout.item_service_record_wx_total_rv_view;
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, LayoutViewHolder holder, int position, List payloads) {
        // Builds the total line: a total of 100 with a coupon of 10 gives 合计金额:100元(优惠10元), and a
        // coupon of zero or less leaves only the total part.
        String allMeony = "合计金额:" + mItemsBean.getTotalAmount() + "元";

        if (mItemsBean.getCouponAmount() > 0) {
            allMeony += "(优惠" + mItemsBean.getCouponAmount() + "元)";
        }

        holder.mTvRealPayGoodsMoney.setText(allMeony);
        //已退款
        if (mItemsBean.getRefundAmount() > 0) {
            holder.mTvRealReturnMoeny.setVisibility(View.VISIBLE);
            holder.mTvRealRemainingMoeny.setVisibility(View.VISIBLE);
            holder.mTvRealReturnMoeny.setText("已退款:" + mItemsBean.getRefundAmount() + "元");
            holder.mTvRealRemainingMoeny.setText("订单剩余:" + mItemsBean.getAmount() + "元");

        } else {
            // Both views are hidden in the no-refund case because holders are recycled, and a row
            // that earlier showed a refund would otherwise keep its labels visible.
            holder.mTvRealReturnMoeny.setVisibility(View.GONE);
            holder.mTvRealRemainingMoeny.setVisibility(View.GONE);
        }


        holder.itemView.setBackgroundResource(R.drawable.layer_service_end);

    }

    @Override
    public LayoutViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new LayoutViewHolder(view, adapter);
    }

    @Override
    public boolean equals(Object o) {
        return false;
    }


    public static class LayoutViewHolder extends FlexibleViewHolder {
        private AppCompatTextView mTvRealPayGoodsMoney;
        private AppCompatTextView mTvRealReturnMoeny;
        private AppCompatTextView mTvRealRemainingMoeny;

        public LayoutViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter, false);

            mTvRealPayGoodsMoney = (AppCompatTextView) view.findViewById(R.id.tv_real_pay_goods_money);
            mTvRealReturnMoeny = (AppCompatTextView) view.findViewById(R.id.tv_real_return_moeny);
            mTvRealRemainingMoeny = (AppCompatTextView) view.findViewById(R.id.tv_real_remaining_moeny);

        }


        @Override
        public void scrollAnimators(List<Animator> animators, int position, boolean isForward) {
            // When the adapter runs scroll animations, rows slide in from the top.
            AnimatorHelper.slideInFromTopAnimator(animators, itemView, mAdapter.getRecyclerView());
        }
    }


}
