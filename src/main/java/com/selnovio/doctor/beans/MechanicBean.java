/*
 * Response model for a page of a doctor's machine goods, where result holds the total count and
 * that page's rows. Each row mixes read-only fields with three settable ones: the goods id, the
 * often flag and the local in-kit flag, so code can mark rows after loading. getPriceStr returns
 * the price as text with two decimals.
 */
package com.selnovio.doctor.beans;

import com.app.mylibrary.NewResponeBean;

import java.util.List;

/**
 * 医生售货机商品分页（machine/doc/goods/getDocGoodsList、getDocAllGoodsList）
 */
public class MechanicBean extends NewResponeBean {

    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        /**
         * Stored separately from rows, so it need not equal rows.size().
         */
        private int total;
        private List<MachineGoodsBean> rows;

        public int getTotal() {
            return total;
        }

        public List<MachineGoodsBean> getRows() {
            return rows;
        }

        /**
         * 售货机上的一件商品
         */
        public static class MachineGoodsBean {
            private String bizGoodsId;
            private String businessId;
            private String storeName;
            private String goodsName;
            private String goodsBrand;
            private String goodsSpec;
            private String titleImg;
            private double price;
            private int consultFee;
            private int count;//库存
            /**
             * An int, not a boolean, so test it against 1; the default 0 reads as not
             * self-operated.
             */
            private int isSelf;//0非自营，1自营
            private boolean goodsState;//是否上架
            private boolean isOften;//是否已加入常用药
            private boolean inKit;//本地标记：在常用药中

            public String getBizGoodsId() {
                return bizGoodsId;
            }

            /**
             * The only identity field with a setter, and it makes no checks on the value.
             */
            public void setBizGoodsId(String bizGoodsId) {
                this.bizGoodsId = bizGoodsId;
            }

            public String getBusinessId() {
                return businessId;
            }

            public String getStoreName() {
                return storeName;
            }

            public String getGoodsName() {
                return goodsName;
            }

            public String getGoodsBrand() {
                return goodsBrand;
            }

            public String getGoodsSpec() {
                return goodsSpec;
            }

            public String getTitleImg() {
                return titleImg;
            }

            public double getPrice() {
                return price;
            }

            /**
             * Formats with the default locale and half-up rounding: 12.5 gives "12.50" and 3.456
             * gives "3.46", while a locale that uses a decimal comma yields "12,50".
             */
            public String getPriceStr() {
                return String.format("%.2f", price);
            }

            public int getConsultFee() {
                return consultFee;
            }

            public int getCount() {
                return count;
            }

            public int getIsSelf() {
                return isSelf;
            }

            public boolean isGoodsState() {
                return goodsState;
            }

            public boolean isOften() {
                return isOften;
            }

            /**
             * Writes the isOften field that isOften() reads.
             */
            public void setBoolOften(boolean often) {
                isOften = often;
            }

            public boolean isInKit() {
                return inKit;
            }

            /**
             * Independent of isOften, so the two flags can disagree.
             */
            public void setInKit(boolean inKit) {
                this.inKit = inKit;
            }
        }
    }
}
