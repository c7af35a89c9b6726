/*
 * Shows a paged list of prescribing tasks fetched from the gateway, ten rows per request. Three
 * things go through refreshData: pull-to-refresh, the automatic refresh at start-up and any
 * PrescribingEvent posted on the event bus. refreshData clears the list and restarts at page one,
 * and the adapter's load-more callback fetches the pages after it. mPageNo is the shared cursor:
 * requestData sends it, and onSuccess advances it only after the rows are appended. Tapping a row
 * opens the detail screen with that row's task id.
 */
package com.selnovio.doctor.activity.development;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.base.BaseActivity;
import com.app.http.callback.JsonCallback;
import com.app.http.model.LzyResponse;
import com.app.im.notify.type.IEvent;
import com.app.library.utils.StringUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selnovio.doctor.R;
import com.selnovio.doctor.activity.development.adapter.MyDevelopmentAdapter;
import com.selnovio.doctor.activity.development.bean.DevelopmentBean;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.base.Request;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 我的开方
 */
public class MyPrescribingActivity extends BaseActivity {

    /**
     * Empty-state view. Its visibility is recomputed after every request finishes, from whether
     * the adapter holds any rows.
     */
    LinearLayout commNoData;

    SmartRefreshLayout mRefreshLayout;

    RecyclerView recyclerView;
    MyDevelopmentAdapter mAdapter;
    /**
     * Next page to request, starting at 1. It only advances on a successful response, so after a
     * failed load-more the retry asks for the same page again.
     */
    int mPageNo = 1;
    /**
     * Rows per page. A page with fewer rows than this is treated as the last one.
     */
    final int PAGE_SIZE = 10;

    public static void openActivity(Context context) {
        Bundle bundle = new Bundle();
        Intent intent = new Intent(context, MyPrescribingActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Delivered on the main thread because refreshData touches the adapter directly. It throws
     * away the loaded pages and reloads from page 1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(IEvent.PrescribingEvent event) {
        refreshData();
    }

    @Override
    protected boolean isBindEventBus() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_prescribing;
    }

    @Override
    protected void initUI() {
        setTitle("我的开方");

        commNoData = (LinearLayout) findView(R.id.comm_no_data);
        ImageView imageView = (ImageView) findView(R.id.iv_no_data);
        imageView.setImageResource(R.mipmap.common_search_no_data);
        TextView textView = (TextView) findView(R.id.tv_no_data);
        textView.setText("暂无开方任务");
        commNoData.setVisibility(View.GONE);

        mRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        // Pull-up loading on the refresh layout is off because paging is driven by the adapter's
        // own load-more listener below. The layout only handles pull-to-refresh.
        mRefreshLayout.setEnableLoadMore(false);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refreshData();
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.rcv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mAdapter = new MyDevelopmentAdapter(new ArrayList<MyDevelopmentAdapter.Data>());
        // Makes load-more fire while three rows still remain below the visible area, rather than
        // only at the very end.
        mAdapter.setPreLoadNumber(3);
        mAdapter.setCallBack(new MyDevelopmentAdapter.CallBack() {
            @Override
            public void onItemClick(MyDevelopmentAdapter.Data data, int position) {
                MyPrescribingDetailsActivity.openActivity(mActivity, data.taskId);
            }
        });
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                requestData();
            }
        }, recyclerView);
        recyclerView.setAdapter(mAdapter);
        // Triggers the refresh listener, so the first page is loaded through refreshData just like
        // a manual pull.
        mRefreshLayout.autoRefresh();
    }

    private void refreshData() {
        // fillData appends rather than replaces, so the list must be emptied before page 1 is
        // requested again or its rows would appear twice.
        mAdapter.setNewData(null);
        mPageNo = 1;
        requestData();
    }

    private void requestData() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("pageNo", mPageNo);
        map.put("pageSize", PAGE_SIZE);
        JSONObject jsonObject = new JSONObject(map);
        PostRequest<LzyResponse<DevelopmentBean>> request = OkGo.<LzyResponse<DevelopmentBean>>post("https://gateway.app.example/ms/api/wpm/app/rxTask/myRxTaskListV2")
                .tag(mClassName)
                .upJson(jsonObject);
        request.execute(new JsonCallback<LzyResponse<DevelopmentBean>>() {

            @Override
            public void onStart(Request<LzyResponse<DevelopmentBean>, ? extends Request> request) {
                super.onStart(request);
                showRequestMessage();
            }

            @Override
            public void onSuccess(com.lzy.okgo.model.Response<LzyResponse<DevelopmentBean>> response) {
                // A null rows list is treated as an empty page, which also ends paging through the
                // size check below.
                List<DevelopmentBean.Row> list = response.body().result.rows;
                if (list == null) {
                    list = new ArrayList<>();
                }
                fillData(list);
                // Page 1 came from a refresh, so load-more is re-armed and the pull indicator
                // closed. Later pages close the adapter's loading footer instead.
                if (mPageNo == 1) {
                    mAdapter.setEnableLoadMore(true);
                    mRefreshLayout.finishRefresh();
                } else {
                    mAdapter.loadMoreComplete();
                }
                // A short page marks the end. Example: page 1 returns 10 rows, so load-more stays
                // on and mPageNo becomes 2; page 2 returns 4 rows, 4 < 10, so load-more is
                // switched off and nothing more is requested.
                if (list.size() < PAGE_SIZE) {
                    mAdapter.setEnableLoadMore(false);
                }
                mPageNo++;
                mRefreshLayout.finishRefresh();
            }

            @Override
            public void onError(com.lzy.okgo.model.Response<LzyResponse<DevelopmentBean>> response) {
                super.onError(response);
                // mPageNo still holds the page that failed. A value of 1 means the refresh failed;
                // anything higher means a load-more failed, and the adapter shows its retry
                // footer.
                if (mPageNo == 1) {
                    mRefreshLayout.finishRefresh(false);
                } else {
                    mAdapter.loadMoreFail();
                }
                showMessage(response.getException().getMessage());
            }

            @Override
            public void onFinish() {
                super.onFinish();
                closeRequestMessage();
                // Runs after both success and error, so the empty view appears whenever no rows
                // are held, including when the first page fails.
                commNoData.setVisibility(mAdapter.getData().isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
    }

    private void fillData(List<DevelopmentBean.Row> list) {
        List<MyDevelopmentAdapter.Data> listData = new ArrayList<>();
        for (DevelopmentBean.Row row : list) {
            String taskId = row.taskId;
            String diagnosis = row.diagnosis;
            // Builds the summary as name, sex and age separated by spaces. Sex is 女 only when
            // buyerSex prints as "0"; any other value shows 男.
            String buyerInfo = StringUtil.convertToString(row.buyerName) + " " + (("0".equals(row.buyerSex + "") ? "女" : "男") + " " + row.buyerAges);
            String successTime = row.successTime;
            listData.add(new MyDevelopmentAdapter.Data(taskId, diagnosis, buyerInfo, successTime));
        }
        // Appends to the rows already shown, which is why refreshData clears the adapter before
        // page 1.
        mAdapter.addData(listData);
        mAdapter.loadMoreComplete();
    }
}
