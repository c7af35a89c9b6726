/*
 * Draws a vertical wheel of text rows and turns touch gestures into a change of the centred item.
 * A drag moves mOffset through scrollBy, which steps mCurrentItem through setCurrentItem each time
 * the offset passes half a row. On release, a Scroller fling keeps feeding deltas into scrollBy
 * from computeScroll; when the fling ends, computeScroll starts a short snap that brings the
 * offset back to zero and then reports the scroll as finished. A tap starts the same kind of snap
 * toward the tapped row. The touch, animation and draw paths share mOffset, mCurrentItem,
 * mIsScrolling and the Scroller.
 */
package com.app.datepicker.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * 竖直滚动的滚轮：中间一行为当前项，拖动、惯性滑动后停在最近的一项；
 * 当前项改变、开始/停止滚动、点击某项时通知对应的监听
 */
public class WheelView extends View {

    /**
     * Rows the measured height is sized for; onDraw also derives from it how many rows to paint on
     * each side of the centre.
     */
    private static final int VISIBLE_ITEMS = 5;
    private static final int COLOR_CURRENT = 0xFF333333;
    private static final int COLOR_OTHER = 0xFFAAAAAA;
    private static final int COLOR_LINE = 0xFFDDDDDD;

    private final List<OnWheelChangedListener> mChangingListeners = new ArrayList<>();
    private final List<OnWheelScrollListener> mScrollingListeners = new ArrayList<>();
    private final List<OnWheelClickedListener> mClickingListeners = new ArrayList<>();

    /**
     * Replaced only by setItems, which maps null to an empty list, so the drawing and touch code
     * never sees null.
     */
    private List<String> mItems = new ArrayList<>();
    private int mCurrentItem;
    private boolean mCyclic;

    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint();
    /**
     * Row height in pixels, 40dp: for example 120 px at density 3.
     */
    private final int mItemHeight;
    private final int mTouchSlop;
    private final Scroller mScroller;
    /**
     * Obtained on the first touch event of a gesture and recycled on up or cancel.
     */
    private VelocityTracker mVelocityTracker;

