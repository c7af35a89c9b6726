/*
 * Holds rows of goods listings. Each row's price is a string, not a number, so arithmetic needs
 * parsing first.
 */
package com.selnovio.doctor.beans;

import java.util.List;

public class Pharmacy {
    public List<Item> rows;

    public static class Item {
        public String goodsCode;
        public String titleImg;
        public String name;
        public String productId;
        public String goodsTitle;
        public String price;
        public String spec;
        public String brand;;
        /**
         * isOften defaults to false, and stock and shelfState default to 0 when absent.
         */
        public boolean isOften;
        public int stock;
        public int shelfState;
    }
}
