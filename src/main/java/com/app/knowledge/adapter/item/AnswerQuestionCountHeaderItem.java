/*
 * Header row that shows how many answers a question has. withCount stores the number, and
 * bindViewHolder writes it, wrapped in parentheses, after a fixed label. The item never compares
 * equal to anything.
 */
package com.app.knowledge.adapter.item;

import android.animation.Animator;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import com.app.base.widget.eu.davidea.flexibleadapter.FlexibleAdapter;
import com.app.base.widget.eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import com.app.base.widget.eu.davidea.viewholders.FlexibleViewHolder;
import com.app.knowledge.R;

import eu.davidea.flexibleadapter.helpers.AnimatorHelper;

import java.util.List;

public class AnswerQuestionCountHeaderItem extends AbstractFlexibleItem<AnswerQuestionCountHeaderItem.LayoutViewHolder> {


    /**
     * Stays 0 until withCount is called, so an unset header shows a count of zero.
     */
    private int count;

    public AnswerQuestionCountHeaderItem withCount(int count) {
        this.count = count;
        return this;
    }

    public int getCount() {
        return count;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_answer_question_count_header_rv_view;
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, LayoutViewHolder holder, int position, List payloads) {
        // A count of 3 is written as the label followed by "(3)"; the number is concatenated as
        // is, so a negative value would also appear unchanged.
        holder.mTvCommentCount.setText("回答("+count+")");
    }

    @Override
    public LayoutViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new LayoutViewHolder(view,adapter);
    }

    /**
     * Returns false for every object, itself included, so no header matches another item in an
     * equality check.
     */
    @Override
    public boolean equals(Object o) {
        return false;
    }

    public static class LayoutViewHolder extends FlexibleViewHolder{

        private AppCompatTextView mTvCommentCount;

        public LayoutViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter, false);
            mTvCommentCount = (AppCompatTextView) view.findViewById(R.id.tv_comment_count);
        }

        /**
         * Header rows slide in from the top while scrolling.
         */
        @Override
        public void scrollAnimators(List<Animator> animators, int position, boolean isForward) {
            AnimatorHelper.slideInFromTopAnimator(animators, itemView, mAdapter.getRecyclerView());
        }

    }
}
