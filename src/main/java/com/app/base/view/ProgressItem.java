/*
 * Footer item for a FlexibleAdapter list that shows either a loading spinner or a failure message.
 * setOnError and setOnLoading flip one flag and ask the adapter to redraw only this item. On the
 * next bind, the holder shows the matching state, and a tap on the item is passed to the retry
 * listener only while the failure state is showing.
 */
package com.app.base.view;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.base.R;
import com.app.base.widget.eu.davidea.flexibleadapter.FlexibleAdapter;
import com.app.base.widget.eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import com.app.base.widget.eu.davidea.flexibleadapter.items.IFlexible;
import com.app.base.widget.eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

/**
 * 列表底部“加载更多”项：加载中显示进度条；加载失败显示提示，点击后回调setOnClickListener设置的监听（重试）
 */
public class ProgressItem extends AbstractFlexibleItem<ProgressItem.ProgressViewHolder> {

    /**
     * False means loading; both states are drawn from this flag at bind time.
     */
    private boolean mError;
    private View.OnClickListener mOnClickListener;

    public void setOnClickListener(View.OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }

    /**
     * 显示加载失败
     */
    public void setOnError(FlexibleAdapter adapter) {
        mError = true;
        notifyChanged(adapter);
    }

    /**
     * 显示加载中
     */
    public void setOnLoading(FlexibleAdapter adapter) {
        mError = false;
        notifyChanged(adapter);
    }

    private void notifyChanged(FlexibleAdapter adapter) {
        // A negative position means the item is not in the adapter, and then no redraw is
        // requested.
        int position = adapter.getGlobalPositionOf(this);
        if (position >= 0) {
            adapter.notifyItemChanged(position);
        }
    }

    @Override
    public int getLayoutRes() {
        return R.layout.base_item_progress;
    }

    @Override
    public ProgressViewHolder createViewHolder(View view, FlexibleAdapter<IFlexible> adapter) {
        return new ProgressViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter<IFlexible> adapter, ProgressViewHolder holder, int position, List<Object> payloads) {
        // In the failure state, only the message is shown and the spinner is removed.
        holder.mProgressBar.setVisibility(mError ? View.GONE : View.VISIBLE);
        holder.mTvMessage.setText(mError ? R.string.base_progress_error : R.string.base_progress_loading);
        // The listener is set again on every bind and reads mError when tapped, so it follows the
        // current state.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps while loading are ignored, and a missing retry listener makes taps do
                // nothing.
                if (mError && mOnClickListener != null) {
                    mOnClickListener.onClick(v);
                }
            }
        });
    }

    public static class ProgressViewHolder extends FlexibleViewHolder {
        ProgressBar mProgressBar;
        TextView mTvMessage;

        ProgressViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            mProgressBar = view.findViewById(R.id.pb_progress_item);
            mTvMessage = view.findViewById(R.id.tv_progress_item);
        }
    }
}
