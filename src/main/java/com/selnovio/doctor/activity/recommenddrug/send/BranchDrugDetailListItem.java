/*
 * Renders one drug row in a FlexibleAdapter list. bindViewHolder first runs init, which fills the
 * texts, image, status label, colours and click listeners from the held Drug. It then runs a
 * per-orderType method that sets the consulting-fee row and, for order type 1, the text colours.
 * Availability comes from state, stock and quantity, and it drives both the status label and
 * whether the row uses normal or hint colours. The remove button deletes the drug through
 * DrugManager and broadcasts refreshes and events. The edit button and the row itself open other
 * activities with the same Drug.
 */
package com.selnovio.doctor.activity.recommenddrug.send;

import android.animation.Animator;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.base.widget.eu.davidea.flexibleadapter.FlexibleAdapter;
import com.app.base.widget.eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import com.app.base.widget.eu.davidea.viewholders.FlexibleViewHolder;
import com.app.im.db.model.drug.Drug;
import com.app.im.manager.DrugManager;
import com.app.im.notify.ChatNotifyEmitter;
import com.app.library.glide.GlideUtilPlus;
import com.app.library.utils.StringUtil;
import com.app.library.widget.ShapeButton;
import com.selnovio.doctor.R;
import com.selnovio.doctor.activity.GoodsInfoActivity;
import com.selnovio.doctor.activity.edit.GoodsEditActivity;
import com.selnovio.doctor.activity.event.DrugCountEvent;
import com.selnovio.doctor.activity.event.DrugDelEvent;
import com.selnovio.doctor.manager.CabinetManager;
import com.selnovio.doctor.manager.CertificateManager;

import eu.davidea.flexibleadapter.helpers.AnimatorHelper;

import java.util.List;

/**
 * The item is set up by chaining withDrug after construction, and every bind reads mDrug, so it
 * must be set before the adapter binds the item.
 */
public class BranchDrugDetailListItem extends AbstractFlexibleItem<BranchDrugDetailListItem.LayoutViewHolder> {

    /**
     * The row's only data; bindViewHolder, the click listeners and equals all read it.
     */
    private Drug mDrug;

    public BranchDrugDetailListItem withDrug(Drug drug) {
        mDrug = drug;
        return this;
    }

    /**
     * Items are equal when their Drug objects are equal by Drug.equals; the other item's mDrug is
     * dereferenced, so both items need a drug set.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof BranchDrugDetailListItem) {
            BranchDrugDetailListItem inItem = (BranchDrugDetailListItem) o;
            return inItem.mDrug.equals(mDrug);
        }
        return false;
    }

    @Override
    public LayoutViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new LayoutViewHolder(view, adapter);
    }

    /**
     * init must run before the per-type method, because initCollection reads the status label
     * visibility that init has just set.
     */
    @Override
    public void bindViewHolder(FlexibleAdapter adapter, LayoutViewHolder holder, int position, List payloads) {
        init(holder, mDrug);
        // Types 0 and 1000 share the courier path. Any other value runs only init and leaves the
        // fee row's visibility as the recycled view had it.
        switch (mDrug.orderType) {
            case 0:
            case 1000:
                initCourier(holder, mDrug);
                break;
            case 1:  // 代客下单
                initCollection(holder, mDrug);
                break;
            case 2:  // 药城代下
                initMac(holder, mDrug);
                break;
            case 3:
                initHosOut(holder, mDrug);
                break;
        }
    }

    /**
     * Order type 3 never shows the consulting-fee row.
     */
    private void initHosOut(LayoutViewHolder holder, Drug drug) {

        holder.mLayDot.setVisibility(View.GONE);
    }

    /**
     * For order type 2 the fee row follows the drug's own isShowPoints flag, not the global
     * setting from CertificateManager.
     */
    private void initMac(LayoutViewHolder holder, Drug drug) {

        holder.mLayDot.setVisibility(drug.isShowPoints ? View.VISIBLE : View.GONE);
    }

    private void initCollection(LayoutViewHolder holder, Drug drug) {

        // init makes mTvState visible for off-shelf, sold-out and stock-of-1-to-5 drugs. For this
        // order type those rows get the normal colours again, replacing the hint colours init
        // chose when isAvailable returned false.
        if (holder.mTvState.getVisibility() == View.VISIBLE) {

            holder.mTvSku.setTextColor(ContextCompat.getColor(holder.mTvSku.getContext(), R.color.color_text));
            holder.mTvPriceTitle.setTextColor(ContextCompat.getColor(holder.mTvPriceTitle.getContext(), R.color.color_red));
            holder.mTvPrice.setTextColor(ContextCompat.getColor(holder.mTvPrice.getContext(), R.color.color_red));

            holder.mTvDotTitle.setTextColor(ContextCompat.getColor(holder.mTvDotTitle.getContext(), R.color.color_text_light));
            holder.mTvDot.setTextColor(ContextCompat.getColor(holder.mTvDot.getContext(), R.color.color_text_light));
            holder.mTvRecipeDescribe.setTextColor(ContextCompat.getColor(holder.mTvRecipeDescribe.getContext(), R.color.color_text_light));
        }


        // For this type and for courier orders, the fee row follows the global CertificateManager
        // flag.
        holder.mLayDot.setVisibility(CertificateManager.getInstance().isShowPoints() ? View.VISIBLE : View.GONE);
    }

