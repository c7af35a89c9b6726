/*
 * Maps three audit states to the int codes 1, 2 and 3; getCode is the only accessor, and there is
 * no lookup from a code back to a constant.
 */
package com.selnovio.doctor.enums;

/**
 * 资质变更记录（Audit.state）的审核状态，编号与 CertificateEnum 的审核状态一致
 */
public enum AuditStatusEnum {
    CHECK_IN(1),//审核中
    CHECK_SUCCESS(2),//审核通过
    CHECK_FAIL(3);//审核失败
    int code;

    AuditStatusEnum(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
