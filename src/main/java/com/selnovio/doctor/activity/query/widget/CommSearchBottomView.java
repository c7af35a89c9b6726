/*
 * Bottom bar of the search screen that shows how many drugs are in the current list and their
 * total price, and opens RecipeActivity when tapped. init supplies the host activity and the
 * toUserId/isCollection pair. That pair scopes both the DrugManager totals and the page that
 * opens. register and unRegister bracket EventBus delivery, and each DrugCountEvent redraws the
 * totals on the main thread.
 */
package com.selnovio.doctor.activity.query.widget;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.base.BaseActivity;
import com.app.im.manager.DrugManager;
import com.app.library.eventbus.EventBusHelper;
import com.selnovio.doctor.R;
import com.selnovio.doctor.activity.RecipeActivity;
import com.selnovio.doctor.activity.event.DrugCountEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 搜索页面底部自定义View
 */
public class CommSearchBottomView extends LinearLayout {
    View       mView;
    TextView   tvDrugNum;
    TextView   mTvMoney;
    BaseActivity mBaseActivity;
    DrugManager  mDrugManager;
    String mToUserId;
    boolean    mIsCollection;

    public CommSearchBottomView(Context context) {
        super(context);
        initView(context, null);
    }

    public CommSearchBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public CommSearchBottomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        // Inflating with this as the root attaches the layout to the bar itself, so the click
        // listener on mView covers the whole bar.
        mView = LayoutInflater.from(context).inflate(R.layout.layout_drug_bottom_box, this);
        tvDrugNum = (TextView) mView.findViewById(R.id.tv_drug_num);
        mTvMoney = (TextView) mView.findViewById(R.id.tv_money);
        mView.setOnClickListener(v -> {
            // 查看已添加商品
            Bundle bundle = new Bundle();
            bundle.putString("toUserId", mToUserId);
            bundle.putBoolean("isCollection", mIsCollection);
            // mBaseActivity is set only by init, so init must run before the bar can be tapped.
            mBaseActivity.openActivity(RecipeActivity.class, bundle);
        });
    }

    /**
     * @param activity 父页面 用于跳转
     * @param toUserId  会话id
     * @param isCollection 是否收藏
     */
    public void init(BaseActivity activity, String toUserId, boolean isCollection) {
        mBaseActivity = activity;
        mToUserId = toUserId;
        mIsCollection = isCollection;
        mDrugManager = DrugManager.getInstance();
        // Draws the totals right away, so the bar is correct before any DrugCountEvent arrives.
        refreshDrugNum();
    }

    /**
     * 注册EventBus
     */
    public void register() {
        EventBusHelper.getInstance().register(this);
    }

    /**
     * 解注册EventBus
     */
    public void unRegister() {
        EventBusHelper.getInstance().unRegister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DrugCountEvent event) {
        refreshDrugNum();
    }

    private void refreshDrugNum() {
        int count = DrugManager.getInstance().getCount(mToUserId, mIsCollection);
        double money = DrugManager.getInstance().getMoney(mToUserId, mIsCollection);
        // For example, a count of 3 and money of 12.5 show 已添加：3件 and 商品总额：12.5元; a count of 0 or
        // less shows the empty text and clears the price.
        if (count > 0) {
            tvDrugNum.setText("已添加：" + count + "件");
            mTvMoney.setText("商品总额：" + money + "元");
        } else {
            tvDrugNum.setText("暂无清单");
            mTvMoney.setText("");
        }
    }

}
