/*
 * Shows an endlessly swipeable carousel of images that advances on its own, with an optional row
 * of indicator dots. The images come either from URL strings loaded through Glide or from drawable
 * resource ids. start sets the image count and interval, then installs an adapter that reports
 * Integer.MAX_VALUE items when there is more than one image and maps each position back to an
 * image by position modulo the count. After that it rebuilds the dots and wires the selection and
 * click listeners. Auto-advance runs on a main-thread Handler that is cleared on detach and
 * rescheduled on attach.
 */
package com.app.library.widget.banner;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;

/**
 * 轮播图：图片来自网址数组或本地图片 id 数组（二选一），每隔 interval 毫秒自动翻到下一张，
 * 可以左右无限滑动；下面的圆点布局跟着当前页切换选中图。
 */
public class MGallery extends Gallery {

    /**
     * Receives the real image index, from 0 to count - 1, not the adapter's virtual position.
     */
    public interface MyOnItemClickListener {
        void onItemClick(int pos);
    }

    /**
     * Every post and removal of mAutoScroll goes through this one handler, so a single
     * removeCallbacks stops the loop.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Moves one item by feeding the Gallery a right D-pad key, then reposts itself after
     * mInterval, so it keeps running until it is removed.
     */
    private final Runnable mAutoScroll = new Runnable() {
        @Override
        public void run() {
            onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
            mHandler.postDelayed(this, mInterval);
        }
    };
    /**
     * Number of real images; 0 when both arrays are null.
     */
    private int mCount;
    private int mInterval;
    private MyOnItemClickListener mMyOnItemClickListener;

    public MGallery(Context context) {
        super(context);
    }

    public MGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMyOnItemClickListener(MyOnItemClickListener listener) {
        mMyOnItemClickListener = listener;
    }

    public void start(final Activity activity, final String[] urls, final int[] resIds, int interval,
                      final LinearLayout pointLayout, final int normalDot, final int selectedDot,
                      final ImageView.ScaleType scaleType) {
        // Drops any advance still pending from an earlier start, so two loops are never queued at
        // once.
        mHandler.removeCallbacks(mAutoScroll);
        // URLs win when both arrays are given: 3 URLs and 5 ids give mCount 3.
        mCount = urls != null ? urls.length : resIds != null ? resIds.length : 0;
        mInterval = interval;
        setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                // 多于一张时给一个很大的数，左右都能一直滑
                return mCount > 1 ? Integer.MAX_VALUE : mCount;
            }

            @Override
            public Object getItem(int position) {
                return position % mCount;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses the recycled view when it is already an ImageView.
                ImageView iv = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(activity);
                iv.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                iv.setScaleType(scaleType);
                // Maps the virtual position to a real image: with 3 images, position 7 gives index
                // 1.
                int index = position % mCount;
                if (urls != null) {
                    Glide.with(activity).load(urls[index]).into(iv);
                } else {
                    iv.setImageResource(resIds[index]);
                }
                return iv;
            }
        });
        if (pointLayout != null) {
            pointLayout.removeAllViews();
            // Converts a 3dp gap to pixels: density 2 gives 6 px on each side of a dot.
            int margin = (int) (getResources().getDisplayMetrics().density * 3);
            // The mCount > 1 test means a single image gets no dots.
            for (int i = 0; i < mCount && mCount > 1; i++) {
                ImageView dot = new ImageView(activity);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.setMargins(margin, 0, margin, 0);
                pointLayout.addView(dot, lp);
            }
        }
        setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (pointLayout == null) return;
                // The dot at position % mCount gets selectedDot and every other dot gets
                // normalDot.
                for (int i = 0; i < pointLayout.getChildCount(); i++) {
                    ((ImageView) pointLayout.getChildAt(i)).setImageResource(i == position % mCount ? selectedDot : normalDot);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reports the real index, not the huge virtual position.
                if (mMyOnItemClickListener != null) mMyOnItemClickListener.onItemClick(position % mCount);
            }
        });
        // Starts at the multiple of mCount nearest the middle. With 4 images, Integer.MAX_VALUE /
        // 2 is 1073741823, whose remainder by 4 is 3, so selection starts at 1073741820, which is
        // index 0.
        if (mCount > 1) {
            // 从中间一张（第一张图）开始，左右都有余地
            setSelection(Integer.MAX_VALUE / 2 - (Integer.MAX_VALUE / 2) % mCount);
            // The first advance waits one interval; an interval of zero or less turns auto-advance
            // off.
            if (interval > 0) mHandler.postDelayed(mAutoScroll, interval);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Clears before reposting, so attaching again never doubles the runnable.
        mHandler.removeCallbacks(mAutoScroll);
        if (mCount > 1 && mInterval > 0) mHandler.postDelayed(mAutoScroll, mInterval);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the loop so the handler no longer posts key events to a view that is off screen.
        mHandler.removeCallbacks(mAutoScroll);
        super.onDetachedFromWindow();
    }
}
