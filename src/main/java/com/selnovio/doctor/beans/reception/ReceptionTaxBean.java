/*
 * Response in which result itself is the fee text, not a wrapper object.
 */
package com.selnovio.doctor.beans.reception;

import com.app.mylibrary.NewResponeBean;

/**
 * 平台服务费/税费说明（clinic/doc/bizFee/getDocFeeCharge），result 为费率文字
 */
public class ReceptionTaxBean extends NewResponeBean {

    private String result;

    public String getResult() {
        return result;
    }
}
