/*
 * Callbacks for showing empty state and reporting errors in MVP views.
 */
package com.app.base;

/**
 * MVP中View的公共部分：空数据、错误
 */
public interface BaseView {

    void showNoData();

    void hideNoData();

    void onError(Throwable e);

    /**
     * 加载更多（进度条项）失败
     */
    void onProgressError(Throwable e);
}
