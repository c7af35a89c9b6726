/*
 * Holds one shelf page: totalCount plus a list of goods items, each with a category Type, images
 * and base properties. Every nested class is Serializable, so a page can be serialised with all
 * its goods, and Type carries the constants for drug and other goods.
 */
package com.selnovio.doctor.beans;

import java.io.Serializable;
import java.util.List;

public class ShelfChild implements Serializable {
    public int totalCount;
    public List<Goods> items;

    /**
     * Goods is Serializable, so a ShelfChild with items can be serialised.
     */
    public static class Goods implements Serializable {
        public String businessId;
        public boolean isCollection;
        public String spec;
        /**
         * A Type object rather than an int; compare type.type against Type.TYPE_DRUG or
         * Type.TYPE_OTHER.
         */
        public Type type;
        public int stock;
        public String id;
        public boolean isOwn;
        public String name;
        public List<Images> goodImages;
        public List<Property> goodBaseProperty;
        public int consultingFee;
        public String brand;
        public boolean isAdd;
        public boolean isShowPoints;
        /**
         * A double discount held alongside an int consultingFee; no method here combines them.
         */
        public double discount;
        public String shopName;
        public int state;
    }

    public static class Images implements Serializable {
        public String imgUrl;
    }

    public static class Property implements Serializable {
        public String id;
        public int propertyCategory;
        public int displayModel;
        public String sysSign;
        public int propertyNameDisplayOrder;
        public String goodPropertyName;
        public String goodPropertyNameId;
        public String goodPropertyValueId;
        public String goodPropertyValue;
        public int propertyValueDisplayOrder;
        public String goodListId;
    }

    public static class Type implements Serializable {
        public static final int TYPE_DRUG = 1;
        public static final int TYPE_OTHER = 2;
        /**
         * Compared against TYPE_DRUG (1) or TYPE_OTHER (2); any other value matches neither
         * constant.
         */
        public int type;
        public String name;
        public int count;
    }
}
