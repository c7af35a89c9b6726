/*
 * Response for bank lookup by card number. models.bankVO reuses the bank type from
 * PayBankListBean, so it can be compared with bank-list entries by id.
 */
package com.selnovio.doctor.beans.pay;

import com.app.mylibrary.BaseResponeBean;

/**
 * 按卡号识别银行（pay/bank/validCardNo）
 */
public class ValidCardNoBean extends BaseResponeBean {

    private ModelsBean models;

    public ModelsBean getModels() {
        return models;
    }

    public static class ModelsBean {

        private PayBankListBean.ModelsBean.BankListBean bankVO;

        public PayBankListBean.ModelsBean.BankListBean getBankVO() {
            return bankVO;
        }
    }
}
