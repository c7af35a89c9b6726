/*
 * Shows a picker of job titles loaded from a parameter endpoint for type "A003" and writes the
 * tapped title into the locally stored audit record before closing. initUI wires the refresh
 * layout, the list and its adapter, with an empty view and a click handler; initData then sets the
 * title and calls getData. getData fills the adapter from an hour-long OkGo cache first and then
 * from the network. The adapter is the state these paths share: both the cache callback and the
 * network callback replace its whole data set.
 */
package com.selnovio.doctor.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.base.BaseActivity;
import com.app.http.callback.JsonCallback;
import com.app.http.model.ErrRecorder;
import com.app.http.model.LzyResponse;
import com.app.im.db.DBManager;
import com.app.im.db.model.audit.Audit;
import com.app.library.utils.StringUtil;
import com.app.library.widget.refresh.RefreshLayout;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selnovio.doctor.R;
import com.selnovio.doctor.adapter.JobAdapter;
import com.selnovio.doctor.beans.Job;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.db.CacheManager;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import java.util.List;

/**
 * 职称选择页面
 */
public class JobActivity extends BaseActivity {

    /**
     * Pull-to-refresh container; its listener only ends the refresh, so it never reloads the list.
     */
    RefreshLayout refreshLayout;

    View emptyView;
    ImageView ivNoData;
    TextView tvNoData;
    RecyclerView recyclerView;
    JobAdapter mAdapter;

    @Override
    protected void initUI() {
        refreshLayout = (RefreshLayout) findView(R.id.refresh_layout);
        // Ends the refresh at once with refreshComplete(true) and sends no request, so the list
        // only changes through getData.
        refreshLayout.setRefreshListener(new RefreshLayout.RefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refreshLayout.refreshComplete(true);
            }
        });

        recyclerView = (RecyclerView) findView(R.id.rcv);

        // Inflated without a parent and handed to the adapter, which shows it while the list has
        // no items, such as before the first response or when no result arrives.
        emptyView = LayoutInflater.from(mActivity).inflate(R.layout.comm_no_data, null);
        ivNoData = (ImageView) emptyView.findViewById(R.id.iv_no_data);
        tvNoData = (TextView) emptyView.findViewById(R.id.tv_no_data);
        tvNoData.setText("暂无职称数据");

        mAdapter = new JobAdapter();
        mAdapter.setEmptyView(emptyView);
        // 加载动画
        mAdapter.openLoadAnimation();
        // 设置动画类型
        mAdapter.openLoadAnimation(2);
        //上拉加载
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {

            }
        }, recyclerView);
        // 单项被点击的监听
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Job job = (Job) adapter.getItem(position);
                // Only a job that StringUtil.isEmpty does not reject is saved; the page still
                // closes below either way.
                if (!StringUtil.isEmpty(job)) {
                    // Reuses the first stored Audit if one exists and creates one otherwise, so a
                    // pick overwrites the same record instead of adding rows; only the title code
                    // and name change.
                    Audit audit = DBManager.getInstance().mAuditDao.queryForFirst(null, "_id", true);
                    if (StringUtil.isEmpty(audit)) {
                        audit = new Audit();
                    }
                    audit.titlesId = job.code;
                    audit.titlesName = job.value;
                    DBManager.getInstance().mAuditDao.saveOrUpdate(audit);
                }
                // Runs on every tap, saved or not, so any tap closes the picker.
                mActivity.finish();
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        recyclerView.setAdapter(mAdapter);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    @Override
    protected void initData() {
        setTitle("职称");
        getData();
    }


    private void getData() {
        // The key combines the class name and parameter type, so the cached list belongs to this
        // page and this type.
        String cacheKey = mClassName + "A003";
        // The blocking dialog appears only when nothing is cached yet; with a cached entry,
        // onCacheSuccess fills the list while the network request runs in the background.
        if (StringUtil.isEmpty(CacheManager.getInstance().get(cacheKey))) {
            showLoadingDialog("请稍后...");
        }
        // FIRST_CACHE_THEN_REQUEST delivers any cached copy through onCacheSuccess and then the
        // fresh one through onSuccess; cacheTime 3600000 ms keeps an entry for one hour;
        // tag(mClassName) groups the request so it can be cancelled by tag.
        OkGo.<LzyResponse<List<Job>>>get("https://gateway.api.example/ms/api/users/ctarlParam/getType/" + "A003")//
                .tag(mClassName)//
                .cacheKey(cacheKey)
                .cacheTime(3600000)
                .cacheMode(CacheMode.FIRST_CACHE_THEN_REQUEST)//
                .execute(new JsonCallback<LzyResponse<List<Job>>>() {

                    @Override
                    public void onStart(Request<LzyResponse<List<Job>>, ? extends Request> request) {
                        super.onStart(request);
                        mActivity.showRequestMessage();
                    }

                    @Override
                    public void onSuccess(Response<LzyResponse<List<Job>>> response) {
                        // A null result returns early and leaves the current items, so a list
                        // shown from cache survives a response without data.
                        if (response.body().result == null) {
                            return;
                        }
                        mAdapter.replaceData(response.body().result);
                    }

                    @Override
                    public void onCacheSuccess(Response<LzyResponse<List<Job>>> response) {
                        super.onCacheSuccess(response);
                        if (response.body().result == null) {
                            return;
                        }
                        mAdapter.replaceData(response.body().result);
                    }

                    @Override
                    public void onError(Response<LzyResponse<List<Job>>> response) {
                        super.onError(response);
                        // The message shown comes from the shared ErrRecorder singleton rather
                        // than from this response.
                        String errorMsg = ErrRecorder.getInstance().getErrorMsg();
                        mActivity.showMessage(errorMsg);
                    }

                    @Override
                    public void onFinish() {
                        // onFinish follows both success and error, so both dialogs close and the
                        // load-more state is reset on either path; loadMoreEnd(true) hides the
                        // footer for this single-page list.
                        super.onFinish();
                        mActivity.closeRequestMessage();
                        mActivity.closeLoadingDialog();
                        mAdapter.loadMoreComplete();
                        mAdapter.loadMoreEnd(true);
                    }
                });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.comm_refresh_layout;
    }
}
