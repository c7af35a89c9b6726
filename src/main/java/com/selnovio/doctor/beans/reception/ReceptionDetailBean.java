/*
 * Response wrapper that adds a single Reception payload to the NewResponeBean base; getResult
 * returns null until setResult stores one.
 */
package com.selnovio.doctor.beans.reception;

import com.app.im.db.model.reception.Reception;
import com.app.mylibrary.NewResponeBean;

public class ReceptionDetailBean extends NewResponeBean {
    private Reception result;
    public Reception getResult() {
        return result;
    }
    public void setResult(Reception result) {
        this.result = result;
    }
}
