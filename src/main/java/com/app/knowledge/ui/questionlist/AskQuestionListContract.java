/*
 * Declares the presenter, model and view roles for the question list screen. The view forwards
 * user actions to the presenter, the presenter asks the model for Rx streams, and results come
 * back to the view as ready-made adapter items.
 */
package com.app.knowledge.ui.questionlist;

import android.support.annotation.StringRes;

import com.app.base.widget.eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import com.app.library.widget.dialog.MProgressDialog;

import io.reactivex.Observable;

import java.util.List;

public interface AskQuestionListContract {
    interface Presenter {
        void getMyQuestionCount(String userId);
        void getAskQuestionList();
        void refreshAskQuestionList();
        void unBind();
    }

    interface Model {
        /**
         * getAskQuestionListItem serves load-more and getAskQuestionListItems serves refresh; they
         * take the same arguments and return the same item type.
         */
        Observable<List<AbstractFlexibleItem>> getAskQuestionListItem(String userId, int curPage, int pageSize);
        Observable<List<AbstractFlexibleItem>>  getAskQuestionListItems(String userId, int curPage, int pageSize);
        Observable<Integer> getMyQuestionCount(String userId);
    }

    interface View {
        void refreshAdapter(List<AbstractFlexibleItem> abstractFlexibleItems);
        void addAdapter(List<AbstractFlexibleItem> abstractFlexibleItems);
        void showMyQuestionCount(int count);
        void hideMyQuestionCount();
        void onError(Throwable throwable);
        void refreshFailed();
        /**
         * The activity does not define the toast and dialog methods, so its base class supplies
         * them.
         */
        void showToast(String message);
        void showToast(@StringRes int stringId);
        MProgressDialog showLoadingDialog(@StringRes int stringId, boolean isCancel);
        void hideLoadingDialog();
    }
}
