/*
 * Binds one goods row of a machine's goods list from a MachineGoodsBean. The row shows an image, a
 * name made of brand, name and spec, a price, the store name, a fee, a stock or delisted notice,
 * and a badge chosen by isSelf. The add button passes this item to the hosting
 * MechanicListActivity's presenter through addCabinet, and a tap elsewhere on the row opens
 * GoodsInfoActivity. Items are equal when their bizGoodsId values are equal. withModelsBean must
 * be called before binding, since every bind step reads the bean.
 */
package com.selnovio.doctor.adapter.item.pharmacy.list;

import android.animation.Animator;
import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.view.ViewGroup;

import com.app.base.widget.eu.davidea.flexibleadapter.FlexibleAdapter;
import com.app.base.widget.eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import com.app.base.widget.eu.davidea.viewholders.FlexibleViewHolder;
import com.app.library.glide.GlideUtilPlus;
import com.app.mylibrary.ViewHelper;
import com.selnovio.doctor.R;
import com.selnovio.doctor.activity.GoodsInfoActivity;
import com.selnovio.doctor.activity.mechanic.MechanicListActivity;
import com.selnovio.doctor.beans.MechanicBean;

import eu.davidea.flexibleadapter.helpers.AnimatorHelper;

import java.util.List;

/**
 * 机台列表
 */
public class MechanicListItem extends AbstractFlexibleItem<MechanicListItem.LayoutViewHolder> {

    /**
     * Exposed through getModelsBean so code that receives this item, such as the addCabinet call
     * below, can read the goods data.
     */
    private MechanicBean.ResultBean.MachineGoodsBean mModelsBean;

    public MechanicListItem withModelsBean(MechanicBean.ResultBean.MachineGoodsBean mModelsBean) {
        this.mModelsBean = mModelsBean;
        return this;
    }

