/*
 * Collects the Rx subscriptions that a presenter starts, so that one clearDisposable() call drops
 * all of them together.
 */
package com.app.mylibrary;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * 保存Presenter发起的订阅，界面销毁时clearDisposable()统一取消
 */
public class BasePresenter {

    private final CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    public void addDisposable(Disposable disposable) {
        mCompositeDisposable.add(disposable);
    }

    public void clearDisposable() {
        // clear() disposes every subscription added so far but leaves the container usable, so
        // later addDisposable calls still work.
        mCompositeDisposable.clear();
    }
}
