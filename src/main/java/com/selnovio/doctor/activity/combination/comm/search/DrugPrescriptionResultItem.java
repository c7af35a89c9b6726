/*
 * Binds one search-result drug row for a combination. It reads the activity-scoped
 * SearchDrugViewModel to decide whether the goods id is already selected and which recipe type
 * governs the shop badge. Each bind resets the row's views, then applies the delisted state and
 * the add/remove button. The click listener reads the isJoinPrescription flag computed during
 * binding. Removing goes through the SearchHosOutAdapter and posts a DrugCountEvent on EventBus
 * and a DrugDelEvent. Adding opens GoodsEditActivity with a drug model instead of marking the row
 * selected here.
 */
package com.selnovio.doctor.activity.combination.comm.search;

import android.animation.Animator;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.app.base.BaseCommonActivity;
import com.app.base.utils.RippleDrawableUtils;
import com.app.base.widget.eu.davidea.flexibleadapter.FlexibleAdapter;
import com.app.base.widget.eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import com.app.base.widget.eu.davidea.viewholders.FlexibleViewHolder;
import com.app.im.manager.DrugManager;
import com.app.library.glide.GlideUtilPlus;
import com.app.mylibrary.ViewHelper;
import com.selnovio.doctor.R;
import com.selnovio.doctor.activity.edit.GoodsEditActivity;
import com.selnovio.doctor.activity.event.DrugCountEvent;
import com.selnovio.doctor.activity.event.DrugDelEvent;
import com.selnovio.doctor.beans.ExpressGoodsDetailsBean;
import com.selnovio.doctor.manager.CabinetManager;

import eu.davidea.flexibleadapter.helpers.AnimatorHelper;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 自助购药结果item服药一条结果
 */

public class DrugPrescriptionResultItem extends AbstractFlexibleItem<DrugPrescriptionResultItem.LayoutViewHolder> {
    /**
     * Source data for the row, set through wihtMacineGoodsDetail, which returns this item so the
     * call can be chained. It must be set before binding or comparing, because both dereference
     * it.
     */
    private ExpressGoodsDetailsBean.ResultBean.ItemsBean mItemsBean;

    public ExpressGoodsDetailsBean.ResultBean.ItemsBean getItemsBean() {
        return mItemsBean;
    }

    public DrugPrescriptionResultItem wihtMacineGoodsDetail(ExpressGoodsDetailsBean.ResultBean.ItemsBean itemsBean) {
        this.mItemsBean = itemsBean;
        return this;
    }

    @Override
    public boolean equals(Object inObject) {
        // Equality is by goods id alone, so rows for the same goods compare equal even when their
        // other fields differ.
        if (inObject instanceof DrugPrescriptionResultItem) {
            DrugPrescriptionResultItem inItem = (DrugPrescriptionResultItem) inObject;
            return inItem.mItemsBean.getGoodId().equals(mItemsBean.getGoodId());
        }
        return false;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_drug_search_result_rv_view;
    }

