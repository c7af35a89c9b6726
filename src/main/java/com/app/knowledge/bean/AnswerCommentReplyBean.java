/*
 * Read-only model for one page of comments on an answer. Each entry in models.list is a comment,
 * and it carries its own list of replies. The reply fields match the single-reply model returned
 * when a reply is added, so both can fill the same display.
 */
package com.app.knowledge.bean;

import com.app.mylibrary.BaseResponeBean;

import java.util.List;

/**
 * 评论列表的返回：models.list为一页评论，每条评论带它的回复列表replyList
 */
public class AnswerCommentReplyBean extends BaseResponeBean {

    /**
     * models : {"list":[{"id":"...","objectId":"...","userId":"...","toNickName":"...","content":"...","replyList":[]}]}
     */

    private ModelsBean models;

    public ModelsBean getModels() {
        return models;
    }

    public static class ModelsBean {

        /**
         * Null when the JSON omits the list, so callers must handle both null and empty.
         */
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            /**
             * id : 评论ID
             * objectId : 被评论对象（回答）的ID
             * userId : 评论者用户ID
             * toNickName : 评论者昵称
             * content : 评论内容
             */

            private String id;
            private String objectId;
            private String userId;
            private String toNickName;
            private String content;
            /**
             * May be null or empty when a comment has no replies; iterate only after a null check.
             */
            private List<ReplyListBean> replyList;

            public String getId() {
                return id;
            }

            public String getObjectId() {
                return objectId;
            }

            public String getUserId() {
                return userId;
            }

            public String getToNickName() {
                return toNickName;
            }

            public String getContent() {
                return content;
            }

            public List<ReplyListBean> getReplyList() {
                return replyList;
            }

            /**
             * One reply under a comment; commentId links it back to the enclosing ListBean's id.
             */
            public static class ReplyListBean {
                /**
                 * commentId : 所属评论ID
                 * replyId : 回复ID
                 */

                private String commentId;
                private String replyId;
                private String content;
                /**
                 * fromUserId and fromNickName identify who wrote the reply; toUserId and
                 * toNickName identify whom it answers.
                 */
                private String fromUserId;
                private String fromNickName;
                private String toNickName;
                private String toUserId;

                public String getCommentId() {
                    return commentId;
                }

                public String getReplyId() {
                    return replyId;
                }

                public String getContent() {
                    return content;
                }

                public String getFromUserId() {
                    return fromUserId;
                }

                public String getFromNickName() {
                    return fromNickName;
                }

                public String getToNickName() {
                    return toNickName;
                }

                public String getToUserId() {
                    return toUserId;
                }
            }
        }
    }
}
