/*
 * Renders the fixed header row of the recommended question section: a left icon, a title, a "more"
 * label and a right arrow. All four come from resources rather than from data, so the item holds
 * no state of its own. Tapping anywhere on the row opens the question list screen.
 * LayoutViewHolder finds the four views once, and bindViewHolder sets every one of them on each
 * bind.
 */
package com.app.knowledge.adapter.item;

import android.animation.Animator;
import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import com.app.base.widget.eu.davidea.flexibleadapter.FlexibleAdapter;
import com.app.base.widget.eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import com.app.base.widget.eu.davidea.flexibleadapter.items.IFlexible;
import com.app.base.widget.eu.davidea.viewholders.FlexibleViewHolder;
import com.app.knowledge.R;
import com.app.knowledge.ui.questionlist.AskQuestionListActivity;

import eu.davidea.flexibleadapter.helpers.AnimatorHelper;

import java.util.List;

public class HomeQuestionRecommendTitleItem extends AbstractFlexibleItem<HomeQuestionRecommendTitleItem.LayoutViewHolder> {

    public HomeQuestionRecommendTitleItem() {
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_recommend_title_rv_view;
    }

    @Override
    public LayoutViewHolder createViewHolder(View view, FlexibleAdapter<IFlexible> adapter) {
        return new LayoutViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter<IFlexible> adapter, LayoutViewHolder holder, int position, List<Object> payloads) {
        // Declared final so the click listener can use the row's own context to open
        // AskQuestionListActivity.
        final Context context = holder.itemView.getContext();
        holder.mIvLeft.setBackgroundResource(R.drawable.academic_pic_problem);
        holder.mTvTitle.setText(R.string.knowledge_ask_question_title);
        holder.mIvDirectionRight.setBackgroundResource(R.drawable.ico_direction_right);
        holder.mTvMore.setText(R.string.knowledge_ask_question_title_more);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AskQuestionListActivity.open(context);
            }
        });
    }

    @Override
    public boolean equals(Object o) {
        return false;
    }

    public static class LayoutViewHolder extends FlexibleViewHolder {

        /**
         * These are public so the outer bindViewHolder can set them directly. Each is null if the
         * layout has no view with the matching id.
         */
        public AppCompatImageView mIvLeft, mIvDirectionRight;
        public AppCompatTextView mTvTitle,mTvMore;

        public LayoutViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter, false);
            mIvLeft = (AppCompatImageView) view.findViewById(R.id.iv_left);
            mTvTitle = (AppCompatTextView) view.findViewById(R.id.tv_title);
            mTvMore = (AppCompatTextView) view.findViewById(R.id.tv_more);
            mIvDirectionRight = (AppCompatImageView) view.findViewById(R.id.iv_direction_right);
        }

        @Override
        public void scrollAnimators(List<Animator> animators, int position, boolean isForward) {
            // Uses the same slide-in-from-top entry animation as the recommended question rows, so
            // the header and the rows animate alike.
            AnimatorHelper.slideInFromTopAnimator(animators, itemView, mAdapter.getRecyclerView());
        }
    }
}
