/*
 * Defines a flexible-adapter list item that displays the empty-prescription card with a retry
 * button. The view holder writes the message and button caption once, at creation. Each bind
 * attaches a handler that forwards taps to the listener set through setOnClickListener, and
 * scrolling slides the row in from the top.
 */
package com.selnovio.doctor.widget;

import android.animation.Animator;
import android.view.View;
import android.widget.TextView;

import com.app.base.widget.eu.davidea.flexibleadapter.FlexibleAdapter;
import com.app.base.widget.eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import com.app.base.widget.eu.davidea.viewholders.FlexibleViewHolder;
import com.app.library.widget.ShapeButton;
import com.selnovio.doctor.R;

import eu.davidea.flexibleadapter.helpers.AnimatorHelper;

import java.util.List;

public class RetryItem extends AbstractFlexibleItem<RetryItem.LayoutViewHolder> {
    View.OnClickListener mOnClickListener;

    /**
     * Can be changed at any time; the bound handler looks the field up on each tap and ignores
     * taps while it is null.
     */
    public void setOnClickListener(View.OnClickListener listener) {
        mOnClickListener = listener;
    }

    /**
     * When an item is equal to another?
     *
     * @param o the item to compare
     * @return true if equals, false otherwise
     */
    @Override
    public boolean equals(Object o) {
        // No object compares equal to this item, not even the item itself, so the adapter always
        // sees it as distinct.
        return false;
    }

    /**
     * The layout resource of this item.
     *
     * @return the layout as integer
     */
    @Override
    public int getLayoutRes() {
        return R.layout.comm_no_data_card_pick_machine_stop;
    }



    @Override
    public void bindViewHolder(FlexibleAdapter adapter, LayoutViewHolder holder, int position, List payloads) {
        // A new wrapper is attached on every bind, replacing the previous one on a reused holder.
        holder.sb_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mOnClickListener!=null){
                    mOnClickListener.onClick(v);
                }
            }
        });

    }

    @Override
    public LayoutViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new LayoutViewHolder(view, adapter);
    }

    public static class LayoutViewHolder extends FlexibleViewHolder {
        private TextView mTvContent;
        private ShapeButton sb_confirm;

        public LayoutViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter, false);
            mTvContent = (TextView) view.findViewById(R.id.tv_no_data_content);
            sb_confirm = (ShapeButton) view.findViewById(R.id.sb_confirm);
            mTvContent.setText("暂无处方记录");
            sb_confirm.setText("重试");
        }

        @Override
        public void scrollAnimators(List<Animator> animators, int position, boolean isForward) {
            AnimatorHelper.slideInFromTopAnimator(animators, itemView, mAdapter.getRecyclerView());
        }

    }
}
