/*
 * Defines the MVP contract for the contribution end screen. View lists what the presenter may call
 * back on the activity (dialogs, toasts, the category list and the progress bar), Presenter lists
 * the actions the activity triggers, and Model returns RxJava Observables for data work. Across
 * both Presenter and Model, the three post variants share a leading parameter list and differ only
 * in their trailing fee-specific arguments.
 */
package com.app.knowledge.ui.contribute.end;

import com.app.http.media.MediaFileBean;
import com.app.imagepicker.model.ImageItem;
import com.app.knowledge.bean.CategoryBean;
import com.app.library.widget.dialog.MProgressDialog;
import com.app.mylibrary.BaseResponeBean;

import io.reactivex.Observable;

import java.util.List;

public interface ContributeEndContract {
    interface View{

        /**
         * Returns the dialog it shows, so the caller keeps a handle to it.
         */
        MProgressDialog showLoadingDialog(int resId, boolean isCancleable);

        void showToast(int resId);

        void hideLoadingDialog();

        void refreshCategory(List<CategoryBean.ModelsBean.ArticleCategoryListBean> models);

        void dissProgress();

        void showToast(String message);
    }

    interface Presenter{
        void getCategoryList();
        void postContentReproduced(List<ImageItem> imgs,String title,String content,String appKey,String nickName,String categoryId,String author,String articlesourcename,String articlesourcelink);
        void postContentCharge(List<ImageItem> imgs,String title,String content,String appKey,String nickName,String categoryId,int amount);
        void postContentFree(List<ImageItem> imgs,String title,String content,String appKey,String nickName,String categoryId);
        /**
         * Called from the activity's unBind.
         */
        void unBind();
    }

    interface Model{
        Observable<List<CategoryBean.ModelsBean.ArticleCategoryListBean>> getCategoryList();
        /**
         * Declared separately from the post calls; it maps the image list to a list of
         * MediaFileBean.
         */
        Observable<List<MediaFileBean>> updateImg(List<ImageItem> imgs);
        /**
         * The trailing author, resource and link correspond to the Presenter's author,
         * articlesourcename and articlesourcelink.
         */
        Observable<BaseResponeBean> postContentReproduced(List<ImageItem> imgs,String title, String content, String appKey, String nickName, String categoryId, String author, String resource,String link);
        Observable<BaseResponeBean> postContentCharge(List<ImageItem> imgs,String title, String content, String appKey, String nickName, String categoryId, int amount);
        Observable<BaseResponeBean> postContentFree(List<ImageItem> imgs,String title, String content, String appKey, String nickName, String categoryId);
    }
}
