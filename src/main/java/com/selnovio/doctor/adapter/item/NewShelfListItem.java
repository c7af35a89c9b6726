/*
 * Displays one recently shelved goods entry as a list row and lets the user open its detail page
 * or add it to a drug box. The item is built by chaining wihtRecentlyShelvesListBean and
 * wihtDrugType. bindViewHolder then reads the bean's type (1, 2 or 3) to pick the badge, the
 * add-button state and the codes passed on click. Adding goes through the NewShelfListViewModel
 * scoped to the hosting activity, and the bean's own flags are not changed here, so the button
 * shows whatever the bean holds at the next bind.
 */
package com.selnovio.doctor.adapter.item;

import android.animation.Animator;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.view.ViewGroup;

import com.app.base.utils.RippleDrawableUtils;
import com.app.base.widget.eu.davidea.flexibleadapter.FlexibleAdapter;
import com.app.base.widget.eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import com.app.base.widget.eu.davidea.viewholders.FlexibleViewHolder;
import com.app.library.glide.GlideUtilPlus;
import com.selnovio.doctor.R;
import com.selnovio.doctor.activity.GoodsInfoActivity;
import com.selnovio.doctor.activity.newshelf.NewShelfListActivity;
import com.selnovio.doctor.activity.newshelf.NewShelfListViewModel;
import com.selnovio.doctor.beans.RecentlyShelvesListBean;
import com.selnovio.doctor.manager.CertificateManager;

import eu.davidea.flexibleadapter.helpers.AnimatorHelper;

import java.util.List;

public class NewShelfListItem extends AbstractFlexibleItem<NewShelfListItem.LayoutViewHolder> {

    /**
     * Bean backing the row. It must be set before equals or binding, since both dereference it.
     */
    private RecentlyShelvesListBean.ResultBean.ItemsBean mItemsBean;
    /**
     * Drug type supplied by the caller. Within this class it is used only in equals, not in
     * binding.
     */
    private int mDrugType;

    public int getDrugType() {
        return mDrugType;
    }

    /**
     * Builder-style setter that returns this, so it can be chained with
     * wihtRecentlyShelvesListBean.
     */
    public NewShelfListItem wihtDrugType(int drugType) {
        mDrugType = drugType;
        return this;
    }

    public RecentlyShelvesListBean.ResultBean.ItemsBean getItemsBean() {
        return mItemsBean;
    }

