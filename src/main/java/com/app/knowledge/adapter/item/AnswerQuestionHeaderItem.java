/*
 * Renders the question at the head of the detail list: its title, expandable content, author photo
 * and name, read count and a fee badge. The question bean is stored by withModelsBean and read
 * only in bindViewHolder, so it must be set first. The fee badge is shown only for the money and
 * points fee types, and its label joins the amount or the points with a unit string from
 * resources.
 */
package com.app.knowledge.adapter.item;

import android.animation.Animator;
import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.FrameLayout;

import cn.carbs.android.expandabletextview.library.ExpandableTextView;

import com.app.base.widget.eu.davidea.flexibleadapter.FlexibleAdapter;
import com.app.base.widget.eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import com.app.base.widget.eu.davidea.viewholders.FlexibleViewHolder;
import com.app.knowledge.R;
import com.app.knowledge.constant.ConstantValue;
import com.app.knowledge.bean.QuestionDetailBean;
import com.app.library.glide.GlideUtil;

import eu.davidea.flexibleadapter.helpers.AnimatorHelper;

import java.util.List;

public class AnswerQuestionHeaderItem extends AbstractFlexibleItem<AnswerQuestionHeaderItem.LayoutViewHolder> {


    /**
     * Read only in bindViewHolder, which dereferences it and its user object without null checks.
     */
    private QuestionDetailBean.ModelsBean.QuestionVOBean mQuestionVOBean;

    /**
     * Returns this so the call can be chained when the header is created.
     */
    public AnswerQuestionHeaderItem withModelsBean(QuestionDetailBean.ModelsBean.QuestionVOBean bean) {
        mQuestionVOBean = bean;
        return this;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_answer_question_header_rv_view;
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, LayoutViewHolder holder, int position, List payloads) {

        Context context = holder.itemView.getContext();

        holder.mTvTitle.setText(mQuestionVOBean.getTitle());
        // Passes the view's current width so the expandable text can work out its collapsed form
        // inside a recycled row; before the first layout pass this width is 0.
        holder.mExpText.updateForRecyclerView(mQuestionVOBean.getContent(),holder.mExpText.getWidth());

        // The photo comes from the nested user object, while the displayed name comes from the
        // question's own nickname field.
        GlideUtil.getInstance().getImageDisplayer().displayRoundPhoto(context, holder.mIvAuthorPic, mQuestionVOBean.getUserVO().getHeadImage());
        holder.mTvAuthorName.setText(mQuestionVOBean.getNickName());
        // The read count fills a placeholder in a localized format string.
        holder.mTvReadCount.setText(String.format(context.getResources().getString(R.string.knowledge_ask_question_detail_read_count), mQuestionVOBean.getViewCount()));

        // fee type: 0 free, 1 money, 2 points
        switch (mQuestionVOBean.getFeeType()) {
            // The free type and any unknown value both hide the badge, so mTvMoney keeps its
            // earlier text but is not visible.
            case ConstantValue.FeeType.Normal:
                holder.mFlMoney.setVisibility(View.GONE);
                break;
            case ConstantValue.FeeType.Money:
                holder.mFlMoney.setVisibility(View.VISIBLE);
                // The amount and the unit string are joined directly; an amount of 10 gives "10"
                // followed by the money unit.
                holder.mTvMoney.setText(mQuestionVOBean.getAmount() + context.getResources().getString(R.string.knowledge_question_money));
                break;
            case ConstantValue.FeeType.Integral:
                holder.mFlMoney.setVisibility(View.VISIBLE);
                // For points, the integral value is used instead of the amount, with the points
                // unit appended.
                holder.mTvMoney.setText(mQuestionVOBean.getIntegral() + context.getResources().getString(R.string.knowledge_question_point));
                break;
            default:
                holder.mFlMoney.setVisibility(View.GONE);
                break;
        }

    }

    @Override
    public LayoutViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new LayoutViewHolder(view,adapter);
    }

    /**
     * Returns false for every object, so no header matches another item in an equality check.
     */
    @Override
    public boolean equals(Object o) {
        return false;
    }

    public static class LayoutViewHolder extends FlexibleViewHolder {

        //标题
        public AppCompatTextView mTvTitle;
        //显示内容
        public ExpandableTextView mExpText;
        //作者图像
        public AppCompatImageView mIvAuthorPic;
        //作者名字
        public AppCompatTextView mTvAuthorName;
        //阅读数量
        public AppCompatTextView mTvReadCount;
        //显示金额
        public FrameLayout mFlMoney;
        //金钱数目
        public AppCompatTextView mTvMoney;

        /**
         * Each public field is a child of the inflated header layout, fetched by id once per
         * holder.
         */
        public LayoutViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter, false);

            mTvTitle = (AppCompatTextView) view.findViewById(R.id.tv_title);
            mIvAuthorPic = (AppCompatImageView) view.findViewById(R.id.iv_author_pic);
            mTvAuthorName = (AppCompatTextView) view.findViewById(R.id.tv_author_name);
            mTvReadCount = (AppCompatTextView) view.findViewById(R.id.tv_read_count);
            mFlMoney = (FrameLayout) view.findViewById(R.id.fl_money);
            mTvMoney = (AppCompatTextView) view.findViewById(R.id.tv_money);
            mExpText = (ExpandableTextView) view.findViewById(R.id.exp_text);

        }

        /**
         * The header slides in from the top while scrolling.
         */
        @Override
        public void scrollAnimators(List<Animator> animators, int position, boolean isForward) {
            AnimatorHelper.slideInFromTopAnimator(animators, itemView, mAdapter.getRecyclerView());
        }

    }
}
