/*
 * Read-only response model for adding a comment: the created comment's ID and author ID sit under
 * models and then commentVO, and callers read them only through getters.
 */
package com.app.knowledge.bean;

import com.app.mylibrary.BaseResponeBean;

/**
 * 添加评论的返回，新评论在models.commentVO中
 */
public class AnswerCommentReplyAddBean extends BaseResponeBean {

    /**
     * models : {"commentVO":{"id":"...","userId":"..."}}
     */

    private ModelsBean models;

    /**
     * Null when the response has no models object; check it before calling getCommentVO.
     */
    public ModelsBean getModels() {
        return models;
    }

    public static class ModelsBean {

        private CommentVOBean commentVO;

        public CommentVOBean getCommentVO() {
            return commentVO;
        }

        public static class CommentVOBean {
            /**
             * id : 评论ID
             * userId : 评论者用户ID
             */

            private String id;
            private String userId;

            public String getId() {
                return id;
            }

            public String getUserId() {
                return userId;
            }
        }
    }
}
