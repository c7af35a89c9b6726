/*
 * A lazily loaded, paged drug list for quick prescribing, shown either as common drugs or as
 * department goods depending on the pager-type argument. beforeInitUI reads the arguments and, for
 * the department page, a department id from the stored audit record. initUI then wires the views
 * and starts an automatic refresh. refreshData resets paging and calls requestData, which posts
 * the page number and size, fills in stock and shelf state through DrugStockManager, and hands the
 * rows to parserData. parserData builds adapter rows marked by whether the drug is already in the
 * local prescription for this recipient and order type. The CourierDrugEvent handler re-marks
 * those flags on loaded rows without refetching.
 */
package com.selnovio.doctor.fragment.courier;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.base.LazyFragment;
import com.app.http.callback.JsonCallback;
import com.app.http.model.LzyResponse;
import com.app.http.utils.Convert;
import com.app.im.db.DBManager;
import com.app.im.db.model.audit.Audit;
import com.app.im.db.model.drug.Drug;
import com.app.im.manager.PrescriptionManager;
import com.app.im.notify.type.IEvent;
import com.app.im.notify.type.UINotifyEmitter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selnovio.doctor.R;
import com.selnovio.doctor.activity.editrecipe.EditRecipeActivity;
import com.selnovio.doctor.activity.editrecipe.bean.EditRecipeViewData;
import com.selnovio.doctor.activity.seek.manager.DrugStockManager;
import com.selnovio.doctor.activity.team.GoodsDetailsActivity;
import com.selnovio.doctor.fragment.courier.adapter.CourierAdapter;
import com.selnovio.doctor.fragment.courier.bean.CourierType;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.base.Request;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 快速开方UI
 */
public class CourierTypeFragment extends LazyFragment {

    /**
     * Argument key written by getInstance and read back in beforeInitUI.
     */
    static final String PAGER_TYPE = "PAGER_TYPE";
    // 常用处方
    public static final int PAGER_TYPE_COMMONLY = 0;
    // 科室处方
    public static final int PAGER_TYPE_DEPARTMENT = 1;
    /**
     * The empty-state panel, shown whenever the adapter holds no rows.
     */
    LinearLayout commNoData;
    SmartRefreshLayout refreshLayout;
    RecyclerView recyclerView;

    /**
     * Either PAGER_TYPE_COMMONLY or PAGER_TYPE_DEPARTMENT; it selects the request URL and whether
     * the department lookup runs.
     */
    int mPageType;
    /**
     * The recipient of the prescription. When it is empty, row clicks and CourierDrugEvent are
     * both ignored.
     */
    String mToUserId;
    int mOrderType;
    String mDepartmentId;

    /**
     * The next page to request, counting from 1. refreshData resets it to 1 and parserData
     * increments it after each page is applied.
     */
    int mPageNo;
    int mPageSize;

    CourierAdapter mAdapter;

    /**
     * Stores all three values as fragment arguments, which beforeInitUI later receives as its
     * bundle.
     */
    public static CourierTypeFragment getInstance(int pagerType, String toUserId, int orderType) {
        CourierTypeFragment fragment = new CourierTypeFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(PAGER_TYPE, pagerType);
        bundle.putString("toUserId", toUserId);
        bundle.putInt("KEY_ORDER_TYPE_COURIER", orderType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int setLayoutViewId() {
        return R.layout.fragment_courier_type;
    }

    @Override
    protected void beforeInitUI(Bundle bundle) {
        super.beforeInitUI(bundle);
        // getInt returns 0 for a missing key, and 0 is PAGER_TYPE_COMMONLY, so a fragment without
        // arguments behaves as the common-drugs page.
        mPageType = bundle.getInt(PAGER_TYPE);
        mToUserId = bundle.getString("toUserId");
        mOrderType = bundle.getInt("KEY_ORDER_TYPE_COURIER");
        if (mPageType == PAGER_TYPE_COMMONLY) {
            return;
        }

        // Takes the first audit record from the DAO. If there is none, mDepartmentId stays null.
        Audit audit = DBManager.getInstance().mAuditDao.queryForFirst(null, "_id", true);
        if (audit == null) {
            return;
        }

        mDepartmentId = audit.departmentId;
    }

    @Override
    protected void initUI() {
        commNoData = (LinearLayout) findView(R.id.comm_no_data);
        ImageView ivNoData = (ImageView) findView(R.id.iv_no_data);
        ivNoData.setImageResource(R.drawable.img_no_drug_status);
        TextView tvNoData = (TextView) findView(R.id.tv_no_data);
        tvNoData.setText("暂无数据");
        // The empty view stays hidden until the first page has been answered.
        showAndHideEmptyView(false);

        refreshLayout = (SmartRefreshLayout) findView(R.id.refreshLayout);
        // Pull-up paging is handled by the adapter's load-more listener, not by the refresh
        // layout.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refreshData();
            }
        });

