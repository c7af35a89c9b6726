/*
 * Holds one goods detail response: result wraps sale fields such as price, stock, consult fee and
 * state, plus a nested goodsInfo with catalogue data, instruction files, property definitions and
 * images. Most of it is plain data. The only logic formats goodsInfo's price as text and orders
 * images by their sn value.
 */
package com.selnovio.doctor.beans;

import com.app.mylibrary.NewResponeBean;

import java.io.Serializable;
import java.util.List;

public class GoodsMachineInfo extends NewResponeBean {


    /**
     * Null until populated, and every read of the detail goes through it.
     */
    public GoodsDetailBean result;

    public static class GoodsDetailBean {
        public int isSelf;//0非自营，1自营
        public String bizGoodsId;//商品id
        public String oftenId;//当前商品是否常购
        public String goodsCode;//商品编码
        public double price;//售价
        public int stock;//库存
        public double consultFee;//咨询费
        public GoodInfoNewBean goodsInfo;//商品基本信息
        public int goodsState;//0无货、10下架、20上架

        public static class GoodInfoNewBean {
            public String brand;//品牌
            public String content;
            public String name;
            public int isRx;
            public String manufacturer;//生产厂家
            public String taboo;//禁忌
            /**
             * Separate from the outer GoodsDetailBean.price; getGoodsPrice formats this one, not
             * the outer one.
             */
            public double price;//商品价格
            public String bizErpNo;
            public String indicatio;//适应证
            public String approvalNo;//批准文号
            public String spec;//规格
            public int nameType;
            public List<InstructBean> instructList;
            public String erpNumber;//商品基本id
            public String titleImg;
            public String cateId;
            public List<GoodPropertyDtoBean> catePropVOList;
            public String code;
            public int instrumentGrade;
            public int source;
            public String bizGoodsId;
            public String catePName;
            public int validTime;
            public String minUnit;
            public int stock;//库存
            /**
             * Arrives in whatever order it was filled; GoodImagesBean's compareTo lets callers
             * sort it by sn.
             */
            public List<GoodImagesBean> goodsImgList;
            public int isUpdate;
            public String miniImg;//小程序码图片
            public String cateName;
            public int status;//上下架状态
            public String meter;
            public String catePId;

            public static class InstructBean implements Serializable {

                public String fileName;
                public int size;
                public int sn;
                public String url;
            }

            public static class GoodPropertyDtoBean implements Serializable {
                public String cateId;
                public String propName;
                public String propValue;
                public int formType;//展示类型
                public String propId;
                public int isShow;//是否隐藏展示
                public int sn;//展示次序
                public int isRequired;//是否必填
                public int isAlone;
                public int propType;
                public String placeholder;
                public String options;
                public String note;
                public String reminder;

            }

            /**
             * Formats with the default locale to two decimals, so 12.5 gives "12.50" and 7 gives
             * "7.00"; in a locale that uses a decimal comma the separator is a comma.
             */
            public String getGoodsPrice() {
                return String.format("%.2f", price);

            }

            /**
             * Ordered by sn alone, so two images with the same sn compare as equal even when their
             * urls differ.
             */
            public static class GoodImagesBean implements Serializable, Comparable<GoodImagesBean> {

                public String fileName;
                public int size;
                public int sn;
                public String url;

                @Override
                public int compareTo(GoodImagesBean o) {
                    // Returns -1, 1 or 0 by comparison rather than subtracting; e.g. sn 2 against
                    // 5 gives -1, so an ascending sort puts 2 first.
                    if (sn < o.sn)
                        return -1;
                    if (sn > o.sn)
                        return 1;
                    else
                        return 0;
                }


            }
        }
    }
}
