/*
 * Hands a list of public search goods to subscribers of the default EventBus. The constructor
 * stores the list reference as given, so the sender and every subscriber see the same list object,
 * and a null list passes through unchanged.
 */
package com.selnovio.doctor.activity.event;

import com.selnovio.doctor.beans.PublicSearchGoodsResponseBean;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PublicSearchKeyWordEvent {

    private List<PublicSearchGoodsResponseBean.PageBean.PublicSearchGoodsBean>  goodsList;

    public PublicSearchKeyWordEvent(List<PublicSearchGoodsResponseBean.PageBean.PublicSearchGoodsBean> goodsList) {
        this.goodsList = goodsList;
    }

    public List<PublicSearchGoodsResponseBean.PageBean.PublicSearchGoodsBean> getGoodsList() {
        return goodsList;
    }

    public static void post(List<PublicSearchGoodsResponseBean.PageBean.PublicSearchGoodsBean> goodsList){
        EventBus.getDefault().post(new PublicSearchKeyWordEvent(goodsList));
    }
}
