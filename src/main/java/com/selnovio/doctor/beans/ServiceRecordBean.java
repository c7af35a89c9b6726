/*
 * Models a paged list of service orders. result holds a total count and items; each item carries
 * the buyer name, money amounts, order state, flags and a goods list, and each goods entry holds
 * product, pricing, stock, sale and return details. Every nested class is Serializable, so an
 * order can be passed whole with its goods. Data is private and read through getters, and
 * setExpressTpl is the only setter. Several int fields are returned as float by their getters.
 */
package com.selnovio.doctor.beans;

import com.app.http.model.BaseNetRespone;

import java.io.Serializable;
import java.util.ArrayList;

public class ServiceRecordBean extends BaseNetRespone {
    /**
     * Null until filled; getResult returns this reference directly.
     */
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean implements Serializable {
        private int totalCount;
        /**
         * getItems returns this same ArrayList, so edits by a caller show up in this bean.
         */
        private ArrayList<ItemsBean> items;

        public int getTotalCount() {
            return totalCount;
        }

        public ArrayList<ItemsBean> getItems() {
            return items;
        }

        /**
         * Money amounts here are float, so a value such as 0.1 is held only approximately and
         * should be formatted before display.
         */
        public static class ItemsBean implements Serializable {

            private String userName;
            /**
             * The getters keep these spellings as they are: getRealPayMoeny and
             * getRealReturnMoeny.
             */
            private float realPayMoeny;
            private float realReturnMoeny;
            private boolean statements;
            private float realPayGoodsMoney;
            private float realDiscountMoney;
            /**
             * An int code that defaults to 0 when absent.
             */
            private int shopManagementType;
            private float orderConsultingFee;
            private float returnTicketMoney;
            private boolean xiaomeng;
            private float orderSurplusAmount;
            /**
             * Kept as the string received, with no parsing into a date here.
             */
            private String createTime;
            private int orderState;
            private String id;
            /**
             * getGoodList returns this same ArrayList instance, not a copy.
             */
            private ArrayList<GoodListBean> goodList;

            public String getId() {
                return id;
            }

            public String getUserName() {
                return userName;
            }

            public float getOrderSurplusAmount() {
                return orderSurplusAmount;
            }

            public String getCreateTime() {
                return createTime;
            }

            public int getOrderState() {
                return orderState;
            }

            public boolean isXiaomeng() {
                return xiaomeng;
            }

            public boolean isStatements() {
                return statements;
            }

            public int getShopManagementType() {
                return shopManagementType;
            }

            public float getRealDiscountMoney() {
                return realDiscountMoney;
            }

            public float getRealPayGoodsMoney() {
                return realPayGoodsMoney;
            }

            public float getRealPayMoeny() {
                return realPayMoeny;
            }

            public float getReturnTicketMoney() {
                return returnTicketMoney;
            }

            public float getRealReturnMoeny() {
                return realReturnMoeny;
            }

            public float getOrderConsultingFee() {
                return orderConsultingFee;
            }

            public ArrayList<GoodListBean> getGoodList() {
                return goodList;
            }

            /**
             * One goods line of an order. Every field except expressTpl is read-only through
             * getters, and fields and getters are interleaved throughout the class.
             */
            public static class GoodListBean implements Serializable {

            /**
             * 收费单Id
             */
            private String orderId;
            private String orderNo;

            public String getOrderId() {
                return orderId;
            }

            public String getOrderNo() {
                return orderNo;
            }

            /**
             * 商品Id
             */
            private String goodId;

            public String getGoodId() {
                return goodId;
            }

            /**
             * 商品名称
             */
            private String goodsName;

            public String getGoodsName() {
                return goodsName;
            }

            /**
             * 货柜
             */
            private String goodsShelves;

            public String getGoodsShelves() {
                return goodsShelves;
            }

            private String brand;
            private String expressTpl;
            private int changeGoodsTime;
            private String goodsNo;
            private String id;
            private String businessId;
            /**
             * price and discount are separate floats; no method here combines them, so callers
             * work out any discounted price themselves.
             */
            private float price;
            private int count;
            private String manufacturer;
            private String shopName;
            private String pic;
            private String spec;
            private String model;
            private int goodTypeId;
            private String describe;
            private String creationTime;
            private boolean isMacineGoods;
            private String lastModificationTime;
            private int consultingFee;
            private float discount;
            private String macineId;
            private boolean isDeleted;
            private int sort;
            private int state;
            private int stock;
            private float addPrice;
            private int addRate;
            private int saleCount;
            private float serviceFee;
            /**
             * Return data: amount as float, count as int and time as an unparsed string.
             */
            private float returnAmount;
            private int returnCount;
            private String returnTime;
            private int takeCount;

            public int getGoodTypeId() {
                return goodTypeId;
            }

            /**
             * 商品描述
             */
            public String getDescribe() {
                return describe;
            }


            public float getPrice() {
                return price;
            }

            public float getDiscount() {
                return discount;
            }

            public float getAddPrice() {
                return addPrice;
            }

            /**
             * Widens the int addRate to float with no scaling; e.g. 12 is returned as 12.0.
             */
            public float getAddRate() {
                return addRate;
            }

            /**
             * consultingFee is stored as an int and returned as a float, so 5 reads as 5.0.
             */
            public float getConsultingFee() {
                return consultingFee;
            }

            public int getStock() {
                return stock;
            }

            /**
             * Returns the int saleCount widened to float, so 3 reads as 3.0.
             */
            public float getSaleCount() {
                return saleCount;
            }

            public String getExpressTpl() {
                return expressTpl;
            }

            /**
             * The only setter in the class; it lets a caller replace the template string after the
             * data has been loaded.
             */
            public void setExpressTpl(String expressTpl) {
                this.expressTpl = expressTpl;
            }

            public int getChangeGoodsTime() {
                return changeGoodsTime;
            }

            public String getGoodsNo() {
                return goodsNo;
            }

            public String getBrand() {
                return brand;
            }

            public String getManufacturer() {
                return manufacturer;
            }

            public String getSpec() {
                return spec;
            }

            public String getModel() {
                return model;
            }

            public int getCount() {
                return count;
            }

            public String getShopName() {
                return shopName;
            }

            public String getBusinessId() {
                return businessId;
            }

            public float getReturnAmount() {
                return returnAmount;
            }

            public int getReturnCount() {
                return returnCount;
            }

            public String getReturnTime() {
                return returnTime;
            }

            public int getSort() {
                return sort;
            }

            public int getState() {
                return state;
            }

            public String getPic() {
                return pic;
            }

            public float getServiceFee() {
                return serviceFee;
            }

            public String getMacineId() {
                return macineId;
            }

            /**
             * The name keeps the field's is prefix, giving isIsMacineGoods; isIsDeleted below
             * follows the same pattern.
             */
            public boolean isIsMacineGoods() {
                return isMacineGoods;
            }

            public int getTakeCount() {
                return takeCount;
            }

            public boolean isIsDeleted() {
                return isDeleted;
            }

            public String getLastModificationTime() {
                return lastModificationTime;
            }

            public String getCreationTime() {
                return creationTime;
            }

            public String getId() {
                return id;
            }
        }
    }
}
}
