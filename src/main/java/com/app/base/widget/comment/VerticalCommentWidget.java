/*
 * Vertical list of comment lines, each a text view built from a CommentBean. A comment without a
 * target name is drawn as "name: content", and one with a target name as "name reply name:
 * content", through SpanUtils. addComments either appends to the lines already shown or clears
 * them first. A tap on a line reports its view and bean to the listener that is set when the tap
 * happens.
 */
package com.app.base.widget.comment;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import com.app.base.R;
import com.app.base.utils.SpanUtils;

import java.util.List;

/**
 * 竖直排列的评论列表：每条一行，"昵称：内容" 或 "昵称 回复 昵称：内容"，点击一行回调监听
 */
public class VerticalCommentWidget extends LinearLayout {

    /**
     * Read at tap time, so a listener set after the comments were added still receives taps.
     */
    private OnItemClickCommentListener mOnItemClickCommentListener;

    public VerticalCommentWidget(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public VerticalCommentWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * @param isAppend true时追加到已有评论后面，false时替换已有评论
     */
    public void addComments(List<CommentBean> comments, boolean isAppend) {
        // Clearing comes before the null check, so passing null with isAppend false empties the
        // widget.
        if (!isAppend) {
            removeAllViews();
        }
        if (comments == null) {
            return;
        }
        for (CommentBean comment : comments) {
            addView(makeCommentView(comment));
        }
    }

    private View makeCommentView(final CommentBean comment) {
        AppCompatTextView textView = new AppCompatTextView(getContext());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        textView.setTextColor(ContextCompat.getColor(getContext(), R.color.base_333333));
        // Converts 3 dp to pixels: on a screen with density 2 this gives 6 pixels above and below
        // each line.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
        textView.setPadding(0, padding, 0, padding);
        // A null target name picks the comment format, and any other value picks the reply format.
        if (comment.getToNickName() == null) {
            textView.setText(SpanUtils.makeSingleCommentSpan(getContext(), comment.getFromNickName(), comment.getCommentContent()));
        } else {
            textView.setText(SpanUtils.makeReplyCommentSpan(getContext(), comment.getFromNickName(), comment.getToNickName(), comment.getCommentContent()));
        }
        // Each line keeps its own bean, so a tap reports the comment that was drawn on that line.
        textView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickCommentListener != null) {
                    mOnItemClickCommentListener.onItemClickCollection(v, comment);
                }
            }
        });
        return textView;
    }

    public void setOnItemClickCommentListener(OnItemClickCommentListener listener) {
        mOnItemClickCommentListener = listener;
    }

    public interface OnItemClickCommentListener {
        void onItemClickCollection(View view, CommentBean commentBean);
    }
}
