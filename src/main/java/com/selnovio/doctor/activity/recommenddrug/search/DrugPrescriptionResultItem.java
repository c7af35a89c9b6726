/*
 * Renders one goods row in a drug search list and handles its two click targets. bindViewHolder
 * reads the recipe type from the activity-scoped SearchDrugViewModel and the selected goods ids
 * from the SearchHosOutAdapter. From these it fills in the name, price, shop, type badge and stock
 * text, and sets the add/remove button state. Tapping the row opens GoodsInfoActivity. Tapping the
 * button removes an already-selected item, or, if the item is listed and in stock, opens an edit
 * screen to add it. wihtMacineGoodsDetail must run before binding or equals, since both
 * dereference mItemsBean.
 */
package com.selnovio.doctor.activity.recommenddrug.search;

import android.animation.Animator;
import android.app.Activity;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.LinearLayout;

import com.app.base.BaseCommonActivity;
import com.app.base.utils.RippleDrawableUtils;
import com.app.base.widget.eu.davidea.flexibleadapter.FlexibleAdapter;
import com.app.base.widget.eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import com.app.base.widget.eu.davidea.viewholders.FlexibleViewHolder;
import com.app.im.db.model.drug.Drug;
import com.app.im.manager.DrugManager;
import com.app.library.glide.GlideUtilPlus;
import com.app.library.utils.StringUtil;
import com.app.mylibrary.ViewHelper;
import com.selnovio.doctor.R;
import com.selnovio.doctor.activity.GoodsInfoActivity;
import com.selnovio.doctor.activity.edit.GoodsEditActivity;
import com.selnovio.doctor.activity.event.DrugCountEvent;
import com.selnovio.doctor.activity.event.DrugDelEvent;
import com.selnovio.doctor.adapter.SearchHosOutAdapter;
import com.selnovio.doctor.beans.ExpressGoodsDetailsBean;
import com.selnovio.doctor.manager.CabinetManager;

