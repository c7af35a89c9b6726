/*
 * Holds the parsed body of the tabbed goods search: one optional section per delivery channel,
 * each with a total count and a page of items. SearchModel.parseData reads each section whose
 * totalCount parses above zero and turns every item into a display bean wrapped for the list. The
 * fields it reads therefore carry the format rules noted below. The three goods item shapes share
 * almost the same fields, each with its own nested classes; the agent item is a flat subset
 * without image lists.
 */
package com.selnovio.doctor.activity.query.model;

import java.util.List;

/**
 * Any of the four sections may be null; parseData skips a null section, and that section's tab
 * list, if the tab is shown, stays empty.
 */
public class SearchBean {

    /**
     * Source of the COURIER_MAIL tab list.
     */
    public CommListBean commList;
    /**
     * Source of the MACHINE_INVITE tab list.
     */
    public MacListBean macList;
    /**
     * Source of the PHARMACY_INVITE tab list.
     */
    public HosOutListBean hosOutList;
    /**
     * Source of the MY_COLLECTION tab list.
     */
    public DocAgentListBean docAgentList;

    //快递邮寄
    public static class CommListBean {
        /**
         * Decimal string that parseData runs through Integer.parseInt, so null or non-numeric text
         * throws NumberFormatException; items are read only when the value is above zero. The same
         * string is copied into every resulting list item and later becomes this tab's count.
         */
        public String totalCount;
        /**
         * Iterated in order and dereferenced directly, so it has to be non-null whenever
         * totalCount is above zero.
         */
        public List<ItemsBean> items;

        /**
         * One courier goods entry; parseData reads id, goodImages or pic, brand, name, spec,
         * discount, stock, shopName, consultingFee, isOwn, isAdd, state and businessId.
         */
        public static class ItemsBean {
            /**
             * Becomes goodsId on the display bean.
             */
            public String id;
            /**
             * Copied as is to the display bean's isAdd.
             */
            public boolean isAdd;
            /**
             * Copied to the display bean, and also combined with the certificate manager's points
             * switch: only an owned item gets its consulting-fee dot shown.
             */
            public boolean isOwn;
            public String order;
            public String name;
            public String creatorUserId;
            public String creationTime;
            public String lastModifierUserId;
            public String lastModificationTime;
            public String deleterUserId;
            public String deletionTime;
            public boolean isDeleted;
            public boolean isAvalible;
            public String businessId;
            public String goodsNo;
            /**
             * Brand, name and spec are joined with tab characters into the display name, for
             * example "A", "B" and "10mg" give "A\tB\t10mg"; a null part appears as the text
             * "null".
             */
            public String brand;
            public String manufacturer;
            public String spec;
            public String drug;
            public String price;
            /**
             * Must hold an integer string, because parseData parses it for courier items without
             * checking for empty.
             */
            public String state;
            public String saleCount;
            public String goodsShelves;
            public String verifyUserid;
            public String verifyTime;
            public String checkState;
            public String reason;
            public String expressTpl;
            public String content;
            /**
             * Parsed as an integer unless the search type is MY_COLLECTION; a value below 6 marks
             * low stock, so "5" sets the flag and "6" clears it.
             */
            public String stock;
            public String shopName;
            public String model;
            /**
             * Shown as the goods price on the display bean.
             */
            public String discount;
            /**
             * parseData sets the display bean's collection flag from its own isCollection
             * argument, not from this field.
             */
            public boolean isCollection;
            public String goodComents;
            public String comentsUserCount;
            public String changeGoodsTime;
            public String goodTypeId;
            /**
             * Image URL used instead of the gallery when StringUtil.isEmpty reports goodImages
             * empty.
             */
            public String pic;
            public String describe;
            public List<SingleGoodBean> singleGood;
            /**
             * Only the first entry's imgUrl is used, whatever its mainPic value.
             */
            public List<GoodImagesBean> goodImages;
            public List<GoodSalePropertyBean> goodSaleProperty;
            public List<GoodBasePropertyBean> goodBaseProperty;
            /**
             * Copied to the display bean's dot, the value shown when isShowDot is true.
             */
            public String consultingFee;

            /**
             * One gallery image; for the first entry, imgUrl becomes the display bean's goodUrl.
             */
            public static class GoodImagesBean {
                public boolean mainPic;
                public String imgUrl;

            }