    public NewShelfListItem wihtRecentlyShelvesListBean(RecentlyShelvesListBean.ResultBean.ItemsBean itemsBean) {
        mItemsBean = itemsBean;
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof NewShelfListItem) {
            NewShelfListItem inItem = (NewShelfListItem) o;
            // Two items match when their beans are equal, or when they share a goods id and drug
            // type. For example, two rows for the same goods id with drug type 2 are equal even if
            // their beans differ in price or stock.
            return inItem.mItemsBean.equals(mItemsBean) || (inItem.mItemsBean.getGoodsId().equals(mItemsBean.getGoodsId()) && inItem.getDrugType() == mDrugType);
        }
        return false;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_new_shelf_list_rv_view;
    }

    @Override
    public NewShelfListItem.LayoutViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new NewShelfListItem.LayoutViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, NewShelfListItem.LayoutViewHolder holder, int position, List payloads) {
        // Context of the row view, used below for dimension and string lookups.
        Context mContext = holder.itemView.getContext();
        holder.mTvGoodsName.setText(mItemsBean.getBrand() + " " + mItemsBean.getGoodsName() + " " + mItemsBean.getSpec());
        // Concatenation turns the price into a String for setText, since setText also has an int
        // overload that expects a resource id.
        holder.mTvMoney.setText(mItemsBean.getDicountPrice() + "");
        holder.mTvMacineSerialNumber.setText(mItemsBean.getShopOrMachineName());
        GlideUtilPlus.display(holder.mIvShop, mItemsBean.getGoodImgUrl());
        // The bean type chooses the badge drawable and its width, with a separate width for own
        // goods, and which drug-box flag drives the add button. Type 1 uses isIsInDrugBox, 2 uses
        // isIsMacDrugBox and 3 uses isHosOutDrugBox. Any other value changes neither the badge nor
        // the button.
        switch (mItemsBean.getType()) {
            case 1://快递
                if (mItemsBean.isOwn()) {
                    // The width is written back through setLayoutParams so the view requests a new
                    // layout; changing the params object alone would not trigger one.
                    ViewGroup.LayoutParams layoutParams = holder.mIvShopTypeName.getLayoutParams();
                    layoutParams.width = mContext.getResources().getDimensionPixelOffset(R.dimen.y103);
                    holder.mIvShopTypeName.setLayoutParams(layoutParams);
                    holder.mIvShopTypeName.setBackgroundResource(R.drawable.icon_zykd);
                } else {
                    ViewGroup.LayoutParams layoutParams = holder.mIvShopTypeName.getLayoutParams();
                    layoutParams.width = mContext.getResources().getDimensionPixelOffset(R.dimen.y60);
                    holder.mIvShopTypeName.setLayoutParams(layoutParams);
                    holder.mIvShopTypeName.setBackgroundResource(R.drawable.icon_kd);
                }
                // Selected state and label both follow the express drug-box flag, so an already
                // added item shows the selected style together with the added label.
                holder.mTvAdd.setSelected(mItemsBean.isIsInDrugBox());
                if (mItemsBean.isIsInDrugBox()) {
                    holder.mTvAdd.setText("已添加");
                } else {
                    holder.mTvAdd.setText("加入常用药");
                }
                break;
            case 2://售货机
                if (mItemsBean.isOwn()) {
                    ViewGroup.LayoutParams layoutParams = holder.mIvShopTypeName.getLayoutParams();
                    layoutParams.width = mContext.getResources().getDimensionPixelOffset(R.dimen.y123);
                    holder.mIvShopTypeName.setLayoutParams(layoutParams);
                    holder.mIvShopTypeName.setBackgroundResource(R.drawable.icon_zyshj);
                } else {
                    ViewGroup.LayoutParams layoutParams = holder.mIvShopTypeName.getLayoutParams();
                    layoutParams.width = mContext.getResources().getDimensionPixelOffset(R.dimen.y70);
                    holder.mIvShopTypeName.setLayoutParams(layoutParams);
                    holder.mIvShopTypeName.setBackgroundResource(R.drawable.icon_shj);
                }
                holder.mTvAdd.setSelected(mItemsBean.isIsMacDrugBox());
                if (mItemsBean.isIsMacDrugBox()) {
                    holder.mTvAdd.setText("已添加");
                } else {
                    holder.mTvAdd.setText("加入常用药");
                }
                break;
            case 3://医院
                if (mItemsBean.isOwn()) {
                    ViewGroup.LayoutParams layoutParams = holder.mIvShopTypeName.getLayoutParams();
                    layoutParams.width = mContext.getResources().getDimensionPixelOffset(R.dimen.y103);
                    holder.mIvShopTypeName.setLayoutParams(layoutParams);
                    holder.mIvShopTypeName.setBackgroundResource(R.drawable.icon_zyyw);
                } else {
                    ViewGroup.LayoutParams layoutParams = holder.mIvShopTypeName.getLayoutParams();
                    layoutParams.width = mContext.getResources().getDimensionPixelOffset(R.dimen.y60);
                    holder.mIvShopTypeName.setLayoutParams(layoutParams);
                    holder.mIvShopTypeName.setBackgroundResource(R.drawable.icon_yw);
                }
                holder.mTvAdd.setSelected(mItemsBean.isHosOutDrugBox());
                if (mItemsBean.isHosOutDrugBox()) {
                    holder.mTvAdd.setText("已添加");
                } else {
                    holder.mTvAdd.setText("加入常用药");
                }
                break;
        }

        holder.mTvAdd.setVisibility(View.VISIBLE);
        holder.mTvRemaining.setVisibility(View.GONE);
        // Points show only when CertificateManager allows them and the goods are own. INVISIBLE
        // rather than GONE keeps their space, so the row layout does not shift between rows.
        if (CertificateManager.getInstance().isShowPoints() && mItemsBean.isOwn()) {
            holder.mTvExponent.setVisibility(View.VISIBLE);
            holder.mTvExponentTitle.setVisibility(View.VISIBLE);
        } else {
            holder.mTvExponent.setVisibility(View.INVISIBLE);
            holder.mTvExponentTitle.setVisibility(View.INVISIBLE);
        }
        holder.mTvExponent.setText(String.valueOf(mItemsBean.getXiaoMengIndex()));
        // Zero or negative stock shows the sold-out text; otherwise the count is formatted into
        // tip_remaining. The label is visible only at stock 5 or less: stock 3 shows the formatted
        // count, stock 0 shows sold out, and stock 12 sets the text but hides it.
        if (mItemsBean.getStock() <= 0) {
            holder.mTvRemaining.setText("已售完");
        } else {
            holder.mTvRemaining.setText(String.format(mContext.getString(R.string.tip_remaining), mItemsBean.getStock()));
        }
        holder.mTvRemaining.setVisibility(mItemsBean.getStock() <= 5 ? View.VISIBLE : View.GONE);
        // Unread marker, shown only while the bean is not marked read.
        holder.mIvNews.setVisibility(mItemsBean.isIsRead() ? View.GONE : View.VISIBLE);
        RippleDrawableUtils.setDefaultBackgroundCompat(holder.itemView);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the goods detail page with the goods id, the drug-box flag matching the
                // type, false, and a code that differs from the type for 2 and 3: type 1 passes 1,
                // type 2 passes 3 and type 3 passes 4.
                switch (mItemsBean.getType()) {
                    case 1://快递
                        GoodsInfoActivity.open(v.getContext(), mItemsBean.getGoodsId(), mItemsBean.isIsInDrugBox(), false, 1);
                        break;
                    case 2://售货机
                        GoodsInfoActivity.open(v.getContext(), mItemsBean.getGoodsId(), mItemsBean.isIsMacDrugBox(), false, 3);
                        break;
                    case 3://医院
                        GoodsInfoActivity.open(v.getContext(), mItemsBean.getGoodsId(), mItemsBean.isHosOutDrugBox(), false, 4);
                        break;
                }
            }
        });

        holder.mTvAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The ViewModel is the one scoped to the hosting activity, so the view's context
                // must be an AppCompatActivity or this cast throws ClassCastException.
                NewShelfListViewModel newShelfListViewModel = ViewModelProviders.of((AppCompatActivity) v.getContext()).get(NewShelfListViewModel.class);
                // Only items not yet added call joinCabinet, using the same 1/3/4 codes as the
                // detail page. Tapping an already added item does nothing.
                switch (mItemsBean.getType()) {
                    case 1://快递
                        if (!mItemsBean.isIsInDrugBox()) {
                            newShelfListViewModel.joinCabinet(mItemsBean.getGoodsId(), 1);
                        }
                        break;
                    case 2://售货机
                        if (!mItemsBean.isIsMacDrugBox()) {
                            // The vending-machine case additionally requires the host to be
                            // NewShelfListActivity before joining.
                            if (v.getContext() instanceof NewShelfListActivity) {
                                newShelfListViewModel.joinCabinet(mItemsBean.getGoodsId(), 3);
                            }
                        }
                        break;
                    case 3://医院
                        if (!mItemsBean.isHosOutDrugBox()) {
                            newShelfListViewModel.joinCabinet(mItemsBean.getGoodsId(), 4);
                        }
                        break;
                }
            }
        });
    }

    /**
     * Caches the row's child views once per inflated view, so each bind reuses them instead of
     * searching the hierarchy again.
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
        private AppCompatImageView mIvNews;
        private AppCompatTextView mTvExponentTitle;

        public LayoutViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter, false);
            mIvShop = (AppCompatImageView) view.findViewById(R.id.iv_shop);
            mTvRemaining = (AppCompatTextView) view.findViewById(R.id.tv_remaining);
            mTvGoodsName = (AppCompatTextView) view.findViewById(R.id.tv_goods_name);
            mIvShopTypeName = (AppCompatImageView) view.findViewById(R.id.iv_shop_type_name);
            mTvMacineSerialNumber = (AppCompatTextView) view.findViewById(R.id.tv_macine_serial_number);
            mTvExponent = (AppCompatTextView) view.findViewById(R.id.tv_exponent);
            mTvMoney = (AppCompatTextView) view.findViewById(R.id.tv_money);
            mTvAdd = (AppCompatTextView) view.findViewById(R.id.tv_add);
            mIvNews = (AppCompatImageView) view.findViewById(R.id.iv_news);
            mTvExponentTitle = view.findViewById(R.id.tv_exponent_title);
        }

        /**
         * Rows slide in from the top as they scroll into view, whatever the position or direction.
         */
        @Override
        public void scrollAnimators(List<Animator> animators, int position, boolean isForward) {
            AnimatorHelper.slideInFromTopAnimator(animators, itemView, mAdapter.getRecyclerView());
        }
    }
}
