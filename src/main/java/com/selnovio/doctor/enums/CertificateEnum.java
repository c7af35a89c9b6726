/*
 * Maps certification review codes 0 to 4 to status labels. getStr returns "" for an unmatched
 * code, and getStatusEnum returns INIT_STATE instead.
 */
package com.selnovio.doctor.enums;

public enum CertificateEnum {
    INIT_STATE(0, "初始化状态"),
    CHECK_IN(1, "审核中"),
    CHECK_SUCCESS(2, "审核通过"),
    CHECK_FAIL(3, "审核失败"),
    CHECK_FIRST(4, "已初审");
    int code;
    String str;

    CertificateEnum(int code, String str) {
        this.code = code;
        this.str = str;
    }

    public int getCode() {
        return code;
    }


    public String getStr() {
        return str;
    }

    public static String getStr(int code) {
        CertificateEnum[] values = CertificateEnum.values();
        for (CertificateEnum value : values) {
            if (code == value.getCode()) {
                return value.getStr();
            }
        }
        return "";
    }

    /**
     * A code outside 0 to 4, for example 9, returns INIT_STATE, the same result as a genuine code
     * 0.
     */
    public static CertificateEnum getStatusEnum(int code) {
        CertificateEnum[] values = CertificateEnum.values();
        for (CertificateEnum value : values) {
            if (code == value.getCode()) {
                return value;
            }
        }
        return CertificateEnum.INIT_STATE;
    }
}
