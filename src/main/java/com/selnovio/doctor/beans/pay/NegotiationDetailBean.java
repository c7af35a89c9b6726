/*
 * Withdrawal record whose two money getters scale the stored values; the raw stored values are
 * never exposed.
 */
package com.selnovio.doctor.beans.pay;

/**
 * 一笔提现（协商）记录；金额以分存放，getter 换算为元
 */
public class NegotiationDetailBean {

    private String orderNo;
    private String bankName;
    private String cardNo;
    /**
     * Numeric timestamp returned unchanged; this class does not fix its unit.
     */
    private long createTime;
    private double amount;
    private double serviceAmount;//手续费
    private int status;//1 已提现，6/9 提现失败，其余为提现中

    public String getOrderNo() {
        return orderNo;
    }

    public String getBankName() {
        return bankName;
    }

    public String getCardNo() {
        return cardNo;
    }

    public long getCreateTime() {
        return createTime;
    }

    /**
     * 到账金额（元），如 9999 分为 99.99
     */
    public double getAmount() {
        return amount / 100;
    }

    /**
     * 手续费（元）
     */
    public double getServiceAmount() {
        // Floating-point division, so 150 stored gives 1.5. No rounding is applied, so display
        // needs its own formatting.
        return serviceAmount / 100;
    }

    public int getStatus() {
        return status;
    }
}
