/*
 * Bottom bar that summarises the drug list DrugManager keeps for one recipient, showing item count
 * and total money. init must run before the first tap or refresh, because it supplies the activity
 * and the toUserId/isCollection pair used for every DrugManager query and passed on when a tap
 * opens RecipeActivity. register and unRegister attach and detach the view on the event bus; while
 * attached, event code 1029 recounts the list on the main thread.
 */
package com.selnovio.doctor.widget;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.base.BaseActivity;
import com.app.im.manager.DrugManager;
import com.app.library.eventbus.EventBusContent;
import com.app.library.eventbus.EventBusHelper;
import com.selnovio.doctor.R;
import com.selnovio.doctor.activity.RecipeActivity;
import com.selnovio.doctor.activity.event.DrugDelEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DrugBottomBoxLayout extends LinearLayout {
    View mView;
    TextView tvDrugNum;
    TextView mTvMoney;

    BaseActivity mBaseActivity;

    DrugManager mDrugManager;

    String mToUserId;
    /**
     * Passed with mToUserId to each DrugManager query and in the bundle for RecipeActivity.
     */
    boolean mIsCollection;

    public DrugBottomBoxLayout(Context context) {
        super(context);
        initView(context, null);
    }

    public DrugBottomBoxLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public DrugBottomBoxLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        mView = LayoutInflater.from(context).inflate(R.layout.layout_drug_bottom_box, this);
        tvDrugNum = (TextView) mView.findViewById(R.id.tv_drug_num);
        mTvMoney = (TextView) mView.findViewById(R.id.tv_money);
        // The listener covers the whole inflated bar; mBaseActivity stays null until init runs.
        mView.setOnClickListener((view) -> {
            Bundle bundle = new Bundle();
            bundle.putString("toUserId", mToUserId);
            bundle.putBoolean("isCollection", mIsCollection);
            mBaseActivity.openActivity(RecipeActivity.class, bundle);
        });

    }

    /**
     * Refreshes at once so the bar is correct without waiting for a bus event.
     */
    public void init(BaseActivity baseActivity, String toUserId, boolean isCollection) {
        this.mBaseActivity = baseActivity;
        this.mToUserId = toUserId;
        this.mIsCollection = isCollection;
        mDrugManager = DrugManager.getInstance();
        refreshDrugNum();
    }


    /**
     * Each register needs a matching unRegister, otherwise the bus keeps delivering to this view.
     */
    public void register() {
        EventBusHelper.getInstance().register(this);
    }

    public void unRegister() {
        EventBusHelper.getInstance().unRegister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventBusContent content) {
        if (content == null) return;
        switch (content.getEventCode()) {
            case 1029:
                refreshDrugNum();
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DrugDelEvent drugDelEvent) {
        drugDelEvent.getGoodsId();
    }

    /**
     * Reads count and total from DrugManager on each call. For 3 items totalling 45.5 it shows
     * "已添加：3件" and "商品总额：45.5元"; with a count of zero or less it shows "暂无清单" and clears the
     * total.
     */
    private void refreshDrugNum() {
        int number = DrugManager.getInstance().getCount(mToUserId, mIsCollection);
        double money = DrugManager.getInstance().getMoney(mToUserId, mIsCollection);
        if (number > 0) {
            String drugNum = "已添加：" + number + "件";
            tvDrugNum.setText(drugNum);
            mTvMoney.setText("商品总额：" + money + "元");
        } else {
            tvDrugNum.setText("暂无清单");
            mTvMoney.setText("");
        }
    }

}
