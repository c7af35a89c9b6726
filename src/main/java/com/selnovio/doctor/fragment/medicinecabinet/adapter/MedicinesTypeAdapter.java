/*
 * Binds medicine entries to list rows by item type. Type 1 uses its own layout with a stock count,
 * and types 2, 3 and 4 share a layout that also shows a shop name. For every row, convert runs
 * three switches in order: the first picks the badge icon, the second fills stock and shop text,
 * and the third may overwrite the tv_remaining label with a delisted or sold-out state, so the
 * last switch wins. Row and delete clicks go to an optional CallBack.
 */
package com.selnovio.doctor.fragment.medicinecabinet.adapter;

import android.support.v7.widget.AppCompatImageView;
import android.view.View;

import com.app.base.utils.RippleDrawableUtils;
import com.app.library.glide.GlideUtil;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.selnovio.doctor.R;

/**
 * 普通展示使用商品类型,不同类型显示不同页面
 */
public class MedicinesTypeAdapter extends BaseMultiItemQuickAdapter<MedicinesTypeAdapter.ViewData, BaseViewHolder> {
    /**
     * Read at click time, so it may be set after rows are bound; clicks are ignored while it is
     * null.
     */
    private CallBack mCallBack;

    /**
     * Types 2, 3 and 4 inflate the same layout, so any view id convert uses for one of them must
     * exist in that shared layout.
     */
    public MedicinesTypeAdapter() {
        super(null);
        addItemType(1, R.layout.item_medicines_type_comm);
        addItemType(3, R.layout.item_medicines_type_machine);
        addItemType(4, R.layout.item_medicines_type_machine);
        addItemType(2, R.layout.item_medicines_type_machine);
    }


