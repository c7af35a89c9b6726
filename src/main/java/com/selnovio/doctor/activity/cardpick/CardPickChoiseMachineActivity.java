/*
 * Shows a refreshable list of pickup machines fetched from CardPickRepository and lets the user
 * pick one. The screen may be opened with the id of the machine already chosen, which the loaded
 * list then marks as checked. A tap on an item child makes that machine the only checked entry.
 * With no current id it then opens the goods chooser for that machine; with a different current id
 * it posts a CardPickMachineChangeEvent. Either way the screen then closes. resultList is shared
 * by the adapter and the fetch callback, so both change it in place and then notify the adapter.
 */
package com.selnovio.doctor.activity.cardpick;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.app.base.BaseActivity;
import com.app.library.utils.StringUtil;
import com.app.mylibrary.utils.TagObserver;
import com.selnovio.doctor.R;
import com.selnovio.doctor.activity.adapter.cardpick.CardPickChoiceMachineAdapter;
import com.selnovio.doctor.activity.event.CardPickMachineChangeEvent;
import com.selnovio.doctor.beans.cardpick.CardPickMachineResult;
import com.selnovio.doctor.manager.repository.CardPickRepository;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class CardPickChoiseMachineActivity extends BaseActivity {
    /**
     * Null or empty when opened without an id, and this decides whether a tap starts goods
     * selection or reports a change.
     */
    private String currMachineId;
    /**
     * The adapter holds this same list instance, so it is cleared and refilled rather than
     * replaced.
     */
    private List<CardPickMachineResult> resultList = new ArrayList<>();
    private CardPickChoiceMachineAdapter mAdapter;
    private SmartRefreshLayout mRefresh;
    private static final String CURRENT_MACHINE_ID = "CURRENT_MACHINE_ID";

    /**
     * Passes the machine chosen so far, so the list can mark it and a tap reports a change instead
     * of starting selection.
     */
    public static void openActivity(Context context, String currentMachineId) {
        Intent intent = new Intent(context, CardPickChoiseMachineActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString(CURRENT_MACHINE_ID, currentMachineId);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Opens without a current machine, so a tap leads on to the goods chooser.
     */
    public static void openActivity(Context context) {
        Intent intent = new Intent(context, CardPickChoiseMachineActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void beforeInitUI(Bundle savedInstanceState) {
        super.beforeInitUI(savedInstanceState);
        // Stays null when the key was never written, as with the one-argument opener.
        currMachineId = savedInstanceState.getString(CURRENT_MACHINE_ID);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected boolean isToolBarHaveDivide() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_card_pick_choise_machine;
    }

    @Override
    protected void initUI() {
        setTitle("取货机器");
        // Inflated without a parent, and the adapter shows it while resultList is empty.
        View emptyView = LayoutInflater.from(mActivity).inflate(R.layout.comm_no_data, null);
        LinearLayout comm_no_data = emptyView.findViewById(R.id.comm_no_data);
        comm_no_data.setBackgroundColor(Color.WHITE);
        mAdapter = new CardPickChoiceMachineAdapter(resultList);
        mAdapter.setEmptyView(emptyView);
        RecyclerView recyclerView = findViewById(R.id.rcv);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(mAdapter);
        mRefresh = findViewById(R.id.srl_refresh);
        //初始请求
        mRefresh.autoRefresh();
        //请求
        mRefresh.setOnRefreshListener(refreshLayout -> requestData());
        // Example: with current id "A", tapping "B" leaves only B checked, posts an event carrying
        // "B" and closes; tapping "A" only closes.
        mAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            CardPickMachineResult cardPickMachineResult = (CardPickMachineResult) adapter.getItem(position);
            for (CardPickMachineResult result : resultList) {
                if (result.getMachineId().equals(cardPickMachineResult.getMachineId())) {
                    result.setCheck(true);
                } else {
                    result.setCheck(false);
                }
            }
            adapter.notifyDataSetChanged();
            if (StringUtil.isEmpty(currMachineId)) {
                //跳转到选择商品
                CardPickChoiseGoodsActivity.openActivity(mActivity, cardPickMachineResult.getMachineId());
            } else {
                if (!currMachineId.equals(cardPickMachineResult.getMachineId())) {
                    //已选机器有变化、更新页面
                    CardPickMachineChangeEvent.post(cardPickMachineResult.getMachineId(), true);
                }
            }
            // Runs on every branch, so the screen never stays open after a tap.
            finish();
        });
    }

    private void requestData() {
        CardPickRepository.INSTANCE.fetchListAllRxModelMachine().subscribe(new TagObserver<List<CardPickMachineResult>>(mActivity) {
            @Override
            public void onNext(List<CardPickMachineResult> cardPickMachineResults) {
                // Each successful fetch replaces the whole list with the repository's results.
                resultList.clear();
                resultList.addAll(cardPickMachineResults);
                // Without a current id, the check flags are left as the fetched results provide
                // them.
                if (!StringUtil.isEmpty(currMachineId)) {
                    for (CardPickMachineResult result : resultList) {
                        if (result.getMachineId().equals(currMachineId)) {
                            result.setCheck(true);
                        } else {
                            result.setCheck(false);
                        }
                    }
                }
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onComplete() {
                // Stops the refresh indicator once the fetch ends normally.
                mRefresh.finishRefresh();
            }

            @Override
            public void onError(Throwable e) {
                // Lets TagObserver handle the error first, then stops the refresh indicator so the
                // list can be pulled again.
                super.onError(e);
                mRefresh.finishRefresh();
            }
        });
    }
}