    @Override
    public LayoutViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new LayoutViewHolder(view, adapter);
    }

    /**
     * Computed on each bind and read later by the click listener. It is updated locally on removal
     * so the row toggles without a rebind.
     */
    private boolean isJoinPrescription;

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, LayoutViewHolder holder, int position, List payloads) {

        Context context = holder.itemView.getContext();
        final SearchDrugViewModel searchDrugViewModel = ViewModelProviders.of((AppCompatActivity) ViewHelper.getActivityFromView(holder.itemView)).get(SearchDrugViewModel.class);

        // The item assumes it is hosted by a SearchHosOutAdapter; any other adapter fails this
        // cast.
        final SearchHosOutAdapter searchHosOutAdapter = (SearchHosOutAdapter) adapter;

        // Example: if the view model's selected ids include this goods id, the row starts in the
        // joined state with the remove label.
        isJoinPrescription = searchDrugViewModel.getmSelectDrug().contains(mItemsBean.getGoodId());

        holder.mTvGoodsName.setText(mItemsBean.getBrand() + " " + mItemsBean.getName() + " " + mItemsBean.getSpec());
        holder.mTvMoney.setText("" + mItemsBean.getDiscount());
        holder.mTvMacineSerialNumber.setText(String.valueOf(mItemsBean.getShopName()));
        GlideUtilPlus.display(holder.mIvShop, mItemsBean.getImg());
        holder.mTvShopTypeName.setText(mItemsBean.getDrugTypeName());
        // The type label is drawn selected for every recipe type except 2.
        holder.mTvShopTypeName.setSelected(searchDrugViewModel.getRecipeType() != 2);

        // Views are recycled, so the add button and the remaining label are reset here before
        // state-specific code changes them.
        holder.mTvAdd.setVisibility(View.VISIBLE);
        holder.mTvRemaining.setVisibility(View.GONE);
        holder.mTvExponent.setText(String.valueOf(mItemsBean.getConsultingFee()));
        // Recipe types 0, 1000 and 1001 share one badge pair and type 2 uses another; own goods
        // get the wider badge. Any other type leaves the badge as this recycled holder last showed
        // it.
        switch (searchDrugViewModel.getRecipeType()) {
            case 0:
            case 1000:
            case 1001:
                if (mItemsBean.isOwn()) {

                    ViewGroup.LayoutParams mIvLayoutParams = holder.mIvShopTypeName.getLayoutParams();
                    mIvLayoutParams.width = context.getResources().getDimensionPixelOffset(R.dimen.y103);
                    holder.mIvShopTypeName.setLayoutParams(mIvLayoutParams);
                    holder.mIvShopTypeName.setBackgroundResource(R.drawable.icon_zykd);
                } else {

                    ViewGroup.LayoutParams mIvLayoutParams = holder.mIvShopTypeName.getLayoutParams();
                    mIvLayoutParams.width = context.getResources().getDimensionPixelOffset(R.dimen.y60);
                    holder.mIvShopTypeName.setLayoutParams(mIvLayoutParams);
                    holder.mIvShopTypeName.setBackgroundResource(R.drawable.icon_kd);
                }
                break;
            case 2:

                if (mItemsBean.isOwn()) {
                    ViewGroup.LayoutParams mIvLayoutParams = holder.mIvShopTypeName.getLayoutParams();
                    mIvLayoutParams.width = context.getResources().getDimensionPixelOffset(R.dimen.y123);
                    holder.mIvShopTypeName.setLayoutParams(mIvLayoutParams);
                    holder.mIvShopTypeName.setBackgroundResource(R.drawable.icon_zyshj);
                } else {
                    ViewGroup.LayoutParams mIvLayoutParams = holder.mIvShopTypeName.getLayoutParams();
                    mIvLayoutParams.width = context.getResources().getDimensionPixelOffset(R.dimen.y70);
                    holder.mIvShopTypeName.setLayoutParams(mIvLayoutParams);
                    holder.mIvShopTypeName.setBackgroundResource(R.drawable.icon_shj);
                }
                break;
        }
        holder.mLlExponent.setVisibility(View.GONE);
        // State 0 marks goods taken off sale. The label is shown, and the add button stays only if
        // the goods are already selected, so they can still be removed. INVISIBLE keeps the
        // button's space in the layout.
        if (mItemsBean.getState() == 0) {
            holder.mTvRemaining.setText("已下架");
            holder.mTvRemaining.setVisibility(View.VISIBLE);
            if (isJoinPrescription) {
                holder.mTvAdd.setVisibility(View.VISIBLE);
            } else {
                holder.mTvAdd.setVisibility(View.INVISIBLE);
            }
        }
        RippleDrawableUtils.setDefaultBackgroundCompat(holder.itemView);
        holder.mTvAdd.setSelected(isJoinPrescription);
        if (isJoinPrescription) {
            holder.mTvAdd.setText("移出组合");
        } else {
            holder.mTvAdd.setText("加入组合");
        }
        // The sign icon follows the bean's isAdd flag, independent of whether the goods are in the
        // selection.
        holder.mIvSign.setVisibility(mItemsBean.isAdd() ? View.VISIBLE : View.GONE);
        // A new listener is set on each bind, replacing the one left from the holder's previous
        // item.
        holder.mTvAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-resolved from the activity hosting the clicked view.
                final SearchDrugViewModel searchDrugViewModel = ViewModelProviders.of((AppCompatActivity) ViewHelper.getActivityFromView(v)).get(SearchDrugViewModel.class);
                if (isJoinPrescription) {//从列表中移除
                    // Removal updates the adapter's selection, then the button in place, then
                    // posts a count event and a delete event whose drug type is derived from the
                    // recipe type.
                    searchHosOutAdapter.delSelectGoods(mItemsBean.getGoodId());
                    isJoinPrescription = false;
                    holder.mTvAdd.setSelected(false);
                    holder.mTvAdd.setText("加入组合");
                    EventBus.getDefault().post(new DrugCountEvent());
                    DrugDelEvent.post(mItemsBean.getGoodId(), DrugManager.orderTypeToDrugType(searchDrugViewModel.getRecipeType()));
                } else {
                    // Delisted goods cannot be added. The toast appears only when the host
                    // activity is a BaseCommonActivity; otherwise the tap does nothing.
                    if (mItemsBean.getState() == 0) {//判断商品是否下架
                        AppCompatActivity activity = (AppCompatActivity) ViewHelper.getActivityFromView(holder.itemView);
                        if (activity instanceof BaseCommonActivity) {
                            ((BaseCommonActivity) activity).showToast("已下架");
                        }
                        return;
                    }

                    // Adding does not flip isJoinPrescription. The row shows the joined state only
                    // after a later bind finds the id in the view model's selection.
                    GoodsEditActivity.Companion.goTo(v.getContext(), CabinetManager.getInstance().createDrugModel(mItemsBean, searchDrugViewModel.getRecipeType(), false));
                }
            }
        });
    }

    /**
     * Looks up the row's child views once per inflated layout so that binding avoids repeated
     * lookups.
     */
    public static class LayoutViewHolder extends FlexibleViewHolder {
        private AppCompatImageView mIvShop;
        private AppCompatImageView mIvSign;
        private AppCompatTextView mTvRemaining;
        private AppCompatTextView mTvGoodsName;
        private AppCompatTextView mTvShopTypeName;
        private AppCompatTextView mTvMacineSerialNumber;
        private AppCompatTextView mTvExponent;
        private AppCompatTextView mTvMoney;
        private AppCompatTextView mTvAdd;

        private LinearLayout mLlExponent;

        private AppCompatImageView mIvShopTypeName;

        public LayoutViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter,false);

            mIvShop = (AppCompatImageView) view.findViewById(R.id.iv_shop);
            mIvSign = (AppCompatImageView) view.findViewById(R.id.iv_sign);
            mTvRemaining = (AppCompatTextView) view.findViewById(R.id.tv_remaining);
            mTvGoodsName = (AppCompatTextView) view.findViewById(R.id.tv_goods_name);
            mTvShopTypeName = (AppCompatTextView) view.findViewById(R.id.tv_shop_type_name);
            mTvMacineSerialNumber = (AppCompatTextView) view.findViewById(R.id.tv_macine_serial_number);
            mTvExponent = (AppCompatTextView) view.findViewById(R.id.tv_exponent);
            mTvMoney = (AppCompatTextView) view.findViewById(R.id.tv_money);
            mTvAdd = (AppCompatTextView) view.findViewById(R.id.tv_add);

            mIvShopTypeName = (AppCompatImageView) view.findViewById(R.id.iv_shop_type_name);
            mLlExponent = (LinearLayout) view.findViewById(R.id.ll_exponent);
        }

        /**
         * Override to return List of animators to be applied when the ViewHolder is being inflated.
         * <p>Items are animated on scrolling (forward/backward).</p>
         *
         * @param animators the list of animators
         * @param position  the position of the item on ViewHolder binding
         * @param isForward the scroll direction
         */
        @Override
        public void scrollAnimators(List<Animator> animators, int position, boolean isForward) {
            // Every row slides in from the top, whatever its position or scroll direction.
            AnimatorHelper.slideInFromTopAnimator(animators, itemView, mAdapter.getRecyclerView());
        }
    }
}
