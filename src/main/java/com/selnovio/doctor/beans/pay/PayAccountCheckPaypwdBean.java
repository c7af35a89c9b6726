/*
 * Response whose models.res answers a yes-or-no check; PayBindCardValidateBean extends it to reuse
 * the same shape.
 */
package com.selnovio.doctor.beans.pay;

import com.app.mylibrary.BaseResponeBean;

/**
 * 是否设置/校验支付密码（pay.account.check.paypwd、pay.account.valid.paypwd）
 */
public class PayAccountCheckPaypwdBean extends BaseResponeBean {

    private ModelsBean models;

    public ModelsBean getModels() {
        return models;
    }

    public static class ModelsBean {
        private boolean res;

        public boolean isRes() {
            return res;
        }
    }
}
