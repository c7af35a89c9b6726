/*
 * Connects the last contribution screen to its model. Each action subscribes to a model Observable
 * and turns the outcome into View calls. Post actions show a loading dialog before subscribing and
 * hide it in onComplete or onError, whichever ends the stream. The model's streams emit one item
 * and then complete, or fail. A successful server reply closes the three contribution activities,
 * and a refused one shows the first error message.
 */
package com.app.knowledge.ui.contribute.end;

import com.app.base.utils.RxObserver;
import com.app.imagepicker.model.ImageItem;
import com.app.knowledge.R;
import com.app.knowledge.bean.CategoryBean;
import com.app.knowledge.ui.contribute.begin.ContributeBeginActivity;
import com.app.knowledge.ui.contribute.commit.ContributeCommitActivity;
import com.app.library.utils.ActUtil;
import com.app.mylibrary.BasePresenter;
import com.app.mylibrary.BaseResponeBean;
import com.lzy.okgo.OkGo;

import java.util.List;

/**
 * Holds the model and view passed in by its creator. The view is called from the observers, which
 * run on the main thread because of the model's observeOn.
 */
public class ContributeEndPresenter extends BasePresenter implements ContributeEndContract.Presenter {
    ContributeEndContract.Model mModel;
    ContributeEndContract.View mView;

    public ContributeEndPresenter(ContributeEndContract.Model model, ContributeEndContract.View view) {
        mModel = model;
        mView = view;
    }

    @Override
    public void getCategoryList() {
        // Does not open a progress indicator itself, yet calls dissProgress when the stream ends.
        // The view is expected to have opened one before calling this.
        mModel.getCategoryList().subscribe(new RxObserver<List<CategoryBean.ModelsBean.ArticleCategoryListBean>>(this) {
            @Override
            public void onNext(List<CategoryBean.ModelsBean.ArticleCategoryListBean> categories) {
                mView.refreshCategory(categories);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // Shows the exception's message. For a null body that is the message thrown by the
                // model.
                mView.showToast(e.getMessage());
                mView.dissProgress();
            }

            @Override
            public void onComplete() {
                mView.dissProgress();
            }
        });
    }

    @Override
    public void postContentReproduced(List<ImageItem> imgs, String title, String content, String userId,
                                      String nickName, String categroyId,
                                      String author, String resource, String link) {
        // Shown before subscribing so it covers both the image upload and the article POST.
        mView.showLoadingDialog(R.string.knowledge_question_loading, false);
        mModel.postContentReproduced(imgs, title, content, userId, nickName, categroyId, author, resource, link)
                .subscribe(new RxObserver<BaseResponeBean>(this) {
                    @Override
                    public void onNext(BaseResponeBean bean) {
                        // A reply that arrives but is marked unsuccessful is not an error in the
                        // stream. Only its first error message is shown, and onComplete still
                        // hides the dialog.
                        if (bean.isSuccess()) {
                            ContributeEndPresenter.this.onSuccess();
                        } else {
                            mView.showToast(bean.getErrorMsg()[0]);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // onError ends the stream without onComplete, so the dialog has to be
                        // hidden here as well.
                        super.onError(e);
                        mView.showToast(e.getMessage());
                        mView.hideLoadingDialog();
                    }

                    @Override
                    public void onComplete() {
                        // Runs after onNext, so the dialog stays up while the result is handled.
                        mView.hideLoadingDialog();
                    }
                });
    }

    @Override
    public void postContentFree(List<ImageItem> imgs, String title, String content, String userId, String nickName, String categroyId) {
        // Same flow as the reprint post, with only the model method changed.
        mView.showLoadingDialog(R.string.knowledge_question_loading, false);
        mModel.postContentFree(imgs, title, content, userId, nickName, categroyId)
                .subscribe(new RxObserver<BaseResponeBean>(this) {
                    @Override
                    public void onNext(BaseResponeBean bean) {
                        if (bean.isSuccess()) {
                            ContributeEndPresenter.this.onSuccess();
                        } else {
                            mView.showToast(bean.getErrorMsg()[0]);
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
    public void postContentCharge(List<ImageItem> imgs, String title, String content, String userId,
                                  String nickName, String categroyId, int amount) {
        // Same flow again. amount goes to the model unchanged.
        mView.showLoadingDialog(R.string.knowledge_question_loading, false);
        mModel.postContentCharge(imgs, title, content, userId, nickName, categroyId, amount)
                .subscribe(new RxObserver<BaseResponeBean>(this) {
                    @Override
                    public void onNext(BaseResponeBean bean) {
                        if (bean.isSuccess()) {
                            ContributeEndPresenter.this.onSuccess();
                        } else {
                            mView.showToast(bean.getErrorMsg()[0]);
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

    /**
     * Shows the success toast, then closes the end, commit and begin screens of the contribution
     * flow through ActUtil.
     */
    private void onSuccess() {
        mView.showToast(R.string.knowledge_question_success);
        ActUtil.getInstance().finishActivity(ContributeEndActivity.class);
        ActUtil.getInstance().finishActivity(ContributeCommitActivity.class);
        ActUtil.getInstance().finishActivity(ContributeBeginActivity.class);
    }

    @Override
    public void unBind() {
        clearDisposable();
        OkGo.getInstance().cancelTag(mModel);
    }

}
