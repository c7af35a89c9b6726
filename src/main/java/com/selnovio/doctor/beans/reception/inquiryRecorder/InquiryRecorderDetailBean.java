/*
 * One consultation order: buyer identity, amount, pay time, status code and ask text, plus
 * after-sale data and a timeline of named timestamps. Every field is read-only. Times arrive as
 * strings, so any parsing or reformatting falls to the caller.
 */
package com.selnovio.doctor.beans.reception.inquiryRecorder;

import java.util.List;

/**
 * 一条问诊订单（列表项与详情共用）
 */
public class InquiryRecorderDetailBean {

    private String orderId;
    private String orderCode;
    private String userId;
    private String nickName;
    private String userHead;
    private String buyerName;
    private String buyerSexStr;
    private int buyerAges;
    /**
     * Amount as a double with no formatting applied.
     */
    private double amount;
    private String payTime;
    private int status;//IMEnum.InquiryStatusEnum 的 code
    private String askInfo;//病情描述
    private boolean isAfter;//是否有售后
    /**
     * Read independently of isAfter, since nothing here ties the two together, so check this for
     * null before use.
     */
    private InquiryRecorderDetailOrderAfterVOBean orderAfterVO;
    private List<OrderTimesBean> orderTimes;

    public String getOrderId() {
        return orderId;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public String getUserId() {
        return userId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getUserHead() {
        return userHead;
    }

    public String getBuyerName() {
        return buyerName;
    }

    public String getBuyerSexStr() {
        return buyerSexStr;
    }

    public int getBuyerAges() {
        return buyerAges;
    }

    public double getAmount() {
        return amount;
    }

    public String getPayTime() {
        return payTime;
    }

    public int getStatus() {
        return status;
    }

    public String getAskInfo() {
        return askInfo;
    }

    /**
     * This getter has the same name as the field, unlike the doubled isIs prefix used in other
     * beans.
     */
    public boolean isAfter() {
        return isAfter;
    }

    public InquiryRecorderDetailOrderAfterVOBean getOrderAfterVO() {
        return orderAfterVO;
    }

    public List<OrderTimesBean> getOrderTimes() {
        return orderTimes;
    }

    /**
     * 订单时间节点，如 下单时间 2019-01-01 10:00
     */
    public static class OrderTimesBean {
        private String typeName;
        private String orderTime;

        public String getTypeName() {
            return typeName;
        }

        public String getOrderTime() {
            return orderTime;
        }
    }
}
