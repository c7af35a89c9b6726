/*
 * Binds one answer card in a question's answer list: author head image, name and title,
 * emoji-parsed content, date, praise and comment counts, up to three thumbnails and a preview list
 * of comments. Each non-null picture url fills its own image view and is also appended, in order,
 * to the shared imgs list. That list feeds the full-screen viewer and is handed to the
 * answer-comment screen. Listeners are attached again on every bind: thumbnails open the viewer, a
 * preview comment opens the keyboard in QuestionDetailActivity, the comment-count area opens
 * AnwserCommentActivity with this answer's data, and the praise area asks the detail activity's
 * presenter to send a praise. A payload equal to the answer id fades the praise icon in.
 */
package com.app.knowledge.adapter.item;

import android.animation.Animator;
import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.LinearLayout;

import com.app.base.utils.AnimationUtils;
import com.app.base.widget.comment.CommentBean;
import com.app.base.widget.comment.VerticalCommentWidget;
import com.app.base.widget.eu.davidea.flexibleadapter.FlexibleAdapter;
import com.app.base.widget.eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import com.app.base.widget.eu.davidea.viewholders.FlexibleViewHolder;
import com.app.im.utils.ImagePickerUtil;
import com.app.imagepicker.model.ImageItem;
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

public class AnswerQuestionCommentMorePicItem extends AbstractFlexibleItem<AnswerQuestionCommentMorePicItem.LayoutViewHolder> {
    /**
     * Source of equality and of most bound text; equals and bindViewHolder dereference it
     * directly, so it must be set through withAnswer first.
     */
    private QuestionDetailAnwserBean.ModelsBean.AnswerListBean mAnswerListBean;
    /**
     * A null or empty list hides the comment preview widget entirely.
     */
    private List<CommentBean> mCommentBeans;
    /**
     * A null url hides the matching image view; the pictures are appended to imgs in the order 1,
     * 2, 3.
     */
    private String mPic1;
    private String mPic2;
    private String mPic3;
    private String text;

    /**
     * Rebuilt on every bind and read by the thumbnail listeners only at click time, so the viewer
     * always sees the pictures from the latest bind.
     */
    final ArrayList<ImageItem> imgs = new ArrayList<ImageItem>();

    public QuestionDetailAnwserBean.ModelsBean.AnswerListBean getAnswerListBean() {
        return mAnswerListBean;
    }

    public AnswerQuestionCommentMorePicItem withAnswer(QuestionDetailAnwserBean.ModelsBean.AnswerListBean answerListBean) {
        mAnswerListBean = answerListBean;
        return this;
    }

    public AnswerQuestionCommentMorePicItem withComments(List<CommentBean> commentBeans) {
        mCommentBeans = commentBeans;
        return this;
    }

    public AnswerQuestionCommentMorePicItem withPic1(String pic) {
        this.mPic1 = pic;
        return this;
    }

    public AnswerQuestionCommentMorePicItem withPic2(String pic) {
        this.mPic2 = pic;
        return this;
    }

    public AnswerQuestionCommentMorePicItem withPic3(String pic) {
        this.mPic3 = pic;
        return this;
    }

    /**
     * Unlike the other setters this returns void, so it cannot be chained.
     */
    public void withText(String text) {
        this.text = text;
    }

