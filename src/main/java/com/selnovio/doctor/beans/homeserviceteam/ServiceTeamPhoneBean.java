/*
 * A response whose result is one nested object holding a phone number, a remark and a WeChat QR
 * value for the service team. The outer class adds only that field to the NewResponeBean base.
 */
package com.selnovio.doctor.beans.homeserviceteam;

import com.app.mylibrary.NewResponeBean;

import java.io.Serializable;

public class ServiceTeamPhoneBean extends NewResponeBean {
    private ServiceTeamDefaultMsgBean result;

    public ServiceTeamDefaultMsgBean getResult() {
        return result;
    }

    public void setResult(ServiceTeamDefaultMsgBean result) {
        this.result = result;
    }


    /**
     * Being static, it can be created without an outer instance, and being Serializable, it can be
     * passed on as it is. Its three strings are stored as set, with no checks.
     */
    public static class ServiceTeamDefaultMsgBean implements Serializable {
        private String phone;
        private String remark;
        private String wechatQR;

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getWechatQR() {
            return wechatQR;
        }

        public void setWechatQR(String wechatQR) {
            this.wechatQR = wechatQR;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }
    }
}