    private void initCourier(LayoutViewHolder holder, Drug drug) {

        holder.mLayDot.setVisibility(CertificateManager.getInstance().isShowPoints() ? View.VISIBLE : View.GONE);
    }

    /**
     * Rebinds every view and listener for the given drug on each call, since a recycled holder
     * still carries the previous row's texts, colours and listeners.
     */
    private void init(LayoutViewHolder holder, final Drug drug) {

        String brand, Name, generic_name, spec, url = "";
        if (!StringUtil.isEmpty(drug.url)) {
            url = drug.url;
        }
        if (StringUtil.isEmpty(drug.brand)) {
            brand = "";
        } else {
            brand = drug.brand;
        }
        if (StringUtil.isEmpty(drug.name)) {
            Name = "";
        } else {
            Name = drug.name;

        }

        if (StringUtil.isEmpty(drug.genericName)) {
            generic_name = "";
        } else {
            generic_name = drug.genericName;
        }
        if (StringUtil.isEmpty(drug.spec)) {
            spec = "";
        } else {
            spec = drug.spec;
        }
        // The product line joins brand, name and spec with tabs, using the generic name in place
        // of the trade name when one exists. For example, brand "A", no generic name, name "N" and
        // spec "10mg" give "A\tN\t10mg".
        String sku = "";
        if (StringUtil.isEmpty(generic_name)) {

            sku = brand + "\t" + Name + "\t" + spec;

        } else {

            sku = brand + "\t" + generic_name + "\t" + spec;
        }

        // trim strips tab separators at both ends, so a drug with every part empty yields "" and a
        // missing brand turns "\tN\t10mg" into "N\t10mg".
        if (StringUtil.isEmpty(sku)) {
            sku = "";
        } else {
            sku = sku.trim();
        }

        String dot = String.valueOf(drug.consultingFee); // 医生点
        String buyNum = String.valueOf(drug.quantity);  // 购买数量
        String recipeDescribe = CabinetManager.getInstance().parsePrescription(drug);
        if (StringUtil.isEmpty(recipeDescribe)) {
            recipeDescribe = "";
        }

        // 左侧图标
        GlideUtilPlus.display(holder.itemView.getContext(), holder.mIvUrl, drug.url, R.mipmap.def_img, R.mipmap.def_err);
        // 商品名称
        holder.mTvSku.setText(sku);
        // 价格
        String price = String.format("%.2f", drug.price);
        // The price was formatted with two decimals in the default locale, so 12.5 shows as
        // "12.50".
        holder.mTvPrice.setText(price);
        // 医生点
        holder.mTvDot.setText(dot);
        // 购买数量
        if (drug.isContinueData) { //  用法用量
            // In continue mode the quantity row is hidden and the count moves into the usage text
            // instead; quantity 2 with parsed text "X" gives "用法用量:共2件；X".
            holder.mLayBuyNum.setVisibility(View.GONE);
            recipeDescribe = "用法用量" + ":共" + buyNum + "件；" + recipeDescribe;
        } else {
            holder.mLayBuyNum.setVisibility(View.VISIBLE);
            holder.mTvBuyNum.setText(buyNum);

            // Otherwise the usage text is limited to one line ending in an ellipsis and holds only
            // the label plus the parsed prescription.
            holder.mTvRecipeDescribe.setSingleLine();
            holder.mTvRecipeDescribe.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
            recipeDescribe = "用法用量" + ":" + recipeDescribe;
        }
        holder.mTvRecipeDescribe.setText(recipeDescribe);


        // First pass over the status label: off shelf when state is not 1, sold out when stock is
        // below 1, "only stock left" when quantity exceeds stock, otherwise empty.
        if (drug.state != 1) {
            holder.mTvState.setText("已下架");
        } else if (drug.stock < 1) {
            holder.mTvState.setText("已售完");
        } else if (drug.quantity > drug.stock) {
            holder.mTvState.setText(String.valueOf("仅剩" + drug.stock + "件"));
        } else {
            holder.mTvState.setText("");
        }

        // 改变按钮和字的颜色
        if (drug.state != 1) {
            // This second pass runs after the first and overrides its text and visibility. For
            // example, with state 1, stock 8 and quantity 10, the first pass sets "仅剩8件", then the
            // last branch hides the label. isAvailable still returns false, so the row is drawn in
            // hint colours. Only off-shelf or sold-out drugs show the remove button instead of the
            // edit button.
            holder.mTvState.setVisibility(View.VISIBLE);
            // 已下架
            holder.mTvState.setText("已下架");
            holder.mSbtnRemove.setVisibility(View.VISIBLE);
            holder.mTvEditRecipe.setVisibility(View.GONE);
        } else if (drug.stock < 1) {
            holder.mTvState.setVisibility(View.VISIBLE);
            // 已售完
            holder.mTvState.setText("已售完");
            holder.mSbtnRemove.setVisibility(View.VISIBLE);
            holder.mTvEditRecipe.setVisibility(View.GONE);
        } else if (drug.stock <= 5) {
            holder.mTvState.setVisibility(View.VISIBLE);
            // 仅剩x件
            holder.mTvState.setText("仅剩" + drug.stock + "件");
            holder.mSbtnRemove.setVisibility(View.GONE);
            holder.mTvEditRecipe.setVisibility(View.VISIBLE);
        } else {
            holder.mTvState.setVisibility(View.GONE);
            holder.mSbtnRemove.setVisibility(View.GONE);
            holder.mTvEditRecipe.setVisibility(View.VISIBLE);
        }

        // 隐藏左上角的状态文字
        if (mDrug.orderType == 1000) {
            // Order type 1000 never shows the status label, whatever the stock.
            holder.mTvState.setVisibility(View.GONE);
        }


        // 是否可用
        if (isAvailable(drug)) {

            // Available rows use the normal text colour and a red price; unavailable rows turn
            // every text to the hint colour.
            holder.mTvSku.setTextColor(ContextCompat.getColor(holder.mTvSku.getContext(), R.color.color_text));
            holder.mTvPriceTitle.setTextColor(ContextCompat.getColor(holder.mTvPriceTitle.getContext(), R.color.color_red));
            holder.mTvPrice.setTextColor(ContextCompat.getColor(holder.mTvPrice.getContext(), R.color.color_red));

            holder.mTvDotTitle.setTextColor(ContextCompat.getColor(holder.mTvDotTitle.getContext(), R.color.color_text_light));
            holder.mTvDot.setTextColor(ContextCompat.getColor(holder.mTvDot.getContext(), R.color.color_text_light));
            holder.mTvRecipeDescribe.setTextColor(ContextCompat.getColor(holder.mTvRecipeDescribe.getContext(), R.color.color_text_light));

        } else {

            holder.mTvSku.setTextColor(ContextCompat.getColor(holder.mTvSku.getContext(), R.color.color_text_hint));
            holder.mTvPriceTitle.setTextColor(ContextCompat.getColor(holder.mTvPriceTitle.getContext(), R.color.color_text_hint));
            holder.mTvPrice.setTextColor(ContextCompat.getColor(holder.mTvPrice.getContext(), R.color.color_text_hint));

            holder.mTvDotTitle.setTextColor(ContextCompat.getColor(holder.mTvDotTitle.getContext(), R.color.color_text_hint));
            holder.mTvDot.setTextColor(ContextCompat.getColor(holder.mTvDot.getContext(), R.color.color_text_hint));
            holder.mTvRecipeDescribe.setTextColor(ContextCompat.getColor(holder.mTvRecipeDescribe.getContext(), R.color.color_text_hint));
        }

        // 删除
        holder.mSbtnRemove.setOnClickListener(new View.OnClickListener() {
            // Removal order: delete from DrugManager by id, refresh the prescription and cabinets
            // 1 to 3, and post DrugDelEvent with goodsId and the drug type mapped from orderType.
            // DrugCountEvent comes last so the counters update.
            @Override
            public void onClick(View v) {

                // 删除
                DrugManager.getInstance().deleteById(drug.id);
                // 刷新
                notifyRefreshData();
                // 刷新 药品删除数量
                DrugDelEvent.post(drug.goodsId, DrugManager.orderTypeToDrugType(drug.orderType));

                DrugCountEvent.post();
            }
        });

        // 编辑
        holder.mTvEditRecipe.setOnClickListener(new View.OnClickListener() {
            // Opens GoodsEditActivity with this row's drug.
            @Override
            public void onClick(View v) {

                if (StringUtil.isEmpty(drug)) {
                    return;
                }

                if (drug.orderType == 1) {
                    GoodsEditActivity.Companion.goTo(v.getContext(), drug);
                } else {
                    GoodsEditActivity.Companion.goTo(v.getContext(), drug);
                }

            }
        });


        // 点击进入详情页面
        holder.mLayGoodsContainer.setOnClickListener(new View.OnClickListener() {
            // Order type 2 opens the details by goodsId, shopName and businessId. Type 1 and the
            // other types pass the Drug itself, with different boolean flags that
            // GoodsInfoActivity.open interprets.
            @Override
            public void onClick(View v) {
                if (drug.orderType == 2) {
                    GoodsInfoActivity.open(holder.mLayGoodsContainer.getContext(), drug.goodsId, drug.shopName, drug.businessId, true, true, 3);
                } else if (drug.orderType == 1) {
                    GoodsInfoActivity.open(v.getContext(), drug, drug.goodsId, false, false, false, true);
                } else {
                    GoodsInfoActivity.open(holder.mLayGoodsContainer.getContext(), drug, drug.goodsId, false, true, false, false);
                }


            }
        });

    }

