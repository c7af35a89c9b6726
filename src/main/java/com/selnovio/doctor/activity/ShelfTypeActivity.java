/*
 * Shows a paged, searchable list of goods for one drug category or one department, chosen by the
 * search type put in the launch bundle. The two static launchers build that bundle and
 * beforeInitUI reads it back; initUI wires the search box, pull-to-refresh and the adapter's
 * load-more, item and add callbacks; initData starts the first refresh. Every load goes through
 * getGoodsList, which posts the type-specific parameters with the current page number. fillData
 * turns the response rows into adapter items and advances mPageNo, so refreshData must reset the
 * page to 1 before fetching. Adding a row's medicine goes through requestAddMedicine, which flags
 * the row and notifies cabinet listeners on success.
 */
package com.selnovio.doctor.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.base.BaseActivity;
import com.app.http.callback.JsonCallback;
import com.app.http.model.LzyResponse;
import com.app.im.notify.ChatNotifyEmitter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selnovio.doctor.R;
import com.selnovio.doctor.activity.team.GoodsDetailsActivity;
import com.selnovio.doctor.adapter.ShelfTypeAdapter;
import com.selnovio.doctor.beans.Pharmacy;
import com.selnovio.doctor.beans.ShelfChild;
import com.selnovio.doctor.manager.AddMedicineManager;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.base.Request;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 按药品分类或科室查看商品列表
 */

public class ShelfTypeActivity extends BaseActivity {
    /**
     * Bundle keys shared by the static launchers and beforeInitUI; both sides must use these same
     * constants.
     */
    static final String TITLE = "TITLE";
    static final String ID = "ID";
    static final String PARENT_ID = "PARENT_ID";
    static final String SEARCH_TYPE = "SEARCH_TYPE";
    /**
     * Values for SEARCH_TYPE; getGoodsList picks the endpoint and parameter names by comparing
     * against these, and any other value leaves the URL empty and sends only keyword and paging
     * fields.
     */
    static final int TYPE_DRUG = 1;//药品
    static final int TYPE_DEPARTMENT = 2;//科室

    ImageView ivSearch;
    EditText edtSearch;
    LinearLayout commNoData;

    SmartRefreshLayout mRefreshLayout;
    ShelfTypeAdapter mShelfTypeAdapter;
    RecyclerView recyclerView;
    /**
     * 1-based page to request next; refreshData resets it to 1 and only a successful fillData
     * increments it, so after a failed request the same page is requested again.
     */
    int mPageNo = 1;
    /**
     * Page size sent to the server; a page with fewer rows than this is taken as the last one and
     * turns load-more off.
     */
    final int MAX_RESULT_COUNT = 10;

    /**
     * Set on every edit by the TextWatcher, so it holds the box text even before search is pressed
     * and is also sent with pull-to-refresh and load-more requests.
     */
    String mKeyword;//搜索关键字
    String mId;//分类或科室id
    String mParentId;//父id
    String mTitle;//页面标题
    int mSearchType;//搜索类型

    int mColorRed;
    int mColorBlack;
    int mColorGrayLight;
    int mColorGrayHint;

    /**
     * Drug-category entry; when parentId is empty, getGoodsList sends id as the top-level cateId
     * instead of as secondCateId.
     */
    public static void runToDrugActivity(BaseActivity activity, String title, String parentId, String id) {
        Bundle bundle = new Bundle();
        bundle.putString(TITLE, title);
        bundle.putInt(SEARCH_TYPE, TYPE_DRUG);
        bundle.putString(PARENT_ID, parentId);
        bundle.putString(ID, id);
        activity.openActivity(ShelfTypeActivity.class, bundle);
    }

    /**
     * Department entry; PARENT_ID is not put, so mParentId stays unset and only departmentId is
     * sent.
     */
    public static void runToDepartmentActivity(BaseActivity activity, String title, String id) {
        Bundle bundle = new Bundle();
        bundle.putString(TITLE, title);
        bundle.putInt(SEARCH_TYPE, TYPE_DEPARTMENT);
        bundle.putString(ID, id);
        activity.openActivity(ShelfTypeActivity.class, bundle);
    }

    @Override
    protected void beforeInitUI(Bundle savedInstanceState) {
        super.beforeInitUI(savedInstanceState);
        // The keys read here are the ones put by runToDrugActivity or runToDepartmentActivity.
        mTitle = savedInstanceState.getString(TITLE);
        mSearchType = savedInstanceState.getInt(SEARCH_TYPE);
        mParentId = savedInstanceState.getString(PARENT_ID);
        mId = savedInstanceState.getString(ID);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_shelf_type;
    }

