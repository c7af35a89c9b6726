/*
 * Binds one drug search result row whose adapter must be a DrugAdapter, which supplies the set of
 * goods ids already joined to the prescription. Settings are chained through the wiht methods, and
 * bindViewHolder reads the bean and the drug type from them. Each bind recomputes the joined flag
 * from the adapter and shows the name, price, shop name, image, type label and consulting fee,
 * plus a stock or off-shelf notice. It also installs new listeners. Tapping the row opens the
 * goods detail screen. The button either removes a joined drug through DrugManager or, for goods
 * that are listed and in stock, opens the goods editor.
 */
package com.selnovio.doctor.adapter.item.history;

import android.animation.Animator;
import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import com.app.base.BaseCommonActivity;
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
import com.selnovio.doctor.activity.search.drug.DrugSearchResultContract;
import com.selnovio.doctor.adapter.DrugAdapter;
import com.selnovio.doctor.beans.ExpressGoodsDetailsBean;
import com.selnovio.doctor.manager.CabinetManager;

import eu.davidea.flexibleadapter.helpers.AnimatorHelper;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class DrugPrescriptionSearchResultItem extends AbstractFlexibleItem<DrugPrescriptionSearchResultItem.LayoutViewHolder> {
    private ExpressGoodsDetailsBean.ResultBean.ItemsBean mItemsBean;
    private DrugSearchResultContract.Presenter mPresenter;
    /**
     * Whether this goods id is in the adapter's selection; a value passed to
     * wihtIsJoinPrescription is overwritten by the lookup at the start of each bind, and the
     * remove click sets it to false.
     */
    private boolean isJoinPrescription;
    /**
     * Drug type used to build drug models and set the type label's selected state; when deleting
     * from DrugManager it is converted to an order type.
     */
    private int mDrugType;
    /**
     * Only stored and returned within this class.
     */
    private int mOrderType;

    public int getOrderType() {
        return mOrderType;
    }

    /**
     * Fluent setters return this so the item can be configured in a single chained expression.
     */
    public DrugPrescriptionSearchResultItem wihtOrderType(int orderType) {
        mOrderType = orderType;
        return this;
    }

    public int getDrugType() {
        return mDrugType;
    }

    public DrugPrescriptionSearchResultItem wihtIsJoinPrescription(boolean isJoinPrescription) {
        this.isJoinPrescription = isJoinPrescription;
        return this;
    }

    public DrugPrescriptionSearchResultItem wihtDrugType(int drugType) {
        mDrugType = drugType;
        return this;
    }

    public ExpressGoodsDetailsBean.ResultBean.ItemsBean getItemsBean() {
        return mItemsBean;
    }

    public DrugPrescriptionSearchResultItem wihtPresenter(DrugSearchResultContract.Presenter presenter) {
        mPresenter = presenter;
        return this;
    }

    public DrugPrescriptionSearchResultItem wihtMacineGoodsDetail(ExpressGoodsDetailsBean.ResultBean.ItemsBean itemsBean) {
        mItemsBean = itemsBean;
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof DrugPrescriptionSearchResultItem) {
            // Equality compares only good ids between items of this class, so rows for the same
            // goods count as one entry in the adapter.
            return ((DrugPrescriptionSearchResultItem) o).mItemsBean.getGoodId().equals(mItemsBean.getGoodId());
        }
        return false;
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, LayoutViewHolder holder, int position, List payloads) {
        Context context = holder.itemView.getContext();
        DrugAdapter drugAdapter = (DrugAdapter) adapter;
        // Recomputed on every bind from the adapter's selected-id set, so a recycled row cannot
        // keep the joined state of the goods it showed before.
        isJoinPrescription = drugAdapter.getSelectGoods().contains(mItemsBean.getGoodId());
        holder.mTvGoodsName.setText(mItemsBean.getBrand() + " " + mItemsBean.getName() + " " + mItemsBean.getSpec());
        holder.mTvMoney.setText("" + mItemsBean.getDiscount());
        holder.mTvMacineSerialNumber.setText(String.valueOf(mItemsBean.getShopName()));
        GlideUtilPlus.display(holder.mIvShop, mItemsBean.getImg());
        holder.mTvShopTypeName.setText(mItemsBean.getDrugTypeName());
        // The type label is selected for any drug type other than 3.
        holder.mTvShopTypeName.setSelected(mDrugType != 3);

        holder.mTvAdd.setVisibility(View.VISIBLE);
        holder.mTvRemaining.setVisibility(View.GONE);
        holder.mTvExponent.setText(String.valueOf(mItemsBean.getConsultingFee()));
        // A state of 0 shows the off-shelf text regardless of stock; any other state falls through
        // to the stock check below.
        if (mItemsBean.getState() == 0) {
            holder.mTvRemaining.setText("已下架");
            holder.mTvRemaining.setVisibility(View.VISIBLE);
        } else {
            // Example: stock 3 shows the formatted remaining count, stock 0 shows the sold-out
            // text, and stock 12 sets the text but then hides the label.
            if (mItemsBean.getStock() > 0) {
                holder.mTvRemaining.setText(String.format(context.getString(R.string.tip_remaining), mItemsBean.getStock()));
            } else {
                holder.mTvRemaining.setText("已售完");
            }
            // only low stock is shown
            holder.mTvRemaining.setVisibility(mItemsBean.getStock() <= 5 ? View.VISIBLE : View.GONE);
        }

        RippleDrawableUtils.setDefaultBackgroundCompat(holder.itemView);
        // The button's selected state and label both follow the joined flag computed above.
        holder.mTvAdd.setSelected(isJoinPrescription);
        if (isJoinPrescription) {
            holder.mTvAdd.setText(context.getText(R.string.tip_remove_drug));
        } else {
            holder.mTvAdd.setText(context.getText(R.string.tip_join_drug));
        }
        // The sign icon follows the bean's own add flag, which is separate from the adapter's
        // selection used for the button.
        holder.mIvSign.setVisibility(mItemsBean.isAdd() ? View.VISIBLE : View.GONE);
        // Listeners are replaced on each bind and capture this item and the current holder, so a
        // recycled holder acts on the goods last bound to it.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A drug type equal to 3 is passed to the detail screen as a boolean flag.
                GoodsInfoActivity.open(v.getContext(), CabinetManager.getInstance().createDrugModel(mItemsBean, mDrugType, false), mItemsBean.getGoodId(),
                        mDrugType == 3, false, false, false);
            }
        });
        holder.mTvAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tests the field rather than the view, which the bind set and the removal below
                // clears; opening the editor does not change it.
                if (isJoinPrescription) {
                    //从处方添加中移除
                    DrugManager.getInstance().deleteByUserIdAndGoodsId(mItemsBean.getToUserId(), mItemsBean.getGoodId(), DrugManager.drugTypeToOrderType(mDrugType), false);
                    // Dropping the id from the adapter keeps the next bind from marking the row as
                    // joined again.
                    drugAdapter.delSelectGoods(mItemsBean.getGoodId());
                    isJoinPrescription = false;
                    holder.mTvAdd.setSelected(false);
                    holder.mTvAdd.setText(context.getText(R.string.tip_join_drug));
                    EventBus.getDefault().post(new DrugCountEvent());
                } else {
                    // Off-shelf goods are rejected before stock is checked. In either case a toast
                    // appears only when the context is a BaseCommonActivity, and the handler
                    // returns without opening the editor.
                    if (mItemsBean.getState() == 0) {
                        if (v.getContext() instanceof BaseCommonActivity) {
                            ((BaseCommonActivity) v.getContext()).showToast("已下架");
                        }
                        return;
                    } else if (mItemsBean.getStock() <= 0) {
                        if (v.getContext() instanceof BaseCommonActivity) {
                            ((BaseCommonActivity) v.getContext()).showToast("没有库存了。。");
                        }
                        return;
                    }
                    // Listed and in stock: the editor receives a drug model built from the bean
                    // and the drug type.
                    GoodsEditActivity.Companion.goTo(v.getContext(), CabinetManager.getInstance().createDrugModel(mItemsBean, mDrugType, false));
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
        return R.layout.item_drug_search_result_rv_view;
    }

    /**
     * Looks up the row's child views once per inflated view, so later binds only set their
     * contents.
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

        public LayoutViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter, false);
            mIvShop = (AppCompatImageView) view.findViewById(R.id.iv_shop);
            mIvSign = (AppCompatImageView) view.findViewById(R.id.iv_sign);
            mTvRemaining = (AppCompatTextView) view.findViewById(R.id.tv_remaining);
            mTvGoodsName = (AppCompatTextView) view.findViewById(R.id.tv_goods_name);
            mTvShopTypeName = (AppCompatTextView) view.findViewById(R.id.tv_shop_type_name);
            mTvMacineSerialNumber = (AppCompatTextView) view.findViewById(R.id.tv_macine_serial_number);
            mTvExponent = (AppCompatTextView) view.findViewById(R.id.tv_exponent);
            mTvMoney = (AppCompatTextView) view.findViewById(R.id.tv_money);
            mTvAdd = (AppCompatTextView) view.findViewById(R.id.tv_add);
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
