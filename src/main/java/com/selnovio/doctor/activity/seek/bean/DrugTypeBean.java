/*
 * Groups drug search results into four lists, each carrying a total count and its items. Counts,
 * stock, discount and shelf state are strings, while the added and own flags are booleans.
 */
package com.selnovio.doctor.activity.seek.bean;

import java.util.List;

public class DrugTypeBean {

    public TypeBean commList;//快递
    public TypeBean macList; //自助机
    public TypeBean hosOutList;//药店销售
    public TypeBean docAgentList;//我的代售


    public static class TypeBean {

        /**
         * Kept as a string, so it needs parsing before any numeric use.
         */
        public String totalCount;

        public List<ItemBean> items;

        public static class ItemBean {

            public String id;

            public String name;

            public String brand;

            public String spec;

            public String shopName;

            public String discount;

            public String pic;

            public String stock;

            public String businessId;

            public boolean isAdd;//是否已添加

            public String state;//上下架

            public boolean isOwn;

            /**
             * Each entry holds a single image URL.
             */
            public List<Img> goodImages;

            public static class Img {
                public String imgUrl;
            }
        }
    }
}
