/*
 * Binds drug search results of four kinds into RecyclerView rows through
 * BaseMultiItemQuickAdapter, where each ViewData's itemType picks the row layout. For each row,
 * convert fills the image, the combined name and the price. It then sets the per-type shop icon
 * and stock text, then the add and delete buttons from toUserId and isAdd. A final stock-state
 * pass may override both. Clicks are passed to the CallBack set through setCallBack, reading the
 * bound item back from the row's tag.
 */
package com.selnovio.doctor.activity.seek.adapter;

import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.view.View;

import com.app.base.utils.RippleDrawableUtils;
import com.app.library.glide.GlideUtil;
import com.app.library.utils.StringUtil;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.selnovio.doctor.R;
import com.selnovio.doctor.activity.query.enums.SearchTypeEnum;

public class DrugTypeSearchAdapter extends BaseMultiItemQuickAdapter<DrugTypeSearchAdapter.ViewData, BaseViewHolder> {

    private CallBack mCallBack;

    public DrugTypeSearchAdapter() {
        // Null is passed as the initial data list; only the item types registered below get a
        // layout.
        super(null);
        // These enum codes are the values ViewData.itemType must hold; three types share the
        // machine layout, so every view id used unconditionally in convert must exist in both
        // layouts.
        addItemType(SearchTypeEnum.COURIER_MAIL.getCode(), R.layout.item_rcv_drug_search_type_comm);
        addItemType(SearchTypeEnum.MACHINE_INVITE.getCode(), R.layout.item_rcv_drug_search_type_machine);
        addItemType(SearchTypeEnum.PHARMACY_INVITE.getCode(), R.layout.item_rcv_drug_search_type_machine);
        addItemType(SearchTypeEnum.MY_COLLECTION.getCode(), R.layout.item_rcv_drug_search_type_machine);
    }

