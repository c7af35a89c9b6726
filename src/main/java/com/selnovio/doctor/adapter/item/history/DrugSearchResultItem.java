/*
 * Binds one drug search result row: it shows the product's name, price, shop, fee, type badge and
 * stock notice, and wires an add button and a row tap. The builder-style wiht* setters must run
 * before the adapter binds the item, since bindViewHolder reads the bean, the presenter and
 * mDrugType without null checks. The add state flows one way: it is copied from the DrugAdapter's
 * selected set into the bean, and the add button hands the item to the presenter. mDrugType
 * decides both the badge's selected state and the variant passed to GoodsInfoActivity.
 */
package com.selnovio.doctor.adapter.item.history;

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
import com.selnovio.doctor.activity.search.drug.DrugSearchResultContract;
import com.selnovio.doctor.adapter.DrugAdapter;
import com.selnovio.doctor.beans.ExpressGoodsDetailsBean;

import eu.davidea.flexibleadapter.helpers.AnimatorHelper;

import java.util.List;

/**
 * PackageName: com.selnovio.doctor.adapter.item.history
 * FileName: DrugSearchResultItem
 */
public class DrugSearchResultItem extends AbstractFlexibleItem<DrugSearchResultItem.LayoutViewHolder> {

    /**
     * Receives this item when the add button is tapped; it is only read inside that click handler.
     */
    private DrugSearchResultContract.Presenter mPresenter;
    private ExpressGoodsDetailsBean.ResultBean.ItemsBean mItemsBean;

    /**
     * Stored and returned through getOrderType; nothing in this class reads it while binding.
     */
    private int mOrderType;
    /**
     * Expected to be 1, 2 or 3: 3 leaves the type badge unselected, and any value outside 1 to 3
     * makes a row tap do nothing.
     */
    private int mDrugType;

    public int getOrderType() {
        return mOrderType;
    }

    /**
     * Each wiht* setter returns this, so the setters can be chained on one new item before it goes
     * into the adapter.
     */
    public DrugSearchResultItem wihtOrderType(int orderType) {
        mOrderType = orderType;
        return this;
    }

    public int getDrugType() {
        return mDrugType;
    }

    public DrugSearchResultItem wihtDrugType(int drugType) {
        mDrugType = drugType;
        return this;
    }

    public ExpressGoodsDetailsBean.ResultBean.ItemsBean getItemsBean() {
        return mItemsBean;
    }

    public DrugSearchResultItem wihtPresenter(DrugSearchResultContract.Presenter presenter) {
        mPresenter = presenter;
        return this;
    }

    public DrugSearchResultItem wihtMacineGoodsDetail(ExpressGoodsDetailsBean.ResultBean.ItemsBean itemsBean) {
        mItemsBean = itemsBean;
        return this;
    }

