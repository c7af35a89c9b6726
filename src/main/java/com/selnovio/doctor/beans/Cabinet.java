/*
 * Serializable holder for a list of Items, each wrapping a nested GoodsInfo with its Property and
 * Images lists; every class reachable from Cabinet implements Serializable, so the graph
 * serializes when the lists do. Del stands apart: not Serializable, not referenced by Cabinet,
 * built only through its constructor.
 */
package com.selnovio.doctor.beans;

import java.io.Serializable;
import java.util.List;

/**
 * 常用列表
 */

public class Cabinet implements Serializable {

    public List<Items> items;

    public static class Items implements Serializable {
        public GoodsInfo goodsInfo;
        public String doctorId;
        public String id;
        public String unionId;
        public String goodsId; //商品id
        public int type;//1-旧处方

    }

    /**
     * This nested GoodsInfo is a separate type from the top-level beans GoodsInfo and has no price
     * field, so the two cannot be assigned to each other.
     */
    public static class GoodsInfo implements Serializable {
        public String goodsId;
        public boolean isSelected;
        public boolean isOwn;
        public String businessID;
        public String parentId;
        public double discount;
        public String describe;
        public String id;
        public String name;
        public String brand;
        public String spec;
        public String shopName;
        public int consultingFee;
        public boolean isCollection; //是否已经收藏
        public List<Images> goodImages;
        public List<Property> goodPropertyDto;
        public boolean isShowCheckBox;
        public int state;
        public int stock;
        public int type;

    }

    public static class Property  implements Serializable{

        public String goodListId;
        public String goodPropertyName;
        public String goodPropertyNameId;
        public String goodPropertyValue;
        public String goodPropertyValueId;
        public String id;
        public String sysSign;
        public int displayModel;
        public int propertyCategory;
        public int propertyNameDisplayOrder;
        public int propertyValueDisplayOrder;
    }

    public static class Del{
        public List<String> idsList;
        public int targetType;//1-商品表 2-问诊表 3-消息表
        /**
         * Stores the given list reference without copying, so later changes to the caller's list
         * show up in this Del.
         */
        public Del(List<String> idsList,int targetType){
            this.idsList = idsList;
            this.targetType = targetType;
        }
    }

    public static class Images implements Serializable {
        public String imgUrl;
    }

}
