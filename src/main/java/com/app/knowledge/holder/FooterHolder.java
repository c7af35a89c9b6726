/*
 * Footer row for a list. It shows a progress bar, a tips text or neither. Callers switch between
 * these with showLoading, showNoData and hideAll, which need initUI to have found both views
 * first. bindData does nothing.
 */
package com.app.knowledge.holder;

import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.ProgressBar;

import com.app.base.mvp.base.BaseHolderRV;
import com.app.knowledge.R;

public class FooterHolder extends BaseHolderRV
{
    public static final int LAYOUT_ID= R.layout.item_footer_rv_view;

    /**
     * Mode codes meant for setResizeMode.
     */
    public static final int MODE_HIDE=0,MODE_SHOW_PROGRESS=1,MODE_SHOW_NO_MORE=2;

    private ProgressBar mProgressBar;
    private AppCompatTextView mTvTips;

    private int mModeUI;

    //状态
    public void setResizeMode(int currentModeUI)
    {
        // Only stores the mode. The visible state changes only through the show and hide methods
        // below.
        this.mModeUI=currentModeUI;
    }

    public FooterHolder(View itemView)
    {
        super(itemView);
    }

    @Override
    protected void initUI()
    {
        mProgressBar= (ProgressBar) mItemView.findViewById(R.id.pgbar);
        mTvTips= (AppCompatTextView) mItemView.findViewById(R.id.tv_tips);
    }

    /**
     * Each state method sets both views, so the result doesn't depend on the state before it.
     */
    public void showNoData()
    {
        mProgressBar.setVisibility(View.GONE);
        mTvTips.setVisibility(View.VISIBLE);
    }

    public void showLoading()
    {
        mProgressBar.setVisibility(View.VISIBLE);
        mTvTips.setVisibility(View.GONE);
    }

    public void hideAll()
    {
        mProgressBar.setVisibility(View.GONE);
        mTvTips.setVisibility(View.GONE);
    }

    @Override
    protected void bindData()
    {
    }
}
