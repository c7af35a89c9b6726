/*
 * Lists medicine departments fetched from a server and opens a department's page when one is
 * tapped. initUI sets up the empty view, a pull-to-refresh layout with load-more off, and a
 * CategoryAdapter whose click callback launches ShelfTypeActivity. It ends with autoRefresh, which
 * fires the refresh listener and so calls requestData. A successful response replaces the
 * adapter's whole data set, and an error clears it. After either outcome, onFinish shows the empty
 * view if the adapter holds no items and stops the refresh animation.
 */
package com.selnovio.doctor.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.base.BaseFragment;
import com.app.http.callback.JsonCallback;
import com.app.http.model.LzyResponse;
import com.selnovio.doctor.R;
import com.selnovio.doctor.activity.ShelfTypeActivity;
import com.selnovio.doctor.adapter.CategoryAdapter;
import com.selnovio.doctor.beans.Category;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LookingMedicineFragment extends BaseFragment {

    CategoryAdapter mAdapter;
    SmartRefreshLayout refreshLayout;
    RecyclerView recyclerView;
    LinearLayout commNoData;


    public static LookingMedicineFragment getInstance() {
        LookingMedicineFragment fragment = new LookingMedicineFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    protected int setLayoutViewId() {
        return R.layout.fragment_looking_medicine;
    }

    @Override
    protected void initUI() {
        commNoData = findView(R.id.comm_no_data);
        ImageView iv = findView(R.id.iv_no_data);
        iv.setImageResource(R.mipmap.no_content_data_icon);
        TextView tvNoData = findView(R.id.tv_no_data);
        tvNoData.setText("没有找到相关记录");
        // Hidden at first so the empty message does not appear before the first response arrives.
        showAndHideEmptyView(false);
        refreshLayout = findView(R.id.refreshLayout);
        // Only pull-down refresh is offered, because each request already asks for the whole list
        // at once.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                requestData();
            }
        });

        mAdapter = new CategoryAdapter();
        mAdapter.setCallBack(new CategoryAdapter.CallBack() {
            @Override
            public void OnItemClickListener(Category.Item item) {
                ShelfTypeActivity.runToDepartmentActivity(mActivity, item.departmentName, item.departmentId);
            }
        });
        recyclerView = findView(R.id.rcv);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        recyclerView.setAdapter(mAdapter);
        // Starts the first load by triggering the refresh listener above, so the list fills
        // without the user having to pull.
        refreshLayout.autoRefresh();
    }

    private void showAndHideEmptyView(boolean isShow) {
        commNoData.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    private void requestData() {
        Map<String, Object> map = new HashMap<>();
        // Page 1 with Integer.MAX_VALUE as the page size asks the server for every department in
        // one response. There is therefore no further page to load.
        map.put("pageNo", 1);
        map.put("pageSize", Integer.MAX_VALUE);
        JSONObject obj = new JSONObject(map);

        // The request is tagged with mClassName so OkGo can identify and cancel it by that tag.
        OkGo.<LzyResponse<Category>>post("https://gateway.pharmacy-app.example/ms/api/wpm/app/departmentGoods/getAppDepartmentList")
                .tag(mClassName)
                .upJson(obj)
                .execute(new JsonCallback<LzyResponse<Category>>() {

            @Override
            public void onStart(Request<LzyResponse<Category>, ? extends Request> request) {
                super.onStart(request);

                mActivity.showRequestMessage();
            }

            @Override
            public void onSuccess(Response<LzyResponse<Category>> response) {
                // A null result or a null rows list returns early and leaves the previous rows in
                // place. onFinish still runs afterwards and decides the empty view from whatever
                // the adapter still holds.
                if (response.body().result == null) {
                    return;
                }
                if (response.body().result.rows == null) {
                    return;
                }
                mAdapter.setNewData(response.body().result.rows);
            }

            @Override
            public void onError(Response<LzyResponse<Category>> response) {
                super.onError(response);
                // Clearing the list on failure makes onFinish show the empty view. The exception's
                // message is then shown to the user.
                mAdapter.setNewData(new ArrayList<Category.Item>());
                mActivity.showMessage(response.getException().getMessage());
            }

            @Override
            public void onFinish() {
                super.onFinish();
                mActivity.closeRequestMessage();
                // This runs after success and error alike, so the empty view follows the adapter's
                // current contents.
                showAndHideEmptyView(mAdapter.getData().isEmpty());
                // Ends the pull-down animation, whether it was started by the user or by
                // autoRefresh.
                refreshLayout.finishRefresh();
            }
        });


    }
}