    /**
     * Equality rests only on the answer bean, so two items with different pictures or comments
     * still compare equal when their beans do.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof AnswerQuestionCommentMorePicItem) {
            AnswerQuestionCommentMorePicItem inItem = (AnswerQuestionCommentMorePicItem) o;
            return mAnswerListBean.equals(inItem.mAnswerListBean);
        }
        return false;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_answer_question_content_pic_rv_view;
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, final LayoutViewHolder holder, int position, List payloads) {
        final Context context = holder.itemView.getContext();
        // A bind can run many times for the same item, for example on payload updates; without
        // clearing, every bind would append the same pictures again.
        imgs.clear();
        if (mPic1 == null) {
            holder.mIvContentPic1.setVisibility(View.GONE);
        } else {
            holder.mIvContentPic1.setVisibility(View.VISIBLE);
            imgs.add(getImageItem(mPic1));
            GlideUtil.getInstance().getImageDisplayer().displaySmallPhoto(holder.itemView.getContext(), holder.mIvContentPic1, mPic1);
        }
        if (mPic2 == null) {
            holder.mIvContentPic2.setVisibility(View.GONE);
        } else {
            holder.mIvContentPic2.setVisibility(View.VISIBLE);
            imgs.add(getImageItem(mPic2));
            GlideUtil.getInstance().getImageDisplayer().displaySmallPhoto(holder.itemView.getContext(), holder.mIvContentPic2, mPic2);
        }
        if (mPic3 == null) {
            holder.mIvContentPic3.setVisibility(View.GONE);
        } else {
            holder.mIvContentPic3.setVisibility(View.VISIBLE);
            imgs.add(getImageItem(mPic3));
            GlideUtil.getInstance().getImageDisplayer().displaySmallPhoto(holder.itemView.getContext(), holder.mIvContentPic3, mPic3);
        }

        // The content is passed through the IM library's MoonUtil, which turns emoji text into
        // image spans aligned to the text bottom.
        MoonUtil.identifyFaceExpression(context.getApplicationContext(), holder.mTvContent, mAnswerListBean.getContent(),
                ImageSpan.ALIGN_BOTTOM);
        // Without a user object, the head image, name and job views left by a previous bind are
        // cleared.
        if (mAnswerListBean.getUserVO() != null) {
            GlideUtil.getInstance().getImageDisplayer().displayRoundPhoto(holder.itemView.getContext(), holder.mIvDoctorHead, mAnswerListBean.getUserVO().getHeadImage());
            // String.valueOf turns a null name or title into the literal text "null" rather than
            // an empty view.
            holder.mTvNickName.setText(String.valueOf(mAnswerListBean.getUserVO().getName()));
            holder.mTvJob.setText(String.valueOf(mAnswerListBean.getUserVO().getTitleName()));
        } else {
            GlideUtil.getInstance().getImageDisplayer().displayRoundPhoto(holder.itemView.getContext(), holder.mIvDoctorHead, "");
            holder.mTvNickName.setText("");
            holder.mTvJob.setText("");
        }
        // The creation time is formatted as a year-month-day date string.
        holder.mTvGmtCreate.setText(TimeUtil.date2StringYYYY_MM_DD(mAnswerListBean.getGmtCreate()));
        holder.mTvPraiseCount.setText(String.valueOf(mAnswerListBean.getPraiseCount()));
        // The view-count text view is filled with the answer's comment count.
        holder.mTvViewCount.setText(String.valueOf(mAnswerListBean.getCommentCount()));
        if (mCommentBeans != null && !mCommentBeans.isEmpty()) {
            holder.mVerticalCommentWidget.setVisibility(View.VISIBLE);
            holder.mVerticalCommentWidget.addComments(mCommentBeans, false);
        } else {
            holder.mVerticalCommentWidget.setVisibility(View.GONE);
        }
        // Fixed indexes 0, 1 and 2 are passed to the viewer; with pic1 and pic2 set, imgs holds
        // two items and taps open index 0 or 1.
        holder.mIvContentPic1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ImagePickerUtil.getInstance().watchImage(context, imgs, 0);
            }
        });
        holder.mIvContentPic2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ImagePickerUtil.getInstance().watchImage(context, imgs, 1);
            }
        });
        holder.mIvContentPic3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ImagePickerUtil.getInstance().watchImage(context, imgs, 2);
            }
        });
        holder.mVerticalCommentWidget.setOnItemClickCommentListener(new VerticalCommentWidget.OnItemClickCommentListener() {
            @Override
            public void onItemClickCollection(View view, CommentBean commentBean) {
                // The reply keyboard opens only when the card is hosted by QuestionDetailActivity;
                // in any other host the tap does nothing.
                if (view.getContext() instanceof QuestionDetailActivity) {
                    ((QuestionDetailActivity) view.getContext()).showKeyboard(commentBean.getFromNickName());
                }
            }
        });
        holder.mLlViewCount.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // When the answer has no user, empty strings stand in for the head image, name and
                // title. getBest() == 2 is passed as a boolean, alongside imgs, the adapter
                // position and the current comment count.
                AnwserCommentActivity.open(view.getContext(), holder.mIvDoctorHead, holder.mTvNickName, holder.mTvJob,
                        holder.mTvContent, holder.mTvGmtCreate, holder.mLlPraise, holder.mLlImgs, mAnswerListBean.getUserVO() != null ? mAnswerListBean.getUserVO().getHeadImage() : "",
                        mAnswerListBean.getUserVO() != null ? mAnswerListBean.getUserVO().getName() : "", mAnswerListBean.getUserVO() != null ? mAnswerListBean.getUserVO().getTitleName() : "",
                        mAnswerListBean.getContent(), mAnswerListBean.getGmtCreate(), mAnswerListBean.getPraiseCount(), mAnswerListBean.getBest() == 2,
                        imgs, mAnswerListBean.getQuestionId(), mAnswerListBean.getId(), position, mAnswerListBean.getCommentCount(), 200);
            }
        });
        holder.mLlPraise.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                ((QuestionDetailActivity) view.getContext()).getPresenter().sendPraise(mAnswerListBean.getId(), AnswerQuestionCommentMorePicItem.this);
            }
        });
        // Reset on every bind, so a recycled view always starts with the praise area clickable.
        holder.mLlPraise.setEnabled(true);
        // The praise icon's selected state uses the same best == 2 test that is passed to the
        // comment screen.
        holder.mIvPraise.setSelected(mAnswerListBean.getBest() == 2);
        // Only a partial update whose payload list holds this answer's id runs the fade. For
        // example, a notify with that id animates the icon's alpha from 0.2 to 1.0 over 500, while
        // a full bind with no payloads shows it without animation.
        if (payloads.contains(mAnswerListBean.getId())) {
            AnimationUtils.animateViewAlpha(holder.mIvPraise, 0.2f, 1.0f, 500);
        }
    }

    /**
     * Wraps a url in an ImageItem with only its path set, which is all the viewer is given here.
     */
    private ImageItem getImageItem(String pic1) {
        ImageItem imageItem = new ImageItem();
        imageItem.path = pic1;
        return imageItem;
    }

