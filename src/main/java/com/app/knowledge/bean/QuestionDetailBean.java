/*
 * Read-only model for a question's detail screen. It holds the title, content, asker nickname,
 * reward settings, view count and the asker's avatar, all nested under models and then questionVO.
 */
package com.app.knowledge.bean;

import com.app.mylibrary.BaseResponeBean;

/**
 * 问题详情的返回，问题在models.questionVO中
 */
public class QuestionDetailBean extends BaseResponeBean {

    /**
     * models : {"questionVO":{"title":"...","content":"...","nickName":"...","feeType":1,"amount":5,"integral":0,"viewCount":12,"userVO":{"headImage":"..."}}}
     */

    private ModelsBean models;

    public ModelsBean getModels() {
        return models;
    }

    public static class ModelsBean {

        private QuestionVOBean questionVO;

        /**
         * Null when the JSON omits questionVO; check it before reading any field.
         */
        public QuestionVOBean getQuestionVO() {
            return questionVO;
        }

        public static class QuestionVOBean {
            /**
             * feeType : 0免费，1金额，2积分
             * viewCount : 阅读次数
             */

            private String title;
            private String content;
            private String nickName;
            private int feeType;
            /**
             * amount applies when feeType is the money type and integral when it is the points
             * type; a free question uses neither.
             */
            private int amount;
            private int integral;
            private int viewCount;
            private UserVOBean userVO;

            public String getTitle() {
                return title;
            }

            public String getContent() {
                return content;
            }

            public String getNickName() {
                return nickName;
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

            public int getViewCount() {
                return viewCount;
            }

            public UserVOBean getUserVO() {
                return userVO;
            }

            /**
             * Holds only the avatar; the asker's name comes from nickName on the enclosing bean.
             */
            public static class UserVOBean {

                private String headImage;

                public String getHeadImage() {
                    return headImage;
                }
            }
        }
    }
}
