/*
 * Binds each already-chosen goods item to a row that shows only its title image, loaded as a
 * rounded photo through the shared Glide helper; a change listener can be stored with setCallBack.
 */
package com.selnovio.doctor.activity.adapter.cardpick;

import android.widget.ImageView;

import com.app.library.glide.GlideUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selnovio.doctor.R;
import com.selnovio.doctor.beans.cardpick.CardPickGoodsListDetailBean;

import java.util.List;

public class CardPickAlreadyChoiceGoodsAdapter extends BaseQuickAdapter<CardPickGoodsListDetailBean, BaseViewHolder> {


    private GoodsNumberChanged mCallBack;


    public CardPickAlreadyChoiceGoodsAdapter(List<CardPickGoodsListDetailBean> list) {
        super(R.layout.item_card_pick_choice_goods, list);
    }

    @Override
    protected void convert(BaseViewHolder helper, CardPickGoodsListDetailBean data) {
        ImageView img = helper.getView(R.id.iv_card_pick_choice_goods);
        GlideUtil.getInstance().getImageDisplayer().displayRoundPhoto(mContext, img, data.getTitleImg());
    }


    /**
     * Replaces any earlier listener; passing null clears it.
     */
    public void setCallBack(GoodsNumberChanged callBack) {
        mCallBack = callBack;
    }

    /**
     * Listener contract for being handed a goods bean whose selection changed, receiving the bean
     * itself rather than its position.
     */
    public interface GoodsNumberChanged {
        void onChange(CardPickGoodsListDetailBean cardPickGoodsListDetailBean);
    }

}
