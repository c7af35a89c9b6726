/*
 * Builds styled text as a SpannableStringBuilder whose fluent append overloads attach spans only
 * to the text they add. Every span set through an instance uses its flag field. That flag is
 * SPAN_EXCLUSIVE_EXCLUSIVE unless setFlag changed it, and a change affects only spans set
 * afterwards. findAndSpan marks each non-overlapping match of a string with a span from a
 * callback. The static spanText helpers return a plain SpannableString spanned end to end with a
 * fixed exclusive flag.
 */
package com.app.library.utils;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;

public class SpannableUtils extends SpannableStringBuilder {

    /** SpannableStringBuilder 的标志位  **/
    private int flag = Spannable.SPAN_EXCLUSIVE_EXCLUSIVE;


    /*=================构造方法===================*/
    public SpannableUtils(CharSequence text, Object what) {
        this(text);
        setSpan(what, 0, text.length());

    }

    /**
     * 构造方法对原生的进行了扩展可以传入再分变量Object... what
     * 这个变量用于设置CharSequence
     *
     * @param what 下面可以添加进多个Span
     *             特别注意CharSequence 是字符串
     *             string.length  = Span.length
     * @param text 需要设定的文体
     */
    public SpannableUtils(CharSequence text, Object... what) {
        this(text);
        for (Object span : what) {
            setSpan(span, 0, length());
        }
    }

    public SpannableUtils(CharSequence text) {
        super(text);
    }

    public SpannableUtils() {
        super("");
    }


    /*=================拼接方法===================*/

    @Override
    public SpannableUtils append(CharSequence text) {
        super.append(text);
        return this;
    }

    @Deprecated
    public SpannableUtils appendText(CharSequence text) {
        append(text);
        return this;
    }

    /**
     * 增加所设置Span的文体
     */
    public SpannableUtils append(CharSequence text, Object what) {
        append(text);
        // The new text starts at length() minus its own length: "ab" plus "cd" gives length 4 and
        // a span from 2 to 4.
        setSpan(what, length() - text.length(), length());
        return this;
    }

    /**
     * 增加所设置Span的文体
     */
    public SpannableUtils append(CharSequence text, Object... what) {
        append(text);
        for (Object span : what) {
            setSpan(span, length() - text.length(), length());
        }
        return this;
    }


    /**
     *  添加一个图片的ImageSpan(在文字前插入一个字符占位)
     *
     * @param text         跟在图片后面的文字
     * @param drawableSpan 图片Span
     */
    public SpannableUtils append(CharSequence text, ImageSpan drawableSpan) {
        // The dot is a placeholder that the image draws over, and the span covers only that
        // character. For example, "ab" plus "cd" gives "ab.cd" with the image on 2 to 3. Passing
        // an argument typed as ImageSpan selects this overload over the Object one.
        text = "." + text;
        append(text);
        setSpan(drawableSpan, length() - text.length(), length() - text.length() + 1);
        return this;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    private void setSpan(Object what, int start, int end) {
        setSpan(what, start, end, flag);
    }



    /**
     * 需要标色的函数。关键词输出
     * 用于配合findAndSpan 传入的getSpan
     * <p>
     * 创建字串的Span
     */
    public interface GetSpan {
        /**
         * Called once per match so that each match gets its own object, because setting a span
         * object that is already attached only moves it.
         */
        Object getSpan();
    }

    public  SpannableUtils findAndSpan( CharSequence find , GetSpan getSpan){
        // With an empty string, indexOf would keep returning the same start while start grew by
        // zero, so the loop would never end.
        if (find.length() == 0) {
            return this;
        }
        int start = 0;
        while (start != -1){
            start = this.toString().indexOf(find.toString(), start);
            if(start != -1){
                setSpan(getSpan.getSpan(), start, start + find.length());
                // Resuming after the match keeps matches non-overlapping: finding "aa" in "aaa"
                // marks only 0 to 2.
                start += find.length();
            }
        }
        return this;
    }


    /*=================spanText===================*/


    /**
     * 原始SpannableString的扩展
     * 可以直接添加多个Span
     */
    public static SpannableString spanText(CharSequence text, Object... spans) {
        SpannableString ss = new SpannableString(text);
        for (Object span : spans) {
            ss.setSpan(span, 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return ss;
    }

    /**
     * 原始SpannableString的使用
     */
    public static SpannableString spanText(CharSequence text, Object span) {
        SpannableString ss = new SpannableString(text);
        ss.setSpan(span, 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }


}
