/*
 * Read-only model for one page of questions. Each entry holds the question text, its reward
 * settings, its review status, its answer count and the asker's avatar under userVO. The numeric
 * codes are plain ints, so callers compare them against the constants named in the field comment.
 */
package com.app.knowledge.bean;

import com.app.mylibrary.BaseResponeBean;

import java.util.List;

/**
 * 问答问题列表的返回，一页问题在models.questionList中
 */
public class AskQuestionListBean extends BaseResponeBean {

    /**
     * models : {"questionList":[{"id":"...","userId":"...","nickName":"...","title":"...","content":"...","feeType":0,"amount":0,"integral":0,"answerCount":0,"isHot":0,"status":2,"userVO":{"headImage":"..."}}]}
     */

    private ModelsBean models;

    public ModelsBean getModels() {
        return models;
    }

    public static class ModelsBean {

        /**
         * Null when the JSON omits questionList; treat null like an empty page.
         */
        private List<QuestionListBean> questionList;

        public List<QuestionListBean> getQuestionList() {
            return questionList;
        }

        public static class QuestionListBean {
            /**
             * feeType : 0免费，1金额，2积分（ConstantValue.FeeType）
             * status : 1等待，2通过，3未通过，4掉单，5关闭（ConstantValue.QuestionListStatus）
             * isHot : 1热门，0非热门
             */

            private String id;
            private String userId;
            private String nickName;
            private String title;
            private String content;
            /**
             * feeType decides which reward field applies: read amount for the money type and
             * integral for the points type. This matches how the send-question model submits one
             * reward value under one of these two keys, and for a free question neither key is
             * submitted.
             */
            private int feeType;
            private int amount;
            private int integral;
            /**
             * Count as reported by the server; this model never changes it.
             */
            private int answerCount;
            private int isHot;
            private int status;
            /**
             * Nested asker info carrying only the avatar; it may be null if the JSON omits userVO,
             * so check before calling getHeadImage.
             */
            private UserVOBean userVO;

            public String getId() {
                return id;
            }

            public String getUserId() {
                return userId;
            }

            public String getNickName() {
                return nickName;
            }

            public String getTitle() {
                return title;
            }

            public String getContent() {
                return content;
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

            public int getAnswerCount() {
                return answerCount;
            }

            public int getIsHot() {
                return isHot;
            }

            public int getStatus() {
                return status;
            }

            public UserVOBean getUserVO() {
                return userVO;
            }

            public static class UserVOBean {

                private String headImage;

                public String getHeadImage() {
                    return headImage;
                }
            }
        }
    }
}
