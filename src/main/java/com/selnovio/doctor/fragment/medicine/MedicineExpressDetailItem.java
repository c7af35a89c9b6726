/*
 * Builds one list row for a goods record, meant to be shown by MedicineAdapter. The row shows
 * name, price, shop, image, a stock or off-shelf label, an optional consulting-fee block and a
 * badge chosen by drug type and isOwn. The row works with the adapter's edit mode and its set of
 * selected good IDs. In edit mode a tap toggles this good in that set and updates the checkbox;
 * otherwise it opens GoodsInfoActivity. The clear button removes the good through the adapter's
 * view model deleteByDisplay. It does so at once when DoctorKVUtil.isLessThan24Hours() is true, or
 * else after a confirmation dialog. wihtMacineGoodsDetail must be called before binding, because
 * bindViewHolder reads the bean without a null check.
 */
package com.selnovio.doctor.fragment.medicine;

import android.animation.Animator;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.app.base.utils.RippleDrawableUtils;
import com.app.base.widget.eu.davidea.flexibleadapter.FlexibleAdapter;
import com.app.base.widget.eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import com.app.base.widget.eu.davidea.viewholders.FlexibleViewHolder;
import com.app.library.glide.GlideUtilPlus;
import com.app.library.utils.DoctorKVUtil;
import com.selnovio.doctor.R;
import com.selnovio.doctor.activity.GoodsInfoActivity;
import com.selnovio.doctor.adapter.MedicineAdapter;
import com.selnovio.doctor.beans.ExpressGoodsDetailsBean;
import com.selnovio.doctor.manager.CertificateManager;

