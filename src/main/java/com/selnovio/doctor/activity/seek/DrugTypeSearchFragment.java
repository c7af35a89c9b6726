/*
 * Runs a keyword search for one sales channel and pages the results into a DrugTypeSearchAdapter.
 * refreshData starts a search: it bumps mRequestId, clears the list and sets mPageNo to 1.
 * requestData then routes to the channel's source, and each reply reaches onPage or onFail only if
 * its captured request id still matches. Courier results need two network steps, a product search
 * and then a stock lookup, before they are shown. When a patient id is set, each row's added flag
 * comes from the local prescription store, and onEvent keeps it in step.
 */
package com.selnovio.doctor.activity.seek;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.app.base.LazyFragment;
import com.app.http.callback.JsonCallback;
import com.app.http.model.LzyResponse;
import com.app.im.db.model.drug.Drug;
import com.app.im.db.model.login.LoginManager;
import com.app.im.manager.PrescriptionManager;
import com.app.im.notify.ChatNotifyEmitter;
import com.app.im.notify.type.IEvent;
import com.app.im.notify.type.UINotifyEmitter;
import com.app.library.utils.StringUtil;
import com.app.mylibrary.utils.TagObserver;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selnovio.doctor.R;
import com.selnovio.doctor.activity.GoodsInfoActivity;
import com.selnovio.doctor.activity.editrecipe.EditRecipeActivity;
import com.selnovio.doctor.activity.editrecipe.bean.EditRecipeViewData;
import com.selnovio.doctor.activity.query.enums.SearchTypeEnum;
import com.selnovio.doctor.activity.seek.adapter.DrugTypeSearchAdapter;
import com.selnovio.doctor.activity.seek.adapter.DrugTypeSearchAdapter.ViewData;
import com.selnovio.doctor.activity.seek.bean.DrugCourierBean;
import com.selnovio.doctor.activity.seek.bean.DrugTypeBean;
import com.selnovio.doctor.activity.seek.manager.DrugStockManager;
import com.selnovio.doctor.activity.seek.manager.ProvinceCodeManager;
import com.selnovio.doctor.activity.team.GoodsDetailsActivity;
import com.selnovio.doctor.beans.CommonBoolBean;
import com.selnovio.doctor.fragment.medicinecabinet.manager.MedicineCabinetCollectionInstance;
import com.selnovio.doctor.fragment.medicinecabinet.manager.MedicineDrugInstance;
import com.selnovio.doctor.manager.AddMedicineManager;
import com.selnovio.doctor.manager.CabinetManager;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 药品搜索结果：一个渠道（快递邮寄/售货机/药房自取/我的代收）一页。
 * 有toUserId时行上是加入/移出处方笺，没有时是加入常用药。
 */
public class DrugTypeSearchFragment extends LazyFragment {

    /**
     * These bundle keys are shared by getInstance and beforeInitUI. The toUserId and order-type
     * keys are plain literals and must be spelled the same in both places.
     */
    static final String SEARCH_TYPE = "searchType";
    static final String KEY_WORD = "keyWord";
    /**
     * The page size is sent to every paged source. It is also the hasMore threshold: a page with
     * fewer than 10 rows is treated as the last.
     */
    static final int PAGE_SIZE = 10;

    SmartRefreshLayout refreshLayout;
    RecyclerView recyclerView;
    DrugTypeSearchAdapter mAdapter;

    /**
     * Holds a SearchTypeEnum code. It picks the data source in requestData, the screen opened in
     * openGoods and the add call in addMedicines. The pharmacy source also sends it as the request
     * type.
     */
    int mSearchType;
    String mKeyWord;
    /**
     * Empty or null means common-drug mode. Otherwise, together with mOrderType, it selects the
     * local prescription that decides each row's added flag.
     */
    String mToUserId;
    int mOrderType;

    /**
     * 0表示还没有搜索过，搜索成功一页后加1
     */
    int mPageNo;

    /**
     * 每次重新搜索加1，回来的结果不属于当前这次搜索时丢弃
     */
    int mRequestId;

