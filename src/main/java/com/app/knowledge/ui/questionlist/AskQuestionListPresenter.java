/*
 * Keeps the paging state for the question list and connects the view to the model. mCurPage starts
 * at 1 and moves forward only when a page request completes, so a failed load-more asks for the
 * same page again on retry. A refresh sets the page back to 1 before fetching, so the next
 * load-more continues from page 2. Successful results go to the view's addAdapter or
 * refreshAdapter, and errors produce a toast plus the matching failure callback.
 */
package com.app.knowledge.ui.questionlist;

import com.app.base.utils.RxObserver;
import com.app.base.widget.eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import com.app.mylibrary.BasePresenter;

import java.util.List;

public class AskQuestionListPresenter extends BasePresenter implements AskQuestionListContract.Presenter {
    AskQuestionListContract.View mView;
    AskQuestionListContract.Model mModel;
    private String mUserId;
    /**
     * This is the next page to request. It is shared by load-more and refresh.
     */
    private int mCurPage;
    private int mPageSize;

    public AskQuestionListPresenter(AskQuestionListContract.View view, AskQuestionListContract.Model model, String userId) {
        mView = view;
        mModel = model;
        mUserId = userId;
        mCurPage = 1;
        // This must stay equal to the adapter's endless page size set in the activity.
        mPageSize = 20;
    }

    @Override
    public void getAskQuestionList() {
        // The subscription is made without keeping the Disposable; the RxObserver is handed this
        // presenter.
        mModel.getAskQuestionListItem(mUserId, mCurPage, mPageSize).subscribe(new RxObserver<List<AbstractFlexibleItem>>(this) {
            @Override
            public void onNext(List<AbstractFlexibleItem> abstractFlexibleItems) {
                mView.addAdapter(abstractFlexibleItems);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                mView.showToast(e.getMessage());
                mView.onError(e);
            }

            @Override
            public void onComplete() {
                // Advancing in onComplete rather than onNext leaves the page unchanged after an
                // error.
                mCurPage += 1;
            }
        });
    }

    @Override
    public void refreshAskQuestionList() {
        // Resetting here makes the refresh fetch page 1; after it completes, the page becomes 2.
        mCurPage = 1;
        // A refresh failure shows a toast and stops the refresh spinner.
        mModel.getAskQuestionListItems(mUserId, mCurPage, mPageSize).subscribe(new RxObserver<List<AbstractFlexibleItem>>(this) {
            @Override
            public void onNext(List<AbstractFlexibleItem> abstractFlexibleItems) {
                mView.refreshAdapter(abstractFlexibleItems);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                mView.showToast(e.getMessage());
                mView.refreshFailed();
            }

            @Override
            public void onComplete() {
                mCurPage += 1;
            }
        });
    }

    @Override
    public void getMyQuestionCount(String userId) {
        mModel.getMyQuestionCount(userId).subscribe(new RxObserver<Integer>(this) {
            @Override
            public void onNext(Integer integer) {
                // A count of zero or less hides the header, so a user with no questions never sees
                // it.
                if (integer > 0) {
                    mView.showMyQuestionCount(integer);
                } else {
                    mView.hideMyQuestionCount();
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    public void unBind() {

    }
}
