/*
 * Response model for a doctor's goods search that splits the hits into two lists, each with its
 * own total count and items. The machine-goods item type extends the general item without adding
 * fields, so both lists share one item shape, which ComDrugBoxBean's agent items also inherit.
 * Every field is reachable only through getters, with no setters.
 */
package com.selnovio.doctor.beans;

import com.app.http.model.BaseNetRespone;

import java.util.List;

/**
 * 医生搜索商品（goodList/DoctorSearch）：普通商品与药柜商品两组
 */
public class DrugsBoxSearchResultDtoBean extends BaseNetRespone {

    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private GoodsListBean goodsList;
        private MacineGoodsListBean macineGoodsList;

        public GoodsListBean getGoodsList() {
            return goodsList;
        }

        public MacineGoodsListBean getMacineGoodsList() {
            return macineGoodsList;
        }

        public static class GoodsListBean {
            /**
             * Stored independently of items; nothing here keeps it equal to items.size().
             */
            private int totalCount;
            private List<ItemsBeanX> items;

            public int getTotalCount() {
                return totalCount;
            }

            public List<ItemsBeanX> getItems() {
                return items;
            }

            /**
             * 搜索结果中的一件商品（各搜索接口的商品项同此结构）
             */
            public static class ItemsBeanX {
                private String id;
                private String name;
                private String brand;
                private String spec;
                private String pic;
                private String businessId;
                private String shopName;
                /**
                 * Price and discount are both doubles, and getDiscount returns the raw value with
                 * no formatting, unlike MechanicBean's getPriceStr.
                 */
                private double price;
                private double discount;
                /**
                 * The fee is held as a whole int, unlike the double prices beside it.
                 */
                private int consultingFee;
                private int stock;
                private int state;
                /**
                 * These flags are read through isIsAdd and isIsOwn, and both are false until set.
                 */
                private boolean isAdd;
                private boolean isOwn;
                /**
                 * Image list that is null until set; pic holds a single image string separately.
                 */
                private List<GoodImagesBean> goodImages;

                public String getId() {
                    return id;
                }

                public String getName() {
                    return name;
                }

                public String getBrand() {
                    return brand;
                }

                public String getSpec() {
                    return spec;
                }

                public String getPic() {
                    return pic;
                }

                public String getBusinessId() {
                    return businessId;
                }

                public String getShopName() {
                    return shopName;
                }

                public double getPrice() {
                    return price;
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

                public boolean isIsAdd() {
                    return isAdd;
                }

                public boolean isIsOwn() {
                    return isOwn;
                }

                public List<GoodImagesBean> getGoodImages() {
                    return goodImages;
                }

                /**
                 * Each entry wraps one image URL string.
                 */
                public static class GoodImagesBean {
                    private String imgUrl;

                    public String getImgUrl() {
                        return imgUrl;
                    }
                }
            }
        }

        /**
         * Same shape as GoodsListBean, but typed with ItemsBeanXX.
         */
        public static class MacineGoodsListBean {
            private int totalCount;
            private List<ItemsBeanXX> items;

            public int getTotalCount() {
                return totalCount;
            }

            public List<ItemsBeanXX> getItems() {
                return items;
            }

            /**
             * Empty subclass: it inherits every field and getter of ItemsBeanX, so code can handle
             * items from both lists as ItemsBeanX.
             */
            public static class ItemsBeanXX extends GoodsListBean.ItemsBeanX {
            }
        }
    }
}
