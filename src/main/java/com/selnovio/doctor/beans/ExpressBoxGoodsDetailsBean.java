/*
 * Response model for drug-box contents, where each item pairs a goods id with a nested goods info.
 * The goods info carries name, brand, spec, shop, pricing, stock, state, an ownership flag and
 * images. ComDrugBoxBean reuses this item type for three of its four groups, so changes here reach
 * those groups too. Only getters are provided, and the class sets no field itself.
 */
package com.selnovio.doctor.beans;

import com.app.mylibrary.BaseResponeNetBean;

import java.util.List;

/**
 * 药箱商品（drugsBox/GetByUserId、GetByBusAndUserId）
 */
public class ExpressBoxGoodsDetailsBean extends BaseResponeNetBean {

    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {

        private List<ItemsBean> items;

        public List<ItemsBean> getItems() {
            return items;
        }

        /**
         * 药箱中的一条：商品 id 与商品信息
         */
        public static class ItemsBean {
            /**
             * The goods id lives on the item, not inside goodsInfo, so code that needs both must
             * read from two levels.
             */
            private String goodsId;
            /**
             * Null until set, so read its fields only after a null check.
             */
            private GoodsInfoBean goodsInfo;

            public String getGoodsId() {
                return goodsId;
            }

            public GoodsInfoBean getGoodsInfo() {
                return goodsInfo;
            }

            public static class GoodsInfoBean {
                private String name;
                private String brand;
                private String spec;
                /**
                 * Spelled businessID with a capital D, so its getter is getBusinessID, while the
                 * other goods beans use businessId.
                 */
                private String businessID;
                private String shopName;
                /**
                 * Discount is a double, while consultingFee and stock are ints, so the fee carries
                 * no fractional part.
                 */
                private double discount;
                private int consultingFee;
                private int stock;
                private int state;
                private boolean isOwn;
                private List<GoodImagesBean> goodImages;

                public String getName() {
                    return name;
                }

                public String getBrand() {
                    return brand;
                }

                public String getSpec() {
                    return spec;
                }

                public String getBusinessID() {
                    return businessID;
                }

                public String getShopName() {
                    return shopName;
                }

                public double getDiscount() {
                    return discount;
                }

                public int getConsultingFee() {
                    return consultingFee;
                }

                public int getStock() {
                    return stock;
                }

                public int getState() {
                    return state;
                }

                public boolean isIsOwn() {
                    return isOwn;
                }

                public List<GoodImagesBean> getGoodImages() {
                    return goodImages;
                }

                public static class GoodImagesBean {
                    private String imgUrl;

                    public String getImgUrl() {
                        return imgUrl;
                    }
                }
            }
        }
    }
}