    @Override
    public LayoutViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new LayoutViewHolder(view, adapter);
    }

    /**
     * Looks up every child view once, when the holder is created, so that each bind only sets
     * content and listeners.
     */
    public static class LayoutViewHolder extends FlexibleViewHolder {
        private android.support.v7.widget.AppCompatImageView mIvDoctorHead;
        private android.support.v7.widget.AppCompatTextView mTvNickName;
        private android.support.v7.widget.AppCompatTextView mTvJob;
        private android.support.v7.widget.AppCompatImageView mIvDel;
        private android.support.v7.widget.AppCompatTextView mTvContent;
        private android.support.v7.widget.AppCompatImageView mIvContentPic1;
        private android.support.v7.widget.AppCompatImageView mIvContentPic2;
        private android.support.v7.widget.AppCompatImageView mIvContentPic3;
        private android.support.v7.widget.AppCompatTextView mTvGmtCreate;
        private android.widget.LinearLayout mLlViewCount;
        private android.support.v7.widget.AppCompatTextView mTvViewCount;
        private android.widget.LinearLayout mLlPraise;
        private android.support.v7.widget.AppCompatImageView mIvPraise;
        private android.support.v7.widget.AppCompatTextView mTvPraiseCount;
        private VerticalCommentWidget mVerticalCommentWidget;
        private LinearLayout mLlImgs;

        public LayoutViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter, false);
            mIvDoctorHead = view.findViewById(R.id.iv_doctor_head);
            mTvNickName = view.findViewById(R.id.tv_nick_name);
            mTvJob = view.findViewById(R.id.tv_job);
            mIvDel = view.findViewById(R.id.iv_del);
            mTvContent = view.findViewById(R.id.tv_content);
            mIvContentPic1 = view.findViewById(R.id.iv_content_pic1);
            mIvContentPic2 = view.findViewById(R.id.iv_content_pic2);
            mIvContentPic3 = view.findViewById(R.id.iv_content_pic3);
            mTvGmtCreate = view.findViewById(R.id.tv_gmt_create);
            mLlViewCount = view.findViewById(R.id.ll_view_count);
            mTvViewCount = view.findViewById(R.id.tv_view_count);
            mLlPraise = view.findViewById(R.id.ll_praise);
            mIvPraise = view.findViewById(R.id.iv_praise);
            mTvPraiseCount = view.findViewById(R.id.tv_praise_count);
            mVerticalCommentWidget = view.findViewById(R.id.vertical_comment_widget);
            mLlImgs = view.findViewById(R.id.ll_imgs);

        }

        @Override
        public void scrollAnimators(List<Animator> animators, int position, boolean isForward) {
            // Cards use the same slide-in-from-top scroll animation as the reply rows, ignoring
            // position and direction.
            AnimatorHelper.slideInFromTopAnimator(animators, itemView, mAdapter.getRecyclerView());
        }

    }
}
