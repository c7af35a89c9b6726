/*
 * Response for text-consultation records: result.rows lists paid consultations with buyer, pay
 * time, fee and a status code.
 */
package com.selnovio.doctor.beans;

import com.app.mylibrary.NewResponeBean;

import java.io.Serializable;
import java.util.List;

/**
 * 图文问诊记录（clinic/doc/order/getMyBizRecord）
 */
public class ServiceRecordInquiryListBean extends NewResponeBean {

    private ResultBean result;

    /**
     * Named getResultBean, not getResult like the sibling record beans, so code expecting
     * getResult will not find it here.
     */
    public ResultBean getResultBean() {
        return result;
    }

    public static class ResultBean {

        private List<ServiceRecordInquiryBean> rows;

        public List<ServiceRecordInquiryBean> getRows() {
            return rows;
        }

        public static class ServiceRecordInquiryBean implements Serializable {
            private String orderId;
            private String buyerName;
            private String payTime;
            private double docAmount;//诊金
            /**
             * A raw status code; this class has no mapping for it, so callers interpret it.
             */
            private int status;

            public String getOrderId() {
                return orderId;
            }

            public String getBuyerName() {
                return buyerName;
            }

            public String getPayTime() {
                return payTime;
            }

            public double getDocAmount() {
                return docAmount;
            }

            public int getStatus() {
                return status;
            }
        }
    }
}
