/*
 * Response wrapper for a list of recommended goods. The outer class holds one ResultBean, which
 * carries the recommendation's own fields plus a list of RecommendGoodsInfo items, one per goods
 * entry. All three levels are plain getter and setter holders with no logic between them. Unlike
 * the appraisal bean, the String getters here return null as stored. Every getter hands back the
 * stored reference, so a caller that edits the goodsVOs list changes the bean's own list.
 */
package com.selnovio.doctor.beans.recommend;

import com.app.mylibrary.NewResponeBean;

import java.util.List;

public class MachineRecommendListBean extends NewResponeBean {

    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    /**
     * Static nested class, so it can be built without an outer MachineRecommendListBean instance;
     * note that status is kept as a String rather than a number.
     */
    public static class ResultBean {

        private String diagnosis;
        private String docId;
        private String recomCode;
        private String recomId;
        private String recomTime;
        private String status;
        /**
         * Null until setGoodsVOs runs, and an empty list and a missing list are different states,
         * so check for null before calling size().
         */
        private List<RecommendGoodsInfo> goodsVOs;

        /**
         * Returns the stored value unchanged, including null, unlike the appraisal bean's getters
         * that map null to an empty string.
         */
        public String getDiagnosis() {
            return diagnosis;
        }

        public void setDiagnosis(String diagnosis) {
            this.diagnosis = diagnosis;
        }

        public String getDocId() {
            return docId;
        }

        public void setDocId(String docId) {
            this.docId = docId;
        }

        public String getRecomCode() {
            return recomCode;
        }

        public void setRecomCode(String recomCode) {
            this.recomCode = recomCode;
        }

        public String getRecomId() {
            return recomId;
        }

        public void setRecomId(String recomId) {
            this.recomId = recomId;
        }

        public String getRecomTime() {
            return recomTime;
        }

        public void setRecomTime(String recomTime) {
            this.recomTime = recomTime;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public List<RecommendGoodsInfo> getGoodsVOs() {
            return goodsVOs;
        }

        public void setGoodsVOs(List<RecommendGoodsInfo> goodsVOs) {
            this.goodsVOs = goodsVOs;
        }

        /**
         * Static nested inside ResultBean, so outside code refers to it as
         * MachineRecommendListBean.ResultBean.RecommendGoodsInfo; there is one instance per entry
         * in goodsVOs.
         */
        public static class RecommendGoodsInfo {

            private String bizGoodsId;
            private String businessId;
            private String businessName;
            private String goodsName;
            private String goodsTitleImg;
            private String instructions;
            /**
             * isSelf, shelfState and stockAccount are ints, so each reads as 0 when never set;
             * code that checks them cannot tell 0 from an absent value.
             */
            private int isSelf;
            private int number;
            /**
             * Held as a binary double, so decimal amounts are not exact: 0.1 + 0.2 evaluates to
             * 0.30000000000000004, and a total built from price times number should be rounded
             * before display.
             */
            private double price;
            private String recomGoodsId;
            /**
             * Has the same name as ResultBean's recomId field, but nothing in this class ties the
             * two together or checks that they match.
             */
            private String recomId;
            private int shelfState;
            private int stockAccount;
            private String useUetail;
            public String getBizGoodsId() {
                return bizGoodsId;
            }

            public void setBizGoodsId(String bizGoodsId) {
                this.bizGoodsId = bizGoodsId;
            }

            public String getBusinessId() {
                return businessId;
            }

            public void setBusinessId(String businessId) {
                this.businessId = businessId;
            }

            public String getBusinessName() {
                return businessName;
            }

            public void setBusinessName(String businessName) {
                this.businessName = businessName;
            }

            public String getGoodsName() {
                return goodsName;
            }

            public void setGoodsName(String goodsName) {
                this.goodsName = goodsName;
            }

            public String getGoodsTitleImg() {
                return goodsTitleImg;
            }

            public void setGoodsTitleImg(String goodsTitleImg) {
                this.goodsTitleImg = goodsTitleImg;
            }

            public String getInstructions() {
                return instructions;
            }

            public void setInstructions(String instructions) {
                this.instructions = instructions;
            }

            public int getIsSelf() {
                return isSelf;
            }

            public void setIsSelf(int isSelf) {
                this.isSelf = isSelf;
            }

            public int getNumber() {
                return number;
            }

            public void setNumber(int number) {
                this.number = number;
            }

            public double getPrice() {
                return price;
            }

            public void setPrice(double price) {
                this.price = price;
            }

            public String getRecomGoodsId() {
                return recomGoodsId;
            }

            public void setRecomGoodsId(String recomGoodsId) {
                this.recomGoodsId = recomGoodsId;
            }

            public String getRecomId() {
                return recomId;
            }

            public void setRecomId(String recomId) {
                this.recomId = recomId;
            }

            public int getShelfState() {
                return shelfState;
            }

            public void setShelfState(int shelfState) {
                this.shelfState = shelfState;
            }

            public int getStockAccount() {
                return stockAccount;
            }

            public void setStockAccount(int stockAccount) {
                this.stockAccount = stockAccount;
            }

            public String getUseUetail() {
                return useUetail;
            }

            public void setUseUetail(String useUetail) {
                this.useUetail = useUetail;
            }
        }
    }
}
