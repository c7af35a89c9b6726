/*
 * Holds one response page of goods as a rows list, where each Item carries ID, titles, brand,
 * image, price, shelf state, spec and stock.
 */
package com.selnovio.doctor.fragment.courier.bean;

import java.util.List;

public class CourierType {

    public List<Item> rows;

    public static class Item {
        public String productId;
        public String goodsTitle;
        public String name;
        //品牌
        public String brand;
        public String titleImg;
        /**
         * 价格
         */
        public String price;
        public int shelfState;
        public String spec;
        public int stock;
    }
}
