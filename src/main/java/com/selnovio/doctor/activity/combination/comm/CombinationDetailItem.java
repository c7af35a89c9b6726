/*
 * Binds one goods entry of a selectable combination list to a recycler row and handles its
 * add/remove button. The item is built by chaining wihtMacineGoodsDetail and wihtDrugType. Only a
 * SelectCombinationAdapter can bind it, because bindViewHolder casts the adapter to that type. On
 * each bind, the item's added flag is recomputed from the selected-ID collection in the adapter's
 * shared view model, so the button follows that collection rather than the bean. Removing posts
 * events that the list fragment uses to update that collection and refresh the rows; adding
 * instead opens the goods edit screen.
 */
package com.selnovio.doctor.activity.combination.comm;

import android.animation.Animator;
import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.app.base.utils.RippleDrawableUtils;
import com.app.base.widget.eu.davidea.flexibleadapter.FlexibleAdapter;
import com.app.base.widget.eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import com.app.base.widget.eu.davidea.viewholders.FlexibleViewHolder;
import com.app.library.glide.GlideUtilPlus;
import com.selnovio.doctor.R;
import com.selnovio.doctor.activity.edit.GoodsEditActivity;
import com.selnovio.doctor.activity.event.DrugCountEvent;
import com.selnovio.doctor.activity.event.DrugDelEvent;
import com.selnovio.doctor.beans.ExpressGoodsDetailsBean;
import com.selnovio.doctor.manager.CabinetManager;
import com.selnovio.doctor.manager.CertificateManager;

