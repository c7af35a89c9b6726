/*
 * Response listing agent-goods order records: result.rows holds orders, each with formatted amount
 * getters and its line items. The shape follows the vending-machine order bean but has no discount
 * amount. Line items track goodsNumber together with returnCount instead of a single count. Orders
 * and items are Serializable, so an order row can be serialized with its items.
 */
package com.selnovio.doctor.beans;

import com.app.mylibrary.NewResponeBean;

import java.io.Serializable;
import java.util.List;

/**
 * 代理（收藏）商品订单记录；金额单位为元
 */
public class ServiceRecordCollectionListBean extends NewResponeBean {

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
            private int orderStatus;//4 交易成功
            private double consultAmount;
            private double payAmount;
            private double returnAmount;
            private double surplusAmount;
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

            /**
             * Two-decimal text in the default locale, so 8 becomes 8.00.
             */
            public String getConsultAmountStr() {
                return String.format("%.2f", consultAmount);
            }

            public String getPayAmountStr() {
                return String.format("%.2f", payAmount);
            }

            /**
             * Only the return amount has a raw double getter alongside its formatted form, which
             * lets callers test for a non-zero refund.
             */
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

            public static class OrderItemListBean implements Serializable {
                private String goodsName;
                private String goodsSpec;
                private double price;
                private int goodsNumber;
                /**
                 * Counted out of goodsNumber. For example, goodsNumber 3 with returnCount 1 leaves
                 * 2 kept, a difference callers compute themselves.
                 */
                private int returnCount;//已退件数

                public String getGoodsName() {
                    return goodsName;
                }

                public String getGoodsSpec() {
                    return goodsSpec;
                }

                public String getPriceStr() {
                    return String.format("%.2f", price);
                }

                public int getGoodsNumber() {
                    return goodsNumber;
                }

                public int getReturnCount() {
                    return returnCount;
                }
            }
        }
    }
}
