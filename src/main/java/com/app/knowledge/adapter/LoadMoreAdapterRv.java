/*
 * Generic adapter that adds one footer row after a list of BaseAdapterBean items and drives
 * automatic load-more through modeUI, the same way as the feed adapter. Here every view type, data
 * types included, maps to the footer layout and FooterHolder. Reaching the last data row while the
 * footer is hidden sets loading and calls the listener once. finishLoadMore, setNoMore and
 * refreshDatas then set the next state, which the footer shows when it is next bound.
 */
package com.app.knowledge.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.app.base.BaseAdapterBean;
import com.app.base.mvp.base.BaseAdapterRV;
import com.app.base.mvp.base.BaseHolderRV;
import com.app.knowledge.holder.FooterHolder;

import java.util.List;

/**
 * 说明：统一的含有页脚的adapter
 */
public class LoadMoreAdapterRv<T extends BaseAdapterBean> extends BaseAdapterRV<T> {
    private static final int VIEWTYPE_LOAD_HOLDER = 1000;//页脚
    private onLoadMoreListener mOnLoadMoreListener;
    private int modeUI = FooterHolder.MODE_HIDE;// 0 完成,1 加载,2 无数据

    @Override
    protected int getLayoutResID( int viewType ) {
        return FooterHolder.LAYOUT_ID;
    }

    @Override
    public void onBindViewHolder( final RecyclerView.ViewHolder holder, final int position ) {
        // Footer rows are bound from modeUI; other holders go to the base adapter's binding.
        if (holder instanceof FooterHolder) {
            switch (modeUI) {
                case FooterHolder.MODE_HIDE:
                    ((FooterHolder) holder).hideAll();
                    break;
                case FooterHolder.MODE_SHOW_PROGRESS:
                    ((FooterHolder) holder).showLoading();
                    break;
                case FooterHolder.MODE_SHOW_NO_MORE:
                    ((FooterHolder) holder).showNoData();
                    break;
            }
        } else {
            super.onBindViewHolder(holder, position);
        }
    }

    @Override
    protected BaseHolderRV createViewHolder( View view, int viewType ) {
        return new FooterHolder(view);
    }

    @Override
    public int getItemViewType( int position ) {
        // The load-more check runs on every type lookup; with 4 items, looking up position 3 while
        // hidden starts one load.
        autoLoadMore(position);
        // Positions at or past the data size are the extra footer row that getItemCount adds.
        if (position >= mList.size()) {
            return VIEWTYPE_LOAD_HOLDER;
        } else {
            return mList.get(position).getItemType();
        }
    }

    @Override
    public int getItemCount() {
        return super.getItemCount() + 1;//多加一个页脚holder
    }

    private void autoLoadMore( int position ) {
        //自动触发加载更多
        if (mOnLoadMoreListener != null) {
            if (position == mList.size() - 1) {
                if (!mList.isEmpty() && modeUI == FooterHolder.MODE_HIDE) {
                    // The mode is set before the callback so that later lookups of the last row do
                    // not request again.
                    modeUI = FooterHolder.MODE_SHOW_PROGRESS;
                    mOnLoadMoreListener.onLoadMore(LoadMoreAdapterRv.this);
                }
            }
        }
    }

    @Override
    public void refreshDatas( List<T> data ) {
        // Clears any no-more or loading state so the new list can auto-load.
        modeUI = FooterHolder.MODE_HIDE;
        super.refreshDatas(data);
    }

    @Override
    protected Object getHolderData( int position ) {
        if (position == getItemCount()) {
            return null;
        }
        return super.getHolderData(position);
    }

    /**
     * 加载更多的接口
     */
    public interface onLoadMoreListener {
        void onLoadMore( LoadMoreAdapterRv adapterRv );
    }

    public void setOnLoadMoreListener( onLoadMoreListener onLoadMoreListener ) {
        this.mOnLoadMoreListener = onLoadMoreListener;
    }

    /**
     * Only the mode changes; the footer shows hidden at its next bind and auto-loading is allowed
     * again.
     */
    public void finishLoadMore() {
        modeUI = FooterHolder.MODE_HIDE;
    }

    /**
     * Stops further auto-loads until refreshDatas or finishLoadMore resets the mode.
     */
    public void setNoMore() {
        modeUI = FooterHolder.MODE_SHOW_NO_MORE;
    }
}
