/*
 * Contract for tracking disposables under a tag and cancelling them per tag or all at once.
 */
package com.app.mylibrary.manage;

import io.reactivex.disposables.Disposable;

public interface IRxHttpManager<T> {


    void add(T tag, Disposable disposable);


    void remove(T tag);


    void cancel(T tag);


    void cancel(T... tags);


    void cancelAll();
}
