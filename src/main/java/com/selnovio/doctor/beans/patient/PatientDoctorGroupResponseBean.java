/*
 * A response whose result is a single PatientDoctorGroupBean, unlike the list-based group
 * responses. The result is null until set.
 */
package com.selnovio.doctor.beans.patient;

import com.app.mylibrary.NewResponeBean;

public class PatientDoctorGroupResponseBean extends NewResponeBean {
    private PatientDoctorGroupBean result;

    public PatientDoctorGroupBean getResult() {
        return result;
    }

    public void setResult(PatientDoctorGroupBean result) {
        this.result = result;
    }
}
