/*
 * Observer base that registers each subscription with RxHttpManager under its tag, so the tag's
 * requests can be cancelled together. On error it toasts the mapped message, using a Context taken
 * from the tag. Subclasses supply onNext and onComplete.
 */
package com.app.base.utils;

import android.app.Activity;
import android.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import com.app.base.BasePresenter;
import com.app.base.manage.RxHttpManager;
import com.app.library.utils.ActUtil;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public abstract class TagObserver<T> implements Observer<T> {
    Object mTag;
    private BasePresenter mBasePresenter;

    public TagObserver(Object object) {
        mTag = object;
    }

    @Override
    public void onError(Throwable e) {
        // The Context is the Activity itself, a fragment's activity, or a view's context, falling
        // back to the application. getActivity is null for a fragment that is not attached, and
        // that null is passed on to showException.
        if (mTag instanceof Activity) {
            ExceptionUtils.showException((Activity) mTag, e);
        } else if (mTag instanceof Fragment) {
            ExceptionUtils.showException(((Fragment) mTag).getActivity(), e);
        } else if (mTag instanceof android.support.v4.app.Fragment) {
            ExceptionUtils.showException(((android.support.v4.app.Fragment) mTag).getActivity(), e);
        } else if (mTag instanceof View) {
            ExceptionUtils.showException(((View) mTag).getContext(), e);
        } else if (mTag instanceof ViewGroup) {
            ExceptionUtils.showException(((ViewGroup) mTag).getContext(), e);
        } else {
            ExceptionUtils.showException(ActUtil.getInstance().getApplication(), e);
        }

    }

    @Override
    public void onSubscribe(Disposable d) {
        // The tag's entry is not removed on completion or error; entries leave the manager only
        // through cancel or remove.
        RxHttpManager.get().add(mTag, d);
    }

}
