/*
 * Collects counts of new and agent goods together with the machine rows taken from a machine list
 * result.
 */
package com.selnovio.doctor.beans;

import java.util.List;

public class PharmacyMainBean {

        /**
         * newGoodsNum : 1
         */

        private int newGoodsNum;
        /**
         * This class has no setter for it, so it stays 0 unless written by other means.
         */
        private int agentGoodsNum;
        private List<PharmacyMacineListBean.ResultBean.PharmacyMacineListDetailBean> resultBeans;

        public int getNewGoodsNum() {
                return newGoodsNum;
        }

        public void setNewGoodsNum(int newGoodsNum) {
                this.newGoodsNum = newGoodsNum;
        }

        public int getAgentGoodsNum() {
                return agentGoodsNum;
        }

        /**
         * Returns the list kept by the last setResultBeans call, or null if that call got a null
         * result or never happened.
         */
        public List<PharmacyMacineListBean.ResultBean.PharmacyMacineListDetailBean> getResultBeans() {
                return resultBeans;
        }

        /**
         * Keeps the machines (rows) of the machine list; a null list result leaves null.
         */
        public void setResultBeans(PharmacyMacineListBean.ResultBean result) {
                this.resultBeans = result == null ? null : result.getRows();
        }
}
