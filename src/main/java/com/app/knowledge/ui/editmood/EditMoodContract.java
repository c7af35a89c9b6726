/*
 * Declares the three roles of the mood-posting screen. The View shows a loading dialog and toasts.
 * The Model sends a mood and returns an Observable of the server reply. The Presenter drives a
 * send and releases pending work in unBind.
 */
package com.app.knowledge.ui.editmood;

import android.support.annotation.StringRes;

import com.app.imagepicker.model.ImageItem;
import com.app.library.widget.dialog.MProgressDialog;
import com.app.mylibrary.BaseResponeBean;

import io.reactivex.Observable;

import java.util.List;

public interface EditMoodContract {
    interface View {
        MProgressDialog showLoadingDialog(@StringRes int resid, boolean cancelable);

        void hideLoadingDialog();

        void showToast(@StringRes int resid);

        void showToast(String msg);
    }

    interface Model {
        Observable<BaseResponeBean> sendMood(final List<ImageItem> imgs, final String content, final String userId, final String nickName);
    }

    interface Presenter {
        void sendMood(final List<ImageItem> images, String content, String userId, String nickName);

        void unBind();
    }
}
