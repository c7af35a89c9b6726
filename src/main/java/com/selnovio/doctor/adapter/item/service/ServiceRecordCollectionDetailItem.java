/*
 * Renders one ordered goods line of a service record in a FlexibleAdapter list. wihtGoodListBean
 * and wihtItemLocation store a goods bean and a position code, and bindViewHolder writes the name,
 * spec, unit price, quantity and any returned count into two text views, then picks a begin,
 * middle or end background from the position code. wihtGoodListBean must be called before binding,
 * since bindViewHolder reads the bean with no null check.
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
public class ServiceRecordCollectionDetailItem extends
        AbstractFlexibleItem<ServiceRecordCollectionDetailItem.LayoutViewHolder> {

    /**
     * Goods line being shown; it stays null until wihtGoodListBean is called.
     */
    private ServiceRecordCollectionListBean.ResultBean.RowsBean.OrderItemListBean mGoodListBean;
    private int mItemLocation;
    /**
     * Position codes for wihtItemLocation, so the first, inner and last rows of a group can be
     * drawn with different layered backgrounds.
     */
    public static final int ITEM_BEGIN = 1;
    public static final int ITEM_MIDDLE = 2;
    public static final int ITEM_END = 3;

    public ServiceRecordCollectionDetailItem() {
    }

    public ServiceRecordCollectionDetailItem wihtGoodListBean(ServiceRecordCollectionListBean.ResultBean.RowsBean.OrderItemListBean bean) {
        this.mGoodListBean = bean;
        return this;
    }

    public ServiceRecordCollectionDetailItem wihtItemLocation(int location) {
        this.mItemLocation = location;
        return this;
    }

    @Override
    public boolean equals(Object inObject) {
        return false;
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
    public void bindViewHolder(FlexibleAdapter adapter, LayoutViewHolder holder, int position,
                               List payloads) {
        // Name and spec are joined with one space; a null spec would print as the text null.
        holder.mTvName.setText(mGoodListBean.getGoodsName() + " " + mGoodListBean.getGoodsSpec());
        // A positive returned count adds a suffix: price 12.00, number 3 and returned 1 give
        // 12.00元/件 ×3（已退1件）, while a count of 0 or less drops the suffix.
        if (mGoodListBean.getReturnCount() > 0) {
            holder.mTvCount.setText(mGoodListBean.getPriceStr() + "元/件 ×" + mGoodListBean.getGoodsNumber() + "（已退" + mGoodListBean.getReturnCount() + "件）");
        } else {
            holder.mTvCount.setText(mGoodListBean.getPriceStr() + "元/件 ×" + mGoodListBean.getGoodsNumber());

        }

        // Any other location value, including the default 0, sets no background, so a recycled
        // view keeps its previous one.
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
        public void scrollAnimators(List<Animator> animators, int position, boolean
                isForward) {
            // Rows slide in from the top when the adapter runs scroll animations.
            AnimatorHelper.slideInFromTopAnimator(animators, itemView, mAdapter.getRecyclerView());
        }

    }
}
