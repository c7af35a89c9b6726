/*
 * Presenter for the comment screen of one answer. It holds the answer's objectId and its author's
 * id and nick name, sends comments, replies and praises through the two models, and passes the
 * results to the view. Every subscription uses an RxObserver built with this presenter, and unBind
 * calls BasePresenter's clearDisposable. mCurPage moves forward only after a page load completes,
 * and mUserCommentCount counts the comments and replies that completed on this screen.
 */
package com.app.knowledge.ui.questionanwsercomment;

import com.app.base.utils.RxObserver;
import com.app.base.widget.eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import com.app.knowledge.constant.ConstantValue;
import com.app.knowledge.model.praise.CommentPraiseContract;
import com.app.mylibrary.BasePresenter;
import com.app.mylibrary.BaseResponeBean;

import java.util.List;

public class AnwserCommentPresenter extends BasePresenter implements AnwserCommentContract.Presenter
{
    AnwserCommentContract.Model mModel;
    AnwserCommentContract.View mView;
    CommentPraiseContract.Model mPraiseModel;
    private String mObjectId;
    private String mToUserId;
    private String mToNickName;
    private int mCommentType;
    private int mCurPage;
    private int mPageSize;
    private int mUserCommentCount;//当前对象的评论数量


    /**
     * Starts at 0 and is never loaded from the server. It counts only comments and replies that
     * completed while this presenter existed.
     */
    @Override
    public int getUserCommentCount()
    {
        return mUserCommentCount;
    }

    /**
     * The comment type is fixed to Anwser, and paging starts at page 1 with 20 items per page.
     */
    public AnwserCommentPresenter(String toNickName, String toUserId, String objectId,
                                  AnwserCommentContract.Model model, CommentPraiseContract.Model praiseModel, AnwserCommentContract.View view)
    {
        mToNickName = toNickName;
        mToUserId = toUserId;
        mObjectId = objectId;
        mModel = model;
        mPraiseModel = praiseModel;
        mView = view;
        mCurPage = 1;
        mPageSize = 20;
        mCommentType = ConstantValue.CommentType.Anwser;
    }

    @Override
    public void addComment(String content)
    {
        // Comments are always sent with display set to VISIBLE.
        mModel.addComment(mToNickName, mToUserId, mObjectId, mCommentType, ConstantValue.CommentDisplay.VISIBLE, content)
                .subscribe(new RxObserver<AbstractFlexibleItem>(this)
                {
                    @Override
                    public void onNext(AbstractFlexibleItem item)
                    {
                        mView.addComment(item);
                    }

                    @Override
                    public void onError(Throwable e)
                    {
                        super.onError(e);
                        mView.hideSendLoading();
                    }

                    @Override
                    public void onComplete()
                    {
                        // The count and the send spinner are updated only on completion, which
                        // comes after onNext has already added the item to the view.
                        mUserCommentCount++;
                        mView.hideSendLoading();
                    }
                });
    }

    @Override
    public void addCommentReply(String fromNickName, String fromUserId, String replyId, String content)
    {
        // The reply target is always the answer author given to the constructor, and mObjectId is
        // sent as the commentId.
        mModel.addCommentReply(fromNickName, fromUserId, mToNickName, mToUserId, mObjectId, ConstantValue.CommentDisplay.VISIBLE, replyId, content)
                .subscribe(new RxObserver<AbstractFlexibleItem>(this)
                {
                    @Override
                    public void onNext(AbstractFlexibleItem item)
                    {
                        mView.addComment(item);
                    }

                    @Override
                    public void onError(Throwable e)
                    {
                        super.onError(e);
                        mView.hideSendLoading();
                    }

                    @Override
                    public void onComplete()
                    {
                        // hideSendLoading is called here on success and in onError on failure.
                        mUserCommentCount++;
                        mView.hideSendLoading();
                    }
                });
    }

    @Override
    public void getAskCommentReply()
    {
        // mToUserId, the answer author, is sent as the userId filter.
        mModel.getAskCommentReply(mObjectId, mCommentType, mToUserId, mCurPage, mPageSize)
                .subscribe(new RxObserver<List<AbstractFlexibleItem>>(this)
                {
                    @Override
                    public void onNext(List<AbstractFlexibleItem> list)
                    {
                        mView.addComments(list);
                    }

                    @Override
                    public void onComplete()
                    {
                        // The page number advances only after a completed load, so a failed load
                        // asks for the same page next time.
                        mCurPage++;
                    }
                });
    }

    @Override
    public void unBind()
    {
        clearDisposable();
    }

    @Override
    public void sendPraise()
    {
        // Only onNext triggers the praise animation, and completion does nothing.
        mPraiseModel.sendPraise(mToUserId, mObjectId).subscribe(new RxObserver<BaseResponeBean>(this)
        {
            @Override
            public void onNext(BaseResponeBean bean)
            {
                mView.animationCountPraise();
            }

            @Override
            public void onComplete()
            {

            }
        });
    }
}
