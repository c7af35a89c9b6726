/*
 * Builds comment text in which each nickname is colored and the separators and content keep the
 * text view's color. A null name or content is treated as empty, so a missing value never shows as
 * the text "null".
 */
package com.app.base.utils;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.app.base.R;

/**
 * 评论文字：昵称用强调色，例如 "张三：内容"、"张三 回复 李四：内容"
 */
public class SpanUtils {

    private SpanUtils() {
    }

    public static CharSequence makeSingleCommentSpan(Context context, String fromName, String content) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        appendName(context, builder, fromName);
        // The full-width colon and content come after the colored span and are not colored.
        builder.append("：").append(content == null ? "" : content);
        return builder;
    }

    public static CharSequence makeReplyCommentSpan(Context context, String fromName, String toName, String content) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        appendName(context, builder, fromName);
        // With a two-character first name, this separator takes the builder from length 2 to 6, so
        // the second name is colored from 6.
        builder.append(" 回复 ");
        appendName(context, builder, toName);
        builder.append("：").append(content == null ? "" : content);
        return builder;
    }

    private static void appendName(Context context, SpannableStringBuilder builder, String name) {
        // Taking the start before appending limits the color to this name only.
        int start = builder.length();
        builder.append(name == null ? "" : name);
        // The exclusive-exclusive flag stops text appended right after the name from taking its
        // color; an empty name gives a zero-length span.
        builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.base_4B97FA)),
                start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
