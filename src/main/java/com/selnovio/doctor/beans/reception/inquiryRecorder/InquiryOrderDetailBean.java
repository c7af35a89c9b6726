/*
 * Response wrapper holding one InquiryRecorderDetailBean payload over the NewResponeBean base;
 * getResult returns null until setResult is called.
 */
package com.selnovio.doctor.beans.reception.inquiryRecorder;

import com.app.mylibrary.NewResponeBean;

public class InquiryOrderDetailBean extends NewResponeBean {
    private InquiryRecorderDetailBean result;

    public InquiryRecorderDetailBean getResult() {
        return result;
    }

    public void setResult(InquiryRecorderDetailBean result) {
        this.result = result;
    }
}
