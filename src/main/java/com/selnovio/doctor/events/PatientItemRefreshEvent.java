/*
 * Message carrying a member id, name and remark set in the constructor; the fields are
 * package-private, so same-package code can still change them.
 */
package com.selnovio.doctor.events;

public class PatientItemRefreshEvent {

    String memberId;

    String name;


    String remark;


    public PatientItemRefreshEvent(String memberId, String name, String remark) {
        this.memberId = memberId;
        this.name = name;
        this.remark = remark;
    }

    public String getMemberId() {
        return memberId;
    }

    public String getName() {
        return name;
    }

    public String getRemark() {
        return remark;
    }
}
