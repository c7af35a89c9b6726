/*
 * Data holder with public mutable fields for one goods entry and no behaviour; stock and
 * shelfState are ints, while price is kept as a string.
 */
package com.selnovio.doctor.activity.pharmacy.bean;

public class NewShelves {
    public String brand;
    public String goodsCode;
    public String goodsTitle;
    public boolean isOften;
    public String name;
    public String oftenId;
    public String price;
    public String productId;
    public int shelfState;
    public String spec;
    public int stock;
    public String titleImg;
}
