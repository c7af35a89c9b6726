/*
 * Screen layout for choosing recommended drugs. It shows a count and money summary, a search row,
 * a send button, a progress bar and a pull-to-refresh list. `initUI` only looks up these views by
 * id. No listeners or data are attached in the shown code.
 */
package com.selnovio.doctor.activity.recommenddrug;

import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.app.base.BaseActivity;
import com.selnovio.doctor.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class SelectMachineRecommendDrugActivity extends BaseActivity {

    private AppCompatTextView mTvCount;// 已添加x件
    private AppCompatTextView mTvMoney;// 商品总额xxx元
    private LinearLayout mLlContent;// 气泡内容
    private LinearLayout mLlSearch;
    private AppCompatTextView mTvSendDrug;// 一键开药
    private ProgressBar mProgressBar;
    /**
     * `SmartRefreshLayout` wraps the list to provide pull-to-refresh.
     */
    private SmartRefreshLayout mSwipe;
    private RecyclerView mRcl;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_machine_recommend_drug;
    }

    @Override
    protected void initUI() {
        mTvCount = findViewById(R.id.tv_count);
        mTvMoney = findViewById(R.id.tv_money);
        mLlContent = findViewById(R.id.ll_content);
        mLlSearch = findViewById(R.id.ll_search);
        mTvSendDrug = findViewById(R.id.tv_send_drug);
        mProgressBar = findViewById(R.id.progress_bar);
        mSwipe = findViewById(R.id.srl_swipe);
        mRcl = findViewById(R.id.rcv);
    }


    private void getData() {

    }
}
