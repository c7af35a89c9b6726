/*
 * Read-only model for the home recommendation list. Each recommended question carries its ID,
 * title and reward settings, and the recommend fragment turns each one into a list item.
 */
package com.app.knowledge.bean;

import com.app.mylibrary.BaseResponeBean;

import java.util.List;

/**
 * 问答首页推荐的返回，推荐的问题在models.homeQuestionRecommendList中
 */
public class HomeQuestionRecommend extends BaseResponeBean {

    /**
     * models : {"homeQuestionRecommendList":[{"id":"...","title":"...","feeType":1,"amount":5,"integral":0}]}
     */

    private ModelsBean models;

    public ModelsBean getModels() {
        return models;
    }

    public static class ModelsBean {

        /**
         * May be null; the recommend fragment skips it in that case and still shows its title row.
         */
        private List<HomeQuestionRecommendListBean> homeQuestionRecommendList;

        public List<HomeQuestionRecommendListBean> getHomeQuestionRecommendList() {
            return homeQuestionRecommendList;
        }

        public static class HomeQuestionRecommendListBean {
            /**
             * feeType : 0免费，1金额，2积分
             */

            private String id;
            private String title;
            private int feeType;
            /**
             * Only one reward field applies per feeType: amount for the money type, integral for
             * the points type. For example, feeType 1 with amount 5 is a money reward of 5.
             */
            private int amount;
            private int integral;

            public String getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public int getFeeType() {
                return feeType;
            }

            public int getAmount() {
                return amount;
            }

            public int getIntegral() {
                return integral;
            }
        }
    }
}
