/*
 * Group bean extended with a patient count that callers may overwrite through the setter.
 */
package com.selnovio.doctor.beans.patient;

/**
 * 分组及组内患者人数（首页分组列表）
 */
public class PatientDoctorGroupNameBean extends PatientDoctorGroupBean {

    private int patientNumber;

    public int getPatientNumber() {
        return patientNumber;
    }

    public void setPatientNumber(int patientNumber) {
        this.patientNumber = patientNumber;
    }
}
