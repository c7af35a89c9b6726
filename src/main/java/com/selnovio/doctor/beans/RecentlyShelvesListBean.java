/*
 * Response for recently shelved goods: result wraps a list of items, each describing one product
 * with its seller location, discounted price, stock and flags. Most fields are read-only, but
 * goodsId and the three drug-box flags have setters, so an item can be updated in place after it
 * arrives. type and drugPlatformType both encode the sales channel but number it differently, so a
 * check written against one cannot be reused on the other.
 */
package com.selnovio.doctor.beans;

import com.app.mylibrary.BaseResponeNetBean;

import java.util.List;

/**
 * 最近上架的商品（macineManage/GetRecentlyShelvesList）
 */
public class RecentlyShelvesListBean extends BaseResponeNetBean {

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
            private String goodsId;
            private String goodsName;
            private String brand;
            private String spec;
            private String goodImgUrl;
            private String shopOrMachineName;
            /**
             * Price kept as a double with no rounding applied, so display formatting is left to
             * callers.
             */
            private double dicountPrice;
            private int stock;
            private int xiaoMengIndex;//小萌指数
            private int type;//1 快递 2 售货机 3 院外
            /**
             * Uses the same three channels as type but numbers them differently. Express is 1 in
             * both fields. A machine is 0 here but 2 in type. Out-of-hospital is 2 here but 3 in
             * type.
             */
            private int drugPlatformType;//0 售货机 1 快递 2 院外
            private boolean isOwn;
            private boolean isRead;
            private boolean isInDrugBox;
            private boolean isMacDrugBox;
            private boolean hosOutDrugBox;

            public String getGoodsId() {
                return goodsId;
            }

            public void setGoodsId(String goodsId) {
                this.goodsId = goodsId;
            }

            public String getGoodsName() {
                return goodsName;
            }

            public String getBrand() {
                return brand;
            }

            public String getSpec() {
                return spec;
            }

            public String getGoodImgUrl() {
                return goodImgUrl;
            }

            public String getShopOrMachineName() {
                return shopOrMachineName;
            }

            public double getDicountPrice() {
                return dicountPrice;
            }

            public int getStock() {
                return stock;
            }

            public int getXiaoMengIndex() {
                return xiaoMengIndex;
            }

            public int getType() {
                return type;
            }

            public int getDrugPlatformType() {
                return drugPlatformType;
            }

            /**
             * This getter reuses the field name, unlike isIsRead below.
             */
            public boolean isOwn() {
                return isOwn;
            }

            /**
             * Named isIsRead because the field itself is called isRead; the drug-box accessors
             * below carry the same doubled prefix.
             */
            public boolean isIsRead() {
                return isRead;
            }

            public boolean isIsInDrugBox() {
                return isInDrugBox;
            }

            public void setIsInDrugBox(boolean isInDrugBox) {
                this.isInDrugBox = isInDrugBox;
            }

            public boolean isIsMacDrugBox() {
                return isMacDrugBox;
            }

            public void setIsMacDrugBox(boolean isMacDrugBox) {
                this.isMacDrugBox = isMacDrugBox;
            }

            public boolean isHosOutDrugBox() {
                return hosOutDrugBox;
            }

            public void setHosOutDrugBox(boolean hosOutDrugBox) {
                this.hosOutDrugBox = hosOutDrugBox;
            }
        }
    }
}
