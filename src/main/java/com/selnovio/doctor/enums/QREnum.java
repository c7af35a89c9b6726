/*
 * Holds QR code kinds as public code and label pairs; SALESMAN (0) is the only constant.
 */
package com.selnovio.doctor.enums;

/**
 * 二维码枚举
 */
public enum QREnum {

    SALESMAN(0, "业务员"),

    ;

    public int code;
    public String str;

    QREnum(int code, String str) {

        this.code = code;
        this.str = str;
    }
}
