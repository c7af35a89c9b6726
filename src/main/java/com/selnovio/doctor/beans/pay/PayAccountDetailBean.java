/*
 * Holds the account-detail response: the base response wraps a models object, which wraps one
 * account record with an id and a balance. The balance is kept as received and is converted only
 * when read through getAmount.
 */
package com.selnovio.doctor.beans.pay;

import com.app.mylibrary.BaseResponeBean;

/**
 * description: 账户详情
 */
public class PayAccountDetailBean extends BaseResponeBean {

    /**
     * Null until setModels is called, so callers reaching the account record must check each level
     * for null.
     */
    private ModelsBean models;

    public ModelsBean getModels() {
        return models;
    }

    public void setModels(ModelsBean models) {
        this.models = models;
    }

    public static class ModelsBean {

        private AccountVOBean accountVO;

        public AccountVOBean getAccountVO() {
            return accountVO;
        }

        public void setAccountVO(AccountVOBean accountVO) {
            this.accountVO = accountVO;
        }

        public static class AccountVOBean {

            private String id;
            private double amount;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            // amount is stored in fen, returned in yuan
            public double getAmount() {
                // Floating-point division, so a stored 12345 reads back as 123.45 rather than
                // being truncated.
                return amount / 100;
            }

            public void setAmount(double amount) {
                this.amount = amount;
            }


        }
    }
}