    @Override
    protected void initUI() {
        mColorRed = getResources().getColor(R.color.color_red);
        mColorBlack = getResources().getColor(R.color.color_text);
        mColorGrayLight = getResources().getColor(R.color.color_text_light);
        mColorGrayHint = getResources().getColor(R.color.color_text_hint);

        ivSearch = (ImageView) findView(R.id.iv_search);
        edtSearch = (EditText) findView(R.id.edt_search);
        addClick(R.id.iv_search);

        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                mKeyword = s.toString();
            }
        });

        edtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The Enter key check covers keyboards that send a key event instead of the IME
                // search action.
                if ((actionId == EditorInfo.IME_ACTION_SEARCH) || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // An empty box shows a prompt instead of searching; returning true in both
                    // branches consumes the action so it goes no further.
                    if (TextUtils.isEmpty(edtSearch.getText())) {
                        showMessage("请输入搜索药物关键字");
                    } else {
                        refreshData();
                    }
                    return true;
                } else {
                    return false;
                }
            }
        });

        commNoData = (LinearLayout) findView(R.id.comm_no_data);
        ((ImageView) findView(R.id.iv_no_data)).setImageResource(R.mipmap.no_content_data_icon);
        ((TextView) findView(R.id.tv_no_data)).setText("没有找到相关记录");


        mRefreshLayout = (SmartRefreshLayout) findView(R.id.refreshLayout);
        // Paging is driven by the adapter's load-more, so the refresh layout only handles the
        // pull-down refresh.
        mRefreshLayout.setEnableLoadMore(false);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refreshData();
            }
        });

        recyclerView = (RecyclerView) findView(R.id.rcv);
        mShelfTypeAdapter = new ShelfTypeAdapter(mColorRed, mColorBlack, mColorGrayLight, mColorGrayHint);
        // Each load-more request fetches the page mPageNo already advanced to by the last
        // fillData.
        mShelfTypeAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                getGoodsList();
            }
        }, recyclerView);
        mShelfTypeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Every row is a ShelfChild.Goods built in fillData, so this cast holds for any
                // position.
                ShelfChild.Goods item = (ShelfChild.Goods) adapter.getData().get(position);
                GoodsDetailsActivity.openActivityWithCabinet(mActivity, item.id);
            }
        });
        mShelfTypeAdapter.setCallBack(new ShelfTypeAdapter.CallBack() {
            @Override
            public void addMedicine(ShelfChild.Goods item, int position) {
                requestAddMedicine(item, position);
            }
        });
        // Load-more fires when three rows remain before the end of the list.
        mShelfTypeAdapter.setPreLoadNumber(3);
        recyclerView.setAdapter(mShelfTypeAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        setOverScrollMode(recyclerView);
    }

    @Override
    protected void initData() {
        setTitle(mTitle);
        edtSearch.setHint("请输入搜索药物关键字");
        // Starts the refresh animation, which fires onRefresh and so the first refreshData, with
        // no keyword yet.
        mRefreshLayout.autoRefresh();
    }

    @Override
    protected void onClick(int viewId, View view) {
        switch (viewId) {
            case R.id.iv_search:
                if (TextUtils.isEmpty(edtSearch.getText())) {
                    showMessage("请输入搜索药物关键字");
                } else {
                    refreshData();
                }
                break;
        }
    }

    private void showAndHideEmptyView(boolean isShowEmptyView) {
        commNoData.setVisibility(isShowEmptyView ? View.VISIBLE : View.GONE);
    }

    private void refreshData() {
        // Clearing the rows before resetting the page keeps earlier results from mixing with the
        // new page 1.
        mShelfTypeAdapter.setNewData(null);
        mPageNo = 1;
        getGoodsList();
    }

    private void getGoodsList() {
        Map<String, Object> params = new HashMap<>();
        String url = "";
        // Example: drug type with parent "A" and id "B" sends cateId=A and secondCateId=B; with an
        // empty parent and id "B" it sends only cateId=B.
        if (mSearchType == TYPE_DRUG) {
            url = "https://gateway.clinic-api.example/ms/api/wpm/app/goods/getProductListByCateId";
            if (TextUtils.isEmpty(mParentId)) {
                params.put("cateId", mId);
            } else {
                params.put("cateId", mParentId);
                params.put("secondCateId", mId);
            }
        } else if (mSearchType == TYPE_DEPARTMENT) {
            url = "https://gateway.clinic-api.example/ms/api/wpm/app/goods/getDepartmentGoodsList";
            params.put("departmentId", mId);
        }
        params.put("keyword", mKeyword);
        params.put("pageNo", mPageNo);
        params.put("pageSize", MAX_RESULT_COUNT);

        JSONObject jsonObject = new JSONObject(params);

        // The tag groups this request with the activity's other requests under mClassName.
        PostRequest request = OkGo.<LzyResponse<Pharmacy>>post(url)
                .tag(mClassName)
                .upJson(jsonObject);

        request.execute(new JsonCallback<LzyResponse<Pharmacy>>() {
            @Override
            public void onStart(Request<LzyResponse<Pharmacy>, ? extends Request> request) {
                super.onStart(request);
                // The request message opened here is closed in onFinish, which follows both
                // success and error.
                mActivity.showRequestMessage();
            }

            @Override
            public void onSuccess(Response<LzyResponse<Pharmacy>> response) {
                Pharmacy item = response.body().result;
                fillData(item);
            }

            @Override
            public void onError(Response<LzyResponse<Pharmacy>> response) {
                super.onError(response);
                // Page 1 is loaded through the refresh layout and later pages through the adapter,
                // so whichever started the request is told it failed.
                if (mPageNo == 1) {
                    mRefreshLayout.finishRefresh(false);
                } else {
                    mShelfTypeAdapter.loadMoreFail();
                }
                showAndHideEmptyView(true);
                mActivity.showMessage(response.getException().getMessage());
            }

            @Override
            public void onFinish() {
                super.onFinish();
                mActivity.closeRequestMessage();
            }
        });
    }

    private void fillData(Pharmacy item) {
        // A null result or null rows are treated as an empty page, so the refresh or load-more
        // state still completes and the empty view can show.
        if (item == null) item = new Pharmacy();
        if (item.rows == null) item.rows = new LinkedList<>();
        List<ShelfChild.Goods> goodsList = new LinkedList<>();
        for (Pharmacy.Item pItem : item.rows) {
            ShelfChild.Goods goods = new ShelfChild.Goods();
            goods.id = pItem.productId;
            goods.name = pItem.name;
            goods.brand = pItem.brand;
            goods.spec = pItem.spec;
            //状态默认为1
            goods.state = 1;
            // An empty price becomes 0; a non-empty price must parse as a double.
            goods.discount = Double.parseDouble(TextUtils.isEmpty(pItem.price)?"0":pItem.price);
            goods.stock = pItem.stock;
            // isOften marks the goods as already added, which the adapter uses for the add state.
            goods.isAdd = pItem.isOften;
            goods.goodImages = new LinkedList<>();
            // Only the title image is carried over, as a one-element image list.
            ShelfChild.Images images = new ShelfChild.Images();
            images.imgUrl = pItem.titleImg;
            goods.goodImages.add(images);

            goodsList.add(goods);
        }

        // Example: page 1 returns 10 rows, so the refresh finishes, load-more stays on and mPageNo
        // becomes 2; page 2 returns 4 rows, so loadMoreComplete runs, then load-more is turned off
        // since 4 < 10, and mPageNo becomes 3.
        if (mPageNo == 1) {
            mRefreshLayout.finishRefresh();
            mShelfTypeAdapter.setEnableLoadMore(true);
        } else {
            mShelfTypeAdapter.loadMoreComplete();
        }
        // Checked after page 1 re-enables load-more, so a short first page still ends paging.
        if (goodsList.size() < MAX_RESULT_COUNT) {
            mShelfTypeAdapter.setEnableLoadMore(false);
        }
        mShelfTypeAdapter.addData(goodsList);
        mPageNo++;
        // Judged on the whole list rather than this page, so an empty later page leaves earlier
        // rows showing with no empty view.
        showAndHideEmptyView(mShelfTypeAdapter.getData().isEmpty());
    }

    private void requestAddMedicine(final ShelfChild.Goods item, int position) {
        new AddMedicineManager().requestAddMedicine(mClassName, item.id, new AddMedicineManager.CallBack() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(boolean isSuccess) {
                if (isSuccess) {
                    // The same Goods object is updated and rebound at its position so only that
                    // row redraws.
                    item.isAdd = true;
                    mShelfTypeAdapter.setData(position, item);
                    // Sends a cabinet refresh notice for each of four values in turn.
                    ChatNotifyEmitter.refreshCabinet(1);
                    ChatNotifyEmitter.refreshCabinet(3);
                    ChatNotifyEmitter.refreshCabinet(4);
                    ChatNotifyEmitter.refreshCabinet(2);
                }
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onError(String msg) {
                // The manager's failure message is shown to the user; the row keeps its state.
                mActivity.showMessage(msg);
            }
        });
    }
}
