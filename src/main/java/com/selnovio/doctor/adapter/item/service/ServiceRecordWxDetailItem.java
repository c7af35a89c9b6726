/*
 * Renders one order-detail line of a record, using the same row layout as
 * ServiceRecordSelfDetailItem. wihtGoodListBean sets the detail bean and wihtItemLocation sets the
 * row's place in its group. bindViewHolder writes the goods title, a price-times-quantity text
 * that adds refunded units when there are any, and the matching background. The detail bean must
 * be set before binding, because bindViewHolder reads it with no null check.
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

public class ServiceRecordWxDetailItem extends AbstractFlexibleItem<ServiceRecordWxDetailItem.LayoutViewHolder> {

    /**
     * These are the row's positions within a group of detail lines; each selects its own
     * background in bindViewHolder.
     */
    public static final int ITEM_BEGIN = 1;
    public static final int ITEM_MIDDLE = 2;
    public static final int ITEM_END = 3;

    private int mItemLocation;
    private ServiceWeiXinRecordBean.ResultBean.RowsBean.OrderDetailsBean mOrderDetailsBean;

    public ServiceRecordWxDetailItem wihtGoodListBean(ServiceWeiXinRecordBean.ResultBean.RowsBean.OrderDetailsBean OrderDetailsBean) {
        this.mOrderDetailsBean = OrderDetailsBean;
        return this;
    }

    public ServiceRecordWxDetailItem wihtItemLocation(int itemLocation) {
        this.mItemLocation = itemLocation;
        return this;
    }

    @Override

    public boolean equals(Object o) {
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
    public void bindViewHolder(FlexibleAdapter adapter, LayoutViewHolder holder, int position, List payloads) {
        holder.mTvName.setText(mOrderDetailsBean.getGoodsTitle());
        // For example, price 9.9, number 3 and refund 1 give "9.9 × 3(已退 × 1)", while a refund of
        // 0 gives just "9.9 × 3".
        if (mOrderDetailsBean.getRefundNumber() > 0) {
            holder.mTvCount.setText(mOrderDetailsBean.getPrice() + " × " + mOrderDetailsBean.getNumber()
                    + "(已退 × " + mOrderDetailsBean.getRefundNumber() + ")");
        } else {
            holder.mTvCount.setText(mOrderDetailsBean.getPrice() + " × " + mOrderDetailsBean.getNumber());
        }

        // Values outside 1 to 3 set no background here, including the default 0 when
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
            // The slide-in-from-top animator is added for every position and scroll direction.
            AnimatorHelper.slideInFromTopAnimator(animators, itemView, mAdapter.getRecyclerView());
        }
    }

}
