/*
 * Holds a prescription record with hospital, department, patient, doctor and diagnosis details.
 * Its goods are grouped by business: each BusGoodsListBean carries a business id and name plus its
 * GoodsListBean lines with quantity, price, discount and usage text. All fields are public and
 * unvalidated, and unset numbers stay 0 while unset booleans stay false.
 */
package com.selnovio.doctor.beans;

import java.util.List;

public class ContinueDrug {

    public String id;
    public String depName;
    public String hosName;
    public String recipeNo;
    public String phone;
    public String patientId;
    public String patientName;
    /**
     * patSex is an int code, while patAge is kept as text.
     */
    public int patSex;
    public String patAge;
    public String doctorId;
    public String doctorName;
    public String creationTime;
    public String diagnosis;
    public boolean isDeleted;
    public int orderType;
    public List<BusGoodsListBean> busGoodsList;


    /**
     * One business's share of the record, holding that business's goods lines.
     */
    public static class BusGoodsListBean {
        /**
         * businessId : ac75f2f7-4b59-4777-9611-d58685bf7690
         * name : 营养套餐
         * goodsList : [{"id":"c875fa90-e0f9-4398-881f-4242b9d9de8c","recipeId":"26434b46-8086-4f28-8722-157c671b896d","goodsID":"eccdb5aa-ae87-4712-813b-fda2658b779f","isOwn":true,"goodsName":"葡萄糖","model":"30","describe":"请遵医嘱","num":1,"use":"静脉注射","isMacineGoods":false,"price":12,"discount":0,"consultingFee":0},{"id":"7690eab5-a6d7-4cd8-a9d2-0bd6ddd287f3","recipeId":"26434b46-8086-4f28-8722-157c671b896d","goodsID":"c4ad2a78-8f33-43c0-97c3-443f11f654b1","isOwn":false,"goodsName":"去痛片","model":"20","describe":"请遵医嘱","num":1,"use":"口服","isMacineGoods":false,"price":5,"discount":0,"consultingFee":0},{"id":"cceb9480-6ec2-42fa-92dc-e63b827c01e3","recipeId":"26434b46-8086-4f28-8722-157c671b896d","goodsID":"9858992d-27cf-4f5b-bc80-b8a55b987992","isOwn":true,"goodsName":"阿莫西林","model":"30","describe":"请遵医嘱","num":2,"use":"口服","isMacineGoods":false,"price":11.5,"discount":0,"consultingFee":0}]
         */

        public String businessId;
        public String name;
        public List<GoodsListBean> goodsList;

        public static class GoodsListBean {
            /**
             * id : c875fa90-e0f9-4398-881f-4242b9d9de8c
             * recipeId : 26434b46-8086-4f28-8722-157c671b896d
             * goodsID : eccdb5aa-ae87-4712-813b-fda2658b779f
             * isOwn : true
             * goodsName : 葡萄糖
             * model : 30
             * describe : 请遵医嘱
             * num : 1
             * use : 静脉注射
             * isMacineGoods : false
             * price : 12
             * discount : 0
             * consultingFee : 0
             */

            public String id;
            public String recipeId;
            public String goodsID;
            public boolean isOwn;
            public String goodsName;
            public String model;
            public String describe;
            /**
             * num is an int count, while price and discount are doubles. Any total built from them
             * is left to the caller.
             */
            public int num;
            public String use;
            public boolean isMacineGoods;
            public double price;
            public double discount;
            /**
             * consultingFee is an int, unlike price, so it cannot hold a fractional amount.
             */
            public int consultingFee;
            public String imgurl;
            public String specifications;
            /**
             * Each line repeats a businessId beside its group's businessId, and nothing here keeps
             * the two equal.
             */
            public String businessId;
            public int sort;

        }
    }
}
