/*
 * Response model for a doctor's agent goods, with a result holding an items list. Each item is a
 * mutable goods record: id, code, name, brand, spec, picture, shop, target user, price, discount,
 * fee, stock, state, agent type and two flags. Every field has a getter and setter, so items can
 * be changed after reading. The flat shape resembles ExpressGoodsDetailsBean's item, but the two
 * types share no supertype and differ in names such as id versus goodId and pic versus img.
 */
package com.selnovio.doctor.beans;

import com.app.mylibrary.BaseResponeNetBean;

import java.util.List;

/**
 * 医生代理商品（doctorAgent/GetAgenttGoods）
 */
public class GetAgenttGoodsBean extends BaseResponeNetBean {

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
            private String id;
            private String goodsCode;
            private String name;
            private String brand;
            private String spec;
            private String pic;
            private String businessId;
            private String shopName;
            /**
             * Stored as a plain string, and nothing in this class relates it to id or businessId.
             */
            private String toUserId;
            /**
             * Keeps both price and discount, whereas ExpressGoodsDetailsBean's item has only
             * discount.
             */
            private double price;
            private double discount;
            private int consultingFee;
            private int stock;
            private int state;
            /**
             * The default 0 when unset matches neither listed agent type.
             */
            private int type;//2：专药代理 3：指定用药代理
            /**
             * Exposed as getIsAdd and setIsAdd, while isOwn uses isIsOwn and setIsOwn, so the two
             * flags have differently shaped accessor names.
             */
            private boolean isAdd;
            private boolean isOwn;

            public String getId() {
                return id;
            }

            /**
             * No checks are made; null or empty ids are stored as given.
             */
            public void setId(String id) {
                this.id = id;
            }

            public String getGoodsCode() {
                return goodsCode;
            }

            public void setGoodsCode(String goodsCode) {
                this.goodsCode = goodsCode;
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

            public String getPic() {
                return pic;
            }

            public void setPic(String pic) {
                this.pic = pic;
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

            public String getToUserId() {
                return toUserId;
            }

            public void setToUserId(String toUserId) {
                this.toUserId = toUserId;
            }

            public double getPrice() {
                return price;
            }

            /**
             * Stores the double as given, with no rounding or sign check.
             */
            public void setPrice(double price) {
                this.price = price;
            }

            public double getDiscount() {
                return discount;
            }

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

            /**
             * No lower bound is enforced; negative stock is stored as given.
             */
            public void setStock(int stock) {
                this.stock = stock;
            }

            public int getState() {
                return state;
            }

            public void setState(int state) {
                this.state = state;
            }

            public int getType() {
                return type;
            }

            /**
             * Accepts any int, not only the two documented agent type codes.
             */
            public void setType(int type) {
                this.type = type;
            }

            /**
             * Returns the raw flag, which is false when unset.
             */
            public boolean getIsAdd() {
                return isAdd;
            }

            /**
             * The parameter has the same name as the field, hence the "this." qualifier.
             */
            public void setIsAdd(boolean isAdd) {
                this.isAdd = isAdd;
            }

            public boolean isIsOwn() {
                return isOwn;
            }

            public void setIsOwn(boolean isOwn) {
                this.isOwn = isOwn;
            }
        }
    }
}