import eu.davidea.flexibleadapter.helpers.AnimatorHelper;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CombinationDetailItem extends AbstractFlexibleItem<CombinationDetailItem.LayoutViewHolder> {

    /**
     * Bean whose good ID drives equality and selection; it must be set before equals or
     * bindViewHolder runs.
     */
    private ExpressGoodsDetailsBean.ResultBean.ItemsBean mItemsBean;
    /**
     * Selects the badge branch in bindViewHolder and is passed on with delete events and to the
     * edit screen.
     */
    private int mDrugType;//用药类型；

    public ExpressGoodsDetailsBean.ResultBean.ItemsBean getItemsBean() {
        return mItemsBean;
    }

    public CombinationDetailItem wihtDrugType(int drugType) {
        this.mDrugType = drugType;
        return this;
    }

    public CombinationDetailItem wihtMacineGoodsDetail(ExpressGoodsDetailsBean.ResultBean.ItemsBean itemsBeans) {
        this.mItemsBean = itemsBeans;
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof CombinationDetailItem) {
            // Items compare equal by good ID alone, so the same good under two drug types counts
            // as equal; the other item's ID is the receiver of equals, so that item's bean must be
            // non-null.
            return ((CombinationDetailItem) o).mItemsBean.getGoodId().equals(mItemsBean.getGoodId());
        }
        return false;
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, LayoutViewHolder holder, int position, List payloads) {
        Context context = holder.itemView.getContext();
        SelectCombinationAdapter drugAdapter = (SelectCombinationAdapter) adapter;
        // The added flag is reset from the shared selection on every bind, so a recycled or
        // refreshed row never keeps an old flag; after the fragment removes an ID and calls
        // notifyDataSetChanged, that row rebinds with isAdd false.
        mItemsBean.setAdd(drugAdapter.getmComViewModel().getmSelectDrug().contains(mItemsBean.getGoodId()));
        holder.mTvGoodsName.setText(mItemsBean.getBrand() + " " + mItemsBean.getName() + " " + mItemsBean.getSpec());
        holder.mTvMoney.setText(mItemsBean.getDiscount() + "");
        holder.mTvMacineSerialNumber.setText(String.valueOf(mItemsBean.getShopName()));

        GlideUtilPlus.display(holder.mIvShop, mItemsBean.getImg());
        // Picks the shop-type badge drawable and its width: types 1, 1000 and 1001 share one
        // own/other pair, and type 3 uses another pair. Any other type leaves the badge view as it
        // was, including whatever a recycled holder last showed.
        switch (mDrugType) {
            case 1:
                if (mItemsBean.isOwn()) {
                    ViewGroup.LayoutParams layoutParamsKD = holder.mIvShopTypeName.getLayoutParams();
                    layoutParamsKD.width = context.getResources().getDimensionPixelOffset(R.dimen.y103);
                    holder.mIvShopTypeName.setLayoutParams(layoutParamsKD);
                    holder.mIvShopTypeName.setBackgroundResource(R.drawable.icon_zykd);
                } else {
                    ViewGroup.LayoutParams layoutParamsKD = holder.mIvShopTypeName.getLayoutParams();
                    layoutParamsKD.width = context.getResources().getDimensionPixelOffset(R.dimen.y60);
                    holder.mIvShopTypeName.setLayoutParams(layoutParamsKD);
                    holder.mIvShopTypeName.setBackgroundResource(R.drawable.icon_kd);
                }
                break;
            case 1000:
            case 1001:
                if (mItemsBean.isOwn()) {
                    ViewGroup.LayoutParams layoutParamsKD = holder.mIvShopTypeName.getLayoutParams();
                    layoutParamsKD.width = context.getResources().getDimensionPixelOffset(R.dimen.y103);
                    holder.mIvShopTypeName.setLayoutParams(layoutParamsKD);
                    holder.mIvShopTypeName.setBackgroundResource(R.drawable.icon_zykd);
                } else {
                    ViewGroup.LayoutParams layoutParamsKD = holder.mIvShopTypeName.getLayoutParams();
                    layoutParamsKD.width = context.getResources().getDimensionPixelOffset(R.dimen.y60);
                    holder.mIvShopTypeName.setLayoutParams(layoutParamsKD);
                    holder.mIvShopTypeName.setBackgroundResource(R.drawable.icon_kd);
                }
                break;
            case 3:
                if (mItemsBean.isOwn()) {
                    ViewGroup.LayoutParams layoutParamsSHJ = holder.mIvShopTypeName.getLayoutParams();
                    layoutParamsSHJ.width = context.getResources().getDimensionPixelOffset(R.dimen.y123);
                    holder.mIvShopTypeName.setLayoutParams(layoutParamsSHJ);
                    holder.mIvShopTypeName.setBackgroundResource(R.drawable.icon_zyshj);
                } else {
                    ViewGroup.LayoutParams layoutParamsSHJ = holder.mIvShopTypeName.getLayoutParams();
                    layoutParamsSHJ.width = context.getResources().getDimensionPixelOffset(R.dimen.y70);
                    holder.mIvShopTypeName.setLayoutParams(layoutParamsSHJ);
                    holder.mIvShopTypeName.setBackgroundResource(R.drawable.icon_shj);
                }
                break;
        }

        // Both views are reset to their defaults first, because holders are recycled and the
        // delisted branch below only changes them one way.
        holder.mTvAdd.setVisibility(View.VISIBLE);
        holder.mTvRemaining.setVisibility(View.GONE);
        // The consulting-fee row shows only for own goods and only while CertificateManager
        // reports points as shown; its text is set either way.
        if (CertificateManager.getInstance().isShowPoints() && mItemsBean.isOwn()) {
            holder.mLlExponent.setVisibility(View.VISIBLE);
        } else {
            holder.mLlExponent.setVisibility(View.GONE);
        }
        holder.mTvExponent.setText(String.valueOf(mItemsBean.getConsultingFee()));
        // State 0 shows the delisted label. The button stays visible only if the good is already
        // in the combination, so it can still be removed; otherwise it turns INVISIBLE and keeps
        // its space. Example: state 0 and not added gives label visible, button invisible.
        if (mItemsBean.getState() == 0) {
            holder.mTvRemaining.setText("已下架");
            holder.mTvRemaining.setVisibility(View.VISIBLE);
            if (mItemsBean.isAdd()) {
                holder.mTvAdd.setVisibility(View.VISIBLE);
            } else {
                holder.mTvAdd.setVisibility(View.INVISIBLE);
            }
        }

        RippleDrawableUtils.setDefaultBackgroundCompat(holder.itemView);
        if (mItemsBean.isAdd()) {
            holder.mTvAdd.setText("移出组合");
        } else {
            holder.mTvAdd.setText("加入组合");
        }
        // The selected state mirrors the added flag, and onClick reads it to choose between
        // removing and adding.
        holder.mTvAdd.setSelected(mItemsBean.isAdd());
        // A fresh listener is set on every bind, so it captures the current bean and holder rather
        // than ones from an earlier bind.
        holder.mTvAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Remove path: the flag and label change at once, the ID leaves the adapter's own
                // set, then the count and delete events are posted. The shared selection itself is
                // changed by the fragment's DrugDelEvent subscriber, which then rebinds every row.
                if (v.isSelected()) {
                    mItemsBean.setAdd(false);
                    holder.mTvAdd.setSelected(mItemsBean.isAdd());
                    holder.mTvAdd.setText("加入组合");
                    drugAdapter.delSelectGoods(mItemsBean.getGoodId());
                    EventBus.getDefault().post(new DrugCountEvent());
                    DrugDelEvent.post(mItemsBean.getGoodId(), mDrugType);
                    // After removal, a delisted or out-of-stock good cannot be re-added from this
                    // row, so the button is hidden; stock 0 with state 1 still hides it. Stock is
                    // checked only here, not during bind.
                    if (mItemsBean.getState() == 0 || mItemsBean.getStock() <= 0) {
                        holder.mTvAdd.setVisibility(View.INVISIBLE);
                    }
                } else {
                    // Add path: nothing is marked selected here. The edit screen opens with a drug
                    // model built from this bean and drug type, and the ID joins the selection
                    // only when a DrugEvent reaches the fragment.
                    GoodsEditActivity.Companion.goTo(v.getContext(), CabinetManager.getInstance().createDrugModel(mItemsBean, mDrugType,false));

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
        return R.layout.item_mechanic_detail_rv_view;
    }

    /**
     * Looks up the row's child views once per inflated layout, so binds reuse them.
     */
    public static class LayoutViewHolder extends FlexibleViewHolder {

        private AppCompatImageView mIvShop;
        private AppCompatTextView mTvRemaining;
        private AppCompatTextView mTvGoodsName;
        private AppCompatImageView mIvShopTypeName;
        private AppCompatTextView mTvMacineSerialNumber;
        private AppCompatTextView mTvExponent;
        private AppCompatTextView mTvMoney;
        private AppCompatTextView mTvAdd;
        private LinearLayout mLlExponent;

        public LayoutViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter, false);
            mIvShop = view.findViewById(R.id.iv_shop);
            mTvRemaining = view.findViewById(R.id.tv_remaining);
            mTvGoodsName = view.findViewById(R.id.tv_goods_name);
            mIvShopTypeName = view.findViewById(R.id.iv_shop_type_name);
            mTvMacineSerialNumber = view.findViewById(R.id.tv_macine_serial_number);
            mTvExponent = view.findViewById(R.id.tv_exponent);
            mTvMoney = view.findViewById(R.id.tv_money);
            mLlExponent = view.findViewById(R.id.ll_exponent);
            mTvAdd = view.findViewById(R.id.tv_add);
        }

        /**
         * Rows slide in from the top when the adapter runs its scroll animation.
         */
        @Override
        public void scrollAnimators(List<Animator> animators, int position, boolean isForward) {
            AnimatorHelper.slideInFromTopAnimator(animators, itemView, mAdapter.getRecyclerView());
        }
    }
}
