/*
 * Plain data holder for an older recipe record. The top level carries identifiers, patient and
 * doctor details, the diagnosis, the creation time and a deleted flag. Goods are grouped per
 * business in `busGoodsList`. Each group holds goods lines with price, discount, quantity,
 * consulting fee, usage text and specifications. All fields are public and there is no logic.
 */
package com.selnovio.doctor.activity.recipe.bean;

import java.util.List;

public class OldRecipe {

    public String id;
    public String doctorId;
    public String patientId;
    public int orderType;
    public String recipeNo;
    public String diagnosis;
    public String depName;
    public String hosName;
    public String patientName;
    public int patSex;
    public String patAge;
    public String phone;
    public String doctorName;
    public String creationTime;
    public boolean isDeleted;
    public List<BusGoodsListBean> busGoodsList;

    /**
     * One business group, whose `goodsList` holds the lines ordered from that business.
     */
    public static class BusGoodsListBean {

        public String name;
        public String businessId;
        public List<GoodsListBean> goodsList;

        /**
         * One goods line. `recipeId` and `businessId` point back to its recipe and its group's
         * business.
         */
        public static class GoodsListBean {

            public String goodsName;
            public String id;
            public String recipeId;
            public int sort;
            public boolean isOwn;
            public String goodsID;
            public double price;
            public int consultingFee;
            public String model;
            public double discount;
            public String describe;
            public int num;
            public String imgurl;
            public String use;
            public boolean isMacineGoods;
            public String specifications;
            public String businessId;
        }
    }
}
