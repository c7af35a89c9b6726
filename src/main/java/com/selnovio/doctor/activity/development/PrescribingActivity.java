/*
 * Shows a paged list of prescription tasks, loaded 20 at a time by posting pageNo and pageSize as
 * JSON. The first automatic refresh, pull-to-refresh and any PrescribingEvent all go through
 * refreshData, which clears the list and starts again at page one. The adapter's load-more hook
 * calls requestData for the next page. Each page is split so that untreated tasks form one block
 * at the top, and mIndex marks where that block ends across pages. Tapping a task that is not
 * INVALID opens PrescribeActivity, and the title-bar text opens MyPrescribingActivity.
 */
package com.selnovio.doctor.activity.development;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.base.BaseActivity;
import com.app.http.callback.JsonCallback;
import com.app.http.model.LzyResponse;
import com.app.im.notify.ChatNotifyEmitter;
import com.app.im.notify.type.IEvent;
import com.app.library.utils.StringUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selnovio.doctor.R;
import com.selnovio.doctor.activity.development.adapter.DevelopmentAdapter;
import com.selnovio.doctor.activity.development.bean.DevelopmentBean;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class PrescribingActivity extends BaseActivity {

    SmartRefreshLayout mRefreshLayout;
    RecyclerView       recyclerView;
    LinearLayout       commNoData;

    DevelopmentAdapter mAdapter;
    /**
     * Next page to request; it only advances after a successful response, so a failed load-more
     * asks for the same page again.
     */
    int                mPageNo     = 1;
    /**
     * Used both as the requested page size and as the end-of-list test: a page with fewer rows
     * turns load-more off.
     */
    final int          PAGE_SIZE   = 20;
    /**
     * Number of untreated tasks already pinned at the top, which is also the index where the next
     * page's untreated tasks are inserted.
     */
    private int        mIndex      = 0;

    public static void openActivity(Context context) {
        Intent intent = new Intent(context, PrescribingActivity.class);
        Bundle bundle = new Bundle();
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected boolean isBindEventBus() {
        return true;
    }

    /**
     * Any PrescribingEvent reloads the whole list from page one on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(IEvent.PrescribingEvent event) {
        refreshData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_prescribing;
    }

    private void addTitleView() {
        TextView textView = (TextView) LayoutInflater.from(this).inflate(R.layout.comm_title_menu, null);
        textView.setText("我的开方");
        textView.setTextColor(Color.parseColor("#FF3E92F4"));
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyPrescribingActivity.openActivity(mActivity);
            }
        });
        mTitleBar.addRightView(textView);
    }

    @Override
    protected void initUI() {
        addTitleView();
        setTitle("开方任务");
        commNoData = findView(R.id.comm_no_data);
        ((ImageView) findView(R.id.iv_no_data)).setImageResource(R.mipmap.common_search_no_data);
        ((TextView) findView(R.id.tv_no_data)).setText("暂无开方任务");
        commNoData.setVisibility(View.GONE);

        mRefreshLayout = findViewById(R.id.refreshLayout);
        // Paging is done by the adapter's load-more footer, so the refresh layout only handles
        // pull-to-refresh.
        mRefreshLayout.setEnableLoadMore(false);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refreshData();
            }
        });
        recyclerView = findViewById(R.id.rcv);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        mAdapter = new DevelopmentAdapter(new ArrayList<DevelopmentAdapter.Data>());
        // Load-more is requested once the list scrolls to within three items of its end.
        mAdapter.setPreLoadNumber(3);
        mAdapter.setCallBack(new DevelopmentAdapter.CallBack() {
            @Override
            public void onItemClick(DevelopmentAdapter.Data item, int pos) {
                // INVALID tasks, including any status code the adapter does not recognise, do
                // nothing when tapped.
                if (item.status != DevelopmentAdapter.Status.INVALID)
                    //去开方
                    PrescribeActivity.openActivity(mActivity, item.taskId, item.isDef);
            }
        });
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                requestData();
            }
        }, recyclerView);
        recyclerView.setAdapter(mAdapter);
        mRefreshLayout.autoRefresh();
    }

    /**
     * The list, mIndex and mPageNo are reset together, so the first page's untreated rows are
     * inserted at position 0 of an empty list.
     */
    private void refreshData() {
        mAdapter.setNewData(null);
        mIndex = 0;
        mPageNo = 1;
        requestData();
    }

    private void requestData() {
        String url = "https://gateway.example/ms/api/wpm/app/rxTask/rxTaskListV2";
        Map<String, Object> data = new HashMap<>();
        data.put("pageNo", mPageNo);
        data.put("pageSize", PAGE_SIZE);
        JSONObject jsonObject = new JSONObject(data);
        OkGo.<LzyResponse<DevelopmentBean>>post(url)
                .tag(mClassName)
                .upJson(jsonObject)
                .execute(new JsonCallback<LzyResponse<DevelopmentBean>>() {
                    @Override
                    public void onStart(Request<LzyResponse<DevelopmentBean>, ? extends Request> request) {
                        super.onStart(request);
                        showRequestMessage();
                    }

                    @Override
                    public void onSuccess(Response<LzyResponse<DevelopmentBean>> response) {
                        // A null rows list is treated as an empty page, so paging still completes
                        // and the empty view can appear.
                        List<DevelopmentBean.Row> datas = response.body().result.rows;
                        if (datas == null) {
                            datas = new ArrayList<>();
                        }
                        fillData(datas);
                        // The first page stops the refresh spinner and turns load-more back on,
                        // because an earlier load may have turned it off at the end of the list.
                        if (mPageNo == 1) {
                            mAdapter.setEnableLoadMore(true);
                            mRefreshLayout.finishRefresh();
                        } else {
                            mAdapter.loadMoreComplete();
                        }
                        // A short page marks the end: 7 rows with PAGE_SIZE 20 turns load-more
                        // off, while exactly 20 leaves it on until a later short or empty page.
                        if (datas.size() < PAGE_SIZE) {
                            mAdapter.setEnableLoadMore(false);
                        }
                        mPageNo++;
                        mRefreshLayout.finishRefresh();
                    }

                    @Override
                    public void onError(Response<LzyResponse<DevelopmentBean>> response) {
                        super.onError(response);
                        // mPageNo is still the page that failed: a failure on page one ends the
                        // pull-to-refresh, a failure on a later page shows the load-more retry
                        // state.
                        if (mPageNo == 1)
                            mRefreshLayout.finishRefresh(false);
                        else
                            mAdapter.loadMoreFail();
                        showMessage(response.getException()
                                .getMessage());
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        closeRequestMessage();
                        // Runs after both success and error, so the empty placeholder always
                        // matches what the adapter holds.
                        commNoData.setVisibility(mAdapter.getData()
                                .isEmpty() ? View.VISIBLE : View.GONE);
                    }
                });
    }

    /**
     * Other tasks are appended at the end and untreated ones inserted at mIndex. Example: page one
     * with 3 untreated and 17 others puts the untreated at 0–2 and sets mIndex to 3; page two with
     * 2 untreated inserts them at 3–4, sets mIndex to 5, and appends its other rows after page
     * one's.
     */
    private void fillData(List<DevelopmentBean.Row> developments) {
        List<DevelopmentAdapter.Data> unTreatedList = new ArrayList<>();
        List<DevelopmentAdapter.Data> data = new ArrayList<>();
        for (DevelopmentBean.Row development : developments) {
            String id = development.taskId;
            String diseaseInfo = development.diagnosis;
            String userInfo = StringUtil.convertToString(development.buyerName) + " ";
            // Concatenating with "" compares the sex as text whatever its type; only "0" gives 女,
            // and every other value, null included, gives 男.
            if ("0".equals("" + development.buyerSex)) {
                userInfo += "女";
            } else {
                userInfo += "男";
            }
            userInfo += " " + development.buyerAges;

            DevelopmentAdapter.Status status = DevelopmentAdapter.Status.getStatusEnum(development.status);
            //处理未开方置顶
            if (DevelopmentAdapter.Status.UNTREATED == status) {
                unTreatedList.add(new DevelopmentAdapter.Data(id, status, diseaseInfo, userInfo, development.def));
            } else {
                data.add(new DevelopmentAdapter.Data(id, status, diseaseInfo, userInfo, development.def));
            }
        }
        // Appending first and inserting second keeps the untreated block ahead of all other rows.
        mAdapter.addData(data);
        mAdapter.addData(mIndex, unTreatedList);
        mIndex += unTreatedList.size();
        mAdapter.loadMoreComplete();
    }

    @Override
    protected void onDestroy() {
        // Asks the chat notifier to refresh prescription news before the activity is torn down.
        ChatNotifyEmitter.refreshPrescriptionNews();//刷新
        super.onDestroy();
    }
}