    @Override
    protected void convert(final BaseViewHolder helper, ViewData item) {
        AppCompatImageView imageView = helper.getView(R.id.iv_goods_url);
        GlideUtil.getInstance().getImageDisplayer().displayBigPhoto(imageView.getContext(), imageView, item.goodsUrl);
        helper.setText(R.id.tv_goods_name, item.goodsName);
        helper.setText(R.id.tv_goods_price, item.goodsPrice);
        helper.setGone(R.id.tv_delete, helper.getItemViewType() != 2);
        // Type 2 gets one icon whatever isOwn holds; the other types choose between two icons by
        // isOwn.
        switch (helper.getItemViewType()) {
            case 1:
                if (item.isOwn) {
                    helper.setBackgroundRes(R.id.iv_shop_type, R.drawable.icon_zykd);
                } else {
                    helper.setBackgroundRes(R.id.iv_shop_type, R.drawable.icon_kd);
                }
                break;
            case 3:
                if (item.isOwn) {
                    helper.setBackgroundRes(R.id.iv_shop_type, R.drawable.icon_zyshj);
                } else {
                    helper.setBackgroundRes(R.id.iv_shop_type, R.drawable.icon_shj);
                }
                break;
            case 2:
                helper.setBackgroundRes(R.id.iv_shop_type, R.drawable.icon_zyds);
                break;
            case 4:
                if (item.isOwn) {
                    helper.setBackgroundRes(R.id.iv_shop_type, R.drawable.icon_zyyw);
                } else {
                    helper.setBackgroundRes(R.id.iv_shop_type, R.drawable.icon_yw);
                }
                break;
        }
        // Type 1 writes stock to its own view id; type 4 shows no stock text here.
        switch (helper.getItemViewType()) {
            case 1:
                helper.setText(R.id.tv_goods_stock, "库存：" + item.goodsStock);
                break;
            case 2:
            case 3:
                // A stock of 5 passes and 6 does not. For stock 3 the text carries the count 3,
                // though the next switch can replace it.
                if (item.goodsStock <= 5) {
                    helper.setGone(R.id.tv_remaining, true);
                    helper.setText(R.id.tv_remaining, "仅剩" + item.goodsStock + "件");
                } else {
                    helper.setGone(R.id.tv_remaining, false);
                }
                helper.setText(R.id.tv_stock, "库存：" + item.goodsStock);
                helper.setText(R.id.tv_shop_name, item.shopName);
                break;

            case 4:
                helper.setGone(R.id.tv_remaining, false);
                helper.setText(R.id.tv_shop_name, item.shopName);
                break;
            default:
                break;

        }

        // Overrides tv_remaining from the stock switch. A type 3 row with stock 0 first gets a
        // remaining text with count 0, then the sold-out text. A goodsState other than 1 takes
        // priority over stock.
        switch (helper.getItemViewType()) {
            case 1:
                if (1 != item.goodsState) {
                    //  商品下架
                    helper.setGone(R.id.tv_remaining, true);
                    helper.setText(R.id.tv_remaining, "已下架");
                    // Only type 1 rows change this label's background, with separate drawables for
                    // delisted and sold-out.
                    helper.setBackgroundRes(R.id.tv_remaining, R.drawable.shape_oval_transparent_black);
                } else {
                    if (item.goodsStock == 0) {
                        //  商品售完
                        helper.setGone(R.id.tv_remaining, true);
                        helper.setText(R.id.tv_remaining, "已售罄");
                        helper.setBackgroundRes(R.id.tv_remaining, R.drawable.shape_oval_transparent_red);
                    } else {
                        helper.setGone(R.id.tv_remaining, false);
                    }
                }

                break;
            case 3:

                if (1 != item.goodsState) {
                    //  商品下架
                    helper.setGone(R.id.tv_remaining, true);
                    helper.setText(R.id.tv_remaining, "已下架");
                } else {
                    if (item.goodsStock == 0) {
                        //  商品售完
                        helper.setGone(R.id.tv_remaining, true);
                        helper.setText(R.id.tv_remaining, "已售罄");
                    } else {
                        // Stock under 6 matches the at-most-5 check in the stock switch, so an
                        // in-stock type 3 row keeps the label flag it got there.
                        boolean gone = item.goodsStock < 6;
                        helper.setGone(R.id.tv_remaining, gone);
                    }
                }

                break;
            case 2:
            case 4:
                if (1 != item.goodsState) {
                    helper.setGone(R.id.tv_remaining, true);
                    helper.setText(R.id.tv_remaining, "已下架");
                } else {
                    if (item.goodsStock == 0) {
                        //  商品售完
                        helper.setGone(R.id.tv_remaining, true);
                        helper.setText(R.id.tv_remaining, "已售罄");
                    } else {
                        // For in-stock type 2 rows this resets the low-stock label from the stock
                        // switch, so only type 3 keeps it.
                        helper.setGone(R.id.tv_remaining, false);
                    }
                }
                break;

            default:
                break;
        }

        // The click handlers read the item back from this tag and take the adapter position at
        // click time, not at bind time.
        helper.itemView.setTag(item);
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallBack == null) {
                    return;
                }
                ViewData data = (ViewData) helper.itemView.getTag();
                mCallBack.onItemClick(data, helper.getAdapterPosition());
            }
        });
        helper.getView(R.id.tv_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallBack == null) {
                    return;
                }
                ViewData data = (ViewData) helper.itemView.getTag();
                mCallBack.onDeleteViewClick(data, helper.getAdapterPosition());
            }
        });
        RippleDrawableUtils.setDefaultBackgroundCompat(helper.itemView);
    }

    public void setCallBack(CallBack callBack) {
        mCallBack = callBack;
    }

    public interface CallBack {

        void onItemClick(ViewData data, int position);

        void onDeleteViewClick(ViewData data, int position);
    }

    /**
     * itemType picks the layout and the branches in convert, which handle only values 1 to 4.
     * goodsState 1 counts as on sale and any other value as delisted.
     */
    public static class ViewData implements MultiItemEntity {

        public String goodsId;
        public String oftenId;
        public String goodsName;
        public String goodsPrice;
        public String goodsUrl;
        public String shopName;
        public String businessId;
        public int goodsState;
        public boolean isOwn;
        public int goodsStock;
        public int itemType;


        @Override
        public int getItemType() {
            return itemType;
        }
    }
}
