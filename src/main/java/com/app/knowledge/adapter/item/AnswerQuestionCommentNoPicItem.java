/*
 * Binds one answer to a question into a FlexibleAdapter list row: the author, the emoji-parsed
 * content, the date, the praise and comment counts, and an optional list of comments. The answer
 * bean and the comments arrive through withAnswer and withComments before binding, and
 * bindViewHolder reads only those fields. After filling the views, it wires three clicks. The
 * comment-count area opens AnwserCommentActivity with this row's views and values. Tapping a
 * comment asks QuestionDetailActivity to show the keyboard, and the praise area sends a praise
 * through that activity's presenter, handing back this item. A rebind whose payloads hold the
 * answer's id fades the praise icon in.
 */
package com.app.knowledge.adapter.item;

import android.animation.Animator;
import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.LinearLayout;

import com.app.base.utils.AnimationUtils;
import com.app.base.widget.comment.CommentBean;
import com.app.base.widget.comment.VerticalCommentWidget;
import com.app.base.widget.eu.davidea.flexibleadapter.FlexibleAdapter;
import com.app.base.widget.eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import com.app.base.widget.eu.davidea.viewholders.FlexibleViewHolder;
import com.app.knowledge.R;
import com.app.knowledge.bean.QuestionDetailAnwserBean;
import com.app.knowledge.ui.questionanwsercomment.AnwserCommentActivity;
import com.app.knowledge.ui.questiondetail.QuestionDetailActivity;
import com.app.library.glide.GlideUtil;
import com.app.library.utils.TimeUtil;
import com.netease.nim.uikit.business.session.emoji.MoonUtil;

import eu.davidea.flexibleadapter.helpers.AnimatorHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * One list row per answer; this variant shows comments as text only, through a
 * VerticalCommentWidget.
 */
public class AnswerQuestionCommentNoPicItem extends AbstractFlexibleItem<AnswerQuestionCommentNoPicItem.LayoutViewHolder> {

    /**
     * Must be set through withAnswer before binding, because bindViewHolder and equals dereference
     * it with no null check.
     */
    private QuestionDetailAnwserBean.ModelsBean.AnswerListBean mAnswerListBean;
    /**
     * May be null or empty; either case hides the comment widget instead of failing.
     */
    private List<CommentBean> mCommentBeans;
    private String text;

    public QuestionDetailAnwserBean.ModelsBean.AnswerListBean getAnswerListBean() {
        return mAnswerListBean;
    }

    /**
     * Returns this so it can be chained with withComments when the item is built.
     */
    public AnswerQuestionCommentNoPicItem withAnswer(QuestionDetailAnwserBean.ModelsBean.AnswerListBean answerListBean) {
        mAnswerListBean = answerListBean;
        return this;
    }

    public AnswerQuestionCommentNoPicItem withComments(List<CommentBean> beans) {
        mCommentBeans = beans;
        return this;
    }

    public void withText(String text) {
        this.text = text;
    }

