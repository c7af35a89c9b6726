/*
 * Renders one entry in a list of asked questions: the asker's photo and name, the title and
 * content, an answer count, an optional answer or in-process action, a fee badge and a hot badge.
 * withListBean and withQuestionType set the data before binding. bindViewHolder then sets each
 * part's visibility and hides the bottom bar when neither the answer action nor the count is
 * shown. Tapping the row opens QuestionDetailActivity for this question with the logged-in
 * member's id and nickname.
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
import com.app.im.db.model.login.Login;
import com.app.im.db.model.login.LoginManager;
import com.app.knowledge.R;
import com.app.knowledge.constant.ConstantValue;
import com.app.knowledge.bean.AskQuestionListBean;
import com.app.knowledge.ui.questiondetail.QuestionDetailActivity;
import com.app.library.glide.GlideUtil;

import eu.davidea.flexibleadapter.helpers.AnimatorHelper;
import eu.davidea.flexibleadapter.utils.DrawableUtils;

import java.util.List;

public class AskQuestionListItem extends AbstractFlexibleItem<AskQuestionListItem.ViewHolder> {

    /**
     * Must be set through withListBean before binding; bindViewHolder dereferences it and its user
     * object without null checks.
     */
    private AskQuestionListBean.ModelsBean.QuestionListBean mListBean;

    /**
     * Chooses which answer action the row shows; it stays 0 until withQuestionType is called, and
     * 0 hides the action.
     */
    private int mQuestionType;

    public AskQuestionListItem withListBean(AskQuestionListBean.ModelsBean.QuestionListBean bean) {
        mListBean = bean;
        return this;
    }

    public AskQuestionListItem withQuestionType(int type) {
        mQuestionType = type;
        return this;
    }


    @Override
    public int getLayoutRes() {
        return R.layout.item_ask_question_rv_view;
    }

    @Override
    public ViewHolder createViewHolder(View view, FlexibleAdapter<IFlexible> adapter) {
        return new ViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter<IFlexible> adapter, ViewHolder holder, int position, List<Object> payloads) {
        Context context = holder.itemView.getContext();
        // Puts a white ripple background on the row at every bind, so taps show feedback on a
        // white base.
        DrawableUtils.setBackgroundCompat(holder.itemView, DrawableUtils.getRippleDrawable(DrawableUtils.getColorDrawable(context.getResources().getColor(R.color.white)), DrawableUtils.getColorControlHighlight(context)));
        // The photo comes from the nested user object, while the name comes from the bean's own
        // nickname field.
        GlideUtil.getInstance().getImageDisplayer().displayRoundPhoto(context, holder.mIvDoctorHead, mListBean.getUserVO().getHeadImage());
        holder.mTvNickName.setText(mListBean.getNickName());
        holder.mTvTitle.setText(mListBean.getTitle());
        holder.mTvContent.setText(mListBean.getContent());

        // A count of 0 hides the count area entirely instead of showing zero; any other value
        // fills a localized format string.
        if (mListBean.getAnswerCount() == 0) {
            holder.mLlQuestionCount.setVisibility(View.GONE);
        } else {
            holder.mLlQuestionCount.setVisibility(View.VISIBLE);
            holder.mTvQuestionCount.setText(String.format(context.getResources().getString(R.string.knowledge_ask_question_answer_count), mListBean.getAnswerCount()));
        }

        // question type: 1 shows the answer action, 2 shows the in-process state
        switch (mQuestionType) {
            case 1:
                holder.mLlAnswer.setVisibility(View.VISIBLE);
                // Case 1 marks both the layout and the icon as selected. Case 2 clears both, so a
                // holder reused from a case 1 row does not keep the selected look.
                holder.mLlAnswer.setSelected(true);
                holder.mIvAnswer.setSelected(true);
                holder.mTvAnswer.setText(context.getText(R.string.knowledge_ask_question_answer));
                break;
            case 2:
                holder.mLlAnswer.setVisibility(View.VISIBLE);
                holder.mLlAnswer.setSelected(false);
                holder.mIvAnswer.setSelected(false);
                holder.mTvAnswer.setText(context.getText(R.string.knowledge_ask_question_process));
                break;
            default:
                holder.mLlAnswer.setVisibility(View.GONE);
                break;
        }

        // fee type: 0 free, 1 money, 2 points
        switch (mListBean.getFeeType()) {
            case ConstantValue.FeeType.Normal:
                holder.mFlMoney.setVisibility(View.GONE);
                break;
            // Money shows the amount and the money unit; points show the integral value and the
            // points unit. The free type and any unknown value hide the badge.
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


        // Must run after both blocks above, since it reads the visibilities they set. For example,
        // a question type of 0 with 0 answers hides the action and the count, so the bottom bar is
        // hidden too.
        if (holder.mLlAnswer.getVisibility() == View.GONE && holder.mLlQuestionCount.getVisibility() == View.GONE) {
            holder.mFlBottom.setVisibility(View.GONE);
        } else {
            holder.mFlBottom.setVisibility(View.VISIBLE);
        }

        // The login info is read when the row is tapped, not when it is bound. The detail screen
        // gets the question id, the asker's user id and nickname, and the current member's id and
        // nickname.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Login login = LoginManager.getInstance().getLoginInfo();
                QuestionDetailActivity.open(v.getContext(), mListBean.getId(),
                        mListBean.getUserId(), mListBean.getNickName(),
                        login.memberId, login.nickName);
            }
        });

        // The hot badge shows only when the bean's hot flag equals the hot constant.
        holder.mFlHot.setVisibility(mListBean.getIsHot() == ConstantValue.Hot.YesHot ? View.VISIBLE : View.GONE);

    }

    /**
     * Returns false for every object, so no row matches another item in an equality check.
     */
    @Override
    public boolean equals(Object o) {
        return false;
    }

    /**
     * Holds the child views of one question row, found by id once when the row is inflated.
     */
    static class ViewHolder extends FlexibleViewHolder {

        /**
         * 头像
         */
        public AppCompatImageView mIvDoctorHead;

        /**
         * 昵称
         */
        public AppCompatTextView mTvNickName;

        /**
         * 是否热门
         */
        public FrameLayout mFlHot;

        /**
         * 金额布局
         */
        public FrameLayout mFlMoney;

        /**
         * 金额
         */
        public AppCompatTextView mTvMoney;

        /**
         * 标题
         */
        public AppCompatTextView mTvTitle;

        /**
         * 内容
         */
        public AppCompatTextView mTvContent;

        /**
         * 回答数量布局
         */
        public FrameLayout mLlQuestionCount;

        /**
         * 回答数量
         */
        public AppCompatTextView mTvQuestionCount;

        /**
         * 回复状态布局
         */
        public LinearLayout mLlAnswer;

        /**
         * 回复状态
         */
        public AppCompatImageView mIvAnswer;

        /**
         * 回复
         */
        public AppCompatTextView mTvAnswer;

        /**
         * 底部布局
         */
        public FrameLayout mFlBottom;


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
        }

        @Override
        public void scrollAnimators(List<Animator> animators, int position, boolean isForward) {
            // Rows fade in from fully transparent as they scroll into view.
            AnimatorHelper.alphaAnimator(animators, itemView, 0.0F);
        }

    }
}
