/*
 * Response wrapper whose payload is a list of InquiryStatusModel; getResult has no null-to-empty
 * mapping, so check for null before iterating.
 */
package com.selnovio.doctor.beans.reception.inquiryRecorder;

import com.app.im.db.model.reception.InquiryStatusModel;
import com.app.mylibrary.NewResponeBean;

import java.util.List;

public class InquiryAllStatusBean extends NewResponeBean {

    private List<InquiryStatusModel> result;

    public List<InquiryStatusModel> getResult() {
        return result;
    }

    public void setResult(List<InquiryStatusModel> result) {
        this.result = result;
    }
}