    public static DrugTypeSearchFragment getInstance(int searchType, String keyWord, String toUserId, int orderType) {
        DrugTypeSearchFragment fragment = new DrugTypeSearchFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(SEARCH_TYPE, searchType);
        bundle.putString(KEY_WORD, keyWord);
        bundle.putString("toUserId", toUserId);
        bundle.putInt("KEY_ORDER_TYPE_COURIER", orderType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int setLayoutViewId() {
        return R.layout.fragment_drug_type_search;
    }

    @Override
    protected boolean isBindEventBus() {
        return true;
    }

    @Override
    protected void beforeInitUI(Bundle bundle) {
        super.beforeInitUI(bundle);
        mSearchType = bundle.getInt(SEARCH_TYPE);
        mKeyWord = bundle.getString(KEY_WORD);
        mToUserId = bundle.getString("toUserId");
        mOrderType = bundle.getInt("KEY_ORDER_TYPE_COURIER");
    }

    @Override
    protected void initUI() {
        // 视图重建后列表为空，显示时重新搜索
        mPageNo = 0;
        refreshLayout = findView(R.id.refreshLayout);
        // The layout's own load-more is turned off. Paging is driven by the adapter's load-more
        // listener instead.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(layout -> refreshData());

        recyclerView = findView(R.id.rcv);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        // The empty view is shown by the adapter whenever its data is empty, including right after
        // refreshData clears the list.
        View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.comm_no_data, null);
        ((TextView) emptyView.findViewById(R.id.tv_no_data)).setText("没有相关数据");

        mAdapter = new DrugTypeSearchAdapter();
        mAdapter.setCallBack(new DrugTypeSearchAdapter.CallBack() {
            @Override
            public void onItemClick(ViewData item, int position) {
                openGoods(item);
            }

            @Override
            public void onAddMedicines(ViewData item, int position) {
                addMedicines(item, position);
            }

            @Override
            public void onAddPrescription(ViewData item, int position) {
                // A row with zero or negative stock cannot go into a prescription; the user only
                // sees the sold-out message.
                if (item.goodsStock <= 0) {
                    mActivity.showMessage("已售罄");
                    return;
                }
                gotoEditRecipeActivity(item);
            }

            @Override
            public void onDeletePrescription(ViewData item, int position) {
                // The row itself is not changed here. Its added flag is recomputed from the local
                // prescription when onEvent receives a CourierDrugEvent.
                PrescriptionManager.getInstance().deleteByGoodId(mToUserId, mOrderType, item.goodsId);
                UINotifyEmitter.refreshCourierDrugEvent();
            }
        });
        // 我的代收一次返回全部结果，不分页
        if (mSearchType != SearchTypeEnum.MY_COLLECTION.getCode()) {
            mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                @Override
                public void onLoadMoreRequested() {
                    // requestData reads mPageNo, which onPage has already moved to the next page
                    // to fetch.
                    requestData();
                }
            }, recyclerView);
        }
        mAdapter.setEmptyView(emptyView);
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void initData() {
        // 创建时带入的关键字；search()已经开始搜索时不再重复
        if (mPageNo == 0) {
            refreshData();
        }
    }

    /**
     * 搜索页输入新关键字后调用；页面还没创建时只记下关键字，显示时再搜索
     */
    public void search(String keyWord) {
        // The keyword is always stored so initData can use it later. mAdapter stays null until
        // initUI has run, which is how this method knows the views are not ready.
        mKeyWord = keyWord;
        if (mAdapter != null) {
            refreshData();
        }
    }

    private void refreshData() {
        // Bumping the id first discards every reply still in flight, even when an empty keyword
        // stops a new search. In that case the old rows stay and only the refresh indicator stops.
        mRequestId++;
        if (TextUtils.isEmpty(mKeyWord)) {
            refreshLayout.finishRefresh();
            return;
        }
        // Clears the old rows before page 1 is requested, so onPage appends to an empty list.
        mAdapter.setNewData(null);
        mPageNo = 1;
        requestData();
    }

