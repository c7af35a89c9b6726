/*
 * Drives the question-detail screen by subscribing to the model's observables and routing results
 * to the view. It keeps the user and question ids for the screen's lifetime plus a page counter
 * that advances after each successful answer load. Praise is sent through a separate praise model;
 * when it succeeds, the answer item is toggled in place and the view is asked to animate it.
 * Subscriptions use RxObserver with this presenter passed in.
 */
package com.app.knowledge.ui.questiondetail;

import com.app.base.utils.RxObserver;
import com.app.base.widget.eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import com.app.knowledge.adapter.item.AnswerQuestionCommentMorePicItem;
import com.app.knowledge.adapter.item.AnswerQuestionCommentNoPicItem;
import com.app.knowledge.adapter.item.AnswerQuestionCountHeaderItem;
import com.app.knowledge.adapter.item.AnswerQuestionHeaderItem;
import com.app.knowledge.model.praise.CommentPraiseContract;
import com.app.mylibrary.BasePresenter;
import com.app.mylibrary.BaseResponeBean;

import java.util.List;

public class QuestionDetailPresenter extends BasePresenter implements QuestionDetailContract.Presenter {
    QuestionDetailContract.Model mModel;
    CommentPraiseContract.Model mPraiseModel;
    QuestionDetailContract.View mView;
    private String mUserId;
    /**
     * mCurPage is the next answer page to request; mPageSize stays 20 as set in the constructor.
     */
    private int mCurPage, mPageSize;
    private String mQuestionId;

    public QuestionDetailPresenter(QuestionDetailContract.Model model, CommentPraiseContract.Model mPraiseModel, QuestionDetailContract.View view, String mUserId, String mQuestionId) {
        this.mModel = model;
        this.mPraiseModel = mPraiseModel;
        this.mView = view;
        this.mUserId = mUserId;
        this.mQuestionId = mQuestionId;
        this.mCurPage = 1;
        this.mPageSize = 20;
    }

    @Override
    public void unBind() {

    }

    @Override
    public void getQuestionDetail() {
        // Reloading the question restarts answer paging at page 1.
        mCurPage = 1;
        mModel.getQuestionDetail(mUserId, mQuestionId).subscribe(new RxObserver<AbstractFlexibleItem>(this) {
            @Override
            public void onNext(AbstractFlexibleItem item) {
                // The model emits the count header and the question header through one stream, so
                // items are routed by their runtime type.
                if (item instanceof AnswerQuestionHeaderItem) {
                    mView.refreshHeader(item);
                } else if (item instanceof AnswerQuestionCountHeaderItem) {
                    mView.refreshCountHeader(item);
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    public void getAskQuestionCommentItems() {
        // Requests the page held in mCurPage; each result is appended to the view rather than
        // replacing it.
        mModel.getAskQuestionCommentItems(mUserId, mQuestionId, mCurPage, mPageSize).subscribe(new RxObserver<List<AbstractFlexibleItem>>(this) {
            @Override
            public void onNext(List<AbstractFlexibleItem> flexibleItems) {
                mView.addCommentAdapter(flexibleItems);
            }

            @Override
            public void onError(Throwable e) {
                // On failure the page counter is not advanced, so the next call asks for the same
                // page again.
                super.onError(e);
                mView.showToast(e.getMessage());
                mView.onError(e);
            }

            @Override
            public void onComplete() {
                // The counter moves on only after a page completes, e.g. pages 1 and 2 loaded
                // leave mCurPage at 3.
                mCurPage++;
            }
        });
    }

    @Override
    public void sendPraise(final String objectId, final AbstractFlexibleItem flexibleItem) {
        mPraiseModel.sendPraise(mUserId, objectId).subscribe(new RxObserver<BaseResponeBean>(this) {
            @Override
            public void onNext(BaseResponeBean baseResponeBean) {
                // Both item types toggle the same way: best equal to 2 counts as praised. A
                // praised answer goes to 1 and loses one praise, so best 2 with count 5 becomes
                // best 1 with count 4; any other best value becomes 2 and gains one.
                if (flexibleItem instanceof AnswerQuestionCommentNoPicItem) {
                    AnswerQuestionCommentNoPicItem item = (AnswerQuestionCommentNoPicItem) flexibleItem;
                    if (item.getAnswerListBean().getBest() == 2) {
                        item.getAnswerListBean().setBest(1);
                        item.getAnswerListBean().setPraiseCount(item.getAnswerListBean().getPraiseCount() - 1);
                    } else {
                        item.getAnswerListBean().setBest(2);
                        item.getAnswerListBean().setPraiseCount(item.getAnswerListBean().getPraiseCount() + 1);
                    }

                } else if (flexibleItem instanceof AnswerQuestionCommentMorePicItem) {
                    AnswerQuestionCommentMorePicItem item = (AnswerQuestionCommentMorePicItem) flexibleItem;
                    if (item.getAnswerListBean().getBest() == 2) {
                        item.getAnswerListBean().setBest(1);
                        item.getAnswerListBean().setPraiseCount(item.getAnswerListBean().getPraiseCount() - 1);
                    } else {
                        item.getAnswerListBean().setBest(2);
                        item.getAnswerListBean().setPraiseCount(item.getAnswerListBean().getPraiseCount() + 1);
                    }
                }
                // The view is notified only after the item's fields have changed, so the animation
                // reads the new count.
                mView.animationCountPraise(flexibleItem, objectId);
            }

            @Override
            public void onComplete() {

            }
        });
    }
}
