/*
 * Holder for BaseAdapterRV: it builds its views once in the constructor and redraws them whenever
 * the adapter hands it a new item and position.
 */
package com.app.base.mvp.base;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * BaseAdapterRV使用的ViewHolder：创建时initUI()，绑定数据时bindData()
 */
public abstract class BaseHolderRV<T> extends RecyclerView.ViewHolder {

    protected Context mContext;
    protected View mItemView;
    protected Fragment mFragment;
    protected T mDataBean;
    protected int mPosition;

    public BaseHolderRV(View itemView) {
        super(itemView);
        mItemView = itemView;
        mContext = itemView.getContext();
        // Runs inside the constructor, so mFragment and any subclass fields are not set yet when
        // initUI runs.
        initUI();
    }

    public BaseHolderRV(View itemView, Fragment fragment) {
        this(itemView);
        // Set only after initUI has run; use it in bindData, not in initUI.
        mFragment = fragment;
    }

    /**
     * Called by BaseAdapterRV. The item may be null, and the position is refreshed on each bind.
     */
    void setData(T data, int position) {
        mDataBean = data;
        mPosition = position;
        bindData();
    }

    protected abstract void initUI();

    protected abstract void bindData();
}
