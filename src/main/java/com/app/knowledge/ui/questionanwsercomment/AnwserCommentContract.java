package com.app.knowledge.ui.questionanwsercomment;

import com.app.base.widget.eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import com.app.library.widget.dialog.MProgressDialog;

import io.reactivex.Observable;

import java.util.List;

public interface AnwserCommentContract {

    interface Model {

        /**
         * Returns one page of comment items for the given page number and limit.
         */
        Observable<List<AbstractFlexibleItem>> getAskCommentReply(String objectId,int commentType,String userId,int curPage,int pageSize );

        /**
         * Emits the newly created comment as a list item, ready to be inserted at the top of the
         * list.
         */
        Observable<AbstractFlexibleItem> addComment(String toNickName,String toUserId,String objectId,int commentType, int display,String content);

        /**
         * Emits the created reply item. The from-fields identify the comment author being replied
         * to.
         */
        Observable<AbstractFlexibleItem> addCommentReply(String fromNickName, String fromUserId, String toNickName, String toUserId, String commentId, int display, String replyId, String content);

    }

    interface View {
        void addComments(List<AbstractFlexibleItem> items);

        void addComment(AbstractFlexibleItem item);

        void showSendLoading();

        void hideSendLoading();

        void animationCountPraise();

        void onError(Throwable throwable);

        /**
         * Show loading dialog.
         *
         * @param text    text ref
         * @param isAlert is alt dialog
         * @return {@link MProgressDialog}
         */
        MProgressDialog showLoadingDialog(int text, boolean isAlert);

        /**
         * Hide loading dialog.
         */
        void hideLoadingDialog();

        /**
         * Show toast message.
         */
        void showToast(String msg);

        /**
         * Show toast with int
         *
         * @param msg string resource id
         */
        void showToast(int msg);
    }

    /**
     * Paging state and user identity live in the presenter, so the view only forwards the user's
     * actions to it.
     */
    interface Presenter {
        void getAskCommentReply();

        void addComment(String cotent);

        void addCommentReply(String fromNickName, String fromUserId, String replyId, String content);

        void sendPraise();

        /**
         * Get the comment count of the user.
         */
        int getUserCommentCount();

        void unBind();
    }
}
