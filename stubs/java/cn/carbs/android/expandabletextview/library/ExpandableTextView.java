package cn.carbs.android.expandabletextview.library;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

/**
 * Stand-in for ExpandableTextView (cn.carbs.android, not served by any registry); only the members
 * this app calls. Text longer than three lines is cut to three lines ending in "...展开"; a tap
 * shows all of it with "收起", and another tap cuts it again.
 */
public class ExpandableTextView extends AppCompatTextView {
    private static final int MAX_LINES_ON_SHRINK = 3;
    private static final String ELLIPSIS = "...";
    private static final String TO_EXPAND_HINT = "展开";
    private static final String TO_SHRINK_HINT = "收起";
    private static final int HINT_COLOR = 0xFF3F88FF;

    private CharSequence mOrigText;
    private int mFutureWidth;
    private boolean mExpanded;

    public ExpandableTextView(Context context) {
        super(context);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Shows the text collapsed. futureWidth is the view's width; 0 (not laid out yet) shows the
     * whole text until the real width is known.
     */
    public void updateForRecyclerView(CharSequence text, int futureWidth) {
        mOrigText = text == null ? "" : text;
        mFutureWidth = futureWidth;
        mExpanded = false;
        render();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (mOrigText != null && w != mFutureWidth) {
            mFutureWidth = w;
            post(this::render);
        }
    }

    private void render() {
        int width = mFutureWidth - getPaddingLeft() - getPaddingRight();
        if (width <= 0) {
            setText(mOrigText);
            return;
        }
        Layout layout = StaticLayout.Builder.obtain(mOrigText, 0, mOrigText.length(), getPaint(), width)
                .setLineSpacing(getLineSpacingExtra(), getLineSpacingMultiplier())
                .setIncludePad(getIncludeFontPadding())
                .build();
        if (layout.getLineCount() <= MAX_LINES_ON_SHRINK) {
            setOnClickListener(null);
            setClickable(false);
            setText(mOrigText);
            return;
        }
        setOnClickListener(v -> {
            mExpanded = !mExpanded;
            render();
        });
        SpannableStringBuilder text = new SpannableStringBuilder();
        String hint;
        if (mExpanded) {
            text.append(mOrigText).append(' ');
            hint = TO_SHRINK_HINT;
        } else {
            // cut the third line so that it still holds the ellipsis and the hint
            int lineStart = layout.getLineStart(MAX_LINES_ON_SHRINK - 1);
            int end = layout.getLineEnd(MAX_LINES_ON_SHRINK - 1);
            float tailWidth = getPaint().measureText(ELLIPSIS + " " + TO_EXPAND_HINT);
            while (end > lineStart && (mOrigText.charAt(end - 1) == '\n'
                    || getPaint().measureText(mOrigText, lineStart, end) + tailWidth > width)) {
                end--;
            }
            text.append(mOrigText.subSequence(0, end)).append(ELLIPSIS).append(' ');
            hint = TO_EXPAND_HINT;
        }
        int hintStart = text.length();
        text.append(hint);
        text.setSpan(new ForegroundColorSpan(HINT_COLOR), hintStart, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        setText(text);
    }
}
