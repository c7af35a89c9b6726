/*
 * Letter index bar: it draws the 27 entries of LETTERS in equal-height cells and maps each touch's
 * y to a cell. mChoose carries the pressed index from touch handling to onDraw. Moving to a new
 * cell calls the listener and shows the letter in the hint TextView; up or cancel clears both.
 */
package com.app.library.widget.sortList.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.app.library.R;

/**
 * 通讯录右侧的字母索引条 A-Z 和 #：手指按住滑动时回调当前字母，并在 setTextView 给的提示框里显示它，
 * 松手后提示框隐藏。
 */
public class SliderBarLayout extends View {

    public interface OnLetterChangedListener {
        void onLetterChanged(String letter);
    }

    /**
     * Drawn top to bottom in this order, and "#" matches Contact's default firstLetter.
     */
    static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N",
            "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * -1 means no letter is pressed; any other value is an index into LETTERS.
     */
    private int mChoose = -1;
    private TextView mTextView;
    private OnLetterChangedListener mListener;

    public SliderBarLayout(Context context) {
        this(context, null);
    }

    public SliderBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 11sp through scaledDensity, so the letters follow the user's font scale.
        mPaint.setTextSize(11 * getResources().getDisplayMetrics().scaledDensity);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setTextView(TextView textView) {
        mTextView = textView;
    }

    public void setOnLetterChangedListener(OnLetterChangedListener listener) {
        mListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cell = (float) getHeight() / LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            mPaint.setColor(ContextCompat.getColor(getContext(),
                    i == mChoose ? R.color.library_widget_primary : R.color.library_widget_text_light));
            // Centers the text in its cell: ascent is negative, so subtracting half of ascent plus
            // descent puts the glyph's middle on the cell's middle.
            canvas.drawText(LETTERS[i], getWidth() / 2f, cell * i + cell / 2 - (mPaint.ascent() + mPaint.descent()) / 2, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Example: a height of 540px gives 20px cells, so y 45 maps to index 2 ("C"); a y at or
        // below the bottom gives 27 or more, and the range check below ignores it.
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mChoose = -1;
                if (mTextView != null) mTextView.setVisibility(GONE);
                break;
            default:
                // Only a change of cell fires the listener, so sliding within one letter doesn't
                // repeat the jump.
                if (index >= 0 && index < LETTERS.length && index != mChoose) {
                    mChoose = index;
                    if (mListener != null) mListener.onLetterChanged(LETTERS[index]);
                    if (mTextView != null) {
                        mTextView.setText(LETTERS[index]);
                        mTextView.setVisibility(VISIBLE);
                    }
                }
                break;
        }
        // Redraws on every event to update the highlight; returning true keeps the rest of the
        // gesture coming to this view.
        invalidate();
        return true;
    }
}
