/*
 * Change-log response whose result reuses the whole doctor profile by extending
 * UserInfoBean.ResultBean, then adds an audit state and a license list whose items share the
 * license-image shape.
 */
package com.selnovio.doctor.beans.user;

import com.app.mylibrary.NewResponeBean;

import java.util.List;

/**
 * 医生资料变更记录（users/apiuser/getDoctorChangeLogByUserId）
 */
public class DoctorChangeLogBean extends NewResponeBean {

    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    /**
     * 变更后的资料：同医生资料，另有审核状态与一个证照列表
     */
    public static class ResultBean extends UserInfoBean.ResultBean {
        /**
         * Boxed Integer, so it is null when unset, unlike the inherited int state fields, which
         * read 0.
         */
        private Integer state;
        private List<LicensesListBean> licensesList;

        public Integer getState() {
            return state;
        }

        public List<LicensesListBean> getLicensesList() {
            return licensesList;
        }

        public static class LicensesListBean extends UserInfoBean.ResultBean.WorkLicenseImgBean {
        }
    }
}
