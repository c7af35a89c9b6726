/*
 * Response pairing a patient's own name with a nested doctorVO that holds the doctor's label and
 * remark for that patient; either reference is null when unset, since nothing here supplies
 * defaults.
 */
package com.selnovio.doctor.beans.user;

import com.app.mylibrary.NewResponeBean;

/**
 * 患者资料及医生给他的备注（users/apiuser/getPatientDoctorInfo）
 */
public class GetPatientDoctorInfoBean extends NewResponeBean {

    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private String name;
        /**
         * Null when unset; its patientName is kept apart from name above, so the two can differ.
         */
        private DoctorVOBean doctorVO;

        public String getName() {
            return name;
        }

        public DoctorVOBean getDoctorVO() {
            return doctorVO;
        }

        /**
         * 医生对该患者的备注名与备注
         */
        public static class DoctorVOBean {
            private String patientName;
            private String remark;

            public String getPatientName() {
                return patientName;
            }

            public String getRemark() {
                return remark;
            }
        }
    }
}
