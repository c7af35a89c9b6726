/*
 * Groups three responses (account detail, bank withdrawal rates and a money-rate response) in one
 * holder so they can be passed as a single value. It does no combining of its own, and each field
 * stays null until its setter is called.
 */
package com.selnovio.doctor.beans.pay;

/**
 * description: 打包交易记录收入提现列表  bean
 */
public class PayZipBalanceChargeType {
    private PayAccountDetailBean mPayAccountDetailBean;
    private PayBankRateBean mPayBankRateBean;
    private PayMoneyRateBean mPayMoneyRateBean;

    public PayAccountDetailBean getPayAccountDetailBean() {
        return mPayAccountDetailBean;
    }

    public void setPayAccountDetailBean(PayAccountDetailBean PayAccountDetailBean) {
        mPayAccountDetailBean = PayAccountDetailBean;
    }

    public PayBankRateBean getPayBankRateBean() {
        return mPayBankRateBean;
    }

    public void setPayBankRateBean(PayBankRateBean PayBankRateBean) {
        mPayBankRateBean = PayBankRateBean;
    }

    public PayMoneyRateBean getPayMoneyRateBean() {
        return mPayMoneyRateBean;
    }

    public void setPayMoneyRateBean(PayMoneyRateBean PayMoneyRateBean) {
        mPayMoneyRateBean = PayMoneyRateBean;
    }
}
