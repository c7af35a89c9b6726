/*
 * Models the response for a list of account transaction records: models holds a list of records
 * plus one further record of the same type under accountRecordNewData. Each record carries ids,
 * money fields, type and status codes, timestamps and display text. amount and transAfterAmount
 * are held as received and divided by 100 on read, while serviceAmount is returned as stored.
 * Setters take raw values.
 */
package com.selnovio.doctor.beans.pay;

import com.app.mylibrary.BaseResponeBean;

import java.util.List;

/**
 * description: 移动额度记录
 */
public class PayAccountMobileRecordBean extends BaseResponeBean {

    private ModelsBean models;

    public ModelsBean getModels() {
        return models;
    }

    public void setModels(ModelsBean models) {
        this.models = models;
    }

    public static class ModelsBean {

        /**
         * A single record of the same type as the entries in accountRecordList, kept apart from
         * the list.
         */
        private AccountRecordListBean accountRecordNewData;
        /**
         * The getter returns this list reference itself, so changes made through it alter this
         * bean.
         */
        private List<AccountRecordListBean> accountRecordList;

        public AccountRecordListBean getAccountRecordNewData() {
            return accountRecordNewData;
        }

        public List<AccountRecordListBean> getAccountRecordList() {
            return accountRecordList;
        }

        public void setAccountRecordList(List<AccountRecordListBean> accountRecordList) {
            this.accountRecordList = accountRecordList;
        }

        public static class AccountRecordListBean {
            /**
             * amount 和 transAfterAmount 以分为单位存储
             */

            private String id;
            private String accountId;
            private double amount;
            private double transAfterAmount;
            /**
             * Typed Object, so callers must check its runtime type before casting.
             */
            private Object fromAccountId;//转账账号
            private int transType;//转账类型
            private String transIntro;//转账简介
            private int status;//转账状态
            private String transNumber;
            private int transFrom;
            private long createTime;
            private long endTime;
            private String bizId;
            /**
             * Unlike amount and transAfterAmount, this value is returned by its getter without
             * division by 100.
             */
            private double serviceAmount;
            private String textVal;
            /**
             * Primitive field behind Boolean accessors: the getter boxes it and the setter unboxes
             * its argument, so passing null to the setter throws NullPointerException.
             */
            private boolean bLastTransAfterMoney;

            public Boolean getbLastTransAfterMoney() {
                return bLastTransAfterMoney;
            }

            public void setbLastTransAfterMoney(Boolean bLastTransAfterMoney) {
                this.bLastTransAfterMoney = bLastTransAfterMoney;
            }

            public String getTextVal() {
                return textVal;
            }

            public void setTextVal(String textVal) {
                this.textVal = textVal;
            }

            public double getServiceAmount() {
                return serviceAmount;
            }

            public void setServiceAmount(double serviceAmount) {
                this.serviceAmount = serviceAmount;
            }

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getAccountId() {
                return accountId;
            }

            public void setAccountId(String accountId) {
                this.accountId = accountId;
            }

            public double getAmount() {
                // Converts the stored value on every read, so a stored 250 gives 2.5. setAmount
                // takes the unconverted value, so if a getter result is fed back into the setter,
                // the next read divides by 100 a second time.
                return amount / 100;
            }

            public void setAmount(double amount) {
                this.amount = amount;
            }

            public double getTransAfterAmount() {
                // Same conversion as getAmount: a stored 100000 reads as 1000.0.
                return transAfterAmount / 100;
            }

            public void setTransAfterAmount(double transAfterAmount) {
                this.transAfterAmount = transAfterAmount;
            }

            public Object getFromAccountId() {
                return fromAccountId;
            }

            public void setFromAccountId(Object fromAccountId) {
                this.fromAccountId = fromAccountId;
            }

            public int getTransType() {
                return transType;
            }

            public void setTransType(int transType) {
                this.transType = transType;
            }

            public String getTransIntro() {
                return transIntro;
            }

            public void setTransIntro(String transIntro) {
                this.transIntro = transIntro;
            }

            public int getStatus() {
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public String getTransNumber() {
                return transNumber;
            }

            public void setTransNumber(String transNumber) {
                this.transNumber = transNumber;
            }

            public int getTransFrom() {
                return transFrom;
            }

            public void setTransFrom(int transFrom) {
                this.transFrom = transFrom;
            }

            public long getCreateTime() {
                return createTime;
            }

            public void setCreateTime(long createTime) {
                this.createTime = createTime;
            }

            public long getEndTime() {
                return endTime;
            }

            public void setEndTime(long endTime) {
                this.endTime = endTime;
            }

            public String getBizId() {
                return bizId;
            }

            public void setBizId(String bizId) {
                this.bizId = bizId;
            }
        }
    }
}
