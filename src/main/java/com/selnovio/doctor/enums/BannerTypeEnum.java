/*
 * Maps banner type codes 0 to 2 to labels. getStr returns "" for an unmatched code, while
 * getStatusEnum falls back to NO.
 */
package com.selnovio.doctor.enums;

public enum BannerTypeEnum {
    NO(0, "无"),
    URL(1, "URL"),
    GOODS(2, "商品");
    int code;
    String str;

    BannerTypeEnum(int code, String str) {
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
        BannerTypeEnum[] values = BannerTypeEnum.values();
        for (BannerTypeEnum value : values) {
            if (code == value.getCode()) {
                return value.getStr();
            }
        }
        return "";
    }

    /**
     * An unmatched code such as 7 returns NO, the same result as code 0, so callers cannot tell
     * the two apart.
     */
    public static BannerTypeEnum getStatusEnum(int code) {
        BannerTypeEnum[] values = BannerTypeEnum.values();
        for (BannerTypeEnum value : values) {
            if (code == value.getCode()) {
                return value;
            }
        }
        return BannerTypeEnum.NO;
    }
}
