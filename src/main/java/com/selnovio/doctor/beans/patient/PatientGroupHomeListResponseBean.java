/*
 * A response whose result is a list of PatientDoctorGroupNameBean entries, added to the fields
 * inherited from NewResponeBean. The list is null until set.
 */
package com.selnovio.doctor.beans.patient;

import com.app.mylibrary.NewResponeBean;

import java.util.List;

public class PatientGroupHomeListResponseBean extends NewResponeBean {
    private List<PatientDoctorGroupNameBean> result;

    public List<PatientDoctorGroupNameBean> getResult() {
        return result;
    }

    public void setResult(List<PatientDoctorGroupNameBean> result) {
        this.result = result;
    }
}
