/*
 * Maps the numeric search-type codes to enum constants and their display labels, with UNKNOWN
 * (code 0) as the fallback constant.
 */
package com.selnovio.doctor.activity.query.enums;

public enum SearchTypeEnum {

    UNKNOWN(0, "全部"),
    COURIER_MAIL(1, "快递邮寄"),
    MACHINE_INVITE(3, "售货机"),
    PHARMACY_INVITE(4, "药房自取"),
    MY_COLLECTION(5, "我的代收");

    int code;
    String label;

    SearchTypeEnum(int code, String label) {
        this.code = code;
        this.label = label;
    }

    public int getCode() {
        return code;
    }

    public String getStr() {
        return label;
    }

    /**
     * Linear scan over the constants; a code with no constant, such as 2, yields an empty string
     * here and UNKNOWN from getStatusEnum.
     */
    public static String getStr(int code) {
        for (SearchTypeEnum s : values()) {
            if (code == s.getCode()) {
                return s.getStr();
            }
        }
        return "";
    }

    public static SearchTypeEnum getStatusEnum(int code) {
        for (SearchTypeEnum s : values()) {
            if (code == s.getCode()) {
                return s;
            }
        }
        return UNKNOWN;
    }
}