    private void requestData() {
        if (mSearchType == SearchTypeEnum.COURIER_MAIL.getCode()) {
            requestCourier();
        } else if (mSearchType == SearchTypeEnum.MACHINE_INVITE.getCode()) {
            // The vending-machine source is paged; the collection source below replies once with
            // everything and never asks for more.
            MedicineDrugInstance.INSTANCE.getMedicineDrugSearchList(mPageNo, PAGE_SIZE, mToUserId, mKeyWord)
                    .subscribe(new ListObserver(true));
        } else if (mSearchType == SearchTypeEnum.PHARMACY_INVITE.getCode()) {
            requestPharmacy();
        } else if (mSearchType == SearchTypeEnum.MY_COLLECTION.getCode()) {
            MedicineCabinetCollectionInstance.INSTANCE.getCollectionGoodsListWithSearchViewData(mKeyWord, mToUserId)
                    .subscribe(new ListObserver(false));
        }
    }

    /**
     * 快递邮寄：按医生所在省份搜全站商品，再查实时库存和是否已是常用药
     */
    private void requestCourier() {
        // The id is captured before the province lookup and checked both when the code arrives and
        // when the search replies, so any newer search started in between wins.
        final int requestId = mRequestId;
        ProvinceCodeManager.requestCode(mClassName, (code, err) -> {
            if (requestId != mRequestId) {
                return;
            }
            HttpParams params = new HttpParams();
            params.put("searchWord", mKeyWord);
            params.put("code", "e82057f42efc11eb8acd3497f65475c7");
            // Without a province code, the search is sent with no province filter.
            if (!TextUtils.isEmpty(code)) {
                params.put("provinceCode", code);
            }
            // pageNumber counts from 1; the first load-more after one page sends 2.
            params.put("pageNumber", mPageNo);
            params.put("pageSize", PAGE_SIZE);
            OkGo.<CourierSearchResult>get("https://gateway.clinicapp.example/front/search.jhtml")
                    .tag(mClassName)
                    .params(params)
                    .execute(new JsonCallback<CourierSearchResult>() {
                        @Override
                        public void onSuccess(Response<CourierSearchResult> response) {
                            if (requestId != mRequestId) {
                                return;
                            }
                            List<ViewData> list = new ArrayList<>();
                            CourierSearchResult result = response.body();
                            if (result != null && result.page != null && result.page.content != null) {
                                for (DrugCourierBean.Item item : result.page.content) {
                                    ViewData data = new ViewData();
                                    data.itemType = SearchTypeEnum.COURIER_MAIL.getCode();
                                    data.goodsId = item.productId;
                                    data.goodsUrl = item.titleImg;
                                    data.goodsBrand = item.brand;
                                    data.goodsName = item.name;
                                    data.goodsSpec = item.spec;
                                    // For example, a price of "12.341" is shown as "12.35".
                                    data.goodsPrice = formatPrice(item.price);
                                    // Decimal stock text is truncated here. requestStock
                                    // overwrites this value when its reply has data for the id.
                                    data.goodsStock = parseInt(item.totalStock);
                                    data.goodsState = parseInt(item.shelfState);
                                    list.add(data);
                                }
                            }
                            // Every page goes through requestStock, even an empty one, and that is
                            // where paging ends.
                            requestStock(list);
                        }

                        @Override
                        public void onError(Response<CourierSearchResult> response) {
                            super.onError(response);
                            if (requestId != mRequestId) {
                                return;
                            }
                            // A missing exception message means no toast is shown, only the failed
                            // refresh state.
                            onFail(response.getException() == null ? null : response.getException().getMessage());
                        }
                    });
        });
    }

    /**
     * Merges live stock, shelf state and the common-drug flag into the courier rows by goodsId
     * before the page is shown. Ids missing from the stock reply keep the values parsed from the
     * search.
     */
    private void requestStock(List<ViewData> list) {
        // An empty page skips the stock call and marks the list as finished.
        if (list.isEmpty()) {
            onPage(list, false);
            return;
        }
        List<String> ids = new ArrayList<>();
        for (ViewData data : list) {
            ids.add(data.goodsId);
        }
        final int requestId = mRequestId;
        new DrugStockManager().requestData(mClassName, null, ids, new DrugStockManager.StockCallBack() {
            @Override
            public void onSuccess(Object extra, Map<String, DrugStockManager.ResultData> resultData) {
                if (requestId != mRequestId) {
                    return;
                }
                for (ViewData data : list) {
                    DrugStockManager.ResultData stock = resultData.get(data.goodsId);
                    if (stock != null) {
                        data.goodsStock = parseInt(stock.goodsStock);
                        data.goodsState = parseInt(stock.goodsState);
                        data.isAdd = stock.isAdd;
                    }
                }
                // hasMore counts the search rows, so a full page of 10 allows another load-more.
                onPage(list, list.size() >= PAGE_SIZE);
            }

            @Override
            public void onError(String err) {
                if (requestId != mRequestId) {
                    return;
                }
                onFail(err);
            }

            @Override
            public void onFinish() {
            }
        });
    }

