/*
 * Response for a page of shelf drugs: result holds only a row list with no total, and each row
 * describes one goods item with its name, image, seller, price, stock, listing state and self-run
 * flag.
 */
package com.selnovio.doctor.fragment.medicinecabinet.bean;

import com.app.mylibrary.NewResponeBean;

import java.util.List;

/**
 * 售货机常用药分页（machine/doc/oftenDrug/getShelfOftenDrugList）
 */
public class MachineOftenDrugListBean extends NewResponeBean {

    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private List<RowsBean> rows;

        public List<RowsBean> getRows() {
            return rows;
        }
    }

    /**
     * Declared at the outer level rather than inside ResultBean, which refers to it for its rows.
     */
    public static class RowsBean {
        private String oftenId;
        private String bizGoodsId;
        private String goodsName;
        private String titleImg;
        private String businessName;
        /**
         * Price is a double and stock is an int; both read 0 when unset.
         */
        private double price;
        private int stock;
        /**
         * An unset value reads 0, which is not the listed code 2.
         */
        private int goodsState;//2 为上架
        private int isSelf;//1 自营

        public String getOftenId() {
            return oftenId;
        }

        public String getBizGoodsId() {
            return bizGoodsId;
        }

        public String getGoodsName() {
            return goodsName;
        }

        public String getTitleImg() {
            return titleImg;
        }

        public String getBusinessName() {
            return businessName;
        }

        public double getPrice() {
            return price;
        }

        public int getStock() {
            return stock;
        }

        public int getGoodsState() {
            return goodsState;
        }

        public int getIsSelf() {
            return isSelf;
        }
    }
}
