/*
 * Response wrapper whose payload is one boolean, false until set; the field is package-private
 * rather than private.
 */
package com.selnovio.doctor.beans.reception;

import com.app.mylibrary.NewResponeBean;

public class ReceptionPublicBean extends NewResponeBean {
    boolean result;

    public boolean isResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }
}
