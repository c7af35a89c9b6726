/*
 * Renders one product from a hospital-out goods response as a row in a DrugAdapter list, keyed by
 * the bean's id. Each bind recomputes the added flag from the adapter selection before setting
 * text, badge, first image and the add button. Stock and shelf state then decide the remaining
 * label and whether the button shows. The row opens GoodsInfoActivity, and the button toggles
 * between removing the good and opening GoodsEditActivity. Drug models built here also carry the
 * target user id from the adapter's view model state.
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
import com.selnovio.doctor.activity.event.DrugDelEvent;
import com.selnovio.doctor.adapter.DrugAdapter;
import com.selnovio.doctor.beans.GoodsHospitalOutBean;
import com.selnovio.doctor.manager.CabinetManager;

import eu.davidea.flexibleadapter.helpers.AnimatorHelper;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class HospitalOutDetailItem extends AbstractFlexibleItem<HospitalOutDetailItem.LayoutViewHolder> {
    /**
     * Must be set through the builder before the item is bound or compared, since every bind,
     * click handler and equals call dereferences it.
     */
    private GoodsHospitalOutBean.ResultBean.ItemsBean mItemsBean;

    public GoodsHospitalOutBean.ResultBean.ItemsBean getItemsBean() {
        return mItemsBean;
    }

    /**
     * Returns this so construction and bean assignment chain in one expression.
     */
    public HospitalOutDetailItem wihtGoodsHospitalOutBean(GoodsHospitalOutBean.ResultBean.ItemsBean itemsBean) {
        mItemsBean = itemsBean;
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof HospitalOutDetailItem) {
            HospitalOutDetailItem inItem = (HospitalOutDetailItem) o;
            // Equality uses only the bean ids, so two rows for the same id match even when price,
            // stock or state differ.
            return inItem.getItemsBean().getId().equals(mItemsBean.getId());
        }
        return false;
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter,
                               final LayoutViewHolder holder,
                               final int position, List payloads) {
        Context context = holder.itemView.getContext();

        // The cast ties the item to DrugAdapter; its selection set and view model feed the flag,
        // the drug models and the removal call.
        final DrugAdapter drugAdapter = (DrugAdapter) adapter;

        // The selection set overrides whatever flag the bean carried. A good removed from the
        // selection elsewhere therefore shows as not added on its next bind.
        mItemsBean.setAdd(drugAdapter.getSelectGoods().contains(mItemsBean.getId()));

        holder.mTvGoodsName.setText(mItemsBean.getBrand() + " " + mItemsBean.getName() + " " + mItemsBean.getSpec());
        holder.mTvMoney.setText(mItemsBean.getDiscount() + "");

        // The badge width and icon change together in both branches, so a recycled holder never
        // shows the wide y103 size with the narrow y60 icon or the reverse.
        if (mItemsBean.isIsOwn()) {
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

        // The first image is used only when the list exists and is not empty; otherwise the image
        // view is cleared so a recycled holder does not show another product's picture.
        if (mItemsBean.getGoodImages() != null && !mItemsBean.getGoodImages().isEmpty()) {
            GlideUtilPlus.display(holder.mIvShop, mItemsBean.getGoodImages().get(0).getImgUrl());
        } else {
            holder.mIvShop.setImageDrawable(null);
        }

        // The exponent container stays hidden while its text view still receives the consulting
        // fee.
        holder.mLlExponent.setVisibility(View.GONE);
        holder.mTvExponent.setText(String.valueOf(mItemsBean.getConsultingFee()));

        // These defaults undo whatever a recycled holder showed; the state and stock branches
        // below override them only where needed.
        holder.mTvAdd.setVisibility(View.VISIBLE);
        holder.mTvRemaining.setVisibility(View.GONE);

        RippleDrawableUtils.setDefaultBackgroundCompat(holder.itemView);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The drug model combines this bean, the target user id and the drug type. The
                // fourth argument is true only when that drug type equals 3.
                GoodsInfoActivity.open(v.getContext(),
                        CabinetManager.getInstance().createDrugModel(mItemsBean, drugAdapter.getViewModel()
                                .getDrugDetailState().getToUserid(), drugAdapter.getViewModel().getDrugDetailState().getDrugType(), false),
                        mItemsBean.getId(), drugAdapter.getViewModel()
                                .getDrugDetailState().getDrugType() == 3, false, false, false);
            }
        });

        // The label follows the flag recomputed from the selection: remove text when selected,
        // join text otherwise.
        if (mItemsBean.isIsAdd()) {
            holder.mTvAdd.setText(context.getText(R.string.tip_remove_drug));
        } else {
            holder.mTvAdd.setText(context.getText(R.string.tip_join_drug));
        }

        // This is set before the state branches and is the toggle the button's click handler
        // reads.
        holder.mTvAdd.setSelected(mItemsBean.isIsAdd());

        // State 0 shows the off-shelf label whatever the stock is. The button stays visible only
        // for a selected good, so it can be removed but not added.
        if (mItemsBean.getState() == 0) {
            // 已下架
            holder.mTvRemaining.setText("已下架");
            holder.mTvRemaining.setVisibility(View.VISIBLE);
            if (mItemsBean.isIsAdd()) {
                holder.mTvAdd.setVisibility(View.VISIBLE);
            } else {
                holder.mTvAdd.setVisibility(View.INVISIBLE);
            }
        } else {
            // On-sale goods show the formatted remaining count for stock 1 to 5, sold out for
            // stock 0 or below, and nothing above 5. For example, stock 0 sets sold out, hides the
            // button unless the good is selected, and keeps the label visible because 0 is not
            // above 5.
            if (mItemsBean.getStock() > 0) {
                holder.mTvRemaining.setText(String.format(context.getString(R.string.tip_remaining), mItemsBean.getStock()));
            } else {
                holder.mTvRemaining.setText("已售完");
                if (mItemsBean.isIsAdd()) {
                    holder.mTvAdd.setVisibility(View.VISIBLE);
                } else {
                    holder.mTvAdd.setVisibility(View.INVISIBLE);
                }
            }
            holder.mTvRemaining.setVisibility(mItemsBean.getStock() > 5 ? View.GONE : View.VISIBLE);
        }

        holder.mTvAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The order of removal keeps state consistent. First the stored entry for user, id
                // and order type is deleted. Then the flag and button are reset and the id is
                // dropped from the adapter selection, so a rebind agrees. DrugCountEvent and
                // DrugDelEvent are posted last.
                if (v.isSelected()) {
                    // 删除
                    DrugManager.getInstance().deleteByUserIdAndGoodsId(drugAdapter.getViewModel().getDrugDetailState().getToUserid(),
                            mItemsBean.getId(), DrugManager.drugTypeToOrderType(drugAdapter.getViewModel()
                                    .getDrugDetailState().getDrugType()), false);
                    mItemsBean.setAdd(false);
                    holder.mTvAdd.setSelected(mItemsBean.isIsAdd());
                    holder.mTvAdd.setText(context.getText(R.string.tip_join_drug));
                    drugAdapter.delSelectGoods(mItemsBean.getId());
                    EventBus.getDefault().post(new DrugCountEvent());
                    // The event carries this good's id together with the fixed value 4.
                    DrugDelEvent.post(mItemsBean.getId(), 4);
                } else {
                    // Adding only opens the edit screen with a drug model for this good; no
                    // selection or flag changes here.
                    GoodsEditActivity.Companion.goTo(v.getContext(),
                            CabinetManager.getInstance().createDrugModel(mItemsBean, drugAdapter.getViewModel()
                                    .getDrugDetailState().getToUserid(), drugAdapter.getViewModel().getDrugDetailState().getDrugType(), false));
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

    /**
     * Holds the row's views, looked up once per inflated layout and reused on every bind.
     */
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
            // Rows slide in from the top of the adapter's RecyclerView as they scroll into view.
            AnimatorHelper.slideInFromTopAnimator(animators, itemView, mAdapter.getRecyclerView());
        }
    }
}
