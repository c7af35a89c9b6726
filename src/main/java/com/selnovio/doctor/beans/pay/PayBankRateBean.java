/*
 * Models the response that lists withdrawal fee rates per bank. Each entry has an id, a name and a
 * rate, and entries expose getters only.
 */
package com.selnovio.doctor.beans.pay;

import com.app.mylibrary.BaseResponeBean;

import java.util.List;

/**
 * description: 提现银行提现费率
 */
public class PayBankRateBean extends BaseResponeBean {

    private ModelsBean models;

    public ModelsBean getModels() {
        return models;
    }

    public void setModels(ModelsBean models) {
        this.models = models;
    }

    public static class ModelsBean {

        private List<RateListBean> rateList;

        public List<RateListBean> getRateList() {
            return rateList;
        }

        public void setRateList(List<RateListBean> rateList) {
            this.rateList = rateList;
        }

        public static class RateListBean {

            private String id;
            private double rate;
            private String name;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public double getRate() {
                // Returns the stored rate divided by 100 on every read, so a stored 60 reads as
                // 0.6.
                return rate / 100;
            }
        }
    }
}
