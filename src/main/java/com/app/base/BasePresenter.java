package com.app.base;

/**
 * 与com.app.mylibrary.BasePresenter相同，RxObserver等处可以通用
 */
public class BasePresenter extends com.app.mylibrary.BasePresenter {
}
