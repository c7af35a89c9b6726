/*
 * Model for one page of answers to a question. Each answer holds its text, images, creation time,
 * counts, liked state, author info and one embedded comment with that comment's replies. Unlike
 * the other response beans, each answer has setters for the like count, the comment count and the
 * liked state. Those values can therefore be changed in place after a user action, without
 * reparsing the page. The embedded comment and its replies mirror the shapes in the comment-list
 * model.
 */
package com.app.knowledge.bean;

import com.app.mylibrary.BaseResponeBean;

import java.util.List;

/**
 * 问题回答列表的返回，一页回答在models.answerList中，每条回答带一条评论commentVO及其回复
 */
public class QuestionDetailAnwserBean extends BaseResponeBean {

    /**
     * models : {"answerList":[{"id":"...","questionId":"...","content":"...","images":"a.jpg,b.jpg","gmtCreate":1514736000000,"praiseCount":0,"commentCount":0,"best":1,"userVO":{},"commentVO":{}}]}
     */

    private ModelsBean models;

    public ModelsBean getModels() {
        return models;
    }

    public static class ModelsBean {

        /**
         * Null when the JSON omits answerList.
         */
        private List<AnswerListBean> answerList;

        public List<AnswerListBean> getAnswerList() {
            return answerList;
        }

        public static class AnswerListBean {
            /**
             * images : 逗号分隔的图片地址，无图为空
             * best : 2已点赞，1未点赞（ConstantValue.Best）
             * gmtCreate : 回答时间（毫秒）
             */

            private String id;
            private String questionId;
            private String content;
            /**
             * A String here, unlike the Object-typed images in the circle model; split on commas
             * after an emptiness check.
             */
            private String images;
            private long gmtCreate;
            private int praiseCount;
            private int commentCount;
            private int best;
            private UserVOBean userVO;
            /**
             * A single embedded comment object, not a list; it may be null when the JSON omits it.
             */
            private CommentVOBean commentVO;

            public String getId() {
                return id;
            }

            public String getQuestionId() {
                return questionId;
            }

            public String getContent() {
                return content;
            }

            public String getImages() {
                return images;
            }

            public long getGmtCreate() {
                return gmtCreate;
            }

            public int getPraiseCount() {
                return praiseCount;
            }

            /**
             * Overwrites the parsed count; callers adjust it themselves, for example from 3 to 4
             * after a like succeeds.
             */
            public void setPraiseCount(int praiseCount) {
                this.praiseCount = praiseCount;
            }

            public int getCommentCount() {
                return commentCount;
            }

            /**
             * Overwrites the parsed comment count, for instance after a comment is added locally.
             */
            public void setCommentCount(int commentCount) {
                this.commentCount = commentCount;
            }

            public int getBest() {
                return best;
            }

            /**
             * Takes the same codes as the parsed field, so after a successful like set it to the
             * liked value named in the field comment.
             */
            public void setBest(int best) {
                this.best = best;
            }

            public UserVOBean getUserVO() {
                return userVO;
            }

            public CommentVOBean getCommentVO() {
                return commentVO;
            }

            /**
             * Author card data: avatar, display name and the title shown beside the name.
             */
            public static class UserVOBean {
                /**
                 * titleName : 职称
                 */

                private String headImage;
                private String name;
                private String titleName;

                public String getHeadImage() {
                    return headImage;
                }

                public String getName() {
                    return name;
                }

                public String getTitleName() {
                    return titleName;
                }
            }

            public static class CommentVOBean {
                /**
                 * id : 评论ID
                 * objectId : 被评论的回答ID
                 * userId : 评论者用户ID
                 * toNickName : 评论者昵称
                 */

                private String id;
                private String objectId;
                private String userId;
                private String toNickName;
                private String content;
                /**
                 * Replies to this embedded comment; may be null or empty.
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
                 * The same fields as the reply entries in the comment-list model. commentId points
                 * back to the enclosing comment's id, and the from and to pairs name the reply's
                 * author and its target.
                 */
                public static class ReplyListBean {

                    private String commentId;
                    private String replyId;
                    private String content;
                    private String fromUserId;
                    private String fromNickName;
                    private String toUserId;
                    private String toNickName;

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

                    public String getToUserId() {
                        return toUserId;
                    }

                    public String getToNickName() {
                        return toNickName;
                    }
                }
            }
        }
    }
}
