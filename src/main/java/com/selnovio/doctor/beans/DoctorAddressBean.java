/*
 * Extends BaseNetRespone with one DoctorAddress result, null until set, behind a plain getter and
 * setter.
 */
package com.selnovio.doctor.beans;

import com.app.http.model.BaseNetRespone;

public class DoctorAddressBean extends BaseNetRespone {
    private DoctorAddress result;

    public DoctorAddress getResult() {
        return result;
    }

    public void setResult(DoctorAddress result) {
        this.result = result;
    }
}
