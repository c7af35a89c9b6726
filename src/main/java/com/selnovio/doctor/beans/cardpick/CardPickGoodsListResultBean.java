/*
 * Extends NewResponeBean with a list of CardPickGoodsListDetailBean results; only a getter is
 * declared.
 */
package com.selnovio.doctor.beans.cardpick;

import com.app.mylibrary.NewResponeBean;

import java.util.List;

public class CardPickGoodsListResultBean extends NewResponeBean {
    private List<CardPickGoodsListDetailBean> result;

    public List<CardPickGoodsListDetailBean> getResult() {
        return result;
    }
}
