/*
 * Pull-down header that RefreshLayout drives: it inflates a spinner and one tip line, and onPull,
 * onRefreshing and onComplete each set the spinner's visibility and swap the tip text.
 */
package com.app.library.widget.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.library.R;

/**
 * RefreshLayout 的下拉头：转圈加一行提示，随下拉、刷新、完成切换文字。
 */
public class ClassicalHeader extends FrameLayout {
    private final ProgressBar mProgressBar;
    private final TextView mTvTips;

    public ClassicalHeader(Context context) {
        this(context, null);
    }

    public ClassicalHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.library_classical_header, this);
        mProgressBar = (ProgressBar) findViewById(R.id.pb_refresh_header);
        mTvTips = (TextView) findViewById(R.id.tv_refresh_header);
        // Starts in the plain pull state so the tip has text before the first drag.
        onPull(false);
    }

    /**
     * RefreshLayout passes canRelease as true once the pull has reached the header height, which
     * switches the tip to the release text.
     */
    void onPull(boolean canRelease) {
        mProgressBar.setVisibility(View.GONE);
        mTvTips.setText(canRelease ? R.string.library_refresh_release : R.string.library_refresh_pull);
    }

    void onRefreshing() {
        mProgressBar.setVisibility(View.VISIBLE);
        mTvTips.setText(R.string.library_refresh_refreshing);
    }

    void onComplete(boolean success) {
        mProgressBar.setVisibility(View.GONE);
        mTvTips.setText(success ? R.string.library_refresh_success : R.string.library_refresh_failed);
    }
}
