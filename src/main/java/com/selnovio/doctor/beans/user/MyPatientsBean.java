/*
 * Single-patient response whose result is PatientInfo.ResultBean itself, so this class adds no
 * fields of its own.
 */
package com.selnovio.doctor.beans.user;

import com.app.mylibrary.NewResponeBean;
import com.selnovio.doctor.beans.PatientInfo;

/**
 * 单个患者资料（users/apiuser/getPatientInfo）
 */
public class MyPatientsBean extends NewResponeBean {

    private PatientInfo.ResultBean result;

    public PatientInfo.ResultBean getResult() {
        return result;
    }
}