    /**
     * Asks listeners to reload the prescription and then cabinet types 1, 2 and 3 after a removal.
     */
    private void notifyRefreshData() {
        // 刷新处方
        ChatNotifyEmitter.refreshRecipe();
        // 刷新购物车
        ChatNotifyEmitter.refreshCabinet(1);
        ChatNotifyEmitter.refreshCabinet(2);
        ChatNotifyEmitter.refreshCabinet(3);
    }


    /**
     * 是否可用
     *
     * @param drug 数据实体
     * @return 是否可用
     */
    private boolean isAvailable(Drug drug) {
        // True only when the drug is on shelf (state 1), in stock, and the stock covers the
        // requested quantity. Stock 3 with quantity 5 gives false; stock 5 with quantity 5 gives
        // true.
        return drug.state == 1 &&
                drug.stock > 0 &&
                drug.stock >= drug.quantity;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_branch_drug_detail_rv_view;
    }

    /**
     * Looks up every child view once in the constructor, so binds only set properties.
     */
    public static class LayoutViewHolder extends FlexibleViewHolder {

        private RelativeLayout mLayGoodsContainer;
        private RelativeLayout mLayUrl;
        private ImageView mIvUrl;
        private TextView mTvState;
        private LinearLayout mLayGoodsInfo;
        private TextView mTvSku;
        private LinearLayout mLayPrice;
        private TextView mTvPriceTitle;
        private TextView mTvPrice;
        private LinearLayout mLayDot;
        private TextView mTvDotTitle;
        private TextView mTvDot;
        private LinearLayout mLayBuyNum;
        private TextView mTvBuyNumTitle;
        private TextView mTvBuyNum;
        private ShapeButton mSbtnRemove;
        private ShapeButton mTvJoin;
        private TextView mTvRecipeDescribe;
        private ShapeButton mTvEditRecipe;