    @Override
    public boolean equals(Object o) {
        // Two items are equal when their answer beans are equal, whatever their comment lists
        // hold; any other type of object is never equal.
        if (o instanceof AnswerQuestionCommentNoPicItem) {
            AnswerQuestionCommentNoPicItem inItem = (AnswerQuestionCommentNoPicItem) o;
            return mAnswerListBean.equals(inItem.mAnswerListBean);
        }
        return false;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_answer_question_content_rv_view;
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, final LayoutViewHolder holder, final int position, List payloads) {
        // Emoji parsing gets the application context, while the Glide calls below use the view's
        // own context.
        Context context = holder.itemView.getContext().getApplicationContext();
        // Converts emoji codes in the answer text into images inside the content view.
        MoonUtil.identifyFaceExpression(context, holder.mTvContent, mAnswerListBean.getContent(), 0);
        // A missing user clears the avatar, name and title left from whatever item this holder
        // showed before.
        if (mAnswerListBean.getUserVO() != null) {
            GlideUtil.getInstance().getImageDisplayer().displayRoundPhoto(holder.itemView.getContext(), holder.mIvDoctorHead,
                    mAnswerListBean.getUserVO().getHeadImage());
            holder.mTvNickName.setText(String.valueOf(mAnswerListBean.getUserVO().getName()));
            holder.mTvJob.setText(String.valueOf(mAnswerListBean.getUserVO().getTitleName()));
        } else {
            GlideUtil.getInstance().getImageDisplayer().displayRoundPhoto(holder.itemView.getContext(), holder.mIvDoctorHead, "");
            holder.mTvNickName.setText("");
            holder.mTvJob.setText("");
        }
        // Shows the creation time as a year-month-day string.
        holder.mTvGmtCreate.setText(TimeUtil.date2StringYYYY_MM_DD(mAnswerListBean.getGmtCreate()));
        holder.mTvPraiseCount.setText(String.valueOf(mAnswerListBean.getPraiseCount()));
        holder.mTvViewCount.setText(String.valueOf(mAnswerListBean.getCommentCount()));
        // The widget is shown and filled only when there is at least one comment; a null or empty
        // list hides it, so a reused holder shows no stale comments.
        if (mCommentBeans == null || mCommentBeans.isEmpty()) {
            holder.mVerticalCommentWidget.setVisibility(View.GONE);
        } else {
            holder.mVerticalCommentWidget.setVisibility(View.VISIBLE);
            holder.mVerticalCommentWidget.addComments(mCommentBeans, false);
        }
        // A best value of 2 marks the praise icon as selected; any other value clears it.
        holder.mIvPraise.setSelected(mAnswerListBean.getBest() == 2);

        // The listener captures the final holder and the position from this bind, so it reads the
        // answer bean as it is at click time.
        holder.mLlViewCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null user becomes empty strings here, as in the bind above; 200 is passed as
                // given and position is the adapter position at bind time.
                AnwserCommentActivity.open(view.getContext(), holder.mIvDoctorHead, holder.mTvNickName, holder.mTvJob,
                        holder.mTvContent, holder.mTvGmtCreate, holder.mLlPraise, null,
                        mAnswerListBean.getUserVO() == null ? "" : mAnswerListBean.getUserVO().getHeadImage(),
                        mAnswerListBean.getUserVO() == null ? "" : mAnswerListBean.getUserVO().getName(),
                        mAnswerListBean.getUserVO() == null ? "" : mAnswerListBean.getUserVO().getTitleName(),
                        mAnswerListBean.getContent(), mAnswerListBean.getGmtCreate(),
                        mAnswerListBean.getPraiseCount(), mAnswerListBean.getBest() == 2, new ArrayList<>(),
                        mAnswerListBean.getQuestionId(), mAnswerListBean.getId(), position,
                        mAnswerListBean.getCommentCount(),200);
            }
        });

        // Only acts when the row sits inside QuestionDetailActivity, passing the nickname of the
        // comment's author; in any other context the tap does nothing.
        holder.mVerticalCommentWidget.setOnItemClickCommentListener(new VerticalCommentWidget.OnItemClickCommentListener() {
            @Override
            public void onItemClickCollection(View view, CommentBean commentBean) {
                if (view.getContext() instanceof QuestionDetailActivity){
                    ((QuestionDetailActivity) view.getContext()).showKeyboard(commentBean.getFromNickName());
                }
            }
        });

        // Assumes the row's context is QuestionDetailActivity; the item itself is passed so the
        // presenter can refer back to this row once the praise is handled.
        holder.mLlPraise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((QuestionDetailActivity) v.getContext()).getPresenter().sendPraise(mAnswerListBean.getId(), AnswerQuestionCommentNoPicItem.this);
            }
        });

        // Re-enables the praise area on every bind, whatever state a previous binding of this
        // holder left it in.
        holder.mLlPraise.setEnabled(true);
        holder.mIvPraise.setSelected(mAnswerListBean.getBest() == 2);
        // The fade runs only on a partial rebind whose payloads contain this answer's id. An
        // ordinary bind has no such payload, so it only sets the selected state. For example, a
        // notify carrying the id animates the icon's alpha from 0.2 to 1 over 500.
        if (payloads.contains(mAnswerListBean.getId())) {
            AnimationUtils.animateViewAlpha(holder.mIvPraise, 0.2f, 1f, 500);
        }
    }

    @Override
    public LayoutViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new LayoutViewHolder(view, adapter);
    }

    /**
     * Looks up each child view once per inflated row, so bindViewHolder only sets values.
     */
    public static class LayoutViewHolder extends FlexibleViewHolder {

        private AppCompatImageView mIvDoctorHead;
        private AppCompatTextView mTvNickName;
        private AppCompatTextView mTvJob;
        private AppCompatImageView mIvDel;
        private AppCompatTextView mTvContent;
        private AppCompatTextView mTvGmtCreate;
        private LinearLayout mLlViewCount;
        private AppCompatTextView mTvViewCount;
        private LinearLayout mLlPraise;
        private AppCompatImageView mIvPraise;
        private AppCompatTextView mTvPraiseCount;
        private VerticalCommentWidget mVerticalCommentWidget;

        public LayoutViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter, false);

            mIvDoctorHead = (AppCompatImageView) view.findViewById(R.id.iv_doctor_head);
            mTvNickName = (AppCompatTextView) view.findViewById(R.id.tv_nick_name);
            mTvJob = (AppCompatTextView) view.findViewById(R.id.tv_job);
            mIvDel = (AppCompatImageView) view.findViewById(R.id.iv_del);
            mTvContent = (AppCompatTextView) view.findViewById(R.id.tv_content);
            mTvGmtCreate = (AppCompatTextView) view.findViewById(R.id.tv_gmt_create);
            mLlViewCount = (LinearLayout) view.findViewById(R.id.ll_view_count);
            mTvViewCount = (AppCompatTextView) view.findViewById(R.id.tv_view_count);
            mLlPraise = (LinearLayout) view.findViewById(R.id.ll_praise);
            mIvPraise = (AppCompatImageView) view.findViewById(R.id.iv_praise);
            mTvPraiseCount = (AppCompatTextView) view.findViewById(R.id.tv_praise_count);
            mVerticalCommentWidget = (VerticalCommentWidget) view.findViewById(R.id.vertical_comment_widget);

        }

        /**
         * Rows slide in from the top of the RecyclerView as they scroll into view.
         */
        @Override
        public void scrollAnimators(List<Animator> animators, int position, boolean isForward) {
            AnimatorHelper.slideInFromTopAnimator(animators, itemView, mAdapter.getRecyclerView());
        }
    }
}
