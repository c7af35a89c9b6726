package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshFooter;

/**
 * Stand-in for SmartRefreshLayout 1.x's ClassicsFooter (not served for the support library by any
 * registry); only the members this app calls. A line of text telling the load-more state, with a
 * spinner while loading.
 */
public class ClassicsFooter extends LinearLayout implements RefreshFooter {
    private final ProgressBar mProgress;
    private final TextView mTitle;

    public ClassicsFooter(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setOrientation(HORIZONTAL);
        // Only a spinner is built here; SmartRefreshLayout's ClassicsFooter also shows an arrow
        // image while pulling.
        mProgress = new ProgressBar(context);
        mProgress.setIndeterminate(true);
        mTitle = new TextView(context);
        mTitle.setTextSize(14);
        mTitle.setTextColor(0xFF666666);
        addView(mProgress);
        addView(mTitle);
        setDrawableSize(20);
        onStateChanged(STATE_NONE);
    }

    /** Size of the spinner in dp. */
    public ClassicsFooter setDrawableSize(float size) {
        int px = (int) (size * getResources().getDisplayMetrics().density);
        LayoutParams lp = new LayoutParams(px, px);
        lp.rightMargin = px / 2;
        mProgress.setLayoutParams(lp);
        return this;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setPrimaryColors(int... colors) {
        if (colors.length > 0) {
            setBackgroundColor(colors[0]);
        }
        if (colors.length > 1) {
            mTitle.setTextColor(colors[1]);
            mProgress.setIndeterminateTintList(ColorStateList.valueOf(colors[1]));
        }
    }

    @Override
    public void onStateChanged(int state) {
        mProgress.setVisibility(state == STATE_WORKING ? VISIBLE : GONE);
        switch (state) {
            case STATE_RELEASE:
                mTitle.setText("释放立即加载");
                break;
            case STATE_WORKING:
                mTitle.setText("正在加载...");
                break;
            case STATE_NO_MORE:
                mTitle.setText("没有更多数据了");
                break;
            default:
                mTitle.setText("上拉加载更多");
                break;
        }
    }
}
