/*
 * Response model with a rows list of products, each carrying a title, the price as text, stock, a
 * shelf state and an often-used flag.
 */
package com.selnovio.doctor.fragment.medicinecabinet.bean;

import java.util.List;

public class ResultBean {

    public List<Item> rows;


    public static class Item {

        public String goodsCode;
        public String goodsTitle;
        public boolean isOften;
        public String name;
        public String spec;
        public String titleImg;
        public String productId;
        public String brand;
        public int shelfState;
        public String price;
        public int stock;

    }
}
