/*
 * Drives a mood post by showing a non-cancellable loading dialog and subscribing to the model's
 * Observable. The server reply becomes a toast, and on success EditMoodActivity is finished.
 * unBind clears the presenter's disposables and cancels OkGo requests tagged with the model.
 */
package com.app.knowledge.ui.editmood;

import com.app.base.utils.RxObserver;
import com.app.imagepicker.model.ImageItem;
import com.app.knowledge.R;
import com.app.library.utils.ActUtil;
import com.app.mylibrary.BasePresenter;
import com.app.mylibrary.BaseResponeBean;
import com.lzy.okgo.OkGo;

import java.util.List;

public class EditMoodPresenter extends BasePresenter implements EditMoodContract.Presenter {
    EditMoodContract.Model mModel;
    EditMoodContract.View mView;

    public EditMoodPresenter(EditMoodContract.Model model, EditMoodContract.View view) {
        mModel = model;
        mView = view;
    }

    @Override
    public void sendMood(List<ImageItem> imgs, String content, String userId, String nickName) {
        mView.showLoadingDialog(R.string.knowledge_question_loading, false);
        mModel.sendMood(imgs, content, userId, nickName).subscribe(new RxObserver<BaseResponeBean>(this) {
            @Override
            public void onNext(BaseResponeBean bean) {
                // A failed reply shows only the first error message, so getErrorMsg must return at
                // least one entry.
                if (bean.isSuccess()) {
                    EditMoodPresenter.this.onSuccess();
                } else {
                    mView.showToast(bean.getErrorMsg()[0]);
                }
            }

            @Override
            public void onError(Throwable e) {
                // The dialog is hidden here as well as in onComplete, since an error ends the
                // stream without calling onComplete.
                super.onError(e);
                mView.showToast(e.getMessage());
                mView.hideLoadingDialog();
            }

            @Override
            public void onComplete() {
                // Also runs after a successful onNext, because the model's stream emits one reply
                // and then completes.
                mView.hideLoadingDialog();
            }
        });
    }

    @Override
    public void unBind() {
        clearDisposable();
        OkGo.getInstance().cancelTag(mModel);
    }

    private void onSuccess() {
        mView.showToast(R.string.knowledge_question_success);
        ActUtil.getInstance().finishActivity(EditMoodActivity.class);
    }
}
