/*
 * Wraps one InquiryRecorderAllBean for delivery. It has no post helper, so senders construct and
 * post it themselves.
 */
package com.selnovio.doctor.activity.event;

import com.selnovio.doctor.beans.reception.inquiryRecorder.InquiryRecorderAllBean;

public class InquiryRecordListEvent {

    private InquiryRecorderAllBean bean;

    public InquiryRecordListEvent(InquiryRecorderAllBean bean) {
        this.bean = bean;
    }

    public InquiryRecorderAllBean getBean() {
        return bean;
    }
}
