/*
 * Binds the header row of a machine list from a PharmacyMacineListDetailBean, showing the
 * machine's detail address, serial number and business name. withMechanics must supply a non-null
 * bean before the adapter binds the item. No click handler is attached, so the row only displays
 * data.
 */
package com.selnovio.doctor.adapter.item.pharmacy.list;

import android.animation.Animator;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.LinearLayout;

import com.app.base.widget.eu.davidea.flexibleadapter.FlexibleAdapter;
import com.app.base.widget.eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import com.app.base.widget.eu.davidea.viewholders.FlexibleViewHolder;
import com.selnovio.doctor.R;
import com.selnovio.doctor.beans.PharmacyMacineListBean;

import eu.davidea.flexibleadapter.helpers.AnimatorHelper;

import java.util.List;

public class MechanicListTitleItem extends AbstractFlexibleItem<MechanicListTitleItem.LayoutViewHolder> {

    /**
     * Held as given; the item never changes it after withMechanics.
     */
    private PharmacyMacineListBean.ResultBean.PharmacyMacineListDetailBean mMechanics;

    public MechanicListTitleItem withMechanics(PharmacyMacineListBean.ResultBean.PharmacyMacineListDetailBean mechanics) {
        this.mMechanics = mechanics;
        return this;
    }

    @Override
    public boolean equals(Object o) {
        // Returns false for every argument, so no header compares equal to another header or to
        // itself, whatever the bean.
        return false;
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, LayoutViewHolder holder, int position, List payloads) {

        // Each bind rewrites all three texts, so a recycled holder never keeps another machine's
        // details.
        holder.mTvDetaileAddress.setText(mMechanics.getDetaileAddress());
        holder.mTvMacineSerialNumber.setText(mMechanics.getMachineSerialNumber());
        holder.mTvShopName.setText(mMechanics.getBusinessName());
    }

    @Override
    public LayoutViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new LayoutViewHolder(view, adapter);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_mechanic_list_title_rv_view;
    }


    public static class LayoutViewHolder extends FlexibleViewHolder {

        private LinearLayout mLlMechanicBg;
        private AppCompatImageView mIvShop;
        private AppCompatTextView mTvShopTypeName;
        private AppCompatTextView mTvShopName;
        private AppCompatTextView mTvMacineSerialNumber;
        private AppCompatTextView mTvDetaileAddress;

        public LayoutViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter, false);
            mLlMechanicBg = (LinearLayout) view.findViewById(R.id.ll_mechanic_bg);
            mIvShop = (AppCompatImageView) view.findViewById(R.id.iv_shop);
            mTvShopTypeName = (AppCompatTextView) view.findViewById(R.id.tv_shop_type_name);
            mTvShopName = (AppCompatTextView) view.findViewById(R.id.tv_shop_name);
            mTvMacineSerialNumber = (AppCompatTextView) view.findViewById(R.id.tv_macine_serial_number);
            mTvDetaileAddress = (AppCompatTextView) view.findViewById(R.id.tv_detaile_address);
        }

        @Override
        public void scrollAnimators(List<Animator> animators, int position, boolean isForward) {
            // Runs the library's slide-in-from-top animation when the row is animated during
            // scrolling.
            AnimatorHelper.slideInFromTopAnimator(animators, itemView, mAdapter.getRecyclerView());
        }
    }
}
