/*
 * One patient group belonging to a doctor, holding group and doctor ids, a name, an int deletion
 * code and a boolean selected flag. The flag is plain mutable state next to the data fields, and
 * it defaults to false.
 */
package com.selnovio.doctor.beans.patient;

import java.io.Serializable;

/**
 * 患者分组ITEM
 */
public class PatientDoctorGroupBean implements Serializable {
    private String doctorGroupId;
    private String doctorId;
    private String groupName;
    private int isDel;//是否删除0是1否
    // 是否已经被选中
    private boolean hasSelected;

    public String getDoctorGroupId() {
        return doctorGroupId;
    }

    public void setDoctorGroupId(String doctorGroupId) {
        this.doctorGroupId = doctorGroupId;
    }

    public String getDoctorId() {
        return doctorId;
    }

    public void setDoctorId(String doctorId) {
        this.doctorId = doctorId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public int getIsDel() {
        return isDel;
    }

    /**
     * True only for isDel 1, which the field comment lists as not deleted. 0, listed as deleted,
     * gives false, and so does the default 0 when the code is never set.
     */
    public boolean getIsDelBool() {
        return isDel == 1;
    }

    public void setIsDel(int isDel) {
        this.isDel = isDel;
    }

    public boolean isHasSelected() {
        return hasSelected;
    }

    public void setHasSelected(boolean hasSelected) {
        this.hasSelected = hasSelected;
    }
}
