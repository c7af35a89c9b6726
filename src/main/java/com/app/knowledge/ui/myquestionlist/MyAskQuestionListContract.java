/*
 * Sets out the model, presenter and view roles for the question list. The model turns a user id,
 * page number and page size into an Observable of list items. The presenter drives paging and
 * refreshing, and the view receives whole replacement lists, appended pages and failure signals.
 */
package com.app.knowledge.ui.myquestionlist;

import com.app.base.widget.eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import com.app.library.widget.dialog.MProgressDialog;

import io.reactivex.Observable;

import java.util.List;

public interface MyAskQuestionListContract {
    interface Model {
        /**
         * Used by the presenter's refresh path; the page it yields replaces the list.
         */
        Observable<List<AbstractFlexibleItem>> getAskQuestionListItems(String userId, int curPage, int pageSize);

        /**
         * Used by the presenter's load-more path; the page it yields is appended to the list.
         */
        Observable<List<AbstractFlexibleItem>> getAskQuestionListItem(String userId, int curPage, int pageSize);
    }

    interface Presenter {
        void unBind();

        void getAskQuestionList();

        void refreshAskQuestionList();
    }

    interface View {

        void hideLoadingDialog();

        void showToast(int resId);

        void showToast(String msg);

        /**
         * Returns the shown dialog so that a caller can keep and close it.
         */
        MProgressDialog showLoadingDialog(int resId, boolean isCancelable);

        void refreshAdapter(List<AbstractFlexibleItem> adapterItems);

        void addAdapter(List<AbstractFlexibleItem> adapterItems);

        /**
         * Ends the pull-to-refresh after a failed refresh.
         */
        void refreshFailed();
    }
}
