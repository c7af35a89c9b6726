/*
 * Maps order status codes to labels. Apart from UNKNOWN (0), every code is a distinct power of two
 * from 1 to 64. Both lookups match whole values only, so a combined code such as 3 (1 plus 2)
 * gives "" from getStr and UNKNOWN from getStatusEnum.
 */
package com.selnovio.doctor.enums;

/**
 * 订单状态枚举
 */
public enum OrderTypeEnum {
    UNKNOWN(0, "未知"),
    WAIT_PAY(1, "待支付"), //1
    WAIT_CONFIRM(2, "待确认"),//2
    SEND_GOODS(4, "待发货"),//4
    RECEIVE_GOODS(8, "待收货"),//8
    TRANSACT_SUCCESS(16, "交易成功"),//16
    TRANSACT_CANCEL(32, "交易取消"),//32
    RETURN_GOODS_SUCCESS(64, "退货成功");//64
    int code;
    String str;

    OrderTypeEnum(int code, String str) {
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
        OrderTypeEnum[] values = OrderTypeEnum.values();
        for (OrderTypeEnum value : values) {
            if (code == value.getCode()) {
                return value.getStr();
            }
        }
        return "";
    }

    /**
     * Unmatched codes, including any sum of several status bits, return UNKNOWN.
     */
    public static OrderTypeEnum getStatusEnum(int code) {
        OrderTypeEnum[] values = OrderTypeEnum.values();
        for (OrderTypeEnum value : values) {
            if (code == value.getCode()) {
                return value;
            }
        }
        return OrderTypeEnum.UNKNOWN;
    }
}
