/*
 * Response model for a batch goods lookup, whose result is a list of entries. Each entry carries
 * an id, state, stock and a list of name/value property pairs.
 */
package com.selnovio.doctor.beans;

import com.app.http.model.BaseNetRespone;

import java.util.List;

/**
 * 按 id 批量查询商品（goodList/GetGoodListInfo）
 */
public class GoodListInfo extends BaseNetRespone {

    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    public static class ResultBean {
        private String id;
        private int state;
        private int stock;
        /**
         * Properties arrive as name/value string pairs, so a caller finds one by scanning for a
         * matching name and comparing its value string; the list is null until set.
         */
        private List<GoodPropertyDtoBean> goodPropertyDto;

        public String getId() {
            return id;
        }

        public int getState() {
            return state;
        }

        public int getStock() {
            return stock;
        }

        public List<GoodPropertyDtoBean> getGoodPropertyDto() {
            return goodPropertyDto;
        }

        /**
         * 商品属性，如 是否处方药=是
         */
        public static class GoodPropertyDtoBean {
            private String goodPropertyName;
            private String goodPropertyValue;

            public String getGoodPropertyName() {
                return goodPropertyName;
            }

            public String getGoodPropertyValue() {
                return goodPropertyValue;
            }
        }
    }
}
