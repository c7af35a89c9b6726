/*
 * Declares the model, view and presenter roles of the question-detail screen, which loads a
 * question with its view count and a paged list of answers and lets the user send praise. The
 * presenter asks the model for data as RxJava observables and pushes the resulting list items into
 * the view.
 */
package com.app.knowledge.ui.questiondetail;

import com.app.base.widget.eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import com.app.library.widget.dialog.MProgressDialog;

import io.reactivex.Observable;

import java.util.List;

public interface QuestionDetailContract {
    interface Model {
        /**
         * Emits the question's list items, which the presenter tells apart by type.
         */
        Observable<AbstractFlexibleItem> getQuestionDetail(String userId, String questionId);

        /**
         * Loads one page of answers, already converted to list items; curPage and pageSize select
         * which slice.
         */
        Observable<List<AbstractFlexibleItem>> getAskQuestionCommentItems(String userId, String mQuestionId, int curPage, int pageSize);
    }

    interface View {
        MProgressDialog showLoadingDialog(int resid, boolean cancel);

        void hideLoadingDialog();

        void showToast(String msg);

        void showToast(int msg);

        void onError(Throwable e);

        void refreshHeader(AbstractFlexibleItem item);

        void refreshCountHeader(AbstractFlexibleItem item);

        void refreshCommentAdapter(List<AbstractFlexibleItem> item);

        void addCommentAdapter(List<AbstractFlexibleItem> item);

        /**
         * Called after the item's praise state has been changed in place, so the view can redraw
         * and animate it.
         */
        void animationCountPraise(AbstractFlexibleItem flexibleItem, String objectId);

    }

    interface Presenter {
        void getQuestionDetail();

        void getAskQuestionCommentItems();

        void unBind();

        /**
         * Sends praise for objectId and updates the given item once the request answers.
         */
        void sendPraise(final String objectId, final AbstractFlexibleItem flexibleItem);

    }
}
