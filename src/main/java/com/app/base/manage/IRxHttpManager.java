package com.app.base.manage;

import io.reactivex.disposables.Disposable;

/**
 * Groups request subscriptions under a tag so they can be cancelled together.
 */
public interface IRxHttpManager<T> {
    /**
     * add RxRequest
     */
    void add(T tag, Disposable disposable);

    /**
     * remove
     */
    void remove(T tag);

    /**
     * single cancel
     */
    void cancel(T tag);

    /**
     * cancel
     */
    void cancel(T... tags);

    /**
     * All Cancel
     */
    void cancelAll();
}
