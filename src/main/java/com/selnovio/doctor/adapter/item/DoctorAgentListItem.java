/*
 * Builds one row of a flexible-adapter goods list from a goods bean: the name line joins brand,
 * name and spec, the discount and consulting fee are printed as text, the shop image is loaded,
 * and tapping the row opens the goods detail screen through the agent entry. The bean is attached
 * through the fluent setter after construction and is read on every bind, so it must be set before
 * the item is added to an adapter. The nested holder caches the row's views once and supplies the
 * slide-in scroll animation.
 */
package com.selnovio.doctor.adapter.item;

import android.animation.Animator;
import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import com.app.base.utils.RippleDrawableUtils;
import com.app.base.widget.eu.davidea.flexibleadapter.FlexibleAdapter;
import com.app.base.widget.eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import com.app.base.widget.eu.davidea.viewholders.FlexibleViewHolder;
import com.app.library.glide.GlideUtilPlus;
import com.selnovio.doctor.R;
import com.selnovio.doctor.activity.GoodsInfoActivity;
import com.selnovio.doctor.beans.GetAgenttGoodsBean;

import eu.davidea.flexibleadapter.helpers.AnimatorHelper;

import java.util.List;

public class DoctorAgentListItem extends AbstractFlexibleItem<DoctorAgentListItem.LayoutViewHolder> {

    private GetAgenttGoodsBean.ResultBean.ItemsBean mItemsBean;

    public DoctorAgentListItem wihtGetAgenttGoodsBean(GetAgenttGoodsBean.ResultBean.ItemsBean itemsBean) {
        mItemsBean = itemsBean;
        return this;
    }

    /**
     * Two items are equal when their beans are equal by the bean's own equals, so the adapter
     * treats items wrapping equal beans as the same entry.
     */
    @Override public boolean equals(Object o) {
        if (o instanceof DoctorAgentListItem) {
            DoctorAgentListItem inItem = (DoctorAgentListItem) o;
            return inItem.mItemsBean.equals(this.mItemsBean);
        }
        return false;
    }

    /**
     * Runs again whenever a recycled holder is reused, so each view is set on every call and the
     * click listener is replaced with one that captures this item's bean.
     */
    @Override public void bindViewHolder(FlexibleAdapter adapter,
                                         LayoutViewHolder holder,
                                         int position,
                                         List payloads) {
        Context context = holder.itemView.getContext();

        holder.mTvGoodsName.setText(
                mItemsBean.getBrand() + " " + mItemsBean.getName() + " " + mItemsBean.getSpec());
        holder.mTvMoney.setText(
                mItemsBean.getDiscount() + "");
        holder.mTvMacineSerialNumber.setText(mItemsBean.getShopName());

        GlideUtilPlus.display(holder.mIvShop, mItemsBean.getPic());

        // Puts the shop-type text into selected state so any state-based styling the layout
        // defines for it applies.
        holder.mTvShopTypeName.setSelected(true);

        holder.mTvRemaining.setVisibility(View.GONE);
        holder.mTvExponent.setText(String.valueOf(
                mItemsBean.getConsultingFee() + ""));

        // Zero or negative stock selects the sold-out text; otherwise the stock count fills the
        // tip_remaining format string.
        if (mItemsBean.getStock() <= 0) {
            holder.mTvRemaining.setText("已售完");
        } else {
            holder.mTvRemaining.setText(
                    String.format(context.getString(R.string.tip_remaining), mItemsBean.getStock()));
        }

        holder.mTvRemaining.setVisibility(View.GONE);
        RippleDrawableUtils.setDefaultBackgroundCompat(holder.itemView);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Opens the detail screen by goods id with false as the last flag; the id is read
                // from the bean at click time.
                GoodsInfoActivity.openByAgent(v.getContext(), mItemsBean.getId(), false);
            }
        });
    }

    @Override public LayoutViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new LayoutViewHolder(view, adapter);
    }

    @Override public int getLayoutRes() {
        return R.layout.item_doctor_agent_list_rv_view;
    }

    /**
     * Looks up each child view once in the constructor so binds reuse the cached references
     * instead of searching the view tree.
     */
    public static class LayoutViewHolder extends FlexibleViewHolder {

        private AppCompatImageView mIvShop;
        private AppCompatTextView mTvRemaining;
        private AppCompatTextView mTvGoodsName;
        private AppCompatTextView mTvShopTypeName;
        private AppCompatTextView mTvMacineSerialNumber;
        private AppCompatTextView mTvMoney;
        private AppCompatTextView mTvExponent;

        public LayoutViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter, false);
            mIvShop = (AppCompatImageView) view.findViewById(R.id.iv_shop);
            mTvRemaining = (AppCompatTextView) view.findViewById(R.id.tv_remaining);
            mTvGoodsName = (AppCompatTextView) view.findViewById(R.id.tv_goods_name);
            mTvShopTypeName = (AppCompatTextView) view.findViewById(R.id.tv_shop_type_name);
            mTvMacineSerialNumber = (AppCompatTextView) view.findViewById(R.id.tv_macine_serial_number);
            mTvMoney = (AppCompatTextView) view.findViewById(R.id.tv_money);
            mTvExponent = (AppCompatTextView) view.findViewById(R.id.tv_exponent);
        }

        /**
         * Every row slides in from the top whatever its position or scroll direction, since both
         * of those arguments are ignored.
         */
        @Override public void scrollAnimators(List<Animator> animators,
                                              int position, boolean isForward) {
            AnimatorHelper.slideInFromTopAnimator(animators, itemView, mAdapter.getRecyclerView());
        }
    }
}
