/*
 * Binds the views of a screen holding one RecyclerView and four frame and text pairs (send,
 * attention, fans, integral). The layout comes from getResLayoutId, and initView only looks up and
 * stores those views; no adapter, listener or data is attached to them here.
 */
package com.app.knowledge.ui.mycircle;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;

import com.app.base.BaseCommonActivity;
import com.app.knowledge.R;

public class MyCircleActivity extends BaseCommonActivity {
    private RecyclerView mRecycler;
    private FrameLayout mFlSend;
    private AppCompatTextView mTvSend;
    private FrameLayout mFlAttention;
    private AppCompatTextView mTvAttention;
    private FrameLayout mFlFans;
    private AppCompatTextView mTvFans;
    private FrameLayout mFlIntegral;
    private AppCompatTextView mTvIntegral;

    /**
     * Starts the screen with a plain explicit intent and no extra flags, so callers are expected
     * to pass an Activity context.
     */
    public static void open(Context context) {
        context.startActivity(new Intent(context, MyCircleActivity.class));
    }

    @Override
    public int getResLayoutId() {
        return R.layout.knowledge_activity_my_circle;
    }

    /**
     * Each lookup relies on the layout from getResLayoutId already being inflated; an id missing
     * from that layout would leave its field null.
     */
    @Override
    public void initView() {
        mRecycler = (RecyclerView) findViewById(R.id.recycler);
        mFlSend = (FrameLayout) findViewById(R.id.fl_send);
        mTvSend = (AppCompatTextView) findViewById(R.id.tv_send);
        mFlAttention = (FrameLayout) findViewById(R.id.fl_attention);
        mTvAttention = (AppCompatTextView) findViewById(R.id.tv_attention);
        mFlFans = (FrameLayout) findViewById(R.id.fl_fans);
        mTvFans = (AppCompatTextView) findViewById(R.id.tv_fans);
        mFlIntegral = (FrameLayout) findViewById(R.id.fl_integral);
        mTvIntegral = (AppCompatTextView) findViewById(R.id.tv_integral);
    }
}
