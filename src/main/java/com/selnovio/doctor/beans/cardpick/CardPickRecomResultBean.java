/*
 * Extends NewResponeBean with one CardPickRecomBean result, exposed through a getter only.
 */
package com.selnovio.doctor.beans.cardpick;

import com.app.mylibrary.NewResponeBean;

public class CardPickRecomResultBean extends NewResponeBean {
    private CardPickRecomBean result;

    public CardPickRecomBean getResult() {
        return result;
    }
}
