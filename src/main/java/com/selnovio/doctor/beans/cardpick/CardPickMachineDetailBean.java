/*
 * Extends NewResponeBean with one CardPickMachineResult, exposed through a getter only.
 */
package com.selnovio.doctor.beans.cardpick;

import com.app.mylibrary.NewResponeBean;

public class CardPickMachineDetailBean extends NewResponeBean {
    private CardPickMachineResult result;

    public CardPickMachineResult getResult() {
        return result;
    }
}
