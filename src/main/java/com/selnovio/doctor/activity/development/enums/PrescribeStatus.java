/*
 * Lists prescription statuses, each with an integer code and a display string, and looks either up
 * by code, falling back to INVALID when no code matches.
 */
package com.selnovio.doctor.activity.development.enums;

public enum PrescribeStatus {

    INVALID(0, "未定义"),
    UNTREATED(1, "待开方"),
    PRESCRIBED(2, "已开方"),
    REFUSED(3, "已拒绝"),
    TIMEOUT(4, "已超时"),
    SUCCESS(5, "开方成功"),
    ;

    PrescribeStatus(Integer code, String str) {
        this.code = code;
        this.str = str;
    }

    int code;
    String str;

    public int getCode() {
        return this.code;
    }

    public String getStr() {
        return this.str;
    }


    /**
     * code must not be null, since it is unboxed for the == test. Example: 5 gives SUCCESS's
     * string; 9 matches nothing and gives INVALID's.
     */
    public static String getStatusStr(Integer code) {
        for (PrescribeStatus status : PrescribeStatus.values()) {
            if (code == status.getCode()) {
                return status.getStr();
            }
        }
        return INVALID.getStr();
    }

    /**
     * Same scan as getStatusStr but returns the constant; 2 gives PRESCRIBED and an unknown code
     * gives INVALID.
     */
    public static PrescribeStatus getStatusEnum(Integer code) {
        for (PrescribeStatus status : PrescribeStatus.values()) {
            if (code == status.getCode()) {
                return status;
            }
        }
        return INVALID;
    }
}
