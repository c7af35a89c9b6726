/*
 * Binds goods of one shelf type into rows with name, picture, stock, price and an add-medicine
 * action. Taps on that action reach the CallBack together with the row's adapter position. isAdd
 * switches between the add button and the already-added mark. state 0 greys the row and hides the
 * add button, while stock 0 only adds a sold-out label. Each bind also applies a ripple background
 * to the row.
 */
package com.selnovio.doctor.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.base.utils.RippleDrawableUtils;
import com.app.library.glide.GlideUtil;
import com.app.library.utils.StringUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selnovio.doctor.R;
import com.selnovio.doctor.beans.ShelfChild;

/**
 * 药品
 */
public class ShelfTypeAdapter extends BaseQuickAdapter<ShelfChild.Goods, BaseViewHolder> {

    private CallBack mCallBack;
    private int mColorRed;
    private int mColorBlack;
    private int mColorGrayLight;
    private int mColorGrayHint;

    public ShelfTypeAdapter(int colorRed, int colorBlack, int colorGrayLight, int colorGrayHint) {
        super(R.layout.item_shelf_type_content);
        this.mColorRed = colorRed;
        this.mColorBlack = colorBlack;
        this.mColorGrayLight = colorGrayLight;
        this.mColorGrayHint = colorGrayHint;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final ShelfChild.Goods item) {
        if (StringUtil.isEmpty(item)) {
            return;
        }

        String brand = StringUtil.isEmpty(item.brand) ? "" : item.brand;
        String name = StringUtil.isEmpty(item.name) ? "" : item.name;
        String standard = StringUtil.isEmpty(item.spec) ? "" : item.spec;

        // Tabs join the parts and trim removes the outer ones, so a missing brand or spec leaves
        // no leading or trailing gap.
        String sku = brand + "\t" + name + "\t" + standard;
        if (!StringUtil.isEmpty(sku)) {
            sku = sku.trim();
        }

        TextView tvSku = helper.getView(R.id.tv_sku);
        TextView tvPriceTitle = helper.getView(R.id.tv_price_title);
        TextView tvPrice = helper.getView(R.id.tv_price);
        TextView tvGoodsStock = helper.getView(R.id.tv_goods_stock);
        ImageView ivGoodsUrl = helper.getView(R.id.iv_goods_url);

        // Only the first image is shown. With no images, the view is cleared so a recycled row
        // does not keep an old picture.
        if (!StringUtil.isEmpty(item.goodImages) && !item.goodImages.isEmpty()) {
            GlideUtil.getInstance().getImageDisplayer().displayBigPhoto(mContext, ivGoodsUrl, item.goodImages.get(0).imgUrl);
        } else {
            ivGoodsUrl.setImageDrawable(null);
        }

        tvSku.setText(sku);
        tvGoodsStock.setText("库存" + item.stock);
        tvPrice.setText(String.valueOf(item.discount));

        final LinearLayout layAddMedicine = helper.getView(R.id.lay_add_medicine);
        LinearLayout layAlreadyAddMedicine = helper.getView(R.id.lay_already_add_medicine);
        TextView tvRemaining = helper.getView(R.id.tv_remaining);

        // Action views and the label start hidden, so leftovers from a recycled row do not show.
        layAlreadyAddMedicine.setVisibility(View.GONE);
        layAddMedicine.setVisibility(View.GONE);
        tvRemaining.setVisibility(View.GONE);

        if (item.isAdd) {
            layAlreadyAddMedicine.setVisibility(View.VISIBLE);
            layAddMedicine.setVisibility(View.GONE);
        } else {
            layAlreadyAddMedicine.setVisibility(View.GONE);
            layAddMedicine.setVisibility(View.VISIBLE);

            layAddMedicine.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (StringUtil.isEmpty(mCallBack)) {
                        return;
                    }

                    // The position is read at tap time, so it matches the row's current place even
                    // if items moved after binding.
                    mCallBack.addMedicine(item, helper.getAdapterPosition());
                }
            });
        }

        // 清空原有效果,开始设置新的效果
        tvSku.setTextColor(mColorBlack);
        tvGoodsStock.setTextColor(mColorGrayLight);
        tvPriceTitle.setTextColor(mColorRed);
        tvPrice.setTextColor(mColorRed);

        // Runs after the isAdd handling and overrides it: an item not yet added still loses its
        // add button here. state 0 also takes precedence over stock 0.
        if (item.state == 0) { // 已下架
            tvRemaining.setText("已下架");
            tvRemaining.setVisibility(View.VISIBLE);

            layAddMedicine.setVisibility(View.GONE);

            tvSku.setTextColor(mColorGrayHint);
            tvGoodsStock.setTextColor(mColorGrayHint);
            tvPriceTitle.setTextColor(mColorGrayHint);
            tvPrice.setTextColor(mColorGrayHint);

        } else if (item.stock == 0) { // 已售罄
            // Sold-out goods keep their normal colours and, if not yet added, the add button.
            tvRemaining.setText("已售罄");
            tvRemaining.setVisibility(View.VISIBLE);

        }

        RippleDrawableUtils.setDefaultBackgroundCompat(helper.itemView);
    }

    public void setCallBack(CallBack callBack) {
        this.mCallBack = callBack;
    }

    public interface CallBack {
        void addMedicine(ShelfChild.Goods goods, int adapterPosition);
    }
}