    // 当前项相对中心的偏移（像素），向下拖动为正
    private float mOffset;
    /**
     * mLastY gives per-event drag deltas, while mDownY is the touch-down point that the touch slop
     * is measured from.
     */
    private float mLastY;
    private float mDownY;
    private boolean mIsDragging;
    /**
     * True from the first drag or tap-scroll until the final snap settles, so onScrollingStarted
     * is sent once per scroll.
     */
    private boolean mIsScrolling;
    /**
     * Scroller positions are absolute from 0, so this keeps the last one read in order to turn
     * them into deltas.
     */
    private int mLastScrollerY;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mItemHeight = (int) (40 * density);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
        mLinePaint.setColor(COLOR_LINE);
        mLinePaint.setStrokeWidth(density);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mScroller = new Scroller(context);
    }

    /**
     * Keeps the current index if it still fits, else clamps it to the last item (or 0 for an empty
     * list) without notifying change listeners; mOffset is left as it is.
     */
    public void setItems(List<String> items) {
        mItems = items == null ? new ArrayList<String>() : items;
        if (mCurrentItem >= mItems.size()) {
            mCurrentItem = Math.max(0, mItems.size() - 1);
        }
        invalidate();
    }

    public int getItemCount() {
        return mItems.size();
    }

    public void setCyclic(boolean cyclic) {
        mCyclic = cyclic;
        invalidate();
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    /**
     * 设置当前项，改变时通知OnWheelChangedListener
     */
    public void setCurrentItem(int index) {
        int count = mItems.size();
        if (count == 0) {
            return;
        }
        if (mCyclic) {
            // Wraps both ways: with 12 items, -1 becomes ((-1 % 12) + 12) % 12 = 11, and 12
            // becomes 0.
            index = ((index % count) + count) % count;
        } else {
            index = Math.max(0, Math.min(count - 1, index));
        }
        if (index != mCurrentItem) {
            int old = mCurrentItem;
            mCurrentItem = index;
            for (OnWheelChangedListener listener : mChangingListeners) {
                listener.onChanged(this, old, index);
            }
        }
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        mChangingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        mScrollingListeners.add(listener);
    }

    public void addClickingListener(OnWheelClickedListener listener) {
        mClickingListeners.add(listener);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        // Asks for five rows of height, 200 px at 40 px a row, and gives way to the parent's spec.
        setMeasuredDimension(width, resolveSize(mItemHeight * VISIBLE_ITEMS, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = mItems.size();
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        float half = mItemHeight / 2f;
        canvas.drawLine(0, centerY - half, getWidth(), centerY - half, mLinePaint);
        canvas.drawLine(0, centerY + half, getWidth(), centerY + half, mLinePaint);
        if (count == 0) {
            return;
        }
        // Paints one extra row on each side (i from -3 to 3), so rows sliding in while mOffset is
        // non-zero are drawn.
        int range = VISIBLE_ITEMS / 2 + 1;
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        // Shifts the baseline so the middle of the text sits on y.
        float baseline = -(fm.ascent + fm.descent) / 2f;
        for (int i = -range; i <= range; i++) {
            int index = mCurrentItem + i;
            if (mCyclic) {
                index = ((index % count) + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            float y = centerY + i * mItemHeight + mOffset;
            // scrollBy keeps mOffset within half a row, so this is normally the row at i = 0.
            boolean current = Math.abs(y - centerY) < half;
            mTextPaint.setColor(current ? COLOR_CURRENT : COLOR_OTHER);
            canvas.drawText(mItems.get(index), centerX, y + baseline, mTextPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false lets a disabled or empty wheel pass the gesture on to other views.
        if (!isEnabled() || mItems.isEmpty()) {
            return false;
        }
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Keeps parent containers from taking over the vertical drag, and halts any
                // running fling or snap so the finger takes control.
                getParent().requestDisallowInterceptTouchEvent(true);
                mScroller.forceFinished(true);
                mDownY = mLastY = event.getY();
                mIsDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // A drag starts only once the finger has moved more than the touch slop from the
                // down point; until then the gesture can still become a tap.
                if (!mIsDragging && Math.abs(event.getY() - mDownY) > mTouchSlop) {
                    mIsDragging = true;
                    notifyScrollingStarted();
                }
                if (mIsDragging) {
                    scrollBy(event.getY() - mLastY);
                }
                mLastY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mIsDragging) {
                    // Velocity is in pixels per second; the fling range is very wide, so only the
                    // end checks in scrollBy stop it early.
                    mVelocityTracker.computeCurrentVelocity(1000);
                    int velocity = (int) mVelocityTracker.getYVelocity();
                    mLastScrollerY = 0;
                    mScroller.fling(0, 0, 0, velocity, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
                    invalidate();
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Row under the tap, relative to the centre: with a 200 px view and 40 px
                    // rows, y = 170 gives round(70 / 40) = 2, so clicked = current + 2. The index
                    // is not wrapped or clamped before it reaches listeners.
                    int clicked = mCurrentItem + Math.round((event.getY() - getHeight() / 2f) / mItemHeight);
                    for (OnWheelClickedListener listener : mClickingListeners) {
                        listener.onItemClicked(this, clicked);
                    }
                    if (clicked != mCurrentItem) {
                        notifyScrollingStarted();
                        // A row below the centre gives a negative distance: two rows gives -80 px,
                        // which scrollBy turns into two steps forward.
                        snapTo((mCurrentItem - clicked) * mItemHeight);
                    }
                }
                mIsDragging = false;
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                break;
        }
        return true;
    }

    @Override
    public void computeScroll() {
        // Called by the framework while drawing; each invalidate here requests another frame for
        // as long as the Scroller runs.
        if (mScroller.computeScrollOffset()) {
            int y = mScroller.getCurrY();
            // Only the change since the previous frame goes into scrollBy.
            scrollBy(y - mLastScrollerY);
            mLastScrollerY = y;
            invalidate();
        } else if (mIsScrolling && !mIsDragging) {
            // 惯性滑动结束后停到最近的一项
            if (Math.abs(mOffset) > 0.5f) {
                // Starts a short scroll that cancels the leftover offset; when it ends, this
                // branch runs again and finishes the scroll.
                snapTo(-mOffset);
            } else {
                mOffset = 0;
                mIsScrolling = false;
                for (OnWheelScrollListener listener : mScrollingListeners) {
                    listener.onScrollingFinished(this);
                }
            }
            invalidate();
        }
    }

    /**
     * 滚动distance像素后停止（用于回到最近一项或滚到被点击的项）
     */
    private void snapTo(float distance) {
        // Reset so that the first computeScroll delta is measured from the new scroll's start of
        // 0.
        mLastScrollerY = 0;
        // Math.round drops any sub-pixel distance, which is why computeScroll accepts up to 0.5 px
        // of leftover offset.
        mScroller.startScroll(0, 0, 0, Math.round(distance), 200);
    }

    private void notifyScrollingStarted() {
        if (!mIsScrolling) {
            mIsScrolling = true;
            for (OnWheelScrollListener listener : mScrollingListeners) {
                listener.onScrollingStarted(this);
            }
        }
    }

    /**
     * 移动dy像素，超过半行时切换当前项；不循环时两端不能继续拖出
     */
    private void scrollBy(float dy) {
        mOffset += dy;
        int count = mItems.size();
        // Each half row of offset steps to the previous item and removes a full row: with 40 px
        // rows, an offset of 25 becomes -15 and the index drops by one.
        while (mOffset > mItemHeight / 2f) {
            // At the first item of a non-cyclic list the offset is capped at half a row and the
            // fling stops; computeScroll then snaps it back.
            if (!mCyclic && mCurrentItem == 0) {
                mOffset = Math.min(mOffset, mItemHeight / 2f);
                mScroller.forceFinished(true);
                break;
            }
            mOffset -= mItemHeight;
            // setCurrentItem notifies change listeners once per step, so a fast fling reports
            // every item it passes.
            setCurrentItem(mCurrentItem - 1);
        }
        while (mOffset < -mItemHeight / 2f) {
            if (!mCyclic && mCurrentItem == count - 1) {
                mOffset = Math.max(mOffset, -mItemHeight / 2f);
                mScroller.forceFinished(true);
                break;
            }
            mOffset += mItemHeight;
            setCurrentItem(mCurrentItem + 1);
        }
        invalidate();
    }
}
