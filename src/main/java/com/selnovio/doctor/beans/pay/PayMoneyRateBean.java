/*
 * Response carrying one configuration value as text in result.value; numeric use requires the
 * caller to parse it.
 */
package com.selnovio.doctor.beans.pay;

import com.app.mylibrary.NewResponeBean;

/**
 * 参数配置（users/ctarlParam/getTypeCode），result.value 为配置值
 */
public class PayMoneyRateBean extends NewResponeBean {

    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private String value;

        public String getValue() {
            return value;
        }
    }
}
