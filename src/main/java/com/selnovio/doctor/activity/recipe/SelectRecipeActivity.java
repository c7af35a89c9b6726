/*
 * Shows a server-paged list of saved prescription groups so the user can pick one to send to the
 * user id passed in. Pull-to-refresh and each CommUsedPrescription event clear the list, reset to
 * page 1 and mark the request as a reset. Load-more fetches the next page with that mark cleared.
 * requestData posts pageNo and pageSize, and its success handler uses the row count and total to
 * decide whether to append rows, move to the next page or stop loading. Tapping a row opens
 * SendRecipeActivity with the user id, 1001 and the chosen item.
 */
package com.selnovio.doctor.activity.recipe;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.base.BaseActivity;
import com.app.http.callback.JsonCallback;
import com.app.http.model.LzyResponse;
import com.app.im.notify.type.IEvent;
import com.selnovio.doctor.R;
import com.selnovio.doctor.activity.recipe.adapter.SelectRecipeAdapter;
import com.selnovio.doctor.beans.CommRecipe;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.base.Request;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/*
 * 选择常用处方
 * */
public class SelectRecipeActivity extends BaseActivity {
    String mToUserId;

    /**
     * The adapter is built on this same list, so changing it and then calling notifyDataSetChanged
     * updates the screen.
     */
    private List<SelectRecipeAdapter.Item> mList = new LinkedList<>();
    SelectRecipeAdapter mAdapter;
    SmartRefreshLayout mRefreshLayout;
    RecyclerView recyclerView;
    /**
     * True while the running request is a refresh; it decides which SmartRefreshLayout finish call
     * to make.
     */
    private boolean isNeedResetData = false;
    /**
     * Next page to fetch. It moves on only after a full page, so a short last page is asked for
     * again on the next load-more.
     */
    int pageNo = 1;
    final int PAGE_SIZE = 20;

    public static void openActivity(BaseActivity activity, String toUserId) {
        Bundle bundle = new Bundle();
        bundle.putString("toUserId", toUserId);
        activity.openActivity(SelectRecipeActivity.class, bundle);
    }

    @Override
    protected void beforeInitUI(Bundle savedInstanceState) {
        super.beforeInitUI(savedInstanceState);
        // Read under the same "toUserId" key that openActivity writes.
        mToUserId = savedInstanceState.getString("toUserId");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_recipe;
    }

