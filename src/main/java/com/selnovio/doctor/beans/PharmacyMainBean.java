package com.selnovio.doctor.beans;

/**
 * Bean for the count of new goods; a missing value reads as 0.
 */
public class PharmacyMainBean {

        /**
         * newGoodsNum : 1
         */

        private int newGoodsNum;

        public int getNewGoodsNum() {
                return newGoodsNum;
        }

        public void setNewGoodsNum(int newGoodsNum) {
                this.newGoodsNum = newGoodsNum;
        }
}