    /**
     * 药房自取：旧接口按类型搜索，结果在hosOutList
     */
    private void requestPharmacy() {
        final int requestId = mRequestId;
        HashMap<String, Object> map = new HashMap<>();
        map.put("docUserId", LoginManager.getInstance().getLoginInfo().memberId);
        map.put("type", mSearchType);
        map.put("keyWord", mKeyWord);
        // skipCount is derived from the 1-based page number; page 3 skips (3 - 1) * 10 = 20 rows.
        map.put("skipCount", (mPageNo - 1) * PAGE_SIZE);
        map.put("maxResultCount", PAGE_SIZE);
        OkGo.<LzyResponse<DrugTypeBean>>post("https://api.search-service.example/api/services/app/goodList/DocSearchGoodsWithTab")
                .tag(mClassName)
                .upJson(new JSONObject(map))
                .execute(new JsonCallback<LzyResponse<DrugTypeBean>>() {
                    @Override
                    public void onSuccess(Response<LzyResponse<DrugTypeBean>> response) {
                        if (requestId != mRequestId) {
                            return;
                        }
                        List<ViewData> list = new ArrayList<>();
                        DrugTypeBean bean = response.body().result;
                        if (bean != null && bean.hosOutList != null && bean.hosOutList.items != null) {
                            for (DrugTypeBean.TypeBean.ItemBean item : bean.hosOutList.items) {
                                ViewData data = new ViewData();
                                data.itemType = SearchTypeEnum.PHARMACY_INVITE.getCode();
                                data.goodsId = item.id;
                                // Uses the first entry of the image list, or falls back to pic
                                // when that list is empty.
                                data.goodsUrl = StringUtil.isEmpty(item.goodImages) ? item.pic : item.goodImages.get(0).imgUrl;
                                data.goodsBrand = item.brand;
                                data.goodsName = item.name;
                                data.goodsSpec = item.spec;
                                // The pharmacy discount is shown as the price without going
                                // through formatPrice.
                                data.goodsPrice = item.discount;
                                data.goodsStock = parseInt(item.stock);
                                data.goodsState = parseInt(item.state);
                                data.shopName = item.shopName;
                                data.businessId = item.businessId;
                                data.isAdd = item.isAdd;
                                data.isOwn = item.isOwn;
                                list.add(data);
                            }
                        }
                        onPage(list, list.size() >= PAGE_SIZE);
                    }

                    @Override
                    public void onError(Response<LzyResponse<DrugTypeBean>> response) {
                        super.onError(response);
                        if (requestId != mRequestId) {
                            return;
                        }
                        onFail(response.getException() == null ? null : response.getException().getMessage());
                    }
                });
    }

    /**
     * 一页结果：有toUserId时已加入与否以本地处方笺为准
     */
    private void onPage(List<ViewData> list, boolean hasMore) {
        // Replies that arrive after the fragment is detached are dropped before any view is
        // touched.
        if (!isAdded()) {
            return;
        }
        if (!TextUtils.isEmpty(mToUserId)) {
            List<String> ids = getLocalDrugIds();
            for (ViewData data : list) {
                data.toUserId = mToUserId;
                data.orderType = mOrderType;
                // In prescription mode this replaces any added flag the server sent.
                data.isAdd = ids.contains(data.goodsId);
            }
        }
        refreshLayout.finishRefresh();
        mAdapter.addData(list);
        // mPageNo advances only on success, so after page n it holds n + 1, the next page to
        // fetch.
        mPageNo++;
        if (hasMore) {
            mAdapter.loadMoreComplete();
        } else {
            // After the first page mPageNo is 2, so a result of one page passes true and hides the
            // end footer; a later last page passes false and shows it.
            mAdapter.loadMoreEnd(mPageNo == 2);
        }
    }

