/*
 * Pairs the response fields inherited from NewResponeBean with one CardPickAddRecomResultBean
 * result, which stays null until set.
 */
package com.selnovio.doctor.beans.cardpick.recipe;

import com.app.mylibrary.NewResponeBean;

public class CardPickAddRecomResponseBean extends NewResponeBean {

    private CardPickAddRecomResultBean result;

    public CardPickAddRecomResultBean getResult() {
        return result;
    }

    public void setResult(CardPickAddRecomResultBean result) {
        this.result = result;
    }
}
