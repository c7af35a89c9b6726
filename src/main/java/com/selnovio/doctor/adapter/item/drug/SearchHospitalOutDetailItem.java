/*
 * Binds one drug search result row in a FlexibleAdapter list whose adapter must be a
 * SearchHosOutAdapter, since bindViewHolder casts to it and reads its selected goods ids and view
 * model. Each bind copies the adapter's selection into the bean's add flag and fills the name,
 * price, first image and consulting fee. It also rebuilds both click listeners. Tapping the row
 * opens the goods detail screen. Tapping the button either opens the goods editor or, when the
 * goods are already selected, deletes the drug through DrugManager, drops the id from the
 * adapter's selection and posts count and delete events.
 */
package com.selnovio.doctor.adapter.item.drug;

import android.animation.Animator;
import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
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
import com.selnovio.doctor.activity.event.DrugDelEvent;
import com.selnovio.doctor.adapter.SearchHosOutAdapter;
import com.selnovio.doctor.beans.GoodsHospitalOutBean;
import com.selnovio.doctor.manager.CabinetManager;
import com.selnovio.doctor.manager.CertificateManager;

import eu.davidea.flexibleadapter.helpers.AnimatorHelper;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 出院带药搜索详情
 */
public class SearchHospitalOutDetailItem extends AbstractFlexibleItem<SearchHospitalOutDetailItem.LayoutViewHolder> {
    /**
     * Bean shown by this row; it must be set through wihtGoodsHospitalOutBean before the item is
     * compared or bound, because equals and bindViewHolder dereference it directly.
     */
    private GoodsHospitalOutBean.ResultBean.ItemsBean mItemsBean;

    public GoodsHospitalOutBean.ResultBean.ItemsBean getItemsBean() {
        return mItemsBean;
    }

    /**
     * Fluent setter returning this, so creating the item and attaching its bean can be chained in
     * one expression.
     */
    public SearchHospitalOutDetailItem wihtGoodsHospitalOutBean(GoodsHospitalOutBean.ResultBean.ItemsBean itemsBean) {
        mItemsBean = itemsBean;
        return this;
    }

