/*
 * Shows a paged list of recently listed goods, fetched 50 per page by a GET request, and lets the
 * user open a goods detail screen or add a row to the common medicines list. Pull to refresh, and
 * event 1029 carrying a non-empty map, both go through refreshData, which resets to page 1, clears
 * the list and requests again. The adapter's load-more listener calls requestData for each
 * following page. parserData turns each response entry into adapter view data, appends it,
 * advances mPageNo and toggles the empty view. A successful add is remembered in mIsAddOperation,
 * so onDestroy can also emit a cabinet refresh.
 */
package com.selnovio.doctor.activity.pharmacy;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.base.BaseActivity;
import com.app.http.callback.JsonCallback;
import com.app.http.model.LzyResponse;
import com.app.im.notify.ChatNotifyEmitter;
import com.app.library.eventbus.EventBusContent;
import com.app.library.utils.StringUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selnovio.doctor.R;
import com.selnovio.doctor.activity.pharmacy.adapter.NewShelvesAdapter;
import com.selnovio.doctor.activity.pharmacy.bean.NewShelves;
import com.selnovio.doctor.activity.seek.DrugTypeSearchActivity;
import com.selnovio.doctor.activity.team.GoodsDetailsActivity;
import com.selnovio.doctor.manager.AddMedicineManager;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.base.Request;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 作用：最新上架
 */
public class NewShelvesActivity extends BaseActivity {

    /**
     * Serves only as the pull-to-refresh container; its own load more is switched off in initUI,
     * so paging comes from the adapter alone.
     */
    SmartRefreshLayout refreshLayout;
    RecyclerView       recyclerView;
    LinearLayout       noData;

    /**
     * One-based page index sent as pageNo. refreshData sets it to 1 and parserData increments it
     * after each page, so it always names the next page to fetch.
     */
    int                  mPageNo;
    /**
     * Zero until refreshData first runs; then 50, used both as the request size and as the
     * short-page threshold in parserData.
     */
    int                  mPageSize;
    NewShelvesAdapter    mAdapter;

    /**
     * Set once any add succeeds and never cleared; read only in onDestroy.
     */
    boolean mIsAddOperation;

    public static void openActivity(Context context) {
        Intent intent = new Intent(context, NewShelvesActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_new_shelves;
    }

    @Override
    protected boolean isBindEventBus() {
        return true;
    }

    @Override
    protected void onEventComing(EventBusContent eventBusContent) {
        // Only event code 1029 is handled, and only when its data is a map that StringUtil.isEmpty
        // does not report as empty.
        if (eventBusContent.getEventCode() == 1029) {
            Map map = (Map) eventBusContent.getData();
            if (StringUtil.isEmpty(map)) {
                return;
            }
            refreshData();
        }
    }

    @Override
    protected void initUI() {
        setTitle("最新上架");
        this.noData = findView(R.id.comm_no_data);
        ((ImageView) findView(R.id.iv_no_data)).setImageResource(R.drawable.img_no_drug_status);
        ((TextView) findView(R.id.tv_no_data)).setText("暂无数据");

        findView(R.id.lay_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DrugTypeSearchActivity.openActivity(mActivity);
            }
        });

        refreshLayout = (SmartRefreshLayout) findView(R.id.refreshLayout);