import eu.davidea.flexibleadapter.helpers.AnimatorHelper;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MedicineExpressDetailItem extends AbstractFlexibleItem<MedicineExpressDetailItem.LayoutViewHolder> {
    /**
     * Source of every bound value and of the good ID used for equality, selection and deletion.
     */
    ExpressGoodsDetailsBean.ResultBean.ItemsBean mItemsBean;

    public ExpressGoodsDetailsBean.ResultBean.ItemsBean getItemsBean() {
        return mItemsBean;
    }

    /**
     * Picks the badge and is passed to GoodsInfoActivity. The default 0 matches no badge case.
     */
    private int mDrugType;

    /**
     * Returns this so that the two setters can be chained while building the item.
     */
    public MedicineExpressDetailItem wihtDrugType(int drugType) {
        this.mDrugType = drugType;
        return this;
    }

    public MedicineExpressDetailItem wihtMacineGoodsDetail(ExpressGoodsDetailsBean.ResultBean.ItemsBean MacineGoodsDetail) {
        this.mItemsBean = MacineGoodsDetail;
        return this;
    }

    /**
     * Two rows are equal when their good IDs match, so the adapter treats a reloaded record for
     * the same good as the same row.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof MedicineExpressDetailItem) {
            // 按商品ID判断是否是同一个条目
            return ((MedicineExpressDetailItem) o).mItemsBean.getGoodId().equals(mItemsBean.getGoodId());
        }
        return false;
    }

    @Override
    public void bindViewHolder(final FlexibleAdapter adapter, final LayoutViewHolder holder, final int position, List payloads) {
        Context context = holder.itemView.getContext();
        // The cast means this item can only be bound by a MedicineAdapter; any other adapter
        // throws ClassCastException.
        MedicineAdapter medicineAdapter = (MedicineAdapter) adapter;
        holder.mTvGoodsName.setText(mItemsBean.getBrand() + " " + mItemsBean.getName() + " " + mItemsBean.getSpec());
        // Appending an empty string turns the value into a String before it is passed to setText.
        holder.mTvMoney.setText(mItemsBean.getDiscount() + "");
        holder.mTvMacineSerialNumber.setText(mItemsBean.getShopName()+"");
        GlideUtilPlus.display(holder.mIvShop, mItemsBean.getImg());
        holder.mCbSelected.setVisibility(medicineAdapter.getMedicineEdit() ? View.VISIBLE : View.GONE);
        // Recomputed from the adapter's selection set on every bind, because holders are recycled
        // between goods.
        holder.mCbSelected.setChecked(medicineAdapter.getSelectGoods().contains(mItemsBean.getGoodId()));
        // Starts hidden so that a recycled view does not keep the previous row's label; the
        // branches below reveal it when needed.
        holder.mTvRemaining.setVisibility(View.GONE);
        holder.mTvExponent.setText(mItemsBean.getConsultingFee()+"");

        // State 0 always shows the off-shelf label. Otherwise the label reads remaining stock or
        // sold out, and is visible only at stock 5 or less. For example, stock 3 shows the
        // remaining count, stock 8 hides the label, and stock 0 shows the sold-out label.
        if (mItemsBean.getState() == 0) {
            holder.mTvRemaining.setText("已下架");
            holder.mTvRemaining.setVisibility(View.VISIBLE);
        } else {
            if(mItemsBean.getStock()>0){
                holder.mTvRemaining.setText(String.format(context.getString(R.string.tip_remaining), mItemsBean.getStock()));
            }else {
                holder.mTvRemaining.setText("已售完");
            }
            holder.mTvRemaining.setVisibility(mItemsBean.getStock() <= 5 ? View.VISIBLE : View.GONE);
        }
        RippleDrawableUtils.setDefaultBackgroundCompat(holder.itemView);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checkbox is updated here directly because the adapter is not asked to rebind
                // the row.
                if (medicineAdapter.getMedicineEdit()) {
                    if (medicineAdapter.getSelectGoods().contains(mItemsBean.getGoodId())) {
                        medicineAdapter.delSelectGoods(mItemsBean.getGoodId());
                        holder.mCbSelected.setChecked(false);
                    } else {
                        medicineAdapter.addSelectGoods(mItemsBean.getGoodId());
                        holder.mCbSelected.setChecked(true);
                    }
                } else {
                    GoodsInfoActivity.open(v.getContext(), mItemsBean.getGoodId(), true, false, mDrugType);
                }
            }
        });

        // The fee block appears only when CertificateManager allows points and the good is the
        // shop's own.
        if (CertificateManager.getInstance().isShowPoints()&&mItemsBean.isOwn()) {
            holder.mLlExponent.setVisibility(View.VISIBLE);
        }else {
            holder.mLlExponent.setVisibility(View.GONE);
        }

        holder.mTvClear.setOnClickListener(v -> {
            // Skips the dialog and deletes at once while DoctorKVUtil reports the time check as
            // true.
            if (DoctorKVUtil.isLessThan24Hours()) {
                Set<String> set = new HashSet<>();
                set.add(mItemsBean.getGoodId());
                ((MedicineAdapter) adapter).mModel.deleteByDisplay(set);
            } else {
                // autoDismiss(false) leaves closing to the button callbacks, which each dismiss
                // explicitly.
                new MaterialDialog.Builder(v.getContext())
                        .backgroundColor(ContextCompat.getColor(v.getContext(), R.color.white))
                        .autoDismiss(false)
                        .title("确定移除")
                        .titleColor(ContextCompat.getColor(v.getContext(), R.color.app_142133))
                        .content(holder.mTvGoodsName.getText().toString())
                        .contentColor(ContextCompat.getColor(v.getContext(), R.color.app_142133))
                        .cancelable(true)
                        .negativeText("取消")
                        .negativeColor(ContextCompat.getColor(v.getContext(), R.color.color_gray_cbd0d8))
                        .onNegative((dialog, which) -> dialog.dismiss())
                        .positiveText("确定")
                        .positiveColor(ContextCompat.getColor(v.getContext(), R.color.color_blue_0888ff))
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                dialog.dismiss();
                                Set<String> set = new HashSet<>();
                                set.add(mItemsBean.getGoodId());
                                ((MedicineAdapter) adapter).mModel.deleteByDisplay(set);
                            }
                        })
                        .checkBoxPrompt("24小时内不再提示", false, (buttonView, isChecked) -> {
                            if (isChecked) {
                                DoctorKVUtil.setNoTipsTime(System.currentTimeMillis());
                            } else {
                                DoctorKVUtil.setNoTipsTime(0);
                            }
                        })
                        .show();
            }
        });


        // Each case sets the badge width from a dimension resource before applying its drawable.
        // Type 2 goods that are not the shop's own hide the badge, and drug types outside 1–4
        // leave the badge as it was.
        switch (mDrugType) {
            case 1:
                if (mItemsBean.isOwn()) {
                    ViewGroup.LayoutParams layoutParams = holder.mIvShopTypeName.getLayoutParams();
                    layoutParams.width = context.getResources().getDimensionPixelOffset(R.dimen.y103);
                    holder.mIvShopTypeName.setLayoutParams(layoutParams);
                    holder.mIvShopTypeName.setBackgroundResource(R.drawable.icon_zykd);
                } else {
                    ViewGroup.LayoutParams layoutParams = holder.mIvShopTypeName.getLayoutParams();
                    layoutParams.width = context.getResources().getDimensionPixelOffset(R.dimen.y60);
                    holder.mIvShopTypeName.setLayoutParams(layoutParams);
                    holder.mIvShopTypeName.setBackgroundResource(R.drawable.icon_kd);
                }
                break;
            case 2:
                if (mItemsBean.isOwn()) {
                    ViewGroup.LayoutParams layoutParams = holder.mIvShopTypeName.getLayoutParams();
                    layoutParams.width = context.getResources().getDimensionPixelOffset(R.dimen.y60);
                    holder.mIvShopTypeName.setLayoutParams(layoutParams);
                    holder.mIvShopTypeName.setBackgroundResource(R.drawable.icon_zhiying);
                } else {
                    holder.mIvShopTypeName.setVisibility(View.GONE);
                }
                break;
            case 3:
                if (mItemsBean.isOwn()) {
                    ViewGroup.LayoutParams layoutParams = holder.mIvShopTypeName.getLayoutParams();
                    layoutParams.width = context.getResources().getDimensionPixelOffset(R.dimen.y123);
                    holder.mIvShopTypeName.setLayoutParams(layoutParams);
                    holder.mIvShopTypeName.setBackgroundResource(R.drawable.icon_zyshj);
                } else {
                    ViewGroup.LayoutParams layoutParams = holder.mIvShopTypeName.getLayoutParams();
                    layoutParams.width = context.getResources().getDimensionPixelOffset(R.dimen.y70);
                    holder.mIvShopTypeName.setLayoutParams(layoutParams);
                    holder.mIvShopTypeName.setBackgroundResource(R.drawable.icon_shj);
                }
                break;
            case 4:
                if (mItemsBean.isOwn()) {
                    ViewGroup.LayoutParams layoutParams = holder.mIvShopTypeName.getLayoutParams();
                    layoutParams.width = context.getResources().getDimensionPixelOffset(R.dimen.y103);
                    holder.mIvShopTypeName.setLayoutParams(layoutParams);
                    holder.mIvShopTypeName.setBackgroundResource(R.drawable.icon_zyyw);
                } else {
                    ViewGroup.LayoutParams layoutParams = holder.mIvShopTypeName.getLayoutParams();
                    layoutParams.width = context.getResources().getDimensionPixelOffset(R.dimen.y60);
                    holder.mIvShopTypeName.setLayoutParams(layoutParams);
                    holder.mIvShopTypeName.setBackgroundResource(R.drawable.icon_yw);
                }
                break;
        }
    }

    @Override
    public LayoutViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new LayoutViewHolder(view, adapter);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_mechanic_express_detail_rv_view;
    }


    /**
     * Looks up the row's child views once per inflated layout, so binds reuse the cached
     * references.
     */
    public static class LayoutViewHolder extends FlexibleViewHolder {

        private AppCompatImageView mIvShop;
        private AppCompatTextView mTvRemaining;
        private AppCompatTextView mTvGoodsName;
        private AppCompatTextView mTvMacineSerialNumber;
        private AppCompatTextView mTvExponent;
        private AppCompatTextView mTvMoney;
        private AppCompatTextView mTvClear;
        private AppCompatCheckBox mCbSelected;
        private LinearLayout mLlExponent;
        private AppCompatImageView mIvShopTypeName;
        public LayoutViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter, false);
            mIvShop = (AppCompatImageView) view.findViewById(R.id.iv_shop);
            mTvRemaining = (AppCompatTextView) view.findViewById(R.id.tv_remaining);
            mTvGoodsName = (AppCompatTextView) view.findViewById(R.id.tv_goods_name);
            mTvMacineSerialNumber = (AppCompatTextView) view.findViewById(R.id.tv_macine_serial_number);
            mTvExponent = (AppCompatTextView) view.findViewById(R.id.tv_exponent);
            mTvMoney = (AppCompatTextView) view.findViewById(R.id.tv_money);
            mTvClear = (AppCompatTextView) view.findViewById(R.id.tv_clear);
            mCbSelected = (AppCompatCheckBox) view.findViewById(R.id.cb_selected);
            mLlExponent = (LinearLayout) view.findViewById(R.id.ll_exponent);
            mIvShopTypeName = (AppCompatImageView) view.findViewById(R.id.iv_shop_type_name);

        }

        @Override
        public void scrollAnimators(List<Animator> animators, int position, boolean isForward) {
            // Rows slide in from the top as they scroll into view.
            AnimatorHelper.slideInFromTopAnimator(animators, itemView, mAdapter.getRecyclerView());
        }
    }
}
