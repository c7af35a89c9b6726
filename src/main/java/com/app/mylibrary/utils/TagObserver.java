/*
 * Base RxJava observer that ties each subscription to a tag and reports errors as a toast.
 * onSubscribe registers the disposable with RxHttpManager under the tag, so cancelling that tag
 * disposes the stream. onError picks a Context from the tag's type and passes the error to
 * ExceptionUtils.showException. Subclasses supply onNext and onComplete.
 */
package com.app.mylibrary.utils;

import android.app.Activity;
import android.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import com.app.library.utils.ActUtil;
import com.app.mylibrary.BasePresenter;
import com.app.mylibrary.manage.RxHttpManager;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public abstract class TagObserver<T> implements Observer<T> {
    /**
     * Used both as the RxHttpManager key and as the source of the Context for error toasts.
     */
    Object mTag;

    public TagObserver(Object tag) {
        mTag = tag;
    }

    private BasePresenter mBasePresenter;

    @Override
    public void onError(Throwable t) {
        if (mTag instanceof Activity) {
            Activity activity = (Activity) mTag;
            ExceptionUtils.showException(activity, t);
        } else if (mTag instanceof Fragment) {
            Fragment fragment = (Fragment) mTag;
            ExceptionUtils.showException(fragment.getActivity(), t);
        } else if (mTag instanceof android.support.v4.app.Fragment) {
            android.support.v4.app.Fragment fragment = (android.support.v4.app.Fragment) mTag;
            ExceptionUtils.showException(fragment.getActivity(), t);
        } else if (mTag instanceof View) {
            View view = (View) mTag;
            ExceptionUtils.showException(view.getContext(), t);
        } else if (mTag instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) mTag;
            ExceptionUtils.showException(viewGroup.getContext(), t);
        } else {
            // Any other tag, including null, falls back to the application Context.
            ExceptionUtils.showException(ActUtil.getInstance().getApplication(), t);
        }

    }


    @Override
    public void onSubscribe(Disposable d) {
        RxHttpManager.get().add(mTag, d);
    }

}
