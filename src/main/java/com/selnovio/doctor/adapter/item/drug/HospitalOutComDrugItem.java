/*
 * Renders one product from an express-goods details response as a row in a DrugAdapter list. Each
 * bind first recomputes the item's added flag from the adapter's set of selected goods ids. It
 * then fills the name, price, image, badge and stock text, and sets the add button's label,
 * visibility and selected state. Tapping the row opens GoodsInfoActivity. Tapping the button
 * either removes the good from the target user's drug list and the adapter selection, or opens
 * GoodsEditActivity to add it.
 */
package com.selnovio.doctor.adapter.item.drug;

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
import com.app.im.manager.DrugManager;
import com.app.library.glide.GlideUtilPlus;
import com.selnovio.doctor.R;
import com.selnovio.doctor.activity.GoodsInfoActivity;
import com.selnovio.doctor.activity.edit.GoodsEditActivity;
import com.selnovio.doctor.activity.event.DrugCountEvent;
import com.selnovio.doctor.adapter.DrugAdapter;
import com.selnovio.doctor.beans.ExpressGoodsDetailsBean;
import com.selnovio.doctor.manager.CabinetManager;

import eu.davidea.flexibleadapter.helpers.AnimatorHelper;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class HospitalOutComDrugItem extends AbstractFlexibleItem<HospitalOutComDrugItem.LayoutViewHolder> {
    /**
     * Set through the builder and read by every bind, click handler and equals call, so it must be
     * non-null before the adapter uses the item.
     */
    private ExpressGoodsDetailsBean.ResultBean.ItemsBean mItemsBean;

    public ExpressGoodsDetailsBean.ResultBean.ItemsBean getItemsBean() {
        return mItemsBean;
    }

    /**
     * Returns this so creating the item and assigning its bean can be chained in one expression.
     */
    public HospitalOutComDrugItem wihtExpressGoodsDetailsBean(ExpressGoodsDetailsBean.ResultBean.ItemsBean itemsBean) {
        mItemsBean = itemsBean;
        return this;
    }

    @Override
    public boolean equals(Object o) {
        // Rows count as equal when their beans carry equal goods ids, whatever their other fields
        // hold.
        if (o instanceof HospitalOutComDrugItem) {
            HospitalOutComDrugItem inItem = (HospitalOutComDrugItem) o;
            return inItem.getItemsBean().getGoodId().equals(mItemsBean.getGoodId());
        }
        return false;
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter,
                               final LayoutViewHolder holder,
                               final int position, List payloads) {
        Context context = holder.itemView.getContext();

        // The cast ties this item to DrugAdapter, whose selection set and view model the rest of
        // the method reads; any other adapter throws ClassCastException here.
        final DrugAdapter drugAdapter = (DrugAdapter) adapter;

        // The adapter selection is the source of truth: the bean's flag is overwritten on every
        // bind, so changing only the flag does not survive a rebind.
        mItemsBean.setAdd(drugAdapter.getSelectGoods().contains(mItemsBean.getGoodId()));

        holder.mTvGoodsName.setText(mItemsBean.getBrand() + " " + mItemsBean.getName() + " " + mItemsBean.getSpec());
        holder.mTvMoney.setText(mItemsBean.getDiscount() + "");

        GlideUtilPlus.display(holder.mIvShop, mItemsBean.getImg());
        // These reset a recycled holder to its defaults, so the stock branches below only need to
        // change what differs.
        holder.mTvAdd.setVisibility(View.VISIBLE);
        holder.mTvRemaining.setVisibility(View.GONE);

        RippleDrawableUtils.setDefaultBackgroundCompat(holder.itemView);

        // The container stays hidden, but the consulting fee is still written into its text view.
        holder.mLlExponent.setVisibility(View.GONE);
        holder.mTvExponent.setText(String.valueOf(mItemsBean.getConsultingFee()));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoodsInfoActivity.open(v.getContext(),
                        CabinetManager.getInstance().createDrugModel(mItemsBean, drugAdapter.getViewModel().getDrugDetailState().getDrugType(), false),
                        mItemsBean.getGoodId(), drugAdapter.getViewModel().getDrugDetailState().getDrugType() == 3, false, false, false);
            }
        });

        // Own goods get the y103-wide badge and one icon, and others get the y60 width and another
        // icon. Both branches set width and background, so a recycled holder never keeps the other
        // variant.
        if (mItemsBean.isOwn()) {
            ViewGroup.LayoutParams params = holder.mIvShopTypeName.getLayoutParams();
            params.width = holder.itemView.getContext().getResources().getDimensionPixelOffset(R.dimen
                    .y103);
            holder.mIvShopTypeName.setLayoutParams(params);
            holder.mIvShopTypeName.setBackgroundResource(R.drawable.icon_zyyw);
        } else {
            ViewGroup.LayoutParams params = holder.mIvShopTypeName.getLayoutParams();
            params.width = holder.itemView.getContext().getResources().getDimensionPixelOffset(R.dimen
                    .y60);
            holder.mIvShopTypeName.setLayoutParams(params);
            holder.mIvShopTypeName.setBackgroundResource(R.drawable.icon_yw);
        }

        if (mItemsBean.isAdd()) {
            holder.mTvAdd.setText(context.getText(R.string.tip_remove_drug));
        } else {
            holder.mTvAdd.setText(context.getText(R.string.tip_join_drug));
        }

        // State 0 always shows the off-shelf label and keeps the button only for a good already
        // selected, so it can be removed but not newly added.
        if (mItemsBean.getState() == 0) {
            // 已下架
            holder.mTvRemaining.setText("已下架");
            holder.mTvRemaining.setVisibility(View.VISIBLE);
            if (mItemsBean.isAdd()) {
                holder.mTvAdd.setVisibility(View.VISIBLE);
            } else {
                holder.mTvAdd.setVisibility(View.INVISIBLE);
            }
        } else {
            // For goods on sale, a stock of 1 to 5 shows the remaining count, a stock of 0 or less
            // shows sold out and hides the button unless the good is selected, and a stock above 5
            // hides the label. For example, stock 3 shows tip_remaining formatted with 3, while
            // stock 8 formats the text but the visibility line hides it.
            if (mItemsBean.getStock() > 0) {
                holder.mTvRemaining.setText(String.format(context.getString(R.string.tip_remaining), mItemsBean.getStock()));
            } else {
                holder.mTvRemaining.setText("已售完");
                if (mItemsBean.isAdd()) {
                    holder.mTvAdd.setVisibility(View.VISIBLE);
                } else {
                    holder.mTvAdd.setVisibility(View.INVISIBLE);
                }
            }
            holder.mTvRemaining.setVisibility(mItemsBean.getStock() > 5 ? View.GONE : View.VISIBLE);
        }

        // The click handler reads this selected state as its toggle, so it must be set on every
        // bind.
        holder.mTvAdd.setSelected(mItemsBean.isAdd());

        holder.mTvAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removal deletes the entry for the target user, this goods id and the order type
                // derived from the drug type. It then clears the flag, refreshes the button and
                // drops the id from the adapter selection so later binds agree, and finally posts
                // a DrugCountEvent. The add branch changes no selection state and only opens the
                // edit screen.
                if (v.isSelected()) {
                    // 删除
                    DrugManager.getInstance().deleteByUserIdAndGoodsId(drugAdapter.getViewModel().getDrugDetailState().getToUserid(),
                            mItemsBean.getGoodId(), DrugManager.drugTypeToOrderType(drugAdapter.getViewModel()
                                    .getDrugDetailState().getDrugType()), false);
                    mItemsBean.setAdd(false);
                    holder.mTvAdd.setSelected(mItemsBean.isAdd());
                    holder.mTvAdd.setText(context.getText(R.string.tip_join_drug));
                    drugAdapter.delSelectGoods(mItemsBean.getGoodId());
                    EventBus.getDefault().post(new DrugCountEvent());
                } else {
                    // 添加
                    GoodsEditActivity.Companion.goTo(v.getContext(),
                            CabinetManager.getInstance().createDrugModel(mItemsBean, drugAdapter.getViewModel().getDrugDetailState().getDrugType(), false));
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
        return R.layout.item_hospital_out_detail_rv_view;
    }

    public static class LayoutViewHolder extends FlexibleViewHolder {
        private AppCompatImageView mIvShop;
        private AppCompatTextView mTvRemaining;
        private AppCompatTextView mTvGoodsName;
        private AppCompatTextView mTvMoney;
        private AppCompatTextView mTvAdd;
        private LinearLayout mLlExponent;
        private AppCompatTextView mTvExponent;
        private AppCompatImageView mIvShopTypeName;

        public LayoutViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter, false);
            mIvShop = (AppCompatImageView) view.findViewById(R.id.iv_shop);
            mTvRemaining = (AppCompatTextView) view.findViewById(R.id.tv_remaining);
            mTvGoodsName = (AppCompatTextView) view.findViewById(R.id.tv_goods_name);
            mTvMoney = (AppCompatTextView) view.findViewById(R.id.tv_money);
            mTvAdd = (AppCompatTextView) view.findViewById(R.id.tv_add);

            mLlExponent = (LinearLayout) view.findViewById(R.id.ll_exponent);
            mTvExponent = (AppCompatTextView) view.findViewById(R.id.tv_exponent);
            mIvShopTypeName = (AppCompatImageView) view.findViewById(R.id.iv_shop_type_name);
        }

        @Override
        public void scrollAnimators(List<Animator> animators, int position, boolean isForward) {
            // Rows slide in from the top of the adapter's RecyclerView when scrolled into view.
            AnimatorHelper.slideInFromTopAnimator(animators, itemView, mAdapter.getRecyclerView());
        }
    }
}