            public static class SingleGoodBean {
                public String id;
                public String goodListId;
                public boolean isDeleted;
                public String creatorUserId;
                public String creationTime;
                public String lastModifierUserId;
                public String lastModificationTime;
                public String deleterUserId;
                public String deletionTime;
                public String price;
                public String stock;
                public String saleCount;
                public String salePropertyId;

            }

            public static class GoodSalePropertyBean {
                public String id;
                public String goodListId;
                public String goodPropertyName;
                public String goodPropertyNameId;
                public String goodPropertyValue;
                public String goodPropertyValueId;
                public String goodPropertyValueIdJson;
                public String propertyValueDisplayOrder;
                public String displayModel;
                public String remark;
                public String propertyCategory;
                public String sysSign;
                public String propertyNameDisplayOrder;
            }

            public static class GoodBasePropertyBean {
                public String id;
                public String goodListId;
                public String goodPropertyName;
                public String goodPropertyNameId;
                public String goodPropertyValue;
                public String goodPropertyValueId;
                public String goodPropertyValueIdJson;
                public String propertyValueDisplayOrder;
                public String displayModel;
                public String remark;
                public String propertyCategory;
                public String sysSign;
                public String propertyNameDisplayOrder;
            }
        }
    }

    //售货机
    public static class MacListBean {

        /**
         * Same rule as the courier total: parsed with Integer.parseInt, items read only above
         * zero, copied into each item and shown as the tab count.
         */
        public String totalCount;
        public List<ItemsBeanX> items;

        /**
         * Same display fields as the courier item, but with no pic, so the image can only come
         * from goodImages.
         */
        public static class ItemsBeanX {

            public String id;
            public boolean isAdd;
            public boolean isOwn;
            public String order;
            public String name;
            public String creatorUserId;
            public String creationTime;
            public String lastModifierUserId;
            public String lastModificationTime;
            public String deleterUserId;
            public String deletionTime;
            public boolean isDeleted;
            public boolean isAvalible;
            public String businessId;
            public String goodsNo;
            public String brand;
            public String manufacturer;
            public String spec;
            public String drug;
            public String price;
            /**
             * May be empty here: parseData parses it only when StringUtil.isEmpty reports it
             * non-empty, otherwise the display state is left unset.
             */
            public String state;
            public String saleCount;
            public String goodsShelves;
            public String verifyUserid;
            public String verifyTime;
            public String checkState;
            public String reason;
            public String expressTpl;
            public String content;
            /**
             * Parsed as an integer for the low-stock flag unless the search type is MY_COLLECTION,
             * below 6 meaning low.
             */
            public String stock;
            public String shopName;
            public String model;
            public String discount;
            public boolean isCollection;
            public String goodComents;
            public String comentsUserCount;
            public String changeGoodsTime;
            public String goodTypeId;
            public String describe;
            public List<SingleGoodBeanX> singleGood;
            /**
             * Needs at least one entry for every item read, since parseData takes get(0) with no
             * pic fallback.
             */
            public List<GoodImagesBeanX> goodImages;
            public List<GoodSalePropertyBeanX> goodSaleProperty;
            public List<GoodBasePropertyBeanX> goodBaseProperty;
            public String consultingFee;

            public static class SingleGoodBeanX {

                public String id;
                public String goodListId;
                public boolean isDeleted;
                public String creatorUserId;
                public String creationTime;
                public String lastModifierUserId;
                public String lastModificationTime;
                public String deleterUserId;
                public String deletionTime;
                public String price;
                public String stock;
                public String saleCount;
                public String salePropertyId;
            }

            public static class GoodImagesBeanX {

                public boolean mainPic;
                public String imgUrl;

            }

            public static class GoodSalePropertyBeanX {

                public String id;
                public String goodListId;
                public String goodPropertyName;
                public String goodPropertyNameId;
                public String propertyNameDisplayOrder;
                public String goodPropertyValue;
                public String goodPropertyValueId;
                public String goodPropertyValueIdJson;
                public String propertyValueDisplayOrder;
                public String displayModel;
                public String remark;
                public String propertyCategory;
                public String sysSign;
            }

            public static class GoodBasePropertyBeanX {