        recyclerView = (RecyclerView) findView(R.id.rcv);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        mAdapter = new CourierAdapter();
        mAdapter.setCallBack(new CourierAdapter.CallBack() {
            @Override
            public void onItemClick(CourierAdapter.ViewData viewData, int position) {
                // Without a recipient, tapping a row does nothing.
                if (TextUtils.isEmpty(mToUserId)) {
                    return;
                }

                // 已上架且有库存时可直接开方
                if (viewData.goodsState == 1 && viewData.goodsStock != 0) {
                    // Opens the drug detail with the inverted isAdd flag, the recipient and the
                    // order type. Any other combination opens the plain goods page.
                    GoodsDetailsActivity.openActivityWithDrug(mActivity, viewData.goodsId, !viewData.isAdd, mToUserId, mOrderType);
                } else {
                    GoodsDetailsActivity.openActivity(mActivity, viewData.goodsId);
                }
            }

            @Override
            public void onAddClick(CourierAdapter.ViewData viewData, int position) {
                // Only a stock above zero opens the editor. A stock of zero or less shows a
                // message instead.
                if (viewData.goodsStock > 0) {
                    gotoEditRecipeActivity(viewData, position);
                } else {
                    mActivity.showMessage("已售罄");
                }
            }

            @Override
            public void onDeleteClick(CourierAdapter.ViewData viewData, int position) {
                // Deletes the drug locally, then emits the event that onEvent receives here to
                // clear the row's isAdd flag.
                PrescriptionManager.getInstance().deleteByGoodId(mToUserId, mOrderType, viewData.goodsId);
                UINotifyEmitter.refreshCourierDrugEvent();
            }
        });
        // The adapter calls requestData with the current mPageNo, which parserData has already
        // advanced to the next page.
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                requestData();
            }
        }, recyclerView);
        recyclerView.setAdapter(mAdapter);

        // autoRefresh fires the OnRefreshListener, so the first load also goes through refreshData
        // and its paging reset.
        refreshLayout.autoRefresh();
    }

    private void showAndHideEmptyView(boolean flag) {
        commNoData.setVisibility(flag ? View.VISIBLE : View.GONE);
    }

    private void refreshData() {
        if (mAdapter == null) {
            return;
        }

        // The list is cleared before paging is reset, so that parserData's addData starts from an
        // empty list.
        mAdapter.setNewData(null);

        mPageNo = 1;
        mPageSize = 10;
        requestData();
    }

    private void requestData() {
        HashMap<String, Object> jsonMap = new HashMap<>();
        jsonMap.put("pageNo", mPageNo);
        jsonMap.put("pageSize", mPageSize);

        String url;
        if (mPageType == PAGER_TYPE_DEPARTMENT) {
            url = "https://gateway.clinic-app.example/ms/api/wpm/app/goods/getDocDepartmentGoodsList";
        } else {
            url = "https://gateway.clinic-app.example/ms/api/wpm/app/oftenDrug/getRecomOftenDrugList";
        }
        // The request is tagged with mClassName, the key OkGo uses to group requests for
        // cancellation.
        PostRequest<LzyResponse<CourierType>> request = OkGo.<LzyResponse<CourierType>>post(url).tag(mClassName);
        request
                .upJson(new JSONObject(jsonMap))
                .execute(new JsonCallback<LzyResponse<CourierType>>() {
                    @Override
                    public void onStart(Request<LzyResponse<CourierType>, ? extends Request> request) {
                        super.onStart(request);
                    }

                    @Override
                    public void onSuccess(final Response<LzyResponse<CourierType>> response) {
                        // A null result or null rows are replaced with empty values, so an empty
                        // page still reaches parserData and shows the empty view.
                        CourierType courierType = response.body().result;
                        if (courierType == null) {
                            courierType = new CourierType();
                        }

                        if (courierType.rows == null) {
                            courierType.rows = new ArrayList<>();
                        }

                        List<String> idList = new ArrayList<>();
                        for (CourierType.Item item : courierType.rows) {
                            idList.add(item.productId);
                        }

                        // With no product ids there is nothing to look up, so the stock request is
                        // skipped.
                        if (idList.isEmpty()) {
                            parserData(courierType);
                            return;
                        }

                        DrugStockManager stockManager = new DrugStockManager();
                        // The response is serialized to JSON, handed to the stock manager, and
                        // returned in its onSuccess, where it is parsed into a fresh CourierType
                        // before the stock values are applied.
                        stockManager.requestData(mClassName, Convert.toJson(courierType),
                                idList, new DrugStockManager.StockCallBack() {
                                    @Override
                                    public void onSuccess(Object json, Map<String, DrugStockManager.ResultData> dataMap) {
                                        CourierType courierType = Convert.fromJson((String) json, CourierType.class);
                                        List<CourierType.Item> itemList = courierType.rows;
                                        int size = itemList.size();
                                        for (int i = 0; i < size; i++) {
                                            CourierType.Item item = itemList.get(i);
                                            // Rows whose product id is missing from the stock map
                                            // keep the stock and shelf state from the list
                                            // response. Integer.parseInt throws
                                            // NumberFormatException if either string is not a
                                            // whole number.
                                            DrugStockManager.ResultData data = dataMap.get(item.productId);
                                            if (data != null) {
                                                item.stock = Integer.parseInt(data.goodsStock);
                                                item.shelfState = Integer.parseInt(data.goodsState);
                                            }
                                        }

                                        parserData(courierType);
                                    }

                                    @Override
                                    public void onError(String message) {
                                        // mPageNo still names the failed page because parserData
                                        // did not run. A failure on page 1 ends the refresh as
                                        // failed, while a later page marks load-more as failed so
                                        // the adapter can retry.
                                        if (mPageNo == 1) {
                                            refreshLayout.finishRefresh(false);
                                        } else {
                                            mAdapter.loadMoreFail();
                                        }
                                        mActivity.showMessage(message);
                                    }

                                    @Override
                                    public void onFinish() {
                                        // This ends the refresh indicator even when the failed or
                                        // finished request was a load-more page.
                                        refreshLayout.finishRefresh();
                                    }
                                });
                    }

                    @Override
                    public void onError(Response<LzyResponse<CourierType>> response) {
                        super.onError(response);
                        if (mPageNo == 1) {
                            refreshLayout.finishRefresh(false);
                        } else {
                            mAdapter.loadMoreFail();
                        }
                        mActivity.showMessage(response.getException().getMessage());
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Runs after either success or error of the list request, so the refresh
                        // indicator stops even while the stock lookup may still be pending.
                        refreshLayout.finishRefresh();
                    }
                });
    }

    private void parserData(CourierType courierType) {
        // The goods ids already in the local prescription for this recipient and order type; each
        // row's isAdd flag is set by membership in this list.
        List<String> goodsIdList = getLocalDrugIds();

        List<CourierAdapter.ViewData> viewList = new ArrayList<>();
        for (CourierType.Item item : courierType.rows) {
            CourierAdapter.ViewData viewData = new CourierAdapter.ViewData();

            // 向远离零的方向进位，保留两位小数
            BigDecimal bigDecimal = new BigDecimal(item.price).setScale(2, BigDecimal.ROUND_UP);
            // String.valueOf keeps both decimal places. For example, 12.3 becomes 12.30 and 12.341
            // rounds up to 12.35.
            String price = String.valueOf(bigDecimal);

            viewData.goodsId = item.productId;
            viewData.goodsUrl = item.titleImg;
            viewData.goodsName = item.goodsTitle;
            viewData.goodsPrice = price;
            viewData.goodsStock = item.stock;
            viewData.goodsState = item.shelfState;
            viewData.isAdd = goodsIdList.contains(item.productId);
            viewList.add(viewData);
        }

        if (mPageNo == 1) {
            // The first page turns load-more back on, since a short earlier list may have turned
            // it off.
            mAdapter.setEnableLoadMore(true);
            refreshLayout.finishRefresh();
        } else {
            mAdapter.loadMoreComplete();
        }

        // A page shorter than the page size is treated as the last one. With a size of 10, a page
        // of 7 rows disables load-more. A final page of exactly 10 leaves it enabled, and the
        // following empty page disables it.
        if (courierType.rows.size() < mPageSize) {
            mAdapter.setEnableLoadMore(false);
        }

        // The page number advances before the rows are added, so the next load-more request asks
        // for the following page.
        mPageNo += 1;
        mAdapter.addData(viewList);

        // Emptiness is judged on all loaded rows, not only this page.
        showAndHideEmptyView(mAdapter.getData().isEmpty());
    }

    /**
     * Runs on the main thread because it changes adapter rows.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(IEvent.CourierDrugEvent event) {
        if (mAdapter == null) {
            return;
        }

        if (TextUtils.isEmpty(mToUserId)) {
            return;
        }

        // Recomputes isAdd in place for every loaded row against the current local prescription.
        List<String> goodsIdList = getLocalDrugIds();

        List<CourierAdapter.ViewData> viewList = mAdapter.getData();
        int size = viewList.size();
        for (int i = 0; i < size; i++) {
            CourierAdapter.ViewData viewData = viewList.get(i);
            viewData.isAdd = goodsIdList.contains(viewData.goodsId);
        }

        mAdapter.replaceData(viewList);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected boolean isBindEventBus() {
        // Returning true registers this fragment with EventBus so that onEvent is delivered.
        return true;
    }

    private List<String> getLocalDrugIds() {
        // A null query result is treated as an empty list.
        List<Drug> localDrugList = PrescriptionManager.getInstance().queryByOrderType(mToUserId, mOrderType);

        if (localDrugList == null) {
            localDrugList = new ArrayList<>();
        }

        List<String> idList = new ArrayList<>();
        for (Drug drug : localDrugList) {
            idList.add(drug.goodsId);
        }

        return idList;
    }

    private void gotoEditRecipeActivity(CourierAdapter.ViewData viewData, int position) {
        // Copies the row's display and stock fields, plus the recipient and order type, into the
        // editor's input bean.
        EditRecipeViewData data = new EditRecipeViewData();
        data.goodsId = viewData.goodsId;
        data.goodsUrl = viewData.goodsUrl;
        data.goodsName = viewData.goodsName;
        data.goodsPrice = viewData.goodsPrice;
        data.goodsStock = viewData.goodsStock;
        data.goodsState = viewData.goodsState;
        data.isLimitStock = true;
        data.toUserId = mToUserId;
        data.orderType = mOrderType;
        EditRecipeActivity.openActivity(mActivity, data);
    }
}
