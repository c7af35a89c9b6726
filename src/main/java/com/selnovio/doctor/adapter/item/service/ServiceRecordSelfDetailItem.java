/*
 * Renders one purchased goods line of a service order as a row in a FlexibleAdapter list. The
 * caller builds the item with wihtGoodListBean and wihtItemLocation. The adapter then inflates
 * getLayoutRes, wraps the view in LayoutViewHolder and calls bindViewHolder. bindViewHolder writes
 * the name and price-times-count text and picks a background from the row's place in its group.
 * Both builder calls must come before binding, because bindViewHolder reads the bean with no null
 * check.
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

public class ServiceRecordSelfDetailItem extends AbstractFlexibleItem<ServiceRecordSelfDetailItem.LayoutViewHolder> {

    /**
     * These are the row's positions within a group of goods lines; bindViewHolder maps each one to
     * its own background drawable.
     */
    public static final int ITEM_BEGIN = 1;
    public static final int ITEM_MIDDLE = 2;
    public static final int ITEM_END = 3;

    private int mItemLocation;
    private ServiceOrderOtherListBean.ResultBean.OrderListBean.OrderItemListBean mGoodListBean;

    public ServiceRecordSelfDetailItem wihtGoodListBean(ServiceOrderOtherListBean.ResultBean.OrderListBean.OrderItemListBean goodListBean) {
        this.mGoodListBean = goodListBean;
        return this;
    }

    public ServiceRecordSelfDetailItem wihtItemLocation(int itemLocation) {
        this.mItemLocation = itemLocation;
        return this;
    }

    @Override

    public boolean equals(Object o) {
        // Identity only, so two separate instances are never treated as the same item.
        return this == o;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_service_record_self_detail_rv_view;
    }

    @Override
    public LayoutViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new LayoutViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, LayoutViewHolder holder, int position, List payloads) {
        // Brand, name and spec are joined with single spaces, so "Acme", "Gel" and "50ml" give
        // "Acme Gel 50ml"; a null field prints as the text "null" through string concatenation.
        holder.mTvName.setText(mGoodListBean.getGoodsBrand() + " " + mGoodListBean.getGoodsName() + " " + mGoodListBean.getGoodsSpec());
        // For example, price string "12.50" and count 2 give "12.50元/件 ×2".
        holder.mTvCount.setText(mGoodListBean.getPriceStr() + "元/件 ×" + mGoodListBean.getCount());

        // Any value other than the three constants sets no background here, including 0 when
        // wihtItemLocation was never called.
        switch (mItemLocation) {
            case ITEM_BEGIN:
                holder.itemView.setBackgroundResource(R.drawable.layer_service_begin);
                break;
            case ITEM_MIDDLE:
                holder.itemView.setBackgroundResource(R.drawable.layer_service_middle);
                break;
            case ITEM_END:
                holder.itemView.setBackgroundResource(R.drawable.layer_service_end);
                break;
        }
    }

    public static class LayoutViewHolder extends FlexibleViewHolder {
        private AppCompatTextView mTvName;
        private AppCompatTextView mTvCount;

        public LayoutViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter, false);
            mTvName = view.findViewById(R.id.tv_name);
            mTvCount = view.findViewById(R.id.tv_count);

        }

        @Override
        public void scrollAnimators(List<Animator> animators, int position, boolean isForward) {
            // Every row slides in from the top whatever its position or scroll direction, since
            // both arguments are ignored.
            AnimatorHelper.slideInFromTopAnimator(animators, itemView, mAdapter.getRecyclerView());
        }
    }

}
