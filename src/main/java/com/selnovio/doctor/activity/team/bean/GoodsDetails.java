/*
 * Deserialized goods-detail result that GoodsDetailsManager.requestData hands to its callback.
 * Price figures sit at the top level, and descriptive fields sit in the nested GoodsInfo.
 * GoodsDetailsManager reads GoodsInfo to decide prescription status and to build the label/value
 * rows shown by the specification tab.
 */
package com.selnovio.doctor.activity.team.bean;

import java.util.List;

public class GoodsDetails {

    public GoodsInfo goodsInfo;
    public String productId;
    public String goodsCode;
    public double tallestPrice;
    public double tallestRatio;
    public double lowestPrice;
    public double lowestRatio;
    public double currentPrice;
    public double currentRatio;

    public static class GoodsInfo {

        public String source;
        public String indicatio;
        public String content;
        public String brand;
        public String cateId;
        public String goodsId;
        public String taboo;
        public String titleImg;
        public String meter;
        public String catePId;
        public String buyNo;
        public String minUnit;
        public String cateName;
        public String catePName;
        public String updatedName;
        public String nameType;
        public String createdName;
        public String miniImg;
        public String updatedTime;
        public String updatedBy;
        public String name;
        public String spec;
        public String approvalNo;
        public String code;
        public String auditTime;
        public int instrumentGrade;
        /**
         * Read as a string flag: "1" counts as prescription in GoodsDetailsManager, while empty or
         * "0" is shown as OTC.
         */
        public String isRx;
        public String createdBy;
        public int status;
        public String createdTime;
        public String erpNumber;
        public Object isUpdate;
        public String validTime;
        public Object auditStatus;
        public Object auditNote;
        public String auditBy;
        public List<GoodsImgList> goodsImgList;
        /**
         * Reuses the image-entry type, so instruction pages carry the same size, file name,
         * sequence number and URL fields as product images.
         */
        public List<GoodsImgList> instructList;
        /**
         * Extra name/value pairs; GoodsDetailsManager appends only pairs where both parts are
         * non-empty.
         */
        public List<CatePropListBean> catePropVOList;
        public String manufacturer;

        public static class GoodsImgList {

            public int size;
            public String fileName;
            public int sn;
            public String url;
        }

        public static class CatePropListBean {
            public String propName;
            public String propValue;
            public String propid;
        }
    }
}
