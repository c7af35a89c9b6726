/*
 * Response for vending-machine order records: result.rows holds orders, and each order carries its
 * amounts and a list of line items. Most amounts are exposed only as strings formatted to two
 * decimals. The discount and return amounts also have raw double getters, which lets them be
 * tested numerically, for example against zero.
 */
package com.selnovio.doctor.beans;

import com.app.mylibrary.NewResponeBean;

import java.io.Serializable;
import java.util.List;

/**
 * 售货机订单记录（machine/doc/record/getOtherRecordList、getSelfRecordList）
 */
public class ServiceOrderOtherListBean extends NewResponeBean {

    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {

        private List<OrderListBean> rows;

        public List<OrderListBean> getRows() {
            return rows;
        }

        /**
         * 一笔订单；金额单位为元
         */
        public static class OrderListBean implements Serializable {
            private String orderId;
            private String payTime;
            private int orderStatus;//1 待付款 4 交易成功
            private double consultAmount;//诊金
            private double payAmount;
            private double discountAmount;
            private double returnAmount;
            /**
             * Has no raw getter; the surplus is reachable only as formatted text.
             */
            private double surplusAmount;
            /**
             * Line items also implement Serializable, which Java serialization of an order
             * requires because it reaches this list.
             */
            private List<OrderItemListBean> orderItemList;

            public String getOrderId() {
                return orderId;
            }

            public String getPayTime() {
                return payTime;
            }

            public int getOrderStatus() {
                return orderStatus;
            }

            public String getConsultAmountStr() {
                // Formats with the default locale to two decimals, so 12.5 becomes 12.50. Under
                // some locales a comma appears as the separator.
                return String.format("%.2f", consultAmount);
            }

            public String getPayAmountStr() {
                return String.format("%.2f", payAmount);
            }

            public double getDiscountAmount() {
                return discountAmount;
            }

            public String getDiscountAmountStr() {
                return String.format("%.2f", discountAmount);
            }

            public double getReturnAmount() {
                return returnAmount;
            }

            public String getReturnAmountStr() {
                return String.format("%.2f", returnAmount);
            }

            public String getSurplusAmountStr() {
                return String.format("%.2f", surplusAmount);
            }

            public List<OrderItemListBean> getOrderItemList() {
                return orderItemList;
            }

            /**
             * 订单中的一件商品
             */
            public static class OrderItemListBean implements Serializable {
                private String goodsName;
                private String goodsBrand;
                private String goodsSpec;
                private double price;
                /**
                 * Quantity of this goods line. No line total is precomputed here, so a caller
                 * multiplies price by count, for example 9.90 times 2 gives 19.80.
                 */
                private int count;

                public String getGoodsName() {
                    return goodsName;
                }

                public String getGoodsBrand() {
                    return goodsBrand;
                }

                public String getGoodsSpec() {
                    return goodsSpec;
                }

                public String getPriceStr() {
                    return String.format("%.2f", price);
                }

                public int getCount() {
                    return count;
                }
            }
        }
    }
}
