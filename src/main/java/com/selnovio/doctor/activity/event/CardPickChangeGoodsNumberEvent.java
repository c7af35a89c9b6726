/*
 * Carries one CardPickGoodsListDetailBean, set only by the constructor, to subscribers. It is
 * posted through EventBusHelper instead of EventBus.getDefault() like its siblings, so subscribers
 * must register with whatever bus that helper uses.
 */
package com.selnovio.doctor.activity.event;

import com.app.library.eventbus.EventBusHelper;
import com.selnovio.doctor.beans.cardpick.CardPickGoodsListDetailBean;

public class CardPickChangeGoodsNumberEvent {
    private CardPickGoodsListDetailBean goodsListDetailBean;

    public CardPickChangeGoodsNumberEvent(CardPickGoodsListDetailBean goodsListDetailBean){
        this.goodsListDetailBean = goodsListDetailBean;
    }

    public CardPickGoodsListDetailBean getGoodsListDetailBean() {
        return goodsListDetailBean;
    }

    public static void post(CardPickGoodsListDetailBean detailBean){
        EventBusHelper.getInstance().post(new CardPickChangeGoodsNumberEvent(detailBean));
    }

}
