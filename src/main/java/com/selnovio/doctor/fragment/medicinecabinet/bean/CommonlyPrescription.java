/*
 * Models the response of the old common-prescription list: commonList holds items, and each wraps
 * a goodsInfo with name, brand, spec, images and a list of typed properties.
 * MedicineManager.filterData walks this tree and builds one flat Item per goodsInfo, so Item is
 * the form callers receive.
 */
package com.selnovio.doctor.fragment.medicinecabinet.bean;

import java.util.List;

/**
 * 常用处方老接口
 */
public class CommonlyPrescription {

    public CommonList commonList;

    public static class CommonList {

        public List<CommonlyPrescription.CommonList.Items> items;

        public static class Items {

            public CommonList.Items.GoodsInfo goodsInfo;

            public static class GoodsInfo {

                public String id;
                public String name;
                public String spec;
                public String brand;
                /**
                 * filterData uses only the first image's imgUrl.
                 */
                public List<CommonList.Items.GoodsInfo.GoodImages> goodImages;
                /**
                 * filterData scans this list for the first entry whose sysSign is tongyongming and
                 * takes its goodPropertyValue as the name.
                 */
                public List<CommonList.Items.GoodsInfo.GoodProperty> goodPropertyDto;

                public static class GoodImages {

                    public String imgUrl;
                    public boolean mainPic;
                }

                public static class GoodProperty {

                    public String id;
                    public String goodListId;
                    public String goodPropertyName;
                    public String goodPropertyValue;
                    public String goodPropertyNameId;
                    public String goodPropertyValueId;
                    public String goodPropertyValueIdJson;
                    public String remark;
                    public int propertyNameDisplayOrder;
                    public int propertyValueDisplayOrder;
                    public int propertyCategory;
                    public String sysSign;
                    public int displayModel;

                }
            }
        }
    }

    /**
     * name is the brand followed by a name, trimmed. url stays null when the goods had no images.
     */
    public static class Item {
        public String name;
        public String url;
    }
}
