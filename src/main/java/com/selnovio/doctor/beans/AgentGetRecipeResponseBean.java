/*
 * Response model for a proxy recommendation's details, whose result holds a list of goods. Each
 * good carries a detail id, shop name, goods name, usage instructions, thumbnail, quantity and
 * price.
 */
package com.selnovio.doctor.beans;

import com.app.mylibrary.NewResponeBean;

import java.util.List;

/**
 * 代理处方详情（getProxyRecomDetail）
 */
public class AgentGetRecipeResponseBean extends NewResponeBean {

    private AgentGetRecipeDetailBean result;

    public AgentGetRecipeDetailBean getResult() {
        return result;
    }

    public static class AgentGetRecipeDetailBean {

        /**
         * The class never assigns this list, so it is null unless populated from outside; check it
         * before iterating.
         */
        private List<GoodsVoBean> goodsVo;

        public List<GoodsVoBean> getGoodsVo() {
            return goodsVo;
        }

        public static class GoodsVoBean {
            private String goodsDetailId;
            private String businessName;
            private String goodsName;
            private String instructions;
            private String miniImg;
            /**
             * Held as an int, so it is 0 when not set; price beside it is a double and carries
             * binary floating-point rounding.
             */
            private int number;
            private double price;

            public String getGoodsDetailId() {
                return goodsDetailId;
            }

            public String getBusinessName() {
                return businessName;
            }

            public String getGoodsName() {
                return goodsName;
            }

            public String getInstructions() {
                return instructions;
            }

            public String getMiniImg() {
                return miniImg;
            }

            public int getNumber() {
                return number;
            }

            public double getPrice() {
                return price;
            }
        }
    }
}
