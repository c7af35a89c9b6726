/*
 * Child row of a service record list that takes one of two forms: a goods line when only a goods
 * bean is set, or a totals summary when an order-level items bean is set. bindViewHolder chooses
 * the layout by whether the items bean is null and fills whichever data is present. It then sets
 * margins and a begin, middle or end background on the inner frame, so the rows of one order read
 * as a group. equals compares the items bean first and the goods bean second, so two items built
 * from equal beans compare equal. filter reports no match for any constraint.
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
import com.selnovio.doctor.beans.ServiceRecordBean;

import eu.davidea.flexibleadapter.helpers.AnimatorHelper;

import java.util.List;

public class ServiceRecordCollectionSubItem extends AbstractFlexibleItem<ServiceRecordCollectionSubItem.ChildViewHolder>
        implements IFilterable<String> {

    private ServiceRecordBean.ResultBean.ItemsBean.GoodListBean mGoodListBean;
    private ServiceRecordBean.ResultBean.ItemsBean mItemsBean;
    private int mItemLocation;
    public static final int ITEM_BEGIN = 1;
    public static final int ITEM_MIDDLE = 2;
    public static final int ITEM_END = 3;

    @Override
    public boolean equals(Object o) {
        // The items bean is compared when both sides have one; otherwise the goods bean is
        // compared when both sides have one. Items with mixed or missing beans, and objects of
        // other types, are unequal.
        if (o instanceof ServiceRecordCollectionSubItem) {
            ServiceRecordCollectionSubItem inItem = (ServiceRecordCollectionSubItem) o;
            if (mItemsBean != null && inItem.mItemsBean != null) {
                return inItem.mItemsBean.equals(mItemsBean);
            } else if (mGoodListBean != null && inItem.mGoodListBean != null) {
                return inItem.mGoodListBean.equals(mGoodListBean);
            } else {
                return false;
            }
        }
        return false;
    }

    public ServiceRecordCollectionSubItem wihtItemLocation(int location) {
        this.mItemLocation = location;
        return this;
    }

    /**
     * A non-null items bean switches the row to the totals layout whether or not a goods bean is
     * also set.
     */
    public ServiceRecordCollectionSubItem wihtServiceRecordBean(ServiceRecordBean.ResultBean.ItemsBean itemsBean) {
        this.mItemsBean = itemsBean;
        return this;
    }

    /**
     * The goods line is shown only while no items bean is set.
     */
    public ServiceRecordCollectionSubItem wihtGoodListBean(ServiceRecordBean.ResultBean.ItemsBean.GoodListBean good) {
        this.mGoodListBean = good;
        return this;
    }

    @Override
    public ChildViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new ChildViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter<IFlexible> adapter, final ChildViewHolder holder, final int position, List<Object> payloads) {

        // The layout choice depends only on the items bean. With both beans set, the totals view
        // wins and the goods text is still written into the hidden views.
        if (mItemsBean == null) {
            holder.mLlTotal.setVisibility(View.GONE);
            holder.mLlGoods.setVisibility(View.VISIBLE);
        } else {
            holder.mLlTotal.setVisibility(View.VISIBLE);
            holder.mLlGoods.setVisibility(View.GONE);
        }

        if (mGoodListBean != null) {
            holder.mTvName.setText(mGoodListBean.getGoodsName() + " "
                    + mGoodListBean.getSpec());
            holder.mTvCount.setText(mGoodListBean.getDiscount() + "元/件 ×" + mGoodListBean.getCount());
        }

        if (mItemsBean != null) {
            // For example, a discount of 20 appends the 已优惠 bracket after the total, while a
            // discount of 0 or less leaves only the total text.
            String text = "合计金额:" + mItemsBean.getRealPayGoodsMoney() + "元";
            if (mItemsBean.getRealDiscountMoney() > 0) {
                text += " (已优惠:" + mItemsBean.getRealDiscountMoney() + "元)";
            }
            holder.mTvRealPayGoodsMoney.setText(text);
            // The refund and remaining lines appear only when the refund is positive. Otherwise
            // they are hidden, so a recycled view does not keep old values visible.
            if (mItemsBean.getRealReturnMoeny() > 0) {
                holder.mTvRealReturnMoeny.setVisibility(View.VISIBLE);
                holder.mTvRealRemainingMoeny.setVisibility(View.VISIBLE);
                holder.mTvRealReturnMoeny.setText("已退款:" + mItemsBean.getRealReturnMoeny() + "元");
                holder.mTvRealRemainingMoeny.setText("订单剩余:" + mItemsBean.getOrderSurplusAmount() + "元");
            } else {
                holder.mTvRealReturnMoeny.setVisibility(View.GONE);
                holder.mTvRealRemainingMoeny.setVisibility(View.GONE);
            }
        }

        // The cast to RecyclerView.LayoutParams holds only when the frame is the row's root view,
        // attached directly to the RecyclerView.
        RecyclerView.LayoutParams childViewParam = (RecyclerView.LayoutParams) holder.mFlItem
                .getLayoutParams();

        // Begin rows get top, left and right margins of y32, middle rows only side margins, and
        // end rows side and bottom margins. An unknown location keeps whatever margins and
        // background the frame already had.
        switch (mItemLocation) {
            case ITEM_BEGIN:
                childViewParam.setMargins(holder.mFlItem.getContext().getResources()
                        .getDimensionPixelSize(R.dimen.y32), holder.mFlItem.getContext().getResources()
                        .getDimensionPixelSize(R.dimen.y32), holder.mFlItem.getContext()
                        .getResources().getDimensionPixelSize(R.dimen.y32), 0);
                holder.mFlItem.setBackgroundResource(R.drawable.layer_service_begin);
                break;
            case ITEM_MIDDLE:
                childViewParam.setMargins(holder.mFlItem.getContext().getResources()
                        .getDimensionPixelSize(R.dimen.y32), 0, holder.mFlItem.getContext()
                        .getResources().getDimensionPixelSize(R.dimen.y32), 0);
                holder.mFlItem.setBackgroundResource(R.drawable.layer_service_middle);
                break;
            case ITEM_END:
                childViewParam.setMargins(holder.mFlItem.getContext().getResources()
                        .getDimensionPixelSize(R.dimen.y32), 0, holder.mFlItem.getContext()
                        .getResources().getDimensionPixelSize(R.dimen.y32), holder.mFlItem.getContext()
                        .getResources().getDimensionPixelSize(R.dimen.y32));
                holder.mFlItem.setBackgroundResource(R.drawable.layer_service_end);
                break;
        }
        // Reassigning the mutated params makes the margin change take effect on the next layout
        // pass.
        holder.mFlItem.setLayoutParams(childViewParam);
    }

    @Override
    public String toString() {
        return "SubItem[" + super.toString() + "]";
    }

    @Override
    public boolean filter(String constraint) {
        // Returns false for every constraint, so this item never matches a filter.
        return false;
    }

    /*** Holder ***/
    static final class ChildViewHolder extends FlexibleViewHolder {

        private AppCompatTextView mTvName;
        private AppCompatTextView mTvCount;
        private LinearLayout mLlTotal;
        private LinearLayout mLlGoods;
        private AppCompatTextView mTvRealPayGoodsMoney;
        private AppCompatTextView mTvRealReturnMoeny;
        private AppCompatTextView mTvRealRemainingMoeny;
        private FrameLayout mFlItem;

        public ChildViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);

            mTvName = view.findViewById(R.id.tv_name);
            mTvCount = view.findViewById(R.id.tv_count);
            mLlTotal = view.findViewById(R.id.ll_total);
            mLlGoods = view.findViewById(R.id.ll_goods);
            mTvRealPayGoodsMoney = view.findViewById(R.id.tv_real_pay_goods_money);
            mTvRealReturnMoeny = view.findViewById(R.id.tv_real_return_moeny);
            mTvRealRemainingMoeny = view.findViewById(R.id.tv_real_remaining_moeny);
            mFlItem = view.findViewById(R.id.fl_item);
        }

        @Override
        public void scrollAnimators(List<Animator> animators, int position, boolean
                isForward) {
            // Children scale in from zero, unlike the other items in this package, which slide in
            // from the top.
            AnimatorHelper.scaleAnimator(animators, itemView, 0f);
        }

    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_service_record_other_child_rv_view;
    }

    /**
     * Returning false tells the adapter that replacing this item with a new one during a data
     * update needs no change notification.
     */
    @Override
    public boolean shouldNotifyChange(IFlexible newItem) {
        return false;
    }
}
