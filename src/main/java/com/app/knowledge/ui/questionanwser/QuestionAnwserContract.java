/*
 * The MVP contract for answering a question. The Model performs the upload and post, the Presenter
 * drives one send, and the View shows progress, messages and completion.
 */
package com.app.knowledge.ui.questionanwser;

import com.app.imagepicker.model.ImageItem;
import com.app.library.widget.dialog.MProgressDialog;
import com.app.mylibrary.BaseResponeBean;

import io.reactivex.Observable;

import java.util.List;

/**
 * 问题回答
 */
public interface QuestionAnwserContract {

    interface Model{
        /**
         * Emits the server response for a single send. It takes every identifier explicitly
         * because it holds no state.
         */
        Observable<BaseResponeBean> sendQuestionAnwser(List<ImageItem> imgs, String questionId, String content, String asUserId, String asNickName, String toUserId, String toNickName, int isShare);
    }

    interface Presenter{
        /**
         * Only the per-send values are passed here. The question and user identifiers are fixed
         * when the presenter is built.
         */
        void sendQuestionAnwser(List<ImageItem> imgs, String content,int isShare);
        void unBind();
        void sendQuestionAnwser();
    }

    interface View{
        void showToast(String msg);
        void showToast(int resId);
        MProgressDialog showLoadingDialog(int resId, boolean cancelable);
        void hideLoadingDialog();
        void onSuccess();
    }
}
