/*
 * Response model for a goods list whose item type is fully mutable, with a getter and setter for
 * every field. Items can therefore be built or adjusted in code as well as read, which suits their
 * use as a shared display row for goods of several kinds. Prices are doubles; fee, stock, state
 * and type codes are ints; three booleans mark added, owned and in-kit status.
 */
package com.selnovio.doctor.beans;

import com.app.mylibrary.BaseResponeNetBean;

import java.util.List;

/**
 * 药箱/药柜商品列表（GetMacineGoodListByDocId、GetGoodsListByGoodType 等）；
 * ItemsBean 也用作各类商品在列表中的统一展示数据
 */
public class ExpressGoodsDetailsBean extends BaseResponeNetBean {

    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {

        private List<ItemsBean> items;

        public List<ItemsBean> getItems() {
            return items;
        }

        public static class ItemsBean {
            /**
             * Named goodId here, while other beans use id or goodsId, so copying values between
             * beans must map the name explicitly.
             */
            private String goodId;//商品ID
            /**
             * goodsCode and toUserId are independent strings, and nothing links them to goodId.
             */
            private String goodsCode;
            private String toUserId;
            private String name;
            private String brand;
            private String spec;
            private String img;
            private String businessId;
            private String shopName;
            private double discount;//售价
            private int consultingFee;//问诊费
            /**
             * Stock and state default to 0 when unset, like the other int fields.
             */
            private int stock;
            private int state;
            /**
             * The default 0 when unset matches neither listed type.
             */
            private int shopManagementType;//店铺管理类型 1：自营 2：合作
            /**
             * Being an int, it is 0 when unset, which is not a valid resource id, so resolve it
             * only after it has been set.
             */
            private int drugTypeName;//类型文字的字符串资源
            private boolean isAdd;
            private boolean isOwn;
            /**
             * Separate from isAdd; the two flags are stored and changed independently.
             */
            private boolean inKit;

            public String getGoodId() {
                return goodId;
            }

            /**
             * Setter with no checks; null is stored as given.
             */
            public void setGoodId(String goodId) {
                this.goodId = goodId;
            }

            public String getGoodsCode() {
                return goodsCode;
            }

            public void setGoodsCode(String goodsCode) {
                this.goodsCode = goodsCode;
            }

            public String getToUserId() {
                return toUserId;
            }

            public void setToUserId(String toUserId) {
                this.toUserId = toUserId;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getBrand() {
                return brand;
            }

            public void setBrand(String brand) {
                this.brand = brand;
            }

            public String getSpec() {
                return spec;
            }

            public void setSpec(String spec) {
                this.spec = spec;
            }

            public String getImg() {
                return img;
            }

            public void setImg(String img) {
                this.img = img;
            }

            public String getBusinessId() {
                return businessId;
            }

            public void setBusinessId(String businessId) {
                this.businessId = businessId;
            }

            public String getShopName() {
                return shopName;
            }

            public void setShopName(String shopName) {
                this.shopName = shopName;
            }

            public double getDiscount() {
                return discount;
            }

            /**
             * Stores the value unrounded, leaving any display rounding to the caller.
             */
            public void setDiscount(double discount) {
                this.discount = discount;
            }

            public int getConsultingFee() {
                return consultingFee;
            }

            public void setConsultingFee(int consultingFee) {
                this.consultingFee = consultingFee;
            }

            public int getStock() {
                return stock;
            }

            public void setStock(int stock) {
                this.stock = stock;
            }

            public int getState() {
                return state;
            }

            public void setState(int state) {
                this.state = state;
            }

            public int getShopManagementType() {
                return shopManagementType;
            }

            public void setShopManagementType(int shopManagementType) {
                this.shopManagementType = shopManagementType;
            }

            public int getDrugTypeName() {
                return drugTypeName;
            }

            public void setDrugTypeName(int drugTypeName) {
                this.drugTypeName = drugTypeName;
            }

            /**
             * The accessors for the isAdd field drop its "is" prefix: isAdd() and setAdd(boolean).
             */
            public boolean isAdd() {
                return isAdd;
            }

            /**
             * Assigns the field without "this." because the parameter name add differs from isAdd.
             */
            public void setAdd(boolean add) {
                isAdd = add;
            }

            public boolean isOwn() {
                return isOwn;
            }

            public void setOwn(boolean own) {
                isOwn = own;
            }

            public boolean isInKit() {
                return inKit;
            }

            public void setInKit(boolean inKit) {
                this.inKit = inKit;
            }
        }
    }
}
