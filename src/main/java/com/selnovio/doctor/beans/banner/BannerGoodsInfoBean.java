/*
 * Holds the product id a banner links to, read through getProductId.
 */
package com.selnovio.doctor.beans.banner;

/**
 * 横幅关联的商品
 */
public class BannerGoodsInfoBean {

    private String productId;

    public String getProductId() {
        return productId;
    }
}
