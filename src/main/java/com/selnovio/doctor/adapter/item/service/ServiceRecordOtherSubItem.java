/*
 * One child row under an order header, showing either a single goods line or the order's totals
 * line, depending on which bean is set. Builder calls set the order bean for a totals row, the
 * goods bean for a goods row, and a location flag. bindViewHolder toggles the two sections, fills
 * their text, and uses the location to give the first, middle and last child of a group their own
 * margins and background, so the group appears as one card. Filtering never matches, change
 * notifications are suppressed, and the holder scales rows in on scroll.
 */
package com.selnovio.doctor.adapter.item.service;

import android.animation.Animator;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.app.base.widget.eu.davidea.flexibleadapter.FlexibleAdapter;
import com.app.base.widget.eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import com.app.base.widget.eu.davidea.flexibleadapter.items.IFilterable;
import com.app.base.widget.eu.davidea.flexibleadapter.items.IFlexible;
import com.app.base.widget.eu.davidea.viewholders.FlexibleViewHolder;
import com.selnovio.doctor.R;
import com.selnovio.doctor.beans.ServiceOrderOtherListBean;

import eu.davidea.flexibleadapter.helpers.AnimatorHelper;

import java.util.List;

public class ServiceRecordOtherSubItem extends AbstractFlexibleItem<ServiceRecordOtherSubItem.ChildViewHolder>
        implements IFilterable<String> {

    /**
     * Location constants read by bindViewHolder to choose margins and background; any other value,
     * including the default 0, leaves both unchanged.
     */
    public static final int ITEM_BEGIN = 1;
    public static final int ITEM_MIDDLE = 2;
    public static final int ITEM_END = 3;

    /**
     * When set, this row shows the order's totals instead of a goods line.
     */
    private ServiceOrderOtherListBean.ResultBean.OrderListBean mItemsBean;

    /**
     * Goods line shown while the order bean is null.
     */
    private ServiceOrderOtherListBean.ResultBean.OrderListBean.OrderItemListBean mGoodListBean;

    /**
     * Holds one of the three location constants, or 0 if never set.
     */
    private int mItemLocation;


    @Override
    public boolean equals(Object inObject) {
        // Totals rows compare by order bean and goods rows by goods bean; if neither pair is both
        // non-null, for example a totals row against a goods row, the items are unequal.
        if (inObject instanceof ServiceRecordOtherSubItem) {
            ServiceRecordOtherSubItem altObject = (ServiceRecordOtherSubItem) inObject;
            if (mItemsBean != null && altObject.mItemsBean != null) {
                return altObject.mItemsBean.equals(mItemsBean);
            } else if (mGoodListBean != null && altObject.mGoodListBean != null) {
                return altObject.mGoodListBean.equals(mGoodListBean);
            }
        }
        return false;
    }

    /**
     * Expects one of the location constants, not an adapter position.
     */
    public ServiceRecordOtherSubItem wihtItemLocation(final int position) {
        this.mItemLocation = position;
        return this;
    }

    public ServiceRecordOtherSubItem wihtServiceRecordBean(final ServiceOrderOtherListBean.ResultBean.OrderListBean itemsBean) {
        this.mItemsBean = itemsBean;
        return this;
    }

    public ServiceRecordOtherSubItem wihtGoodListBean(final ServiceOrderOtherListBean.ResultBean.OrderListBean.OrderItemListBean goodListBean) {
        this.mGoodListBean = goodListBean;
        return this;
    }

    @Override
    public ChildViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new ChildViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter<IFlexible> adapter, ChildViewHolder holder, int position, List<Object> payloads) {
        // The order bean alone decides the layout: null shows the goods section and hides the
        // totals, non-null does the reverse.
        if (mItemsBean == null) {
            holder.mLlTotal.setVisibility(View.GONE);
            holder.mLlGoods.setVisibility(View.VISIBLE);
        } else {
            holder.mLlTotal.setVisibility(View.VISIBLE);
            holder.mLlGoods.setVisibility(View.GONE);
        }

        // Goods text is filled whenever the goods bean is set, even when the goods section is
        // hidden.
        if (mGoodListBean != null) {
            holder.mTvName.setText(mGoodListBean.getGoodsName() + " " + mGoodListBean.getGoodsSpec());
            // For example, price text 10 and count 2 produce "10元/件 ×2".
            holder.mTvCount.setText(mGoodListBean.getPriceStr() + "元/件" + " " + "×" + mGoodListBean.getCount());
        }

        if (mItemsBean != null) {
            String relPayGoodsMoney = "合计金额:" + mItemsBean.getPayAmountStr() + "元";
            // The discount suffix is added only for an amount above zero; zero or a negative
            // amount shows the total alone.
            if (mItemsBean.getDiscountAmount() > 0) {
                relPayGoodsMoney += " (已优惠:" + mItemsBean.getDiscountAmountStr() + "元)";
            }
            holder.mTvRealPayGoodsMoney.setText(relPayGoodsMoney);
            // Refund and remaining lines are shown only for a positive refund and are hidden
            // otherwise, so a recycled holder does not keep stale values.
            if (mItemsBean.getReturnAmount() > 0) {
                holder.mTvRealReturnMoeny.setVisibility(View.VISIBLE);
                holder.mTvRealRemainingMoeny.setVisibility(View.VISIBLE);
                holder.mTvRealReturnMoeny.setText("已退款:" + mItemsBean.getReturnAmountStr() + "元");
                holder.mTvRealRemainingMoeny.setText("订单剩余:" + mItemsBean.getSurplusAmountStr() + "元");
            } else {
                holder.mTvRealReturnMoeny.setVisibility(View.GONE);
                holder.mTvRealRemainingMoeny.setVisibility(View.GONE);
            }
        }

        // The cast holds only while the frame is the row's root view, laid out directly by the
        // RecyclerView.
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.mFlItem.getLayoutParams();
        // Begin adds a top margin, end adds a bottom margin and middle adds only side margins, all
        // of the same y32 size, so consecutive children join without gaps.
        switch (mItemLocation) {
            case ITEM_BEGIN:
                params.setMargins(holder.mFlItem.getContext().getResources().getDimensionPixelSize(R.dimen.y32), holder.mFlItem.getContext().getResources().getDimensionPixelSize(R.dimen.y32), holder.mFlItem.getContext().getResources().getDimensionPixelSize(R.dimen.y32), 0);
                holder.mFlItem.setBackgroundResource(R.drawable.layer_service_begin);
                break;
            case ITEM_MIDDLE:
                params.setMargins(holder.mFlItem.getContext().getResources().getDimensionPixelSize(R.dimen.y32), 0, holder.mFlItem.getContext().getResources().getDimensionPixelSize(R.dimen.y32), 0);
                holder.mFlItem.setBackgroundResource(R.drawable.layer_service_middle);

                break;
            case ITEM_END:
                params.setMargins(holder.mFlItem.getContext().getResources().getDimensionPixelSize(R.dimen.y32), 0, holder.mFlItem.getContext().getResources().getDimensionPixelSize(R.dimen.y32), holder.mFlItem.getContext().getResources().getDimensionPixelSize(R.dimen.y32));
                holder.mFlItem.setBackgroundResource(R.drawable.layer_service_end);
                break;
            default:
                break;
        }

        // Setting the params again requests a new layout, so the changed margins take effect.
        holder.mFlItem.setLayoutParams(params);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("SubItem[").append(super.toString()).append("]");
        return sb.toString();
    }

    @Override
    public boolean filter(String constraint) {
        return false;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_service_record_other_child_rv_view;
    }

    /**
     * Returning false tells the adapter not to re-bind this row when an equal item replaces it
     * during a data-set update.
     */
    @Override
    public boolean shouldNotifyChange(IFlexible newItem) {
        return false;
    }

    /**
     * Provide a reference to the views for each data child item
     * Complex data labels may need more than one view per child item, and
     * you provide access to all the views for a data child item in a view holder
     */

    static final class ChildViewHolder extends FlexibleViewHolder {

        private AppCompatTextView mTvName;
        private AppCompatTextView mTvCount;

        private LinearLayout mLlTotal;
        private LinearLayout mLlGoods;

        private AppCompatTextView mTvRealPayGoodsMoney;
        private AppCompatTextView mTvRealReturnMoeny;
        private AppCompatTextView mTvRealRemainingMoeny;

        private FrameLayout mFlItem;

        /**
         * Uses the base constructor, so this row is not sticky.
         */
        public ChildViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            mTvName = (AppCompatTextView) view.findViewById(R.id.tv_name);
            mTvCount = (AppCompatTextView) view.findViewById(R.id.tv_count);

            mLlTotal = (LinearLayout) view.findViewById(R.id.ll_total);
            mLlGoods = (LinearLayout) view.findViewById(R.id.ll_goods);

            mTvRealPayGoodsMoney = (AppCompatTextView) view.findViewById(R.id.tv_real_pay_goods_money);
            mTvRealReturnMoeny = (AppCompatTextView) view.findViewById(R.id.tv_real_return_moeny);
            mTvRealRemainingMoeny = (AppCompatTextView) view.findViewById(R.id.tv_real_remaining_moeny);

            mFlItem = (FrameLayout) view.findViewById(R.id.fl_item);
        }


        @Override
        public void scrollAnimators(List<Animator> animators, int position, boolean isForward) {
            // Each row scales up from 0 when it scrolls in, whatever the position or direction.
            AnimatorHelper.scaleAnimator(animators, this.itemView, 0f);
        }

    }
}
