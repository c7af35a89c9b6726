/*
 * Runs one answer submission. It fixes the question and user identifiers at construction, shows a
 * blocking progress dialog, subscribes to the model's Observable, and translates the outcome into
 * toasts and a view success callback. unBind drops subscriptions and cancels OkGo requests tagged
 * with the model.
 */
package com.app.knowledge.ui.questionanwser;

import com.app.base.utils.RxObserver;
import com.app.imagepicker.model.ImageItem;
import com.app.knowledge.R;
import com.app.mylibrary.BasePresenter;
import com.app.mylibrary.BaseResponeBean;
import com.lzy.okgo.OkGo;

import java.util.List;

/**
 * 问题回答
 */
public class QuestionAnwserPresenter extends BasePresenter implements QuestionAnwserContract.Presenter {
    QuestionAnwserContract.Model mModel;
    QuestionAnwserContract.View mView;
    private String mAsUserid;
    private String mAsNickName;
    private String mToUserId;
    private String mToNickName;
    private String mQuestionId;

    public QuestionAnwserPresenter(QuestionAnwserContract.Model model, QuestionAnwserContract.View view, String asUserid, String asNickName, String toUserId, String toNickName, String questionId) {
        mModel = model;
        mView = view;
        mAsUserid = asUserid;
        mAsNickName = asNickName;
        mToUserId = toUserId;
        mToNickName = toNickName;
        mQuestionId = questionId;
    }

    @Override
    public void sendQuestionAnwser(List<ImageItem> imgs, String content,int isShare) {
        // The dialog is not cancellable, so the user cannot dismiss it while the request is in
        // flight.
        mView.showLoadingDialog(R.string.knowledge_question_loading,false);
        mModel.sendQuestionAnwser(imgs, mQuestionId, content, mAsUserid, mAsNickName, mToUserId, mToNickName,isShare).subscribe(new RxObserver<BaseResponeBean>(this){
            @Override
            public void onNext(BaseResponeBean baseResponeBean) {
                // The server reports success inside the response body. A failed answer still
                // arrives through onNext, and the first error message is shown.
                if(baseResponeBean.isSuccess()){
                    QuestionAnwserPresenter.this.onSuccess();
                }else{
                    mView.showToast(baseResponeBean.getErrorMsg()[0]);
                }

            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                mView.showToast(e.getMessage());
                mView.hideLoadingDialog();
            }

            @Override
            public void onComplete() {
                mView.hideLoadingDialog();
            }
        });
    }

    @Override
    public void unBind() {
        clearDisposable();
        // Only OkGo requests whose tag is the model object are cancelled by this call.
        OkGo.getInstance().cancelTag(mModel);
    }

    /**
     * The toast is shown first, then the view sets its result and closes.
     */
    private void onSuccess() {
        mView.showToast(R.string.knowledge_question_success);
        mView.onSuccess();
    }

    @Override
    public void sendQuestionAnwser() {
    }
}