                public String id;
                public String goodListId;
                public String goodPropertyName;
                public String goodPropertyNameId;
                public String propertyNameDisplayOrder;
                public String goodPropertyValue;
                public String goodPropertyValueId;
                public String goodPropertyValueIdJson;
                public String propertyValueDisplayOrder;
                public String displayModel;
                public String remark;
                public String propertyCategory;
                public String sysSign;
            }
        }
    }

    //药房自取
    public static class HosOutListBean {
        /**
         * Parsed with Integer.parseInt; items are read only when it is above zero.
         */
        public String totalCount;
        public List<ItemsBeanXX> items;

        /**
         * Read like the machine item, except that state is parsed without an empty check.
         */
        public static class ItemsBeanXX {
            public String id;
            public boolean isAdd;
            public boolean isOwn;
            public String order;
            public String name;
            public String creatorUserId;
            public String creationTime;
            public String lastModifierUserId;
            public String lastModificationTime;
            public String deleterUserId;
            public String deletionTime;
            public boolean isDeleted;
            public boolean isAvalible;
            public String businessId;
            public String goodsNo;
            public String brand;
            public String manufacturer;
            public String spec;
            public String drug;
            public String price;
            /**
             * Must hold an integer string; an empty or null value throws during parsing.
             */
            public String state;
            public String saleCount;
            public String goodsShelves;
            public String verifyUserid;
            public String verifyTime;
            public String checkState;
            public String reason;
            public String expressTpl;
            public String content;
            public String stock;
            public String shopName;
            public String model;
            public String discount;
            public boolean isCollection;
            public String goodComents;
            public String comentsUserCount;
            public String changeGoodsTime;
            public String goodTypeId;
            public String describe;
            public List<SingleGoodBeanXX> singleGood;
            /**
             * Needs at least one entry for every item read, because the first imgUrl is taken
             * directly.
             */
            public List<GoodImagesBeanXX> goodImages;
            public List<GoodSalePropertyBeanXX> goodSaleProperty;
            public List<GoodBasePropertyBeanXX> goodBaseProperty;
            public String consultingFee;

            public static class SingleGoodBeanXX {
                public String id;
                public String goodListId;
                public boolean isDeleted;
                public String creatorUserId;
                public String creationTime;
                public String lastModifierUserId;
                public String lastModificationTime;
                public String deleterUserId;
                public String deletionTime;
                public String price;
                public String stock;
                public String saleCount;
                public String salePropertyId;
            }

            public static class GoodImagesBeanXX {

                public boolean mainPic;
                public String imgUrl;

            }

            public static class GoodSalePropertyBeanXX {
                public String id;
                public String goodListId;
                public String goodPropertyName;
                public String goodPropertyNameId;
                public String propertyNameDisplayOrder;
                public String goodPropertyValue;
                public String goodPropertyValueId;
                public String goodPropertyValueIdJson;
                public String propertyValueDisplayOrder;
                public String displayModel;
                public String remark;
                public String propertyCategory;
                public String sysSign;
            }

            public static class GoodBasePropertyBeanXX {
                public String id;
                public String goodListId;
                public String goodPropertyName;
                public String goodPropertyNameId;
                public String propertyNameDisplayOrder;
                public String goodPropertyValue;
                public String goodPropertyValueId;
                public String goodPropertyValueIdJson;
                public String propertyValueDisplayOrder;
                public String displayModel;
                public String remark;
                public String propertyCategory;
                public String sysSign;
            }
        }
    }

    //我的代收
    public static class DocAgentListBean {
        /**
         * Parsed with Integer.parseInt like the other totals and copied into every agent list
         * item.
         */
        public String totalCount;
        public List<ItemsBeanXXX> items;

        /**
         * Flat item with no isAdd field: parseData marks every agent item as added and reads the
         * same display fields as the goods items.
         */
        public static class ItemsBeanXXX {
            public String id;
            public String businessId;
            public String name;
            public String model;
            public String brand;
            public String manufacturer;
            public String spec;
            public String price;
            public String discount;
            /**
             * Only image source for agent items, copied straight to goodUrl.
             */
            public String pic;
            public String consultingFee;
            public String shopName;
            /**
             * Parsed as an integer for the low-stock flag only when the search type is not
             * MY_COLLECTION.
             */
            public String stock;
            /**
             * Must hold an integer string, because parseData parses it with no empty check.
             */
            public String state;
            public String describe;
            public String goodTypeId;
            public String goodsShelves;
            public boolean isOwn;
        }
    }
}
