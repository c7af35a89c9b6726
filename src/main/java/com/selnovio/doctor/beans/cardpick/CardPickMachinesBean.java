/*
 * Extends NewResponeBean with a list of CardPickMachineResult, the same element type that
 * CardPickMachineDetailBean holds singly.
 */
package com.selnovio.doctor.beans.cardpick;

import com.app.mylibrary.NewResponeBean;

import java.util.List;

public class CardPickMachinesBean extends NewResponeBean {
    private List<CardPickMachineResult> result;

    public void setResult(List<CardPickMachineResult> result) {
        this.result = result;
    }

    public List<CardPickMachineResult> getResult() {
        return result;
    }
}
