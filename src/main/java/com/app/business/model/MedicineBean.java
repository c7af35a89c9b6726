/*
 * Shape of one page of product search results; the activity reads only brand, name, titleImg,
 * goodsCode and productId from each row.
 */
package com.app.business.model;

import java.util.List;

public class MedicineBean {
    public List<Item> rows;

    public static class Item {
        public String brand;
        public String buyNo;
        public String erpNumber;
        public String goodsCode;
        public String goodsTitle;
        public String manufacturer;
        public String name;
        public String onShelfTime;
        public String productId;
        public String titleImg;
    }
}
