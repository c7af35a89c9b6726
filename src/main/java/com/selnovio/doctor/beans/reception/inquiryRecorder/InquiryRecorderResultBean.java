/*
 * One page of inquiry records; total and rows are read separately, so nothing here makes total
 * equal rows.size().
 */
package com.selnovio.doctor.beans.reception.inquiryRecorder;

import java.util.List;

/**
 * 问诊记录分页：rows 与总数
 */
public class InquiryRecorderResultBean {

    private int total;
    private List<InquiryRecorderDetailBean> rows;

    public int getTotal() {
        return total;
    }

    public List<InquiryRecorderDetailBean> getRows() {
        return rows;
    }
}
