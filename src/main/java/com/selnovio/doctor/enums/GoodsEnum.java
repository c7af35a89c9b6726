/*
 * Maps goods after-sale codes to labels. UNKNOWN (-1) is the fallback for getStatusEnum, so
 * getStr(-1) returns "未知" while getStr(99) returns "".
 */
package com.selnovio.doctor.enums;

/**
 * 商品状态
 */
public enum GoodsEnum {
    UNKNOWN(-1, "未知"),
    NORMAL(0, "正常状态"),
    RETURNOFGOOD(1, "申请退货中"),
    CHANGEGOOD(2, "申请换货中"),
    ALREADYRETURNGOOD(3, "已经退货"),
    ALREADYCHANGEGOOD(4, "已经换货");
    int code;
    String str;

    GoodsEnum(int code, String str) {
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
        GoodsEnum[] values = GoodsEnum.values();
        for (GoodsEnum value : values) {
            if (code == value.getCode()) {
                return value.getStr();
            }
        }
        return "";
    }

    /**
     * The values are scanned in declaration order, and any code outside -1 to 4 ends at UNKNOWN.
     */
    public static GoodsEnum getStatusEnum(int code) {
        GoodsEnum[] values = GoodsEnum.values();
        for (GoodsEnum value : values) {
            if (code == value.getCode()) {
                return value;
            }
        }
        return GoodsEnum.UNKNOWN;
    }

}
