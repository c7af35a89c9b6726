/*
 * Binds one of the user's asked questions into a FlexibleAdapter row. The row shows the author's
 * avatar and nickname, the title, the body, an answer count badge, a status panel and a fee tag.
 * The bean is supplied through withListBean and must be set before the item is bound.
 * bindViewHolder works out each section separately from the bean: the answer count toggles the
 * badge, getStatus chooses between the answer panel and the process text, and getFeeType chooses
 * the money or points tag. ViewHolder resolves all its views once, and rows fade in as they scroll
 * into view.
 */
package com.app.knowledge.adapter.item;

import android.animation.Animator;
import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.app.base.widget.eu.davidea.flexibleadapter.FlexibleAdapter;
import com.app.base.widget.eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import com.app.base.widget.eu.davidea.flexibleadapter.items.IFlexible;
import com.app.base.widget.eu.davidea.viewholders.FlexibleViewHolder;
import com.app.knowledge.R;
import com.app.knowledge.constant.ConstantValue;
import com.app.knowledge.bean.AskQuestionListBean;
import com.app.knowledge.ui.questionlist.AskQuestionListActivity;
import com.app.library.glide.GlideUtil;

import eu.davidea.flexibleadapter.helpers.AnimatorHelper;

import java.util.List;

public class MyAskQuestionListItem extends AbstractFlexibleItem<MyAskQuestionListItem.ViewHolder> {


    private AskQuestionListBean.ModelsBean.QuestionListBean mListBean;

    public MyAskQuestionListItem() {
    }

    /**
     * Fluent setter that returns this, so items can be created and filled in one expression while
     * the question list is mapped to rows.
     */
    public MyAskQuestionListItem withListBean(AskQuestionListBean.ModelsBean.QuestionListBean listBean) {
        mListBean = listBean;
        return this;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_my_ask_question_rv_view;
    }

