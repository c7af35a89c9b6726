/*
 * Response listing banks: models.bankList holds id and name pairs. The nested BankListBean is also
 * the bank type returned by the card-number lookup in ValidCardNoBean, so changing its fields
 * changes both responses.
 */
package com.selnovio.doctor.beans.pay;

import com.app.mylibrary.BaseResponeBean;

import java.util.List;

/**
 * 开户银行列表（pay/bank/list）
 */
public class PayBankListBean extends BaseResponeBean {

    private ModelsBean models;

    public ModelsBean getModels() {
        return models;
    }

    public static class ModelsBean {

        private List<BankListBean> bankList;

        public List<BankListBean> getBankList() {
            return bankList;
        }

        /**
         * 银行
         */
        public static class BankListBean {
            private String id;
            private String bankName;

            public String getId() {
                return id;
            }

            public String getBankName() {
                return bankName;
            }
        }
    }
}