    private void onFail(String message) {
        if (!isAdded()) {
            return;
        }
        // Passing false marks the pull-to-refresh as failed.
        refreshLayout.finishRefresh(false);
        // mPageNo is still 1 while page 1 loads, so only a failed load-more switches the footer to
        // its failed state. The page number is unchanged, so a retry asks for the same page again.
        if (mPageNo > 1) {
            mAdapter.loadMoreFail();
        }
        if (!TextUtils.isEmpty(message)) {
            mActivity.showMessage(message);
        }
    }

    private void openGoods(ViewData item) {
        // True when a patient id is set, meaning the rows act on a prescription rather than common
        // drugs.
        boolean forRecipe = !TextUtils.isEmpty(mToUserId);
        if (mSearchType == SearchTypeEnum.COURIER_MAIL.getCode()) {
            if (!forRecipe) {
                GoodsDetailsActivity.openActivityWithCabinet(mActivity, item.goodsId);
            } else if (item.goodsState == 1 && item.goodsStock != 0) {
                GoodsDetailsActivity.openActivityWithDrug(mActivity, item.goodsId, !item.isAdd, mToUserId, mOrderType);
            } else {
                GoodsDetailsActivity.openActivity(mActivity, item.goodsId);
            }
        } else if (mSearchType == SearchTypeEnum.MY_COLLECTION.getCode()) {
            GoodsInfoActivity.openByAgent(mActivity, item.goodsId, false);
        } else {
            // 售货机商品drugType为3，药房为4
            int drugType = mSearchType == SearchTypeEnum.MACHINE_INVITE.getCode() ? 3 : 4;
            GoodsInfoActivity.open(mActivity, item.goodsId, item.shopName, item.businessId,
                    !forRecipe && item.isAdd, forRecipe, drugType);
        }
    }

