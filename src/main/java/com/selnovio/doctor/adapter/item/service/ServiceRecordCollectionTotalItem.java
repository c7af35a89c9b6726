/*
 * Summary row for one service record collection entry. It shows the paid total and, only when a
 * refund exists, the refunded and remaining amounts, always on the end-position background.
 * wihtServiceRecordBean must be called before binding, because bindViewHolder reads the bean
 * without a null check. Identity equality makes the adapter treat each instance as distinct even
 * when two instances wrap the same record.
 */
package com.selnovio.doctor.adapter.item.service;

import android.animation.Animator;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import com.app.base.widget.eu.davidea.flexibleadapter.FlexibleAdapter;
import com.app.base.widget.eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import com.app.base.widget.eu.davidea.viewholders.FlexibleViewHolder;
import com.selnovio.doctor.R;
import com.selnovio.doctor.beans.ServiceRecordCollectionListBean;

import eu.davidea.flexibleadapter.helpers.AnimatorHelper;

import java.util.List;

/**
 * 功能：服务记录item
 */
public class ServiceRecordCollectionTotalItem extends
        AbstractFlexibleItem<ServiceRecordCollectionTotalItem.LayoutViewHolder> {

    private ServiceRecordCollectionListBean.ResultBean.RowsBean mItemsBean;

    public ServiceRecordCollectionTotalItem() {
    }

    public ServiceRecordCollectionTotalItem wihtServiceRecordBean(ServiceRecordCollectionListBean.ResultBean.RowsBean bean) {
        this.mItemsBean = bean;
        return this;
    }

    @Override
    public boolean equals(Object inObject) {
        // A row equals only itself.
        return this == inObject;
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
    public void bindViewHolder(FlexibleAdapter adapter, LayoutViewHolder holder, int position,
                               List payloads) {
        // The display uses the preformatted string getters, while the refund check reads the
        // numeric return amount.
        String text = "合计金额:" + mItemsBean.getPayAmountStr() + "元";
        holder.mTvRealPayGoodsMoney.setText(text);
        // A refund of zero or less hides both extra lines, which also clears them on a recycled
        // view.
        if (mItemsBean.getReturnAmount() > 0) {
            holder.mTvRealReturnMoeny.setVisibility(View.VISIBLE);
            holder.mTvRealRemainingMoeny.setVisibility(View.VISIBLE);
            holder.mTvRealReturnMoeny.setText("已退款:" + mItemsBean.getReturnAmountStr() + "元");
            holder.mTvRealRemainingMoeny.setText("订单剩余:" + mItemsBean.getSurplusAmountStr() + "元");
        } else {
            holder.mTvRealReturnMoeny.setVisibility(View.GONE);
            holder.mTvRealRemainingMoeny.setVisibility(View.GONE);
        }

        // This row always closes a group, so it never takes the begin or middle background.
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
        public void scrollAnimators(List<Animator> animators, int position, boolean
                isForward) {
            // Rows slide in from the top when the adapter runs scroll animations.
            AnimatorHelper.slideInFromTopAnimator(animators, itemView, mAdapter.getRecyclerView());
        }

    }
}
