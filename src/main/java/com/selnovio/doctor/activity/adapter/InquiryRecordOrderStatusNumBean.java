/*
 * Carries the per-status order counts from a response. A locally loaded reception setting can be
 * attached to the same object, so one value feeds the screen.
 */
package com.selnovio.doctor.activity.adapter;

import com.app.im.db.model.reception.Reception;
import com.app.mylibrary.NewResponeBean;

/**
 * 问诊订单各状态数量（clinic/doc/order/getOrderStatusCount）；reception 为本地合并进来的接诊设置
 */
public class InquiryRecordOrderStatusNumBean extends NewResponeBean {

    private Result result;
    /**
     * This field is transient, so serializers that honour the modifier skip it. In the shown code
     * it is filled only through setReception.
     */
    private transient Reception reception;

    public Result getResult() {
        return result;
    }

    public Reception getReception() {
        return reception;
    }

    public void setReception(Reception reception) {
        this.reception = reception;
    }

    public static class Result {
        /**
         * The counts are primitive ints, so any status the reply leaves out reads as 0.
         */
        private int totalCount;
        private int unReceiveCount;//待接诊
        private int askIngCount;//问诊中
        private int endCount;//已结束
        private int complateCount;//已完成
        private int cancelCount;//已取消

        public int getTotalCount() {
            return totalCount;
        }

        public int getUnReceiveCount() {
            return unReceiveCount;
        }

        public int getAskIngCount() {
            return askIngCount;
        }

        public int getEndCount() {
            return endCount;
        }

        public int getComplateCount() {
            return complateCount;
        }

        public int getCancelCount() {
            return cancelCount;
        }
    }
}
