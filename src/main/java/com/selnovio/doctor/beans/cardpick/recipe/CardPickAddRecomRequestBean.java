/*
 * Carries the cabinet machine id, the user card and a list of goods lines, each a goods id with an
 * integer count, as one serializable request. Callers fill it through the setters and the nested
 * line class. The getters return the stored references as they are, so a list passed in is the
 * same list read back later.
 */
package com.selnovio.doctor.beans.cardpick.recipe;

import java.io.Serializable;
import java.util.List;

public class CardPickAddRecomRequestBean implements Serializable {
    // 柜机号
    private String machineId;
    // 处方单商品
    private List<RecomGoodsRequestBean> recomGoods;
    // 用户卡
    private String userCard;


    public String getMachineId() {
        return machineId;
    }

    public void setMachineId(String machineId) {
        this.machineId = machineId;
    }

    public List<RecomGoodsRequestBean> getRecomGoods() {
        return recomGoods;
    }

    public void setRecomGoods(List<RecomGoodsRequestBean> recomGoods) {
        this.recomGoods = recomGoods;
    }

    public String getUserCard() {
        return userCard;
    }

    public void setUserCard(String userCard) {
        this.userCard = userCard;
    }

    /**
     * One prescription line: a goods id plus a count. The int count gets no range check here, so
     * zero or negative values pass through exactly as set.
     */
    public static class RecomGoodsRequestBean implements Serializable {
        // 商品ID
        private String bizGoodsId;
        // 数量
        private int number;

        public String getBizGoodsId() {
            return bizGoodsId;
        }

        public void setBizGoodsId(String bizGoodsId) {
            this.bizGoodsId = bizGoodsId;
        }

        public int getNumber() {
            return number;
        }

        public void setNumber(int number) {
            this.number = number;
        }
    }
}
