/*
 * Response wrapper carrying one InquiryAppraiseResultBean payload on top of NewResponeBean;
 * getResult yields null until setResult runs.
 */
package com.selnovio.doctor.beans.reception.appraise;

import com.app.mylibrary.NewResponeBean;

public class InquiryAppraiseAllBean extends NewResponeBean {
    private InquiryAppraiseResultBean result;

    public InquiryAppraiseResultBean getResult() {
        return result;
    }

    public void setResult(InquiryAppraiseResultBean result) {
        this.result = result;
    }
}
