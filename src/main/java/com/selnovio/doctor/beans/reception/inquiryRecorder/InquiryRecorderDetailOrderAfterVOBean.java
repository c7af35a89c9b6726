/*
 * Read-only holder for one after-sale record on an inquiry order: an id, a numeric type code, the
 * stated reason and a list of image strings, exposed through getters only.
 */
package com.selnovio.doctor.beans.reception.inquiryRecorder;

import java.util.List;

/**
 * 问诊订单的售后（退款/申诉）信息
 */
public class InquiryRecorderDetailOrderAfterVOBean {

    private String afterId;
    private int afterType;//IMEnum.InquiryRecordAfterVO 的 code
    private String reason;
    /**
     * A reference field with no initializer, so it is null when never set, not an empty list.
     */
    private List<String> afterImgs;

    public String getAfterId() {
        return afterId;
    }

    public int getAfterType() {
        return afterType;
    }

    public String getReason() {
        return reason;
    }

    public List<String> getAfterImgs() {
        return afterImgs;
    }
}
