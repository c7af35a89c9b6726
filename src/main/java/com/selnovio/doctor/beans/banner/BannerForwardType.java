/*
 * Carousel tap-target kinds, each tied to an integer code.
 */
package com.selnovio.doctor.beans.banner;

/**
 * @ClassName: BannerForwardType
 * @Description: 轮播跳转类型
 */
public enum BannerForwardType {
    TYPE_NOT_SKIP(0),
    TYPE_URL(1),
    TYPE_SHOP_GOODS(2);

    private int code;

    BannerForwardType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * Linear search over values() by code, with unmatched codes falling back to TYPE_NOT_SKIP;
     * code must be non-null because the comparison unboxes it.
     */
    public static BannerForwardType getStatusEnum(Integer code) {
        for (BannerForwardType status : values()) {
            if (code == status.getCode()) {
                return status;
            }
        }

        return TYPE_NOT_SKIP;
    }
}
