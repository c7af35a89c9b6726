/*
 * Tracks which page of the user's question list to request next and routes each page from the
 * model to the view. A refresh resets the counter to 1, and every completed request advances it by
 * one. For example, a refresh loads page 1 and leaves the counter at 2, and the next load-more
 * asks for page 2 and leaves it at 3. A failed request shows the error message as a toast and
 * leaves the counter unchanged, so the next attempt asks for the same page.
 */
package com.app.knowledge.ui.myquestionlist;

import com.app.base.utils.RxObserver;
import com.app.base.widget.eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import com.app.mylibrary.BasePresenter;

import java.util.List;

public class MyAskQuestionListPresenter extends BasePresenter implements MyAskQuestionListContract.Presenter {
    MyAskQuestionListContract.View mView;
    MyAskQuestionListContract.Model mModel;
    private String mUserId;
    /**
     * The 1-based number of the next page to request.
     */
    private int mCurPage;
    private int mPageSize;

    public MyAskQuestionListPresenter(MyAskQuestionListContract.View view, MyAskQuestionListContract.Model model, String userId) {
        this.mView = view;
        this.mModel = model;
        this.mUserId = userId;
        this.mCurPage = 1;
        // Must stay equal to the adapter's endless page size of 20.
        this.mPageSize = 20;
    }
    
    @Override
    public void unBind() {

    }

    @Override
    public void getAskQuestionList() {
        mModel.getAskQuestionListItem(mUserId,mCurPage,mPageSize).subscribe(new RxObserver<List<AbstractFlexibleItem>>(this) {
            @Override
            public void onNext(List<AbstractFlexibleItem> abstractFlexibleItems) {
                mView.addAdapter(abstractFlexibleItems);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                mView.showToast(e.getMessage());
            }

            @Override
            public void onComplete() {
                // The counter moves only after a successful completion, so an error never skips a
                // page.
                mCurPage++;
            }
        });
    }

    @Override
    public void refreshAskQuestionList() {
        // Reset before the request so that the refresh always asks for the first page.
        mCurPage = 1;
        mModel.getAskQuestionListItems(mUserId,mCurPage,mPageSize).subscribe(new RxObserver<List<AbstractFlexibleItem>>(this) {
            @Override
            public void onNext(List<AbstractFlexibleItem> abstractFlexibleItems) {
                mView.refreshAdapter(abstractFlexibleItems);
            }

            // A failed refresh shows a toast, as a failed load-more does, and ends the refresh.
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                mView.showToast(e.getMessage());
                mView.refreshFailed();
            }

            @Override
            public void onComplete() {
                // After a refresh, the counter stands at 2, which makes the next load-more
                // continue from the second page.
                mCurPage++;
            }
        });
    }

}
