/*
 * Response wrapper with two payloads: an InquiryRecorderResultBean result and an
 * InquiryRecordOrderStatusNumBean statusBean. Both start null and are set independently, so one
 * being filled says nothing about the other.
 */
package com.selnovio.doctor.beans.reception.inquiryRecorder;

import com.app.mylibrary.NewResponeBean;
import com.selnovio.doctor.activity.adapter.InquiryRecordOrderStatusNumBean;

public class InquiryRecorderAllBean extends NewResponeBean{
    private InquiryRecorderResultBean result;
    private InquiryRecordOrderStatusNumBean statusBean;
    public InquiryRecordOrderStatusNumBean getStatusBean() {
        return statusBean;
    }

    public void setStatusBean(InquiryRecordOrderStatusNumBean statusBean) {
        this.statusBean = statusBean;
    }
    public InquiryRecorderResultBean getResult() {
        return result;
    }

    public void setResult(InquiryRecorderResultBean result) {
        this.result = result;
    }
}
