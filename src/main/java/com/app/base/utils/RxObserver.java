/*
 * Base RxJava observer that gives each subscription to the presenter for later disposal and passes
 * errors to the view only when one was supplied; subclasses still implement onNext and onComplete.
 */
package com.app.base.utils;

import com.app.base.BaseView;
import com.app.mylibrary.BasePresenter;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public abstract class RxObserver<T> implements Observer<T> {
    private BasePresenter mBasePresenter;
    BaseView mBaseView;

    /**
     * 错误不回调给BaseView
     */
    public RxObserver(BasePresenter basePresenter) {
        mBasePresenter = basePresenter;
    }

    /**
     * 错误回调给BaseView
     */
    public RxObserver(BasePresenter basePresenter, BaseView baseView) {
        mBasePresenter = basePresenter;
        mBaseView = baseView;
    }

    @Override
    public void onSubscribe(Disposable d) {
        // The presenter must be non-null, or subscribing throws.
        mBasePresenter.addDisposable(d);
    }

    @Override
    public void onError(Throwable e) {
        if(mBaseView!=null){
            mBaseView.onError(e);
        }
    }
}
