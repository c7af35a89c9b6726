/*
 * Shows the goods category browser: a ListView menu of top-level categories beside a two-column
 * grid of the selected category's sub-categories. A pull refresh, started automatically when the
 * UI is built, fetches the whole category tree in one GET request. fillMenuData decorates each
 * category and selects the first, then fillContentData fills the grid. Tapping a grid cell opens
 * the shelf screen for that category.
 */
package com.selnovio.doctor.fragment;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.base.BaseFragment;
import com.app.http.callback.JsonCallback;
import com.app.http.model.LzyResponse;
import com.app.library.adapter.recyclerview.decoration.RecyclerViewItemDecoration;
import com.app.library.utils.StringUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selnovio.doctor.R;
import com.selnovio.doctor.activity.ShelfTypeActivity;
import com.selnovio.doctor.adapter.ClassificationAdapter;
import com.selnovio.doctor.adapter.ClassificationMenuAdapter;
import com.selnovio.doctor.beans.Classification;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;

public class DrugClassificationFragment extends BaseFragment {

    public static DrugClassificationFragment getInstance() {
        DrugClassificationFragment instance = new DrugClassificationFragment();
        Bundle bundle = new Bundle();
        instance.setArguments(bundle);
        return instance;
    }

    @Override
    protected int setLayoutViewId() {
        return R.layout.fragment_drug_classification;
    }

    SmartRefreshLayout mRefreshLayout;

    ListView listView;
    ClassificationMenuAdapter mClassificationMenuAdapter;

    RecyclerView recyclerView;
    ClassificationAdapter mClassificationAdapter;

    @Override
    protected void initUI() {
        mRefreshLayout = findView(R.id.refreshLayout);
        // Only pull-to-refresh is used, because the category tree comes back in one response and
        // there are no further pages.
        mRefreshLayout.setEnableLoadMore(false);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(final RefreshLayout refreshlayout) {
                requestData();
            }
        });

        listView = findView(R.id.lv);
        mClassificationMenuAdapter = new ClassificationMenuAdapter(mActivity);
        mClassificationMenuAdapter.setMenuItemClickListener(new ClassificationMenuAdapter.MenuItemClickListener() {
            @Override
            public void onItemClickListener(Classification classification) {
                // Selecting a menu entry only swaps the grid contents. No new request is made.
                fillContentData(classification);
            }
        });
        listView.setAdapter(mClassificationMenuAdapter);
        mActivity.setOverScrollMode(listView);

        View emptyView = LayoutInflater.from(mActivity).inflate(R.layout.comm_no_data, null);
        ((ImageView) emptyView.findViewById(R.id.iv_no_data)).setImageResource(R.mipmap.no_content_data_icon);
        ((TextView) emptyView.findViewById(R.id.tv_no_data)).setText("没有找到相关记录");

        recyclerView = findView(R.id.rcv);
        mClassificationAdapter = new ClassificationAdapter();
        mClassificationAdapter.setEmptyView(emptyView);
        mClassificationAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Classification classification = ((List<Classification>) adapter.getData()).get(position);
                // For the synthetic "all" cell, the title is the parent category's name. For
                // example, an all entry under a category named X opens with title X, parentId ""
                // and the parent's cateId.
                String name = "全部".equals(classification.cateName) ? classification.parentName : classification.cateName;
                ShelfTypeActivity.runToDrugActivity(mActivity, name, String.valueOf(classification.parentId), String.valueOf(classification.cateId));
            }
        });
        // Two columns, with a one-pixel divider drawn on every side of each cell, including the
        // outer edges.
        recyclerView.setLayoutManager(new GridLayoutManager(mActivity, 2));
        RecyclerViewItemDecoration recyclerViewItemDecoration = new RecyclerViewItemDecoration.Builder(mActivity)
                .color(getResources().getColor(R.color.color_driver))
                .thickness(1)
                .gridBottomVisible(true)
                .gridTopVisible(true)
                .gridLeftVisible(true)
                .gridRightVisible(true)
                .create();
        recyclerView.addItemDecoration(recyclerViewItemDecoration);
        recyclerView.setAdapter(mClassificationAdapter);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // Triggers the refresh listener, so data loads as soon as the UI is built, with the
        // refresh animation shown.
        mRefreshLayout.autoRefresh();
    }

    private void requestData() {
        OkGo.<LzyResponse<List<Classification>>>get("https://gateway.app.example/ms/api/wpm/app/goods/getGoodsCateList")
                .tag(mClassName)
                .execute(new JsonCallback<LzyResponse<List<Classification>>>() {
                    @Override
                    public void onStart(Request<LzyResponse<List<Classification>>, ? extends Request> request) {
                        super.onStart(request);
                        mActivity.showRequestMessage();
                    }

                    @Override
                    public void onSuccess(Response<LzyResponse<List<Classification>>> response) {
                        List<Classification> categories = response.body().result;
                        fillMenuData(categories);
                    }

                    @Override
                    public void onError(Response<LzyResponse<List<Classification>>> response) {
                        super.onError(response);
                        // Shows the raw exception message. The menu and grid keep whatever they
                        // already hold.
                        mActivity.showMessage(response.getException().getMessage());
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        mActivity.closeRequestMessage();
                        // Runs after both success and error, so the pull indicator always closes.
                        mRefreshLayout.finishRefresh();
                    }
                });
    }

    private void fillMenuData(List<Classification> categories) {
        // A null or empty result returns early, so the previous menu and grid stay as they were.
        if (StringUtil.isEmpty(categories))
            return;
        int i = 0;
        for (Classification classification : categories) {
            // Every entry gets the same normal and pressed text colors and background drawables
            // for the menu adapter to switch between.
            classification.norTxtColor = 0xFF101010;
            classification.norBgColor = R.drawable.layer_menu_normal_bg;
            classification.preTxtColor = 0xFF59A1F1;
            classification.preBgColor = R.drawable.layer_menu_pressed_bg;
            // The first category starts selected and is recorded as the adapter's previously
            // selected item, so the adapter can deselect it on the next tap.
            if (i == 0) {
                classification.isClick = true;
                mClassificationMenuAdapter.mOldItem = classification;
            }
            // Prepend an "all" entry standing for the whole parent category
            if (classification.subList != null) {
                Classification allEntry = new Classification();
                allEntry.cateName = "全部";
                // The all entry reuses the parent's cateId with an empty parentId, so the shelf
                // screen receives the parent category itself.
                allEntry.cateId = classification.cateId;
                allEntry.parentId = "";
                allEntry.parentName = classification.cateName;
                classification.subList.add(0, allEntry);
            }
            i++;
        }
        mClassificationMenuAdapter.replaceAll(categories);
        // categories is known to be non-empty here, so the first category's sub-categories fill
        // the grid at once, matching the entry marked as clicked.
        fillContentData(categories.get(0));
    }

    private void fillContentData(Classification classification) {
        // A category with no sub-categories clears the grid and shows the empty view.
        if (StringUtil.isEmpty(classification.subList)) {
            mClassificationAdapter.setNewData(null);
        } else {
            mClassificationAdapter.setNewData(classification.subList);
            mClassificationAdapter.loadMoreComplete();
            // Passing true to loadMoreEnd hides the end-of-list footer, since the whole
            // sub-category list is already shown.
            mClassificationAdapter.loadMoreEnd(true);
        }
    }
}
