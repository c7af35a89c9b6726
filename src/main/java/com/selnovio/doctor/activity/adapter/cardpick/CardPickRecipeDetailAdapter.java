/*
 * Binds each goods entry of a recommended recipe to a detail row with a rounded title image, the
 * goods name and its quantity.
 */
package com.selnovio.doctor.activity.adapter.cardpick;

import android.widget.ImageView;

import com.app.library.glide.GlideUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selnovio.doctor.R;
import com.selnovio.doctor.beans.cardpick.CardPickRecomBean;

import java.util.List;

public class CardPickRecipeDetailAdapter extends BaseQuickAdapter<CardPickRecomBean.GoodsVOBean, BaseViewHolder> {


    public CardPickRecipeDetailAdapter(List<CardPickRecomBean.GoodsVOBean> list) {
        super(R.layout.item_card_pick_recipe_goods_detail, list);
    }

    @Override
    protected void convert(BaseViewHolder helper, CardPickRecomBean.GoodsVOBean data) {
        ImageView img = helper.getView(R.id.iv_goods_url);
        GlideUtil.getInstance().getImageDisplayer().displayRoundPhoto(mContext, img, data.getGoodsTitleImg(), 8);
        // Quantity is prefixed with "x", so number 3 shows "x3".
        helper.setText(R.id.tv_count,  "x" + data.getNumber());
        helper.setText(R.id.tv_name, data.getGoodsName());

    }


}
