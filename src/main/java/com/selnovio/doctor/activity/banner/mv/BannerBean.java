/*
 * A plain data holder for one banner and the goods attached to it, with no behaviour of its own.
 * It forms a tree: one BannerInfoBean plus a list of GoodsBean, and each good carries its own
 * lists of images, base properties, sale properties and single goods. Every field is public and
 * mutable. Most values are held as String, including counts, prices and times, so any arithmetic
 * or comparison needs the caller to parse them first.
 */
package com.selnovio.doctor.activity.banner.mv;

import java.util.List;

public class BannerBean {

    /**
     * Banner metadata; stays null until something assigns it, so readers must check for null
     * before use.
     */
    public BannerInfoBean bannerInfo;
    /**
     * Goods shown with the banner; null unless assigned, and may also be an empty list.
     */
    public List<GoodsBean> goods;

    /**
     * Describes the banner itself, including its image, target url, display window
     * (startDate/endDate) and audit fields, all held as strings.
     */
    public static class BannerInfoBean {

        public String id;
        public String name;
        public String type;
        public String imgUrl;
        public String url;
        public String channel;
        public String sort;
        public String state;
        public String startDate;
        public String endDate;
        public String clickCount;
        public String creationTime;
        public String creatorUserId;
        public String lastModificationTime;
        public String lastModifierUserId;
        public String creatorName;
        public String modifyName;
        /**
         * The linked goods ids are kept as one String rather than a list, so any splitting is up
         * to the reader.
         */
        public String goodsIds;
    }

    /**
     * A single product entry. Numeric-looking values such as price, stock and discount are
     * Strings, while the flags are primitive booleans that default to false when unset.
     */
    public static class GoodsBean {

        public String id;
        public String goodsNo;
        public String name;
        public String price;
        public String stock;
        public String discount;
        public String state;
        public String deletionTime;
        public String changeGoodsTime;
        public String goodComents;
        public String deleterUserId;
        public boolean isOwn;
        public boolean isAdd;
        public boolean isAvalible;
        /**
         * These nested lists default to null when unset, so iterate them only after a null check.
         */
        public List<GoodImagesBean> goodImages;
        public List<GoodBasePropertyBean> goodBaseProperty;
        public List<GoodSalePropertyBean> goodSaleProperty;
        public boolean isCollection;
        public List<SingleGoodBean> singleGood;
        public String brand;
        public String consultingFee;
        public String comentsUserCount;
        public String saleCount;
        public String goodsShelves;
        public String goodTypeId;
        public String verifyUserid;
        public String verifyTime;
        public String order;
        public String describe;
        public String content;
        public String drug;
        public boolean isDeleted;
        public String creatorUserId;
        public String creationTime;
        public String lastModifierUserId;
        public String lastModificationTime;
        public String businessId;
        public String expressTpl;
        public String shopName;
        public String checkState;
        public String reason;
        public String model;
        public String spec;
        public String manufacturer;

        /**
         * One product image; mainPic flags the image to treat as the primary one among goodImages.
         */
        public static class GoodImagesBean {

            public String imgUrl;
            public boolean mainPic;
        }

        /**
         * Holds the same field set as GoodSalePropertyBean but is a separate type, so a change to
         * one does not carry over to the other.
         */
        public static class GoodBasePropertyBean {

            public String id;
            public String goodListId;
            public String goodPropertyName;
            public String goodPropertyValue;
            public String remark;
            public String sysSign;
            public String goodPropertyNameId;
            public String goodPropertyValueId;
            public String propertyValueDisplayOrder;
            public String propertyNameDisplayOrder;
            public String propertyCategory;
            public String goodPropertyValueIdJson;
            public String displayModel;
        }

        public static class GoodSalePropertyBean {

            public String id;
            public String goodListId;
            public String goodPropertyName;
            public String goodPropertyValue;
            public String remark;
            public String sysSign;
            public String goodPropertyNameId;
            public String goodPropertyValueId;
            public String propertyValueDisplayOrder;
            public String propertyNameDisplayOrder;
            public String propertyCategory;
            public String goodPropertyValueIdJson;
            public String displayModel;
        }

        /**
         * One concrete sellable variant of the good, with its own price, stock and sale count,
         * tied back to the good by goodListId and to a sale property by salePropertyId.
         */
        public static class SingleGoodBean {

            public String id;
            public String goodListId;
            public String salePropertyId;
            public String saleCount;
            public String price;
            public String stock;
            public String creationTime;
            public String creatorUserId;
            public String lastModificationTime;
            public String lastModifierUserId;
            public boolean isDeleted;
            public String deleterUserId;
            public String deletionTime;
        }
    }
}