    public MechanicBean.ResultBean.MachineGoodsBean getModelsBean() {
        return mModelsBean;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof MechanicListItem) {
            MechanicListItem item = (MechanicListItem) o;
            // Calls equals on the argument's bizGoodsId, so that id must be non-null. Two items
            // with different bean objects but the same id compare equal.
            return item.mModelsBean.getBizGoodsId().equals(this.mModelsBean.getBizGoodsId());
        }
        return false;
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, LayoutViewHolder holder, int position, List payloads) {
        Context context = holder.itemView.getContext();

        // Appending "" turns the value into a String for setText; a null value becomes the text
        // "null".
        holder.mTvExponent.setText(mModelsBean.getConsultFee() + "");
        // Single spaces join the three parts, e.g. brand A, name B and spec C give "A B C".
        holder.mTvGoodspName.setText(mModelsBean.getGoodsBrand() + " " + mModelsBean.getGoodsName() + " " + mModelsBean.getGoodsSpec());
        holder.mTvMoney.setText(mModelsBean.getPriceStr() + "");
        holder.mTvMacineSerialNumber.setText(mModelsBean.getStoreName() + "");
        GlideUtilPlus.display(holder.mIvShop, mModelsBean.getTitleImg());

        // isOften decides which one of the add button and the added label is visible; the other is
        // GONE.
        holder.mTvAdd.setVisibility(mModelsBean.isOften() ? View.GONE : View.VISIBLE);
        holder.mTvAdded.setVisibility(mModelsBean.isOften() ? View.VISIBLE : View.GONE);


        // A count of 0 or less shows 已售罄; otherwise the tip_remaining format is filled with the
        // count. The notice is visible only at 5 or fewer: count 3 shows the formatted text, count
        // 8 hides it, and count 0 shows the sold-out text.
        if (mModelsBean.getCount() <= 0) {
            holder.mTvRemaining.setText("已售罄");
        } else {
            holder.mTvRemaining.setText(String.format(context.getString(R.string.tip_remaining), mModelsBean.getCount()));
        }
        holder.mTvRemaining.setVisibility(mModelsBean.getCount() <= 5 ? View.VISIBLE : View.GONE);

        // A false goods state overrides the stock notice and forces it visible whatever the count.
        // With count 8 and isGoodsState false, the row still shows 已下架.
        if (!mModelsBean.isGoodsState()) {
            holder.mTvRemaining.setText("已下架");
            holder.mTvRemaining.setVisibility(View.VISIBLE);
        }

        holder.mTvAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast requires ViewHelper to return a MechanicListActivity for this view; any
                // other host throws ClassCastException on tap.
                MechanicListActivity mechanicListActivity = (MechanicListActivity) ViewHelper.getActivityFromView(v);
                mechanicListActivity.getPresenter().addCabinet(MechanicListItem.this);
            }
        });

        /**
         * 跳转商品详情
         */
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoodsInfoActivity.open(
                        v.getContext(),
                        mModelsBean.getBizGoodsId(),
                        mModelsBean.getStoreName(),
                        mModelsBean.getBusinessId(),
                        mModelsBean.isOften(),
                        false,
                        3
                );
            }
        });

        // Both branches set the badge's width and drawable on every bind, because a recycled
        // holder may still carry the other branch's layout params. y123 and y70 are the dimension
        // resources for the two widths.
        if (mModelsBean.getIsSelf() == 1) {//自营
            ViewGroup.LayoutParams lp = holder.mIvShopTypeName.getLayoutParams();
            lp.width = context.getResources().getDimensionPixelOffset(R.dimen.y123);
            holder.mIvShopTypeName.setLayoutParams(lp);
            holder.mIvShopTypeName.setBackgroundResource(R.drawable.icon_zyshj);
        } else {
            ViewGroup.LayoutParams lp = holder.mIvShopTypeName.getLayoutParams();
            lp.width = context.getResources().getDimensionPixelOffset(R.dimen.y70);
            holder.mIvShopTypeName.setLayoutParams(lp);
            holder.mIvShopTypeName.setBackgroundResource(R.drawable.icon_shj);
        }

    }

    @Override
    public LayoutViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new LayoutViewHolder(view, adapter);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_mechanic_list_rv_view;
    }


    public static class LayoutViewHolder extends FlexibleViewHolder {

        private AppCompatImageView mIvShop;
        private AppCompatTextView mTvGoodspName;
        private AppCompatTextView mTvMacineSerialNumber;
        private AppCompatTextView mTvMoney;
        private AppCompatTextView mTvExponent;
        private AppCompatTextView mTvAdded;
        private AppCompatTextView mTvAdd;
        private AppCompatTextView mTvRemaining;
        private AppCompatImageView mIvShopTypeName;

        public LayoutViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter, false);
            mIvShop = (AppCompatImageView) view.findViewById(R.id.iv_shop);
            mTvGoodspName = (AppCompatTextView) view.findViewById(R.id.tv_goods_name);
            mTvMacineSerialNumber = (AppCompatTextView) view.findViewById(R.id.tv_macine_serial_number);
            mTvMoney = (AppCompatTextView) view.findViewById(R.id.tv_money);
            mTvExponent = (AppCompatTextView) view.findViewById(R.id.tv_exponent);
            mTvAdded = (AppCompatTextView) view.findViewById(R.id.tv_added);
            mTvAdd = (AppCompatTextView) view.findViewById(R.id.tv_add);
            mTvRemaining = (AppCompatTextView) view.findViewById(R.id.tv_remaining);
            mIvShopTypeName = (AppCompatImageView) view.findViewById(R.id.iv_shop_type_name);
        }

        @Override
        public void scrollAnimators(List<Animator> animators, int position, boolean isForward) {
            // Runs the library's slide-in-from-top animation when the row is animated during
            // scrolling.
            AnimatorHelper.slideInFromTopAnimator(animators, itemView, mAdapter.getRecyclerView());
        }
    }
}
