/*
 * Holds the ids, names and text of one comment or reply. VerticalCommentWidget reads only the
 * nicknames and content to build its line of text.
 */
package com.app.base.widget.comment;

/**
 * VerticalCommentWidget显示的一条评论或回复；toNickName为空时是评论，否则是回复
 */
public class CommentBean {

    private String commentId;
    private String replyId;
    private String objectId;
    private String fromUserId;
    private String fromNickName;
    private String toUserId;
    /**
     * VerticalCommentWidget checks only for null, so an empty but non-null name is still drawn as
     * a reply.
     */
    private String toNickName;
    private String commentContent;

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public void setReplyId(String replyId) {
        this.replyId = replyId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public void setFromUserId(String fromUserId) {
        this.fromUserId = fromUserId;
    }

    public String getFromNickName() {
        return fromNickName;
    }

    public void setFromNickName(String fromNickName) {
        this.fromNickName = fromNickName;
    }

    public void setToUserId(String toUserId) {
        this.toUserId = toUserId;
    }

    public String getToNickName() {
        return toNickName;
    }

    public void setToNickName(String toNickName) {
        this.toNickName = toNickName;
    }

    public String getCommentContent() {
        return commentContent;
    }

    public void setCommentContent(String commentContent) {
        this.commentContent = commentContent;
    }
}
