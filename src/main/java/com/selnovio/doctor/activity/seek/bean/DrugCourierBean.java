/*
 * Holds a courier search result as a list of items whose fields, including price, status, stock
 * and shelf state, are all kept as strings, so readers must parse them before doing arithmetic or
 * comparisons.
 */
package com.selnovio.doctor.activity.seek.bean;

import java.util.List;

public class DrugCourierBean {

    public List<Item> content;



    public static class Item {

        public String _id;

        public String name;
        
        public String brand;

        public String spec;

        public String goodsCode;

        public String approvalNo;

        public String _searchDataDisplayId;

        public String showName;

        public String price;

        public String status;

        public String isRx;

        public String totalStock;

        public String productId;

        public String shelfState;

        public String titleImg;

    }
}
