/*
 * Shows one pharmacy or merchant entry with its logo, name and an address line, and opens that
 * merchant's page when tapped. The item is filled through withHospitalOut before binding; binding,
 * equals and the click handler all read the same bean. The address line falls back through three
 * bean fields, and the tap builds a Bundle with the business id for MerchantActivity.
 */
package com.selnovio.doctor.adapter.item.pharmacy;

import android.animation.Animator;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.View;

import com.app.base.widget.eu.davidea.flexibleadapter.FlexibleAdapter;
import com.app.base.widget.eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import com.app.base.widget.eu.davidea.viewholders.FlexibleViewHolder;
import com.app.library.glide.GlideUtilPlus;
import com.selnovio.doctor.R;
import com.selnovio.doctor.activity.MerchantActivity;
import com.selnovio.doctor.beans.HospitalOutBean;

import eu.davidea.flexibleadapter.helpers.AnimatorHelper;

import java.util.List;

/**
 * PackageName: com.selnovio.doctor.adapter.item.pharmacy
 * FileName: PharmacyHospitalOutItem
 */
public class PharmacyHospitalOutItem extends AbstractFlexibleItem<PharmacyHospitalOutItem.LayoutViewHolder> {

    private HospitalOutBean.ResultBean.ItemsBean mItemsBean;

    public PharmacyHospitalOutItem withHospitalOut(HospitalOutBean.ResultBean.ItemsBean itemsBean) {
        mItemsBean = itemsBean;
        return this;
    }

    @Override
    public boolean equals(Object o) {
        // Equality is delegated entirely to the bean's own equals, so two items match only if
        // their beans do; the bean must be non-null.
        if (o instanceof PharmacyHospitalOutItem)
            return ((PharmacyHospitalOutItem) o).mItemsBean.equals(mItemsBean);
        return false;
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, LayoutViewHolder holder, int position, List payloads) {
        holder.mTvShopName.setText(mItemsBean.getShopName());
        // The content text wins when present; otherwise the hospital address is used, and the shop
        // address only when that is also empty. For example, content empty, hosAddress "" and
        // shopAddress "Main St" shows "Main St".
        if (TextUtils.isEmpty(mItemsBean.getContent())) {
            holder.mTvShopAddress.setText(!TextUtils.isEmpty(mItemsBean.getHosAddress()) ? mItemsBean.getHosAddress() : mItemsBean.getShopAddress());
        } else {
            holder.mTvShopAddress.setText(mItemsBean.getContent());
        }

        // The same default icon is passed for both extra arguments of the image loader.
        GlideUtilPlus.display(holder.mIvShop, mItemsBean.getLogo(), R.mipmap.business_default_icon,
                R.mipmap.business_default_icon);

        // The lambda reads mItemsBean when tapped, so it uses whatever bean the item holds at that
        // moment.
        holder.itemView.setOnClickListener(view -> {
            Bundle bundle = new Bundle();
            // MerchantActivity receives the business id and a false isCollection flag through the
            // Intent extras.
            bundle.putString("businessId", mItemsBean.getBusinessId());
            bundle.putBoolean("isCollection", false);
            Intent intent = new Intent(view.getContext(), MerchantActivity.class);
            intent.putExtras(bundle);
            view.getContext().startActivity(intent);
        });
    }

    @Override
    public LayoutViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new LayoutViewHolder(view, adapter);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_pharmacy_main_hospitalout_rv_view;
    }

    public static class LayoutViewHolder extends FlexibleViewHolder {

        private AppCompatImageView mIvShop;
        private AppCompatTextView mTvShopName;
        private AppCompatTextView mTvShopAddress;

        public LayoutViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter,false);
            mIvShop = (AppCompatImageView) view.findViewById(R.id.iv_shop);
            mTvShopName = (AppCompatTextView) view.findViewById(R.id.tv_shop_name);
            mTvShopAddress = (AppCompatTextView) view.findViewById(R.id.tv_shop_address);
        }

        @Override
        public void scrollAnimators(List<Animator> animators, int position, boolean isForward) {
            AnimatorHelper.slideInFromTopAnimator(animators, itemView, mAdapter.getRecyclerView());
        }
    }
}