import eu.davidea.flexibleadapter.helpers.AnimatorHelper;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class DrugPrescriptionResultItem extends AbstractFlexibleItem<DrugPrescriptionResultItem.LayoutViewHolder> {
    /**
     * Recomputed on every bind from the adapter's selection set; the button listener reads it and
     * clears it on removal, so it reflects the latest bind or click for this item.
     */
    private boolean isJoinPrescription;
    private ExpressGoodsDetailsBean.ResultBean.ItemsBean mItemsBean;

    public ExpressGoodsDetailsBean.ResultBean.ItemsBean getItemsBean() {
        return mItemsBean;
    }

    /**
     * Returns this so the item can be built and filled in one chained expression.
     */
    public DrugPrescriptionResultItem wihtMacineGoodsDetail(ExpressGoodsDetailsBean.ResultBean.ItemsBean itemsBean) {
        mItemsBean = itemsBean;
        return this;
    }

    @Override
    public boolean equals(Object o) {
        // Equality depends only on goods id, so two items with the same getGoodId() are equal even
        // if their other fields differ.
        if (o instanceof DrugPrescriptionResultItem) {
            DrugPrescriptionResultItem inItem = (DrugPrescriptionResultItem) o;
            return inItem.mItemsBean.getGoodId().equals(this.mItemsBean.getGoodId());
        }
        return false;
    }


    @Override
    public void bindViewHolder(FlexibleAdapter adapter, final LayoutViewHolder holder, int position, List payloads) {

        final Context context = holder.itemView.getContext();
        // The view model is looked up on the hosting activity, so every row and SearchDrugActivity
        // share one instance and one recipe type; the cast requires that activity to be an
        // AppCompatActivity.
        final SearchDrugViewModel model = ViewModelProviders.of((AppCompatActivity) ViewHelper.getActivityFromView(holder.itemView)).get(SearchDrugViewModel.class);
        final SearchHosOutAdapter drugAdapter = (SearchHosOutAdapter) adapter;

        // Selection is tracked by goods id in the adapter, not on the item, so a recycled or
        // rebuilt item picks up the current state here.
        isJoinPrescription = (drugAdapter.getSelectGoods().contains(mItemsBean.getGoodId()));

        // Each blank part is dropped together with its trailing space: brand "A", empty name and
        // spec "10mg" give "A 10mg".
        String brand = StringUtil.isEmpty(mItemsBean.getBrand()) ? "" : mItemsBean.getBrand() + " ";
        String name = StringUtil.isEmpty(mItemsBean.getName()) ? "" : mItemsBean.getName() + " ";
        String spec = StringUtil.isEmpty(mItemsBean.getSpec()) ? "" : mItemsBean.getSpec();
        holder.mTvGoodsName.setText(brand + name + spec);
        holder.mTvMoney.setText("" + mItemsBean.getDiscount());
        holder.mTvMacineSerialNumber.setText(String.valueOf(mItemsBean.getShopName()));
        GlideUtilPlus.display(holder.mIvShop, mItemsBean.getImg());

        // The value is an int passed to setText(int), so it is used as a string resource id.
        int typeName = mItemsBean.getDrugTypeName();
        holder.mTvShopTypeName.setText(typeName);

        // The type label is deselected only for recipe type 2 and selected for every other type.
        if (model.getRecipeType() == 2) {
            holder.mTvShopTypeName.setSelected(false);
        } else {
            holder.mTvShopTypeName.setSelected(true);
        }

        // Holders are recycled, so the button and stock text are reset to their defaults before
        // the state checks below change them.
        holder.mTvAdd.setVisibility(View.VISIBLE);
        holder.mTvRemaining.setVisibility(View.GONE);
        holder.mTvExponent.setText(String.valueOf(mItemsBean.getConsultingFee()));

        // The badge depends on recipe type and isOwn; types not listed, such as 1, leave whatever
        // background an earlier bind set.
        switch (model.getRecipeType()) {
            case 0:
            case 1000:
            case 1001:
                if(mItemsBean.isOwn()){
                    holder.mIvShopTypeName.setBackgroundResource(R.drawable.icon_zykd);
                }else {
                    holder.mIvShopTypeName.setBackgroundResource(R.drawable.icon_kd);
                }
                break;

            case 2:
                if (mItemsBean.isOwn()) {
                    holder.mIvShopTypeName.setBackgroundResource(R.drawable.icon_zyshj);
                } else {
                    holder.mIvShopTypeName.setBackgroundResource(R.drawable.icon_shj);
                }
                break;
        }

        holder.mLlExponent.setVisibility(View.GONE);

        // State 0 shows a fixed status text and keeps the button only when the item is already
        // selected, so the user can still remove it but cannot add it.
        if (mItemsBean.getState() == 0) {
            holder.mTvRemaining.setText("已下架");
            holder.mTvRemaining.setVisibility(View.VISIBLE);
            if (isJoinPrescription) {
                holder.mTvAdd.setVisibility(View.VISIBLE);
            } else {
                holder.mTvAdd.setVisibility(View.INVISIBLE);
            }
        } else {
            // With stock above zero the count fills the tip_remaining format. At zero or below, a
            // sold-out text is shown, and the button stays visible only for types 1000 and 1001.
            if (mItemsBean.getStock() > 0) {
                holder.mTvRemaining.setText(String.format(context.getString(R.string.tip_remaining), mItemsBean.getStock()));
            } else {
                holder.mTvRemaining.setText("已售完");
                int recipeType = model.getRecipeType();
                if (recipeType == 1000 || recipeType == 1001)
                    holder.mTvAdd.setVisibility(View.VISIBLE);
                else
                    holder.mTvAdd.setVisibility(View.INVISIBLE);
            }
            // The stock text is shown only at 5 or fewer: stock 3 or 0 shows it, stock 8 hides it.
            holder.mTvRemaining.setVisibility(mItemsBean.getStock() <= 5 ? View.VISIBLE : View.GONE);//剩余
        }
        RippleDrawableUtils.setDefaultBackgroundCompat(holder.itemView);
        // Type 1000 uses literal texts for join and remove; every other type uses the
        // tip_join_drug and tip_remove_drug resources.
        holder.mTvAdd.setSelected(isJoinPrescription);
        if (isJoinPrescription) {
            if(model.getRecipeType() == 1000){
                holder.mTvAdd.setText("移出组合");
            } else {
                holder.mTvAdd.setText(context.getText(R.string.tip_remove_drug));
            }
        } else {
            if(model.getRecipeType() == 1000){
                holder.mTvAdd.setText("加入组合");
            } else {
                holder.mTvAdd.setText(context.getText(R.string.tip_join_drug));
            }
        }

        // mIvSign is changed only for type 2; for other types it keeps its layout or recycled
        // visibility.
        if (model.getRecipeType() == 2) {
            if (mItemsBean.isInKit()) {
                holder.mIvSign.setVisibility(View.VISIBLE);
            } else {
                holder.mIvSign.setVisibility(View.GONE);
            }
        }

        // For types 1000 and 1001 the stock text is always hidden and the row is not clickable.
        // The listener is cleared so that a recycled holder does not keep one from an earlier
        // bind.
        switch (model.getRecipeType()) {
            case 1000:
            case 1001:
                holder.mTvRemaining.setVisibility(View.GONE);
                holder.itemView.setOnClickListener(null);
                break;
            default:
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The view model is fetched again when the click happens, so the recipe
                        // type read here is the current one, not the one seen at bind time.
                        SearchDrugViewModel model = ViewModelProviders.of((AppCompatActivity) ViewHelper.getActivityFromView(holder.itemView)).get(SearchDrugViewModel.class);
                        if (model.getRecipeType() == 1001) {
                            return;
                        }
                        // Type 2 also passes the shop name and the goods id twice. Type 1 builds
                        // the drug model with drug type 2 and the true flag. Other types map the
                        // recipe type through orderTypeToDrugType.
                        if (model.getRecipeType() == 2) {
                            GoodsInfoActivity.open(
                                    v.getContext(),
                                    CabinetManager.getInstance().createDrugModel(mItemsBean, DrugManager.orderTypeToDrugType(model.getRecipeType()), false),
                                    mItemsBean.getShopName(),
                                    mItemsBean.getGoodId(),
                                    mItemsBean.getGoodId(), model.getRecipeType() == 2, false, false, false);
                        } else if (model.getRecipeType() == 1) {
                            GoodsInfoActivity.open(
                                    v.getContext(),
                                    CabinetManager.getInstance().createDrugModel(mItemsBean, 2, true),
                                    mItemsBean.getGoodId(), false, false, false, true);
                        } else {
                            GoodsInfoActivity.open(
                                    v.getContext(),
                                    CabinetManager.getInstance().createDrugModel(mItemsBean, DrugManager.orderTypeToDrugType(model.getRecipeType()), false),
                                    mItemsBean.getGoodId(), model.getRecipeType() == 2, false, false, false);
                        }
                    }
                });

                break;
        }

        holder.mTvAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This lookup casts v.getContext() directly, so the view's context must be the
                // AppCompatActivity itself and not a wrapper.
                SearchDrugViewModel model = ViewModelProviders.of((AppCompatActivity) v.getContext()).get(SearchDrugViewModel.class);
                // Removal deletes the stored record (the last flag is true only for type 1) and
                // drops the id from the adapter selection. It then updates the button in place
                // without a rebind and posts a count event and a delete event. The return keeps
                // removal from falling through to the add path.
                if (isJoinPrescription) {
                    if (model.getRecipeType() == 1) {
                        DrugManager.getInstance().deleteByUserIdAndGoodsId(mItemsBean.getToUserId(), mItemsBean.getGoodId(), model.getRecipeType(), true);
                    } else {
                        DrugManager.getInstance().deleteByUserIdAndGoodsId(mItemsBean.getToUserId(), mItemsBean.getGoodId(), model.getRecipeType(), false);
                    }

                    drugAdapter.delSelectGoods(mItemsBean.getGoodId());

                    isJoinPrescription = false;
                    holder.mTvAdd.setSelected(false);
                    if(model.getRecipeType() == 1000){
                        holder.mTvAdd.setText("加入组合");
                    } else {
                        holder.mTvAdd.setText(context.getText(R.string.tip_join_drug));
                    }
                    EventBus.getDefault().post(new DrugCountEvent());

                    DrugDelEvent.post(mItemsBean.getGoodId(), DrugManager.orderTypeToDrugType(model.getRecipeType()));
                    return;
                }

                // On the add path, a delisted item only shows a toast. An out-of-stock item still
                // opens the edit screen for types 1000 and 1001, and shows a toast for other
                // types.
                if (mItemsBean.getState() == 0) {
                    AppCompatActivity activity = (AppCompatActivity) ViewHelper.getActivityFromView(holder.itemView);
                    if (activity instanceof BaseCommonActivity) {
                        ((BaseCommonActivity) activity).showToast("已下架");
                    }
                    return;
                } else if (mItemsBean.getStock() <= 0) {
                    switch (model.getRecipeType()) {
                        case 1000:
                        case 1001:
                            GoodsEditActivity.Companion.goTo(v.getContext(),
                                    CabinetManager.getInstance().createDrugModel(mItemsBean, DrugManager.orderTypeToDrugType(model.getRecipeType()), false));
                            return;

                        default:
                            AppCompatActivity activity = (AppCompatActivity) ViewHelper.getActivityFromView(holder.itemView);
                            if (activity instanceof BaseCommonActivity) {
                                ((BaseCommonActivity) activity).showToast("没有库存了。。");
                            }
                            return;

                    }
                }

                // Type 1 opens the edit screen through CabinetManager, with drug type 2 and a cast
                // of the context to Activity; all other types open GoodsEditActivity with the
                // mapped drug type. This path does not change the adapter selection or
                // isJoinPrescription.
                switch (model.getRecipeType()) {
                    case 1:
                        Drug dataSingle = CabinetManager.getInstance().createDrugModel(mItemsBean, 2, true);
                        CabinetManager.getInstance().openDrugEdtActivity((Activity) v.getContext(), dataSingle, true);
                        break;

                    case 1000:
                    case 1001:
                        GoodsEditActivity.Companion.goTo(v.getContext(),
                                CabinetManager.getInstance().createDrugModel(mItemsBean, DrugManager.orderTypeToDrugType(model.getRecipeType()), false));
                        break;

                    default:
                        GoodsEditActivity.Companion.goTo(v.getContext(),
                                CabinetManager.getInstance().createDrugModel(mItemsBean, DrugManager.orderTypeToDrugType(model.getRecipeType()), false));
                        break;
                }

            }
        });

    }

    /**
     * Builds the holder for the layout that getLayoutRes returns; the flexible adapter calls this
     * and then bindViewHolder.
     */
    @Override
    public LayoutViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new LayoutViewHolder(view, adapter);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_drug_search_result_rv_view;
    }

    public static class LayoutViewHolder extends FlexibleViewHolder {

        /**
         * iv_shop
         */
        private AppCompatImageView mIvShop;
        /**
         * iv_sign
         */
        private AppCompatImageView mIvSign;
        /**
         * tv_remaining
         */
        private AppCompatTextView mTvRemaining;
        /**
         * tv_goods_name
         */
        private AppCompatTextView mTvGoodsName;
        /**
         * tv_shop_type_name
         */
        private AppCompatTextView mTvShopTypeName;
        /**
         * tv_macine_serial_number
         */
        private AppCompatTextView mTvMacineSerialNumber;
        /**
         * tv_exponent
         */
        private AppCompatTextView mTvExponent;
        /**
         * tv_money
         */
        private AppCompatTextView mTvMoney;
        /**
         * tv_add
         */
        private AppCompatTextView mTvAdd;
        /**
         * iv_shop_type_name
         */
        private AppCompatImageView mIvShopTypeName;
        private LinearLayout mLlExponent;

        /**
         * Looks up every child view once, so bindViewHolder only sets values on views it already
         * holds.
         */
        public LayoutViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter, false);

            mIvShop = view.findViewById(R.id.iv_shop);
            mIvSign = view.findViewById(R.id.iv_sign);
            mTvRemaining = view.findViewById(R.id.tv_remaining);
            mTvGoodsName = view.findViewById(R.id.tv_goods_name);
            mTvShopTypeName = view.findViewById(R.id.tv_shop_type_name);
            mTvMacineSerialNumber = view.findViewById(R.id.tv_macine_serial_number);
            mTvExponent = view.findViewById(R.id.tv_exponent);
            mTvMoney = view.findViewById(R.id.tv_money);
            mTvAdd = view.findViewById(R.id.tv_add);
            mIvShopTypeName = view.findViewById(R.id.iv_shop_type_name);
            // The explicit cast fixes the type to LinearLayout; if the layout declares ll_exponent
            // as a different view, this line throws.
            mLlExponent = (LinearLayout) view.findViewById(R.id.ll_exponent);

        }

        /**
         * Each row slides in from the top as it scrolls into view, using the adapter's
         * RecyclerView.
         */
        @Override
        public void scrollAnimators(List<Animator> animators, int position, boolean isForward) {
            AnimatorHelper.slideInFromTopAnimator(animators, itemView, mAdapter.getRecyclerView());
        }
    }
}
