/*
 * Binds one recommended question into a FlexibleAdapter row that shows its title and, depending on
 * the fee type, a money or points tag. Tapping the row opens the question detail screen. The bean
 * must be set through withHomeQuestionRecommend before the adapter binds the item, because
 * bindViewHolder reads it with no null check. LayoutViewHolder finds the two text views once, and
 * every bind rewrites both of them, so a recycled holder shows this item's values.
 */
package com.app.knowledge.adapter.item;

import android.animation.Animator;
import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import com.app.base.widget.eu.davidea.flexibleadapter.FlexibleAdapter;
import com.app.base.widget.eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import com.app.base.widget.eu.davidea.flexibleadapter.items.IFlexible;
import com.app.base.widget.eu.davidea.viewholders.FlexibleViewHolder;
import com.app.im.db.model.login.Login;
import com.app.im.db.model.login.LoginManager;
import com.app.knowledge.R;
import com.app.knowledge.constant.ConstantValue;
import com.app.knowledge.bean.HomeQuestionRecommend;
import com.app.knowledge.ui.questiondetail.QuestionDetailActivity;

import eu.davidea.flexibleadapter.helpers.AnimatorHelper;

import java.util.List;

public class HomeQuestionRecommendItem extends AbstractFlexibleItem<HomeQuestionRecommendItem.LayoutViewHolder> {

    private HomeQuestionRecommend.ModelsBean.HomeQuestionRecommendListBean mHomeQuestionRecommend;

    public HomeQuestionRecommendItem() {
    }

    /**
     * Fluent setter that returns this, so an item can be created and filled in one expression. It
     * keeps the bean by reference, so later changes to the bean show up on the next bind.
     */
    public HomeQuestionRecommendItem withHomeQuestionRecommend(HomeQuestionRecommend.ModelsBean.HomeQuestionRecommendListBean homeQuestionRecommend) {
        mHomeQuestionRecommend = homeQuestionRecommend;
        return this;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_recommend_ask_content_rv_view;
    }

    @Override
    public LayoutViewHolder createViewHolder(View view, FlexibleAdapter<IFlexible> adapter) {
        return new LayoutViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter<IFlexible> adapter, LayoutViewHolder holder, int position, List<Object> payloads) {
        Context context = holder.itemView.getContext();
        holder.mTvTitle.setText(mHomeQuestionRecommend.getTitle());
        // Normal and any unrecognised fee type hide the tag, and only Money and Integral show it.
        // Every branch sets visibility explicitly, so a recycled row never keeps the previous
        // item's tag.
        switch (mHomeQuestionRecommend.getFeeType()) {
            case ConstantValue.FeeType.Normal:
                holder.mTvMoney.setVisibility(View.GONE);
                break;
            case ConstantValue.FeeType.Money:
                holder.mTvMoney.setVisibility(View.VISIBLE);
                // The amount is concatenated in front of the money suffix resource, so an amount
                // of 20 renders as 20 followed by that suffix text.
                holder.mTvMoney.setText(mHomeQuestionRecommend.getAmount() + context.getResources().getString(R.string.knowledge_question_money));
                break;
            case ConstantValue.FeeType.Integral:
                holder.mTvMoney.setVisibility(View.VISIBLE);
                holder.mTvMoney.setText(mHomeQuestionRecommend.getIntegral() + context.getResources().getString(R.string.knowledge_question_point));
                break;
            default:
                holder.mTvMoney.setVisibility(View.GONE);
                break;
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Login info is read when the row is clicked, not when it is bound, so the detail
                // screen gets the current member's id and nickname along with the question id and
                // two fixed string literals.
                Login login = LoginManager.getInstance().getLoginInfo();
                QuestionDetailActivity.open(v.getContext(), mHomeQuestionRecommend.getId(), "1b862f0b39d34b7f9c4b128eb2263004", "Test用户", login.memberId, login.nickName);
            }
        });
    }

    @Override
    public boolean equals(Object o) {
        return false;

    }

    public static class LayoutViewHolder extends FlexibleViewHolder {

        private AppCompatTextView mTvTitle;
        private AppCompatTextView mTvMoney;

        public LayoutViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter, false);
            mTvTitle = (AppCompatTextView) view.findViewById(R.id.tv_title);
            mTvMoney = (AppCompatTextView) view.findViewById(R.id.tv_money);
        }

        @Override
        public void scrollAnimators(List<Animator> animators, int position, boolean isForward) {
            // Each row slides in from the top as it scrolls into view.
            AnimatorHelper.slideInFromTopAnimator(animators, itemView, mAdapter.getRecyclerView());
        }
    }
}