    @Override
    protected boolean isBindEventBus() {
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(IEvent.CommUsedPrescription prescription) {
        refreshData();
    }

    @Override
    protected void initUI() {
        setTitle("请选择");

        mRefreshLayout = (SmartRefreshLayout) findView(R.id.refreshLayout);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refreshData();
            }
        });
        mRefreshLayout.setOnLoadMoreListener((refreshLayout) -> {
            isNeedResetData = false;
            requestData();
        });

        recyclerView = (RecyclerView) findView(R.id.rcv);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mAdapter = new SelectRecipeAdapter(mList);
        mAdapter.setCallBack(new SelectRecipeAdapter.CallBack() {
            @Override
            public void onItemClick(SelectRecipeAdapter.Item item, int position) {
                SendRecipeActivity.openActivity(mActivity, mToUserId, 1001, true, item);
            }
        });
        // The adapter shows this view whenever mList is empty.
        mAdapter.setEmptyView(getEmptyView());
        recyclerView.setAdapter(mAdapter);

        mRefreshLayout.autoRefresh();
    }

    /**
     * The old rows are removed and shown as gone before the request, and the page is reset to 1 so
     * the server returns the first page.
     */
    private void refreshData() {
        isNeedResetData = true;
        mList.clear();
        mAdapter.notifyDataSetChanged();
        pageNo = 1;
        requestData();
    }

    private View getEmptyView() {
        View emptyView = LayoutInflater.from(mActivity).inflate(R.layout.comm_no_data, null);
        ((ImageView) emptyView.findViewById(R.id.iv_no_data)).setImageResource(R.drawable.img_no_drug_status);
        ((TextView) emptyView.findViewById(R.id.tv_no_data)).setText("暂无添加药箱常用处方");
        return emptyView;
    }

    private void requestData() {
        Map<String, Object> params = new HashMap<>();
        params.put("pageNo", pageNo);
        params.put("pageSize", PAGE_SIZE);
        JSONObject jsonObject = new JSONObject(params);

        PostRequest<LzyResponse<CommRecipe>> request = OkGo.<LzyResponse<CommRecipe>>post("https://gateway.recipe.example/ms/api/wpm/app/rxGroup/getRxList")
                .tag(mClassName)
                .upJson(jsonObject);
        request.execute(new JsonCallback<LzyResponse<CommRecipe>>() {
            @Override
            public void onStart(Request<LzyResponse<CommRecipe>, ? extends Request> request) {
                super.onStart(request);
            }

            @Override
            public void onSuccess(Response<LzyResponse<CommRecipe>> response) {
                // A null result still ends the refresh animation but leaves the list unchanged.
                CommRecipe commRecipe = response.body().result;
                if (isNeedResetData) {
                    mRefreshLayout.finishRefresh();
                }
                if (commRecipe == null) {
                    return;
                }

                // No rows: load-more stops for good. A first page with no rows also clears the
                // list.
                if (commRecipe.total == 0 || commRecipe.rows.size() == 0) {
                    if (!isNeedResetData) {
                        mRefreshLayout.finishLoadMoreWithNoMoreData();
                    }

                    if (pageNo == 1) {
                        mList.clear();
                        mAdapter.notifyDataSetChanged();
                    }
                } else if (commRecipe.rows.size() == 20) {
                    if (!isNeedResetData) {
                        // The sum uses the size before addAll, which is why the check comes first.
                        if ((mList.size() + commRecipe.rows.size()) == commRecipe.total) {
                            mRefreshLayout.finishLoadMoreWithNoMoreData();
                        } else {
                            mRefreshLayout.finishLoadMore();
                        }
                    }
                    pageNo++;
                    mList.addAll(parserData(commRecipe));
                    mAdapter.notifyDataSetChanged();

                } else {
                    // A short page is the last one. For example, with 40 shown and a total of 45,
                    // a third page of 5 rows ends load-more and is appended; pageNo stays at 3.
                    if (!isNeedResetData) {
                        mRefreshLayout.finishLoadMoreWithNoMoreData();
                    }
                    // If the list already holds total rows, appending is skipped, so asking for
                    // the same short page again does not add duplicates.
                    if (mList.size() != commRecipe.total) {
                        mList.addAll(parserData(commRecipe));
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onError(Response<LzyResponse<CommRecipe>> response) {
                super.onError(response);
                // Reports the failure to whichever animation is running, refresh or load-more.
                if (isNeedResetData) {
                    mRefreshLayout.finishRefresh(false);
                } else {
                    mRefreshLayout.finishLoadMore(false);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    /**
     * Turns each server row into an adapter item. A row whose details are null or empty still
     * becomes an item, with an empty goods list.
     */
    private List<SelectRecipeAdapter.Item> parserData(CommRecipe commRecipe) {
        List<SelectRecipeAdapter.Item> list = new LinkedList<>();
        for (CommRecipe.Bean bean : commRecipe.rows) {
            SelectRecipeAdapter.Item item = new SelectRecipeAdapter.Item();
            item.goodsInfoList = new LinkedList<>();
            List<CommRecipe.Bean.DetailsBean> goodsList = bean.details;
            if (null != goodsList && !goodsList.isEmpty()) {
                for (CommRecipe.Bean.DetailsBean detailsBean : goodsList) {
                    SelectRecipeAdapter.Item.GoodsInfo goodsInfo = new SelectRecipeAdapter.Item.GoodsInfo();
                    goodsInfo.id = detailsBean.productId;
                    goodsInfo.name = detailsBean.goodsName;
                    goodsInfo.url = detailsBean.titleImg;
                    goodsInfo.price = detailsBean.price;
                    goodsInfo.num = detailsBean.number;
                    goodsInfo.stock = detailsBean.totalStock;
                    goodsInfo.state = detailsBean.shelfState;
                    goodsInfo.usage = detailsBean.useUetail;
                    goodsInfo.isRx = detailsBean.isRx;
                    goodsInfo.instructions = detailsBean.instructions;
                    item.goodsInfoList.add(goodsInfo);
                }
            }
            item.rxId = bean.rxId;
            item.groupName = bean.groupName;
            item.totalNum = bean.total;
            item.disease = bean.disease;
            BigDecimal bigDecimal = new BigDecimal(bean.totalPrice);
            // ROUND_UP rounds away from zero at two decimals: 12.341 becomes 12.35, and 12.3
            // becomes 12.30.
            item.totalPrice = bigDecimal.setScale(2, BigDecimal.ROUND_UP).toString();
            list.add(item);
        }
        return list;
    }
}
