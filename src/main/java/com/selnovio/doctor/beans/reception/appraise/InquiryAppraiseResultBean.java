/*
 * Plain page holder with a total count and the current rows; it does not extend a response bean
 * itself.
 */
package com.selnovio.doctor.beans.reception.appraise;

import java.util.List;

/**
 * 评价分页：rows 与总数
 */
public class InquiryAppraiseResultBean {

    private int total;
    private List<InquiryAppraiseDetailBean> rows;

    public int getTotal() {
        return total;
    }

    public List<InquiryAppraiseDetailBean> getRows() {
        return rows;
    }
}
