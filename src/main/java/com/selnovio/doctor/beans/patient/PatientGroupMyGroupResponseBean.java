/*
 * A response whose result is a list of PatientDoctorGroupBean groups, each with its own selected
 * flag. The setter stores the given list reference as it is.
 */
package com.selnovio.doctor.beans.patient;

import com.app.mylibrary.NewResponeBean;

import java.util.List;

public class PatientGroupMyGroupResponseBean extends NewResponeBean {
    private List<PatientDoctorGroupBean> result;

    public List<PatientDoctorGroupBean> getResult() {
        return result;
    }

    public void setResult(List<PatientDoctorGroupBean> result) {
        this.result = result;
    }
}
