/*
 * Renders one reply row under an answer as a single styled text line. If there is no reply target,
 * the line shows the commenter and the content; otherwise it shows the commenter, the target and
 * the content. Items are built through chained with* setters before the adapter binds them. The
 * holder's click listener is attached once, but it reads whichever item was bound last, so a tap
 * marks that item as selected in the adapter and opens the activity's keyboard for the commenter's
 * nickname.
 */
package com.app.knowledge.adapter.item;

import android.animation.Animator;
import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import com.app.base.utils.SpanUtils;
import com.app.base.widget.eu.davidea.flexibleadapter.FlexibleAdapter;
import com.app.base.widget.eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import com.app.base.widget.eu.davidea.flexibleadapter.items.IFlexible;
import com.app.base.widget.eu.davidea.viewholders.FlexibleViewHolder;
import com.app.knowledge.R;
import com.app.knowledge.adapter.AnwserCommentAdapter;
import com.app.knowledge.ui.questionanwsercomment.AnwserCommentActivity;

import eu.davidea.flexibleadapter.helpers.AnimatorHelper;

import java.util.List;

public class AnswerCommentReplyItem extends AbstractFlexibleItem<AnswerCommentReplyItem.LayoutViewHolder> {

    private String mFromNickName;//评论人昵称
    private String mFromUserId;//评论人id
    private String mToNickName;//回复了谁
    private String mToUserId;//被回复人id
    private String mCommentId;//评论id
    private String mReplyId;//回复id
    private String mContent;//评论内容

    public String getFromNickName() {
        return mFromNickName;
    }

    public String getFromUserId() {
        return mFromUserId;
    }

    public String getToNickName() {
        return mToNickName;
    }

    public String getToUserId() {
        return mToUserId;
    }

    public String getCommentId() {
        return mCommentId;
    }

    public String getReplyId() {
        return mReplyId;
    }

    public String getContent() {
        return mContent;
    }

    /**
     * Each with* setter stores its argument unchecked and returns this, so a row can be built and
     * filled in one expression.
     */
    public AnswerCommentReplyItem withFromNickName(String mFromNickName) {
        this.mFromNickName = mFromNickName;
        return this;
    }

    public AnswerCommentReplyItem withFromUserId(String mFromUserId) {
        this.mFromUserId = mFromUserId;
        return this;
    }

    public AnswerCommentReplyItem withToNickName(String mToNickName) {
        this.mToNickName = mToNickName;
        return this;
    }

    /**
     * Despite the From in its name, this sets mToUserId, the id paired with mToNickName.
     */
    public AnswerCommentReplyItem withFromToUserId(String mToUserId) {
        this.mToUserId = mToUserId;
        return this;
    }

    public AnswerCommentReplyItem withCommentId(String mCommentId) {
        this.mCommentId = mCommentId;
        return this;
    }

    public AnswerCommentReplyItem withReplyId(String mReplyId) {
        this.mReplyId = mReplyId;
        return this;
    }

    public AnswerCommentReplyItem withContent(String mContent) {
        this.mContent = mContent;
        return this;
    }

    @Override
    public boolean equals(Object o) {
        return false;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_answer_comment_reply_rv_view;
    }

    @Override
    public void bindViewHolder(final FlexibleAdapter<IFlexible> adapter, LayoutViewHolder holder, int position, List<Object> payloads) {
        final Context context = holder.itemView.getContext();
        // Only null selects the plain form: an empty mToNickName still takes the reply branch and
        // renders an empty target name.
        if (mToNickName == null) {
            holder.mTvComment.setText(SpanUtils.makeSingleCommentSpan(context, mFromNickName, mContent));
        } else {
            holder.mTvComment.setText(SpanUtils.makeReplyCommentSpan(context, mFromNickName, mToNickName, mContent));
        }
        // Holders are recycled across rows, so the item must be stored again on every bind.
        // Otherwise a tap would select and reply to the row this view showed earlier.
        holder.setAnswerCommentReplyItem(this);
    }

    @Override
    public LayoutViewHolder createViewHolder(View view, final FlexibleAdapter<IFlexible> adapter) {
        return new LayoutViewHolder(view, adapter);
    }

    /**
     * Holds the comment text view plus a reference to the item currently bound to it; the
     * reference is refreshed by each bindViewHolder call.
     */
    public static class LayoutViewHolder extends FlexibleViewHolder {
        public AppCompatTextView mTvComment;
        private AnswerCommentReplyItem mAnswerCommentReplyItem;

        public LayoutViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter, false);
            mTvComment = view.findViewById(R.id.tv_comment);
            AnwserCommentAdapter anwserCommentAdapter = ((AnwserCommentAdapter) adapter);
            // Created once per holder, the listener reads mAnswerCommentReplyItem when the tap
            // happens, not when the listener is attached.
            mTvComment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((AnwserCommentAdapter) adapter).setSelectItem(mAnswerCommentReplyItem);
                    ((AnwserCommentActivity) v.getContext()).showKeyboard(mAnswerCommentReplyItem.mFromNickName);
                }
            });
        }


        @Override
        public void scrollAnimators(List<Animator> animators, int position, boolean isForward) {
            // Each row slides in from the top relative to the adapter's RecyclerView; position and
            // scroll direction are ignored.
            AnimatorHelper.slideInFromTopAnimator(animators, itemView, mAdapter.getRecyclerView());
        }

        public void setAnswerCommentReplyItem(AnswerCommentReplyItem answerCommentReplyItem) {
            this.mAnswerCommentReplyItem = answerCommentReplyItem;
        }
    }
}