    @Override
    public boolean equals(Object o) {
        // Two items count as equal when their beans share a goodId, whatever their drug or order
        // type; both beans and the goodId must be non-null or this throws.
        if (o instanceof DrugSearchResultItem)
            return ((DrugSearchResultItem) o).mItemsBean.getGoodId().equals(mItemsBean.getGoodId());
        return false;
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, LayoutViewHolder holder, int position, List payloads) {
        Context mContext = holder.itemView.getContext();
        // The cast assumes the item is always hosted by a DrugAdapter; in any other
        // FlexibleAdapter it throws ClassCastException.
        DrugAdapter myAdapter = (DrugAdapter) adapter;

        // Brand, name and spec are joined with single spaces, for example "A B 10mg".
        holder.mTvGoodsName.setText(mItemsBean.getBrand() + " " + mItemsBean.getName() + " " + mItemsBean.getSpec());
        holder.mTvMoney.setText(mItemsBean.getDiscount() + "");
        holder.mTvMacineSerialNumber.setText(String.valueOf(mItemsBean.getShopName()));
        // Selected for drug types 1 and 2 and for any value other than 3; unselected only for 3.
        holder.mTvShopTypeName.setSelected(mDrugType != 3);
        GlideUtilPlus.display(holder.mIvShop, mItemsBean.getImg());
        holder.mTvShopTypeName.setText(mItemsBean.getDrugTypeName());
        // Holders are recycled, so both views are reset to a known state here before the stock
        // branches below change them.
        holder.mTvAdd.setVisibility(View.VISIBLE);
        holder.mTvRemaining.setVisibility(View.GONE);
        holder.mTvExponent.setText(String.valueOf(mItemsBean.getConsultingFee()));

        // State 0 always shows its fixed label, whatever the stock; other states fall through to
        // the stock checks.
        if (mItemsBean.getState() == 0) {
            holder.mTvRemaining.setText("已下架");
            holder.mTvRemaining.setVisibility(View.VISIBLE);
        } else {
            // The text is always set, but the notice is only visible at 5 or fewer: stock 3 shows
            // the formatted remaining count, stock 10 sets it but keeps it hidden, and stock 0 or
            // below shows the fixed sold-out label.
            if (mItemsBean.getStock() > 0) {
                holder.mTvRemaining.setText(String.format(mContext.getString(R.string.tip_remaining),
                        mItemsBean.getStock()));

            } else {
                holder.mTvRemaining.setText("已售完");
            }
            holder.mTvRemaining.setVisibility(mItemsBean.getStock() <= 5 ? View.VISIBLE : View.GONE);
        }

        RippleDrawableUtils.setDefaultBackgroundCompat(holder.itemView);

        // Only moves false to true: a bean already marked as added stays added even if the
        // adapter's selected set no longer holds its goodId.
        if (!mItemsBean.isAdd()) mItemsBean.setAdd(myAdapter.getSelectGoods().contains(mItemsBean.getGoodId()));

        holder.mTvAdd.setSelected(mItemsBean.isAdd());

        if (mItemsBean.isAdd()) holder.mTvAdd.setText("已添加");
        else holder.mTvAdd.setText("加入常用药");

        // The label is not changed on tap; it only changes after the presenter updates the bean
        // and the row is bound again.
        holder.mTvAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mItemsBean.isAdd()) {
                    mPresenter.addDrug(DrugSearchResultItem.this);
                }
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each known type passes its own number as the last argument, with the current add
                // flag and false.
                switch (mDrugType) {
                    case 1:
                        GoodsInfoActivity.open(v.getContext(), mItemsBean.getGoodId(),
                                mItemsBean.isAdd(), false, 1);
                        break;
                    case 2:
                        GoodsInfoActivity.open(v.getContext(), mItemsBean.getGoodId(),
                                mItemsBean.isAdd(), false, 2);
                        break;
                    case 3:
                        GoodsInfoActivity.open(v.getContext(), mItemsBean.getGoodId(),
                                mItemsBean.isAdd(), false, 3);
                        break;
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
        return R.layout.item_drug_search_result_rv_view;
    }

    /**
     * Looks up every row view once, so bindViewHolder only sets values on the cached references.
     */
    public static class LayoutViewHolder extends FlexibleViewHolder {

        private AppCompatImageView mIvShop;
        private AppCompatTextView mTvRemaining;
        private AppCompatTextView mTvGoodsName;
        private AppCompatTextView mTvShopTypeName;
        private AppCompatTextView mTvMacineSerialNumber;
        private AppCompatTextView mTvExponent;
        private AppCompatTextView mTvMoney;
        private AppCompatTextView mTvAdd;

        public LayoutViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter,false);
            mIvShop = (AppCompatImageView) view.findViewById(R.id.iv_shop);
            mTvRemaining = (AppCompatTextView) view.findViewById(R.id.tv_remaining);
            mTvGoodsName = (AppCompatTextView) view.findViewById(R.id.tv_goods_name);
            mTvShopTypeName = (AppCompatTextView) view.findViewById(R.id.tv_shop_type_name);
            mTvMacineSerialNumber = (AppCompatTextView) view.findViewById(R.id.tv_macine_serial_number);
            mTvExponent = (AppCompatTextView) view.findViewById(R.id.tv_exponent);
            mTvMoney = (AppCompatTextView) view.findViewById(R.id.tv_money);
            mTvAdd = (AppCompatTextView) view.findViewById(R.id.tv_add);
        }

        @Override
        public void scrollAnimators(List<Animator> animators, int position, boolean isForward) {
            // Every row slides in from the top on scroll, whatever its position or scroll
            // direction.
            AnimatorHelper.slideInFromTopAnimator(animators, itemView, mAdapter.getRecyclerView());
        }
    }
}