    @Override
    protected void convert(BaseViewHolder helper, ViewData item) {
        AppCompatImageView ivGoodsUrl = helper.getView(R.id.iv_goods_url);
        GlideUtil.getInstance().getImageDisplayer().displayBigPhoto(ivGoodsUrl.getContext(), ivGoodsUrl, item.goodsUrl);

        // Parts are tab-joined and empty ones skipped, e.g. brand "A", name "B", spec "10mg" gives
        // "A\tB\t10mg", and an empty brand gives "B\t10mg".
        helper.setText(R.id.tv_goods_name, (StringUtil.isEmpty(item.goodsBrand) ? "" : item.goodsBrand + "\t")
                + (StringUtil.isEmpty(item.goodsName) ? "" : item.goodsName) + (StringUtil.isEmpty(item.goodsSpec) ? "" : "\t" + item.goodsSpec));
        helper.setText(R.id.tv_goods_price, item.goodsPrice);

        // Holders are recycled, so visibility is reset on every bind; setGone(id, false) hides a
        // view, true shows it.
        helper.setGone(R.id.tv_collection_count, false);//默认关闭
        helper.setGone(R.id.iv_shop_type, true);//默认开启

        if (helper.getItemViewType() == SearchTypeEnum.COURIER_MAIL.getCode()) {
            if (item.isOwn) {
                helper.setImageResource(R.id.iv_shop_type, R.drawable.icon_zykd);
            } else {
                helper.setImageResource(R.id.iv_shop_type, R.drawable.icon_kd);
            }
            helper.setText(R.id.tv_goods_stock, "库存" + item.goodsStock);
        } else if (helper.getItemViewType() == SearchTypeEnum.MACHINE_INVITE.getCode()) {
            if (item.isOwn) {
                helper.setImageResource(R.id.iv_shop_type, R.drawable.icon_zyshj);
            } else {
                helper.setImageResource(R.id.iv_shop_type, R.drawable.icon_shj);
            }
            helper.setText(R.id.tv_shop_name, item.shopName);
        } else if (helper.getItemViewType() == SearchTypeEnum.PHARMACY_INVITE.getCode()) {//药店
            if (item.isOwn) {
                helper.setImageResource(R.id.iv_shop_type, R.drawable.icon_zyyw);
            } else {
                helper.setImageResource(R.id.iv_shop_type, R.drawable.icon_yw);
            }
            // The stock-state pass further down may show this badge again for delisted or sold-out
            // items.
            helper.setGone(R.id.tv_remaining, false); //隐藏库存标识
            helper.setText(R.id.tv_shop_name, item.shopName);
        } else if (helper.getItemViewType() == SearchTypeEnum.MY_COLLECTION.getCode()) {
            // Collection rows always use one icon and show the stock count line.
            helper.setImageResource(R.id.iv_shop_type, R.drawable.icon_zyds);

            helper.setGone(R.id.tv_collection_count, true);
            helper.setText(R.id.tv_collection_count, "库存：" + item.goodsStock);
            // A stock of 0 or below also lands here; the state pass then overwrites the text for
            // sold-out or delisted items.
            if (item.goodsStock <= 5) {
                helper.setGone(R.id.tv_remaining, true);
                helper.setText(R.id.tv_remaining, "仅剩" + item.goodsStock + "件");
            } else {
                helper.setGone(R.id.tv_remaining, false);
            }
            helper.setText(R.id.tv_shop_name, item.shopName);
        }

        // All four buttons start hidden, so collection rows, skipped by the check below, never
        // show any of them.
        helper.setGone(R.id.tv_add_medicines, false);
        helper.setGone(R.id.tv_delete_medicines, false);//默认关闭
        helper.setGone(R.id.tv_add_prescription, false);
        helper.setGone(R.id.tv_delete_prescription, false);//默认关闭

        if (helper.getItemViewType() != SearchTypeEnum.MY_COLLECTION.getCode()) {
            // TextUtils.isEmpty is true for null or "", which selects the medicines add and delete
            // pair; otherwise the prescription pair is used.
            if (TextUtils.isEmpty(item.toUserId)) {//处方笺为空

                if (item.isAdd) {
                    helper.setGone(R.id.tv_add_medicines, false);
                    helper.setGone(R.id.tv_delete_medicines, true);
                } else {
                    helper.setGone(R.id.tv_add_medicines, true);
                    helper.setGone(R.id.tv_delete_medicines, false);
                }
            } else {

                //删除和添加
                if (item.isAdd) {
                    helper.setGone(R.id.tv_add_prescription, false);
                    helper.setGone(R.id.tv_delete_prescription, true);
                } else {
                    // Add is offered only for a listed item in stock, e.g. goodsState 1 with
                    // goodsStock 0 keeps it hidden.
                    helper.setGone(R.id.tv_add_prescription, item.goodsState == 1 && item.goodsStock > 0);
                    helper.setGone(R.id.tv_delete_prescription, false);
                }
            }
        }

        //药品状态
        if (helper.getItemViewType() == SearchTypeEnum.COURIER_MAIL.getCode()) {
            if (1 != item.goodsState) {//已下架
                helper.setGone(R.id.tv_remaining, true);
                helper.setText(R.id.tv_remaining, "已下架");
                // Only courier rows set the badge background, and both of their visible branches
                // set it, so a recycled courier row never keeps a stale one.
                helper.setBackgroundRes(R.id.tv_remaining, R.drawable.shape_oval_transparent_black);
                helper.setGone(R.id.tv_add_medicines, false);
                helper.setGone(R.id.tv_add_prescription, false);
            } else if (item.goodsStock == 0) {
                helper.setGone(R.id.tv_remaining, true);
                helper.setText(R.id.tv_remaining, "已售罄");
                helper.setBackgroundRes(R.id.tv_remaining, R.drawable.shape_oval_transparent_red);
            } else {
                helper.setGone(R.id.tv_remaining, false);
            }
        } else if (helper.getItemViewType() == SearchTypeEnum.MACHINE_INVITE.getCode()) {
            if (1 != item.goodsState) {//已下架
                helper.setGone(R.id.tv_remaining, true);
                helper.setText(R.id.tv_remaining, "已下架");
                helper.setGone(R.id.tv_add_medicines, false);
                helper.setGone(R.id.tv_add_prescription, false);
            } else if (item.goodsStock == 0) {
                helper.setGone(R.id.tv_remaining, true);
                helper.setText(R.id.tv_remaining, "已售罄");
            } else if (item.goodsStock <= 5) {
                helper.setGone(R.id.tv_remaining, true);
                helper.setText(R.id.tv_remaining, "仅剩" + item.goodsStock + "件");
            } else {
                helper.setGone(R.id.tv_remaining, false);
            }
        } else if (helper.getItemViewType() == SearchTypeEnum.PHARMACY_INVITE.getCode()) {
            if (1 != item.goodsState) {//已下架
                helper.setGone(R.id.tv_remaining, true);
                helper.setText(R.id.tv_remaining, "已下架");
                helper.setGone(R.id.tv_add_medicines, false);
                helper.setGone(R.id.tv_add_prescription, false);
            } else if (item.goodsStock == 0) {
                helper.setGone(R.id.tv_remaining, true);
                helper.setText(R.id.tv_remaining, "已售罄");
            } else {
                helper.setGone(R.id.tv_remaining, false);
            }
        } else if (helper.getItemViewType() == SearchTypeEnum.MY_COLLECTION.getCode()) {
            if (1 != item.goodsState) {//已下架
                helper.setGone(R.id.tv_remaining, true);
                helper.setText(R.id.tv_remaining, "已下架");
            } else if (item.goodsStock == 0) {
                helper.setGone(R.id.tv_remaining, true);
                helper.setText(R.id.tv_remaining, "已售罄");
            } else if (item.goodsStock > 5) {
                helper.setGone(R.id.tv_remaining, false);
            }
        }

        //设置tag
        helper.itemView.setTag(item);
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no callback set, clicks are ignored; the callback can be set or replaced at
                // any time.
                if (mCallBack == null) return;
                // getAdapterPosition is read at click time, so it follows moves and is
                // RecyclerView.NO_POSITION (-1) while the row has no position.
                mCallBack.onItemClick((ViewData) helper.itemView.getTag(), helper.getAdapterPosition());
            }
        });

        helper.getView(R.id.tv_add_medicines).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mCallBack == null) return;
                mCallBack.onAddMedicines((ViewData) helper.itemView.getTag(), helper.getAdapterPosition());
            }
        });

        helper.getView(R.id.tv_add_prescription).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mCallBack == null) return;
                mCallBack.onAddPrescription((ViewData) helper.itemView.getTag(), helper.getAdapterPosition());
            }
        });

        helper.getView(R.id.tv_delete_prescription).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mCallBack == null) return;
                mCallBack.onDeletePrescription((ViewData) helper.itemView.getTag(), helper.getAdapterPosition());
            }
        });

        // The ripple background is applied after all views are set, on every bind.
        RippleDrawableUtils.setDefaultBackgroundCompat(helper.itemView);
    }


    public void setCallBack(CallBack callBack) {
        mCallBack = callBack;
    }

    /**
     * Each method receives the row's bound item and its position at the moment of the click.
     */
    public interface CallBack {

        void onItemClick(ViewData item, int position);

        void onAddMedicines(ViewData item, int position);

        void onAddPrescription(ViewData item, int position);

        void onDeletePrescription(ViewData item, int position);
    }


    /**
     * The row model: itemType selects the layout, goodsPrice is shown as given, and goodsStock
     * drives the count, "remaining" and sold-out badges.
     */
    public static class ViewData implements MultiItemEntity {
        public int itemType;
        public int orderType;

        public String goodsId;
        public String oftenId;
        public String goodsUrl;
        public String goodsBrand;
        public String goodsName;
        public String goodsSpec;
        public String goodsPrice;
        public int goodsStock;

        public int goodsState;//1上架 其它下架

        public String shopName;

        public String businessId;
        public String toUserId;//非空时显示处方笺的添加/删除

        public boolean isAdd;//是否已加入
        public boolean isOwn;//自营

        /**
         * The base adapter calls this to pick the layout registered for the code.
         */
        @Override
        public int getItemType() {
            return itemType;
        }
    }
}