    /**
     * 加入常用药，成功后这一行显示为已加入并通知药柜刷新
     */
    private void addMedicines(ViewData item, int position) {
        // Each channel uses its own add call. All three show a loading dialog and close it when
        // the call ends, and a row is marked only on a positive answer.
        if (mSearchType == SearchTypeEnum.COURIER_MAIL.getCode()) {
            new AddMedicineManager().requestAddMedicine(mClassName, item.goodsId, new AddMedicineManager.CallBack() {
                @Override
                public void onStart() {
                    mActivity.showLoadingDialog("请稍后...");
                }

                @Override
                public void onSuccess(boolean isAdd) {
                    // A false result leaves the row unchanged and shows no message.
                    if (isAdd) {
                        onMedicinesAdded(item, position);
                    }
                }

                @Override
                public void onError(String message) {
                    mActivity.showMessage(message);
                }

                @Override
                public void onFinish() {
                    mActivity.closeLoadingDialog();
                }
            });
        } else if (mSearchType == SearchTypeEnum.MACHINE_INVITE.getCode()) {
            mActivity.showLoadingDialog("请稍后...");
            MedicineDrugInstance.INSTANCE.addMachineGoodsToOften(item.goodsId)
                    .subscribe(new TagObserver<CommonBoolBean>(this) {
                        @Override
                        public void onNext(CommonBoolBean bean) {
                            if (bean.isResult()) {
                                onMedicinesAdded(item, position);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // The dialog is closed in both onError and onComplete, because a
                            // stream ends through only one of them.
                            super.onError(e);
                            mActivity.closeLoadingDialog();
                        }

                        @Override
                        public void onComplete() {
                            mActivity.closeLoadingDialog();
                        }
                    });
        } else {
            mActivity.showLoadingDialog("请稍后...");
            CabinetManager.getInstance().joinCabinet(mActivity, item.goodsId, mSearchType, new CabinetManager.CallBack() {
                @Override
                public void onSuccess(Response<LzyResponse<String>> response) {
                    // Any successful response counts as added; its body is not checked.
                    onMedicinesAdded(item, position);
                }

                @Override
                public void onError(String msg) {
                    mActivity.showMessage(msg);
                }

                @Override
                public void onFinish() {
                    mActivity.closeLoadingDialog();
                }
            });
        }
    }

    private void onMedicinesAdded(ViewData item, int position) {
        item.isAdd = true;
        // Adapter positions include header rows, so the callback position is shifted by the header
        // count. For example, row 0 with one header is notified at 1.
        mAdapter.notifyItemChanged(position + mAdapter.getHeaderLayoutCount());
        mActivity.showMessage("已加入常用药");
        // A cabinet refresh is emitted for each of four codes in turn.
        ChatNotifyEmitter.refreshCabinet(1);
        ChatNotifyEmitter.refreshCabinet(3);
        ChatNotifyEmitter.refreshCabinet(4);
        ChatNotifyEmitter.refreshCabinet(2);
    }

    private void gotoEditRecipeActivity(ViewData item) {
        EditRecipeViewData data = new EditRecipeViewData();
        data.goodsId = item.goodsId;
        data.goodsUrl = item.goodsUrl;
        data.goodsName = item.goodsName;
        data.goodsPrice = item.goodsPrice;
        // Stock and shelf state are copied, so the editor starts from what this row showed.
        data.goodsStock = item.goodsStock;
        data.goodsState = item.goodsState;
        data.isLimitStock = true;
        data.toUserId = mToUserId;
        data.orderType = mOrderType;
        EditRecipeActivity.openActivity(mActivity, data);
    }

    /**
     * 处方笺变化后刷新每一行的已加入状态
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(IEvent.CourierDrugEvent event) {
        // Before initUI has run, or in common-drug mode, there is nothing to update.
        if (mAdapter == null || TextUtils.isEmpty(mToUserId)) {
            return;
        }
        List<String> ids = getLocalDrugIds();
        for (ViewData data : mAdapter.getData()) {
            data.isAdd = ids.contains(data.goodsId);
        }
        // Redraws the whole list, since any row's flag may have changed.
        mAdapter.notifyDataSetChanged();
    }

    private List<String> getLocalDrugIds() {
        List<String> ids = new ArrayList<>();
        // A null query result gives an empty list, so every row shows as not added.
        List<Drug> drugs = PrescriptionManager.getInstance().queryByOrderType(mToUserId, mOrderType);
        if (drugs != null) {
            for (Drug drug : drugs) {
                ids.add(drug.goodsId);
            }
        }
        return ids;
    }

    /**
     * 价格保留两位小数，向远离零的方向进位
     */
    private static String formatPrice(String price) {
        try {
            // For example, "12.3" becomes "12.30". Null or non-numeric text is returned as given.
            return String.valueOf(new BigDecimal(price).setScale(2, BigDecimal.ROUND_UP));
        } catch (Exception e) {
            return price;
        }
    }

    private static int parseInt(String value) {
        try {
            // For example, "3.9" becomes 3 and "-1.5" becomes -1. Null, empty or non-numeric text
            // gives 0, which onAddPrescription treats as sold out.
            return (int) Double.parseDouble(value);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * 售货机、我的代收的结果已是ViewData
     */
    private class ListObserver extends TagObserver<List<ViewData>> {
        final boolean mIsPaged;
        final int mId;

        ListObserver(boolean isPaged) {
            super(DrugTypeSearchFragment.this);
            mIsPaged = isPaged;
            // The id is captured at construction. requestData builds the observer right after
            // refreshData bumps the id, which ties the observer to one search.
            mId = mRequestId;
        }

        @Override
        public void onNext(List<ViewData> list) {
            if (mId != mRequestId) {
                return;
            }
            // For the unpaged source hasMore is always false, so the list ends after its single
            // reply.
            onPage(list, mIsPaged && list.size() >= PAGE_SIZE);
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            if (mId != mRequestId) {
                return;
            }
            // The failure is shown only through the refresh indicator and footer; no message is
            // shown.
            onFail(null);
        }

        @Override
        public void onComplete() {
        }
    }

    /**
     * front/search.jhtml的返回：page.content为商品
     */
    static class CourierSearchResult {
        /**
         * The JSON key page holds the courier bean whose content list requestCourier reads.
         */
        DrugCourierBean page;
    }
}
