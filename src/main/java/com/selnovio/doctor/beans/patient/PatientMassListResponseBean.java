/*
 * Response listing the choices for a bulk message: result holds groups, and each group has its
 * ids, its name and its patients as parcelable patient beans.
 */
package com.selnovio.doctor.beans.patient;

import com.app.mylibrary.NewResponeBean;

import java.util.List;

/**
 * 群发可选的分组及其患者（users/doctor/getSendPatientList）
 */
public class PatientMassListResponseBean extends NewResponeBean {

    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    public static class ResultBean {
        private String doctorGroupId;
        private String doctorId;
        private String groupName;
        /**
         * Reuses the group patient bean, so its hasSelected flag can mark each patient. The list
         * is null when a group arrives without it.
         */
        private List<PatientGetGroupPatientPageBean> patientVOS;

        public String getDoctorGroupId() {
            return doctorGroupId;
        }

        public String getDoctorId() {
            return doctorId;
        }

        public String getGroupName() {
            return groupName;
        }

        public List<PatientGetGroupPatientPageBean> getPatientVOS() {
            return patientVOS;
        }
    }
}
