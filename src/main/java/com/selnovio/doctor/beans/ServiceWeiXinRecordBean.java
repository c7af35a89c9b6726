/*
 * Response for mini-program order records: result.rows lists orders with commission, totals,
 * coupon and refund amounts, plus per-goods details. Unlike the other record beans, amounts are
 * exposed only as raw doubles with no formatted-string getters, so display code does its own
 * formatting. Orders and details implement Serializable.
 */
package com.selnovio.doctor.beans;

import com.app.mylibrary.NewResponeBean;

import java.io.Serializable;
import java.util.List;

/**
 * 小程序（微信）订单记录（wpm/app/miniRecord/getList）；金额单位为元
 */
public class ServiceWeiXinRecordBean extends NewResponeBean {

    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {

        private List<RowsBean> rows;

        public List<RowsBean> getRows() {
            return rows;
        }

        public static class RowsBean implements Serializable {
            private String orderId;
            private String payTime;
            private int orderStatus;
            /**
             * A raw code with no mapping in this class.
             */
            private int buyType;
            private double commission;//医生佣金
            private double totalAmount;
            private double couponAmount;
            /**
             * No relation among totalAmount, couponAmount, refundAmount and amount is computed or
             * checked here; each is read as sent.
             */
            private double refundAmount;
            private double amount;//订单剩余
            private List<OrderDetailsBean> orderDetails;

            public String getOrderId() {
                return orderId;
            }

            public String getPayTime() {
                return payTime;
            }

            public int getOrderStatus() {
                return orderStatus;
            }

            public int getBuyType() {
                return buyType;
            }

            public double getCommission() {
                return commission;
            }

            public double getTotalAmount() {
                return totalAmount;
            }

            public double getCouponAmount() {
                return couponAmount;
            }

            public double getRefundAmount() {
                return refundAmount;
            }

            public double getAmount() {
                return amount;
            }

            public List<OrderDetailsBean> getOrderDetails() {
                return orderDetails;
            }

            public static class OrderDetailsBean implements Serializable {
                private String goodsTitle;
                private double price;
                private int number;
                /**
                 * Counted out of number. For example, number 2 with refundNumber 2 means every
                 * unit was refunded.
                 */
                private int refundNumber;

                public String getGoodsTitle() {
                    return goodsTitle;
                }

                /**
                 * Unit price as a double. Multiplying by number gives the line total, for example
                 * 12.5 times 2 is 25.0.
                 */
                public double getPrice() {
                    return price;
                }

                public int getNumber() {
                    return number;
                }

                public int getRefundNumber() {
                    return refundNumber;
                }
            }
        }
    }
}