        // With the layout's load more off, the adapter's RequestLoadMoreListener is the single
        // source of next-page requests.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refreshData();
            }
        });
        recyclerView = findView(R.id.rcv);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mAdapter = new NewShelvesAdapter();
        // A row tap opens goods details for that row's goodsId; the add button passes the row and
        // its position so the same row can be redrawn after a successful add.
        mAdapter.setCallBack(new NewShelvesAdapter.CallBack() {
            @Override
            public void onItemClick(NewShelvesAdapter.ViewData data, int position) {
                GoodsDetailsActivity.openActivityWithCabinet(mActivity, data.goodsId);
            }

            @Override
            public void onAddMedicines(NewShelvesAdapter.ViewData data, int position) {
                requestAddDataToMedicine(data, position);
            }
        });
        // Runs when the list reaches its end while adapter load more is enabled; requestData then
        // uses mPageNo, which parserData has already advanced.
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                requestData();
            }
        }, recyclerView);
        recyclerView.setAdapter(mAdapter);
        // Starts the first load: autoRefresh runs the refresh listener, which calls refreshData,
        // so mPageNo and mPageSize are set before the first request.
        refreshLayout.autoRefresh();
    }

    private void showAndHideEmptyView(boolean show) {
        noData.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Order matters: mPageNo must be 1 before requestData, because parserData uses page 1 to tell
     * a refresh from a load more.
     */
    private void refreshData() {
        mPageNo = 1;
        mPageSize = 50;
        // Empties the adapter so page 1 replaces the old rows instead of being appended to them.
        mAdapter.setNewData(null);
        requestData();
    }

    private void requestData() {
        // Sends pageNo and pageSize as query parameters; the body is an LzyResponse whose result
        // holds the page's entries.
        GetRequest request = OkGo.<LzyResponse<List<NewShelves>>>get("https://gateway.example/ms/api/wpm/app/goods/getRecentProductList")
                .tag(mClassName)
                .params("pageNo", mPageNo)
                .params("pageSize", mPageSize);
        request.execute(new JsonCallback<LzyResponse<List<NewShelves>>>() {
            @Override
            public void onStart(Request<LzyResponse<List<NewShelves>>, ? extends Request> request) {
                super.onStart(request);
            }

            @Override
            public void onSuccess(Response<LzyResponse<List<NewShelves>>> response) {
                // result may be null; parserData treats that as an empty page.
                List<NewShelves> list = response.body().result;
                parserData(list);
            }

            @Override
            public void onError(Response<LzyResponse<List<NewShelves>>> response) {
                super.onError(response);
                mActivity.showMessage(response.getException().getMessage());
                // Ends the refresh animation in its failed state; the message shown is the
                // exception's own text.
                refreshLayout.finishRefresh(false);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    /**
     * Maps one page of entries into rows, settles refresh or load-more state, appends the rows and
     * advances the page.
     */
    private void parserData(List<NewShelves> list) {
        if (list == null) {
            list = new ArrayList<>();
        }
        List<NewShelvesAdapter.ViewData> dataList = new ArrayList<>();
        for (NewShelves item : list) {
            NewShelvesAdapter.ViewData viewData = new NewShelvesAdapter.ViewData();
            viewData.goodsId = item.productId;
            viewData.goodsUrl = item.titleImg;
            // Brand, name and spec each pass through StringUtil.convertToString and are joined
            // with tab characters.
            viewData.goodsName = StringUtil.convertToString(item.brand) + "\t" +
                    StringUtil.convertToString(item.name) + "\t" +
                    StringUtil.convertToString(item.spec);
            // Rounds up to two decimals: 12.341 gives "12.35", since any nonzero digit past the
            // second place raises the last kept digit.
            viewData.goodsPrice = new BigDecimal(item.price).setScale(2, BigDecimal.ROUND_UP).toString();
            // Every row gets state 1.
            viewData.goodsState = 1;
            viewData.goodsStock = item.stock;
            // The response's isOften becomes the row's isAdd, the same flag set true after a
            // successful add.
            viewData.isAdd = item.isOften;
            dataList.add(viewData);
        }
        // Page 1 re-enables load more, which a short page may have disabled before, and ends the
        // refresh animation. Later pages close the adapter's load-more state instead.
        if (mPageNo == 1) {
            mAdapter.setEnableLoadMore(true);
            refreshLayout.finishRefresh();
        } else {
            mAdapter.loadMoreComplete();
        }
        // A page shorter than mPageSize counts as the last. With size 50, a full page of 50 keeps
        // load more on, and 49 turns it off. An exact 50-row final page leads to one more request,
        // which returns fewer rows and then turns it off.
        if (dataList.size() < mPageSize) {
            mAdapter.setEnableLoadMore(false);
        }
        mAdapter.addData(dataList);
        // The next load more asks for the page after this one.
        mPageNo++;
        // The empty view depends on the adapter's total rows, so an empty later page after earlier
        // rows keeps it hidden.
        showAndHideEmptyView(mAdapter.getData().isEmpty());
        refreshLayout.finishRefresh();
    }


    /**
     * 作用：调用加入常用药品接口
     */
    private void requestAddDataToMedicine(final NewShelvesAdapter.ViewData item, final int itemPosition) {
        // AddMedicineManager reports through callbacks: onStart shows a wait message and onFinish
        // closes the loading dialog.
        new AddMedicineManager().requestAddMedicine(mClassName, item.goodsId, new AddMedicineManager.CallBack() {
            @Override
            public void onStart() {
                showMessage("请稍后...");
            }

            @Override
            public void onSuccess(boolean isSuccessful) {
                // Only a reported success marks the row as added, redraws it at itemPosition and
                // records the add for onDestroy.
                if(isSuccessful) {
                    item.isAdd = true;
                    mAdapter.setData(itemPosition, item);
                    mIsAddOperation = true;
                }
            }

            @Override
            public void onError(String error) {
                // On error only the message is shown; the row keeps its old isAdd value.
                mActivity.showMessage(error);
            }

            @Override
            public void onFinish() {
                closeLoadingDialog();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The latest-news refresh is emitted on every close; the cabinet refresh with argument 1
        // only follows a successful add.
        ChatNotifyEmitter.refreshLatestNews();
        if (mIsAddOperation) {
            ChatNotifyEmitter.refreshCabinet(1);
        }
    }
}
