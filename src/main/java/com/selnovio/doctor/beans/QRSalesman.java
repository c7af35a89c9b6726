/*
 * Holds a shop id and a user id as public fields.
 */
package com.selnovio.doctor.beans;

/**
 * 二维码, 销售员
 */
public class QRSalesman {

    public String ShopId;
    public String UserId;
}
