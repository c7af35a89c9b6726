/*
 * Shows one machine entry on the pharmacy main screen with its business name, serial number,
 * address and a stop notice. The machine's state decides both what the row shows and what a tap
 * does: state 1 hides the notice and opens MechanicListActivity, while any other state shows the
 * notice and only shows a toast. withMechanics must be called before binding, because binding and
 * the click handler read the bean without null checks.
 */
package com.selnovio.doctor.adapter.item.pharmacy;

import android.animation.Animator;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import com.app.base.utils.RippleDrawableUtils;
import com.app.base.widget.eu.davidea.flexibleadapter.FlexibleAdapter;
import com.app.base.widget.eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import com.app.base.widget.eu.davidea.viewholders.FlexibleViewHolder;
import com.app.library.utils.ToastUtil;
import com.selnovio.doctor.R;
import com.selnovio.doctor.activity.mechanic.MechanicListActivity;
import com.selnovio.doctor.beans.PharmacyMacineListBean;

import eu.davidea.flexibleadapter.helpers.AnimatorHelper;

import java.util.List;

/**
 * PackageName: com.selnovio.doctor.adapter.item.pharmacy
 * FileName: PharmacyMainMechanicItem
 */
public class PharmacyMainMechanicItem extends AbstractFlexibleItem<PharmacyMainMechanicItem.LayoutViewHolder> {

    /**
     * Read both while binding and at tap time, so the state used by the click handler is the one
     * held when the row is tapped.
     */
    private PharmacyMacineListBean.ResultBean.PharmacyMacineListDetailBean mMechanics;

    public PharmacyMainMechanicItem withMechanics(PharmacyMacineListBean.ResultBean.PharmacyMacineListDetailBean mechanics) {
        mMechanics = mechanics;
        return this;
    }

    @Override
    public boolean equals(Object o) {

        // Returns false for every object, including this same instance, so these items never count
        // as equal.
        return false;
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, LayoutViewHolder holder, int position, List payloads) {
        holder.mTvShopName.setText(mMechanics.getBusinessName());
        holder.mTvMacineSerialNumber.setText(mMechanics.getMachineSerialNumber());
        holder.mTvDetaileAddress.setText(mMechanics.getDetaileAddress());
        RippleDrawableUtils.setDefaultBackgroundCompat(holder.itemView);
        // Only state 1 hides the stop notice; 0, 2 or any other value shows it. It is set on every
        // bind because holders are recycled.
        holder.mTvMacStop.setVisibility(mMechanics.getState() == 1 ? View.GONE : View.VISIBLE);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Must match the visibility test above, so a row that shows the stop notice never
                // opens the machine list.
                if (mMechanics.getState() == 1) {
                    // Passes the machine id plus the same name, serial number and address shown in
                    // the row.
                    MechanicListActivity.open(v.getContext(), mMechanics.getMachineId(),
                            mMechanics.getBusinessName(), mMechanics.getMachineSerialNumber(),
                            mMechanics.getDetaileAddress());
                } else {
                    // The application context is used for the long toast with its fixed message
                    // rather than the row's own context.
                    ToastUtil.showLongToast(v.getContext().getApplicationContext(), "该机器已停止运作，不可使用");
                }
            }
        });
    }

    @Override
    public LayoutViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new LayoutViewHolder(view, adapter);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_pharmacy_main_mechanic_rv_view;
    }

    public static class LayoutViewHolder extends FlexibleViewHolder {

        private AppCompatImageView mIvShop;
        private AppCompatTextView mTvShopName;
        private AppCompatTextView mTvMacineSerialNumber;
        private AppCompatTextView mTvDetaileAddress;
        private AppCompatTextView mTvMacStop;

        /**
         * Looks up each row view once per holder so binding only sets text and visibility on the
         * cached references.
         */
        public LayoutViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter, false);
            mIvShop = (AppCompatImageView) view.findViewById(R.id.iv_shop);
            mTvShopName = (AppCompatTextView) view.findViewById(R.id.tv_shop_name);
            mTvMacineSerialNumber = (AppCompatTextView) view.findViewById(R.id.tv_macine_serial_number);
            mTvDetaileAddress = (AppCompatTextView) view.findViewById(R.id.tv_detaile_address);
            mTvMacStop = (AppCompatTextView) view.findViewById(R.id.tv_mac_stop);
        }

        @Override
        public void scrollAnimators(List<Animator> animators, int position, boolean isForward) {
            // Each row slides in from the top on scroll, with no change for position or scroll
            // direction.
            AnimatorHelper.slideInFromTopAnimator(animators, itemView, mAdapter.getRecyclerView());
        }
    }
}