    @Override
    public ViewHolder createViewHolder(View view, FlexibleAdapter<IFlexible> adapter) {
        return new ViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter<IFlexible> adapter, ViewHolder holder, int position, List<Object> payloads) {
        final Context context = holder.mIvDoctorHead.getContext();
        // This cast requires the list to be shown inside AskQuestionListActivity. Binding this
        // item under any other context throws ClassCastException.
        final AskQuestionListActivity activity = (AskQuestionListActivity) context;

        // The avatar URL comes from the nested user object, so getUserVO must be non-null for
        // every bean. GlideUtil loads the image as a rounded photo into the head view.
        GlideUtil.getInstance().getImageDisplayer().displayRoundPhoto(context, holder.mIvDoctorHead, mListBean.getUserVO().getHeadImage());
        holder.mTvNickName.setText(mListBean.getNickName());
        holder.mTvTitle.setText(mListBean.getTitle());
        holder.mTvContent.setText(mListBean.getContent());

        // Zero answers hides the badge. Otherwise the count fills the format placeholder of the
        // resource string, so 3 answers puts 3 into that text. Both branches set visibility, so a
        // recycled row never keeps a stale badge.
        if (mListBean.getAnswerCount() == 0) {
            holder.mLlQuestionCount.setVisibility(View.GONE);
        } else {
            holder.mLlQuestionCount.setVisibility(View.VISIBLE);
            holder.mTvQuestionCount.setText(String.format(context.getResources().getString(R.string.knowledge_ask_question_answer_count), mListBean.getAnswerCount()));
        }

        // Only Through shows the answer panel. Waiting, NoThrough, DropOff and Close hide it and
        // show the process panel with text specific to that status. There is no default branch, so
        // a status outside these five leaves both panels as the recycled holder last had them.
        switch (mListBean.getStatus()) {
            case ConstantValue.QuestionListStatus.Waiting: {
                //等待回答
                holder.mLlAnswer.setVisibility(View.GONE);
                holder.mFlProcess.setVisibility(View.VISIBLE);
                holder.mTvProcess.setText(R.string.knowledge_ask_question_waiting);
                break;
            }
            case ConstantValue.QuestionListStatus.Through: {
                holder.mLlAnswer.setVisibility(View.VISIBLE);
                holder.mFlProcess.setVisibility(View.GONE);
                // Selected state is cleared on both the container and its icon, so any selector
                // drawables show their unselected look for the answer prompt.
                holder.mLlAnswer.setSelected(false);
                holder.mIvAnswer.setSelected(false);
                holder.mTvAnswer.setText(context.getText(R.string.knowledge_ask_question_process));
                break;
            }
            case ConstantValue.QuestionListStatus.NoThrough: {
                //未通过
                holder.mLlAnswer.setVisibility(View.GONE);
                holder.mFlProcess.setVisibility(View.VISIBLE);
                holder.mTvProcess.setText(R.string.knowledge_ask_question_nothroughs);
                break;
            }
            case ConstantValue.QuestionListStatus.DropOff: {
                //掉单
                holder.mLlAnswer.setVisibility(View.GONE);
                holder.mFlProcess.setVisibility(View.VISIBLE);
                holder.mTvProcess.setText(R.string.knowledge_ask_question_dropoff);
                break;
            }
            case ConstantValue.QuestionListStatus.Close: {
                //已关闭
                holder.mLlAnswer.setVisibility(View.GONE);
                holder.mFlProcess.setVisibility(View.VISIBLE);
                holder.mTvProcess.setText(R.string.knowledge_ask_question_close);
                break;
            }
        }

        // Follows the same fee rule as the recommended question row but toggles the enclosing
        // frame rather than the text. Normal and unknown types hide the tag, Money appends the
        // money suffix to the amount, and Integral appends the points suffix to the integral
        // value.
        switch (mListBean.getFeeType()) {
            case ConstantValue.FeeType.Normal:
                holder.mFlMoney.setVisibility(View.GONE);
                break;
            case ConstantValue.FeeType.Money:
                holder.mFlMoney.setVisibility(View.VISIBLE);
                holder.mTvMoney.setText(mListBean.getAmount() + context.getResources().getString(R.string.knowledge_question_money));
                break;
            case ConstantValue.FeeType.Integral:
                holder.mFlMoney.setVisibility(View.VISIBLE);
                holder.mTvMoney.setText(mListBean.getIntegral() + context.getResources().getString(R.string.knowledge_question_point));
                break;
            default:
                holder.mFlMoney.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public boolean equals(Object o) {
        return false;
    }

    /**
     * Holds references to every view in the row, resolved once in the constructor, so
     * bindViewHolder does no view lookups.
     */
    static class ViewHolder extends FlexibleViewHolder {

        public AppCompatImageView mIvDoctorHead;
        public AppCompatTextView mTvNickName;
        public FrameLayout mFlHot;
        public FrameLayout mFlMoney;
        public AppCompatTextView mTvMoney;
        public AppCompatTextView mTvTitle;
        public AppCompatTextView mTvContent;
        public FrameLayout mLlQuestionCount;
        public AppCompatTextView mTvQuestionCount;
        public LinearLayout mLlAnswer;
        public AppCompatImageView mIvAnswer;
        public AppCompatTextView mTvAnswer;
        public FrameLayout mFlBottom;
        public FrameLayout mFlProcess;
        public AppCompatTextView mTvProcess;

        public ViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter, false);
            mIvDoctorHead = (AppCompatImageView) view.findViewById(R.id.iv_doctor_head);
            mTvNickName = (AppCompatTextView) view.findViewById(R.id.tv_nick_name);
            mFlHot = (FrameLayout) view.findViewById(R.id.fl_hot);
            mFlMoney = (FrameLayout) view.findViewById(R.id.fl_money);
            mTvMoney = (AppCompatTextView) view.findViewById(R.id.tv_money);
            mTvTitle = (AppCompatTextView) view.findViewById(R.id.tv_title);
            mTvContent = (AppCompatTextView) view.findViewById(R.id.tv_content);
            mLlQuestionCount = (FrameLayout) view.findViewById(R.id.ll_question_count);
            mTvQuestionCount = (AppCompatTextView) view.findViewById(R.id.tv_question_count);
            mLlAnswer = (LinearLayout) view.findViewById(R.id.ll_answer);
            mIvAnswer = (AppCompatImageView) view.findViewById(R.id.iv_answer);
            mTvAnswer = (AppCompatTextView) view.findViewById(R.id.tv_answer);
            mFlBottom = (FrameLayout) view.findViewById(R.id.fl_bottom);
            mFlProcess = (FrameLayout) view.findViewById(R.id.fl_process);
            mTvProcess = (AppCompatTextView) view.findViewById(R.id.tv_process);
        }

        @Override
        public void onClick(View view) {
            super.onClick(view);
        }

        @Override
        public void scrollAnimators(List<Animator> animators, int position, boolean isForward) {
            // Rows fade in starting from alpha 0 rather than sliding in like the recommended
            // question items.
            AnimatorHelper.alphaAnimator(animators, itemView, 0);
        }
    }
}
