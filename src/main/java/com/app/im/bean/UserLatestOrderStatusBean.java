/*
 * Response bean that adds an InquiryStatusModel result to the fields inherited from
 * NewResponeBean.
 */
package com.app.im.bean;

import com.app.im.db.model.reception.InquiryStatusModel;
import com.app.mylibrary.NewResponeBean;

public class UserLatestOrderStatusBean extends NewResponeBean {
    private InquiryStatusModel result;

    public InquiryStatusModel getResult() {
        return result;
    }

    public void setResult(InquiryStatusModel result) {
        this.result = result;
    }
}
