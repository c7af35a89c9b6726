/*
 * Shows one saved search keyword as a tappable row in a search history list. A tap runs the search
 * through the hosting BaseSearchActivity: it hides the keyboard, fills the search box, switches to
 * the results view and posts the trimmed keyword as a SearchKeyWordEvent. wihtTxtHistory must be
 * called before binding, since both binding and equals read the keyword directly.
 */
package com.selnovio.doctor.adapter.item.history;

import android.animation.Animator;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import com.app.base.widget.eu.davidea.flexibleadapter.FlexibleAdapter;
import com.app.base.widget.eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import com.app.base.widget.eu.davidea.viewholders.FlexibleViewHolder;
import com.app.library.utils.KeyBoardUtil;
import com.selnovio.doctor.R;
import com.selnovio.doctor.activity.event.SearchKeyWordEvent;
import com.selnovio.doctor.activity.search.BaseSearchActivity;

import eu.davidea.flexibleadapter.helpers.AnimatorHelper;

import java.util.List;

/**
 * PackageName: com.selnovio.doctor.adapter.item.history
 * FileName: TextHistoryItem
 */
public class TextHistoryItem extends AbstractFlexibleItem<TextHistoryItem.LayoutViewHolder> {

    private String mTxtHistory;

    public TextHistoryItem wihtTxtHistory(String txtHistory) {
        mTxtHistory = txtHistory;
        return this;
    }

    @Override
    public boolean equals(Object o) {
        // Equal only to a String with the same text, so a list lookup by the keyword string finds
        // this item, while another TextHistoryItem is never equal; the keyword must be non-null.
        if (o instanceof String) {
            return mTxtHistory.equals(o);
        }
        return false;
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, LayoutViewHolder holder, int position, List payloads) {
        holder.mTvHistory.setText(mTxtHistory);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast needs the row's context to be a BaseSearchActivity, or the tap throws
                // ClassCastException.
                BaseSearchActivity context = (BaseSearchActivity) v.getContext();
                KeyBoardUtil.hideSoftInput(context);
                // The text is read back from the view and trimmed, so "  cold " becomes "cold" in
                // both the search box and the event.
                context.setText(holder.mTvHistory.getText().toString().trim());
                // The results view is shown before the event is posted, so it is already visible
                // when the keyword event goes out.
                context.showResultView();
                SearchKeyWordEvent.post(holder.mTvHistory.getText().toString().trim());
            }
        });
    }

    @Override
    public LayoutViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new LayoutViewHolder(view, adapter);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_text_history_rv_view;
    }

    public static class LayoutViewHolder extends FlexibleViewHolder {

        private AppCompatTextView mTvHistory;

        public LayoutViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter, false);
            mTvHistory = (AppCompatTextView) view.findViewById(R.id.tv_history);
        }

        @Override
        public void scrollAnimators(List<Animator> animators, int position, boolean isForward) {
            AnimatorHelper.slideInFromTopAnimator(animators, itemView, mAdapter.getRecyclerView());
        }
    }
}