    @Override
    public boolean equals(Object o) {
        // Only another item of this class can be equal, and only when both beans carry equal ids,
        // so the adapter treats two rows for the same goods id as one entry whatever their other
        // fields hold.
        if (o instanceof SearchHospitalOutDetailItem) {
            return ((SearchHospitalOutDetailItem) o).mItemsBean.getId().equals(mItemsBean.getId());
        }
        return false;
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, LayoutViewHolder holder, int position, List payloads) {
        Context context = holder.itemView.getContext();
        SearchHosOutAdapter drugAdapter = (SearchHosOutAdapter) adapter;
        // The adapter's selected-id set is the source of truth; writing it into the bean on every
        // bind keeps a recycled row from showing a stale join or remove state.
        mItemsBean.setAdd(drugAdapter.getSelectGoods().contains(mItemsBean.getId()));
        holder.mTvGoodsName.setText(mItemsBean.getBrand() + " " + mItemsBean.getName() + " " + mItemsBean.getSpec());
        // Concatenating with an empty string turns the numeric discount into its plain text form.
        holder.mTvMoney.setText("" + mItemsBean.getDiscount());
        // Only the first image is shown; with no images the view is cleared.
        if (mItemsBean.getGoodImages() != null && !mItemsBean.getGoodImages().isEmpty()) {
            GlideUtilPlus.display(holder.mIvShop, mItemsBean.getGoodImages().get(0).getImgUrl());
        } else {
            holder.mIvShop.setImageDrawable(null);
        }
        // The points row is visible only when the bean's own flag is set and CertificateManager
        // allows points; otherwise it is GONE, so its space collapses.
        if (mItemsBean.isIsOwn() && CertificateManager.getInstance().isShowPoints()) {
            holder.mLlExponent.setVisibility(View.VISIBLE);
        } else {
            holder.mLlExponent.setVisibility(View.GONE);
        }
        holder.mTvExponent.setText(String.valueOf(mItemsBean.getConsultingFee()));

        // In this row the button is always shown and the remaining-stock label is always hidden,
        // whatever the stock.
        holder.mTvAdd.setVisibility(View.VISIBLE);
        holder.mTvRemaining.setVisibility(View.GONE);
        RippleDrawableUtils.setDefaultBackgroundCompat(holder.itemView);
        // Both listeners are replaced on every bind and capture this item's bean and the current
        // holder, so a recycled holder always acts on the goods last bound to it.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The recipe type is converted to a drug type for the model, and a recipe type
                // equal to 2 is passed to the detail screen as a boolean flag.
                GoodsInfoActivity.open(v.getContext(), CabinetManager.getInstance().createDrugModel(mItemsBean,
                        drugAdapter.getViewModel().getToUserid(),
                        DrugManager.orderTypeToDrugType(drugAdapter.getViewModel().getRecipeType()), false), mItemsBean.getId(),
                        drugAdapter.getViewModel().getRecipeType() == 2, false, false, false);
            }
        });
        if (mItemsBean.isIsAdd()) {
            holder.mTvAdd.setText(context.getText(R.string.tip_remove_drug));
        } else {
            holder.mTvAdd.setText(context.getText(R.string.tip_join_drug));
        }
        // The selected state mirrors the add flag and is what the button's click handler tests to
        // choose between removing and adding.
        holder.mTvAdd.setSelected(mItemsBean.isIsAdd());
        holder.mTvAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Branches on the view's selected state rather than the bean; the two stay in step
                // because both are set together at bind time and on removal.
                if (v.isSelected()) {
                    //从处方添加中移除
                    DrugManager.getInstance().deleteByUserIdAndGoodsId(
                            drugAdapter.getViewModel().getToUserid(),
                            mItemsBean.getId(),
                            drugAdapter.getViewModel().getRecipeType(), false);
                    // After deletion, the bean, the button and the adapter's selection are all
                    // reset so a later rebind shows the join label. The two events then tell
                    // listeners to refresh drug counts and drop this goods id, with the delete
                    // event always using order type 3.
                    mItemsBean.setAdd(false);
                    holder.mTvAdd.setSelected(mItemsBean.isIsAdd());
                    holder.mTvAdd.setText(context.getText(R.string.tip_join_drug));
                    drugAdapter.delSelectGoods(mItemsBean.getId());
                    EventBus.getDefault().post(new DrugCountEvent());
                    DrugDelEvent.post(mItemsBean.getId(), DrugManager.orderTypeToDrugType(3));
                } else {
                    // Not yet selected: nothing is marked here; the editor receives a drug model
                    // built from the bean, the target user id and the converted recipe type.
                    GoodsEditActivity.Companion.goTo(v.getContext(), CabinetManager.getInstance().createDrugModel(
                            mItemsBean,
                            drugAdapter.getViewModel().getToUserid(),
                            DrugManager.orderTypeToDrugType(drugAdapter.getViewModel().getRecipeType()),
                            false));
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
        // In FlexibleAdapter this layout id also serves as the item's view type.
        return R.layout.item_hospital_out_detail_rv_view;
    }

    /**
     * Looks up the row's child views once per inflated view, so repeated binds reuse the cached
     * references.
     */
    public static class LayoutViewHolder extends FlexibleViewHolder {
        private AppCompatImageView mIvShop;
        private AppCompatTextView mTvRemaining;
        private AppCompatTextView mTvGoodsName;
        private AppCompatTextView mTvMoney;
        private AppCompatTextView mTvAdd;
        private LinearLayout mLlExponent;
        private AppCompatTextView mTvExponent;

        public LayoutViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter, false);
            mIvShop = (AppCompatImageView) view.findViewById(R.id.iv_shop);
            mTvRemaining = (AppCompatTextView) view.findViewById(R.id.tv_remaining);
            mTvGoodsName = (AppCompatTextView) view.findViewById(R.id.tv_goods_name);
            mTvMoney = (AppCompatTextView) view.findViewById(R.id.tv_money);
            mTvAdd = (AppCompatTextView) view.findViewById(R.id.tv_add);
            mLlExponent = (LinearLayout) view.findViewById(R.id.ll_exponent);
            mTvExponent = (AppCompatTextView) view.findViewById(R.id.tv_exponent);
        }

        /**
         * Rows slide in from the top whenever the adapter runs its scroll animations.
         */
        @Override
        public void scrollAnimators(List<Animator> animators, int position, boolean isForward) {
            AnimatorHelper.slideInFromTopAnimator(animators, itemView, mAdapter.getRecyclerView());
        }
    }

}
