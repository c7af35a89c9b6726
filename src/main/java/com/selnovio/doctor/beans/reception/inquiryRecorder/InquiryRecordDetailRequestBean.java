/*
 * Extends NewResponeBean like the other wrappers here and carries one
 * InquiryRecorderDetailOrderAfterVOBean result, which stays null until setResult stores it.
 */
package com.selnovio.doctor.beans.reception.inquiryRecorder;

import com.app.mylibrary.NewResponeBean;

public class InquiryRecordDetailRequestBean extends NewResponeBean {
    private InquiryRecorderDetailOrderAfterVOBean result;

    public InquiryRecorderDetailOrderAfterVOBean getResult() {
        return result;
    }

    public void setResult(InquiryRecorderDetailOrderAfterVOBean result) {
        this.result = result;
    }
}
