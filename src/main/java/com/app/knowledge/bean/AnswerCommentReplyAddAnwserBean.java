/*
 * Read-only response model for adding a reply. JSON conversion fills the private fields, and
 * callers can only read them through getters. The new reply sits two levels down, under models and
 * then replyVO.
 */
package com.app.knowledge.bean;

import com.app.mylibrary.BaseResponeBean;

/**
 * 添加回复的返回，新回复在models.replyVO中
 */
public class AnswerCommentReplyAddAnwserBean extends BaseResponeBean {

    /**
     * models : {"replyVO":{"id":"...","commentId":"...","fromUserId":"...","fromNickName":"...","toUserId":"...","toNickName":"..."}}
     */

    private ModelsBean models;

    /**
     * Returns null when the response has no models object, so callers must check it before
     * reaching replyVO.
     */
    public ModelsBean getModels() {
        return models;
    }

    public static class ModelsBean {

        private ReplyVOBean replyVO;

        public ReplyVOBean getReplyVO() {
            return replyVO;
        }

        public static class ReplyVOBean {
            /**
             * id : 回复ID
             * commentId : 所属评论ID
             */

            private String id;
            private String commentId;
            /**
             * The from fields name the reply's author and the to fields name the user being
             * answered, each as a user ID plus a display nickname.
             */
            private String fromUserId;
            private String fromNickName;
            private String toUserId;
            private String toNickName;

            public String getId() {
                return id;
            }

            public String getCommentId() {
                return commentId;
            }

            public String getFromUserId() {
                return fromUserId;
            }

            public String getFromNickName() {
                return fromNickName;
            }

            public String getToUserId() {
                return toUserId;
            }

            public String getToNickName() {
                return toNickName;
            }
        }
    }
}