        public LayoutViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter, false);

            mLayGoodsContainer = (RelativeLayout) view.findViewById(R.id.lay_goods_container);
            mLayUrl = (RelativeLayout) view.findViewById(R.id.lay_url);
            mIvUrl = (ImageView) view.findViewById(R.id.iv_url);
            mTvState = (TextView) view.findViewById(R.id.tv_state);
            mLayGoodsInfo = (LinearLayout) view.findViewById(R.id.lay_goods_info);
            mTvSku = (TextView) view.findViewById(R.id.tv_sku);
            mLayPrice = (LinearLayout) view.findViewById(R.id.lay_price);
            mTvPriceTitle = (TextView) view.findViewById(R.id.tv_price_title);
            mTvPrice = (TextView) view.findViewById(R.id.tv_price);
            mLayDot = (LinearLayout) view.findViewById(R.id.lay_dot);
            mTvDotTitle = (TextView) view.findViewById(R.id.tv_dot_title);
            mTvDot = (TextView) view.findViewById(R.id.tv_dot);
            mLayBuyNum = (LinearLayout) view.findViewById(R.id.lay_buy_num);
            mTvBuyNumTitle = (TextView) view.findViewById(R.id.tv_buy_num_title);
            mTvBuyNum = (TextView) view.findViewById(R.id.tv_buy_num);
            mSbtnRemove = (ShapeButton) view.findViewById(R.id.sbtn_remove);
            mTvJoin = (ShapeButton) view.findViewById(R.id.tv_join);
            mTvRecipeDescribe = (TextView) view.findViewById(R.id.tv_recipe_describe);
            mTvEditRecipe = (ShapeButton) view.findViewById(R.id.tv_edit_recipe);
        }

        /**
         * Rows slide in from the top as they scroll into view.
         */
        @Override
        public void scrollAnimators(List<Animator> animators, int position, boolean isForward) {
            AnimatorHelper.slideInFromTopAnimator(animators, itemView, mAdapter.getRecyclerView());
        }
    }
}
