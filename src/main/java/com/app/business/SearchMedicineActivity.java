/*
 * Shows a searchable, paged list of medicines and hands the one the user taps back to the calling
 * activity as a JSON string under the extra "MEDICINE". The search header writes each text change
 * into mKeyWord. A search click or a pull-to-refresh clears the list, resets to page 1 and
 * requests again, while scrolling to the list's end asks for the next page with the current
 * keyword. Each response is mapped from MedicineBean rows to MedicineEntity items and appended to
 * the adapter. The page number then decides whether the refresh spinner or the load-more footer is
 * finished. Requests are tagged with the class's simple name so that onDestroy can cancel any
 * still pending.
 */
package com.app.business;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.business.adapter.SearchMedicineAdapter;
import com.app.business.entity.MedicineEntity;
import com.app.business.model.MedicineBean;
import com.app.business.widget.SearchMedicineView;
import com.app.http.callback.JsonCallback;
import com.app.http.model.LzyResponse;
import com.app.http.utils.Convert;
import com.app.im.R;
import com.app.library.utils.ActUtil;
import com.app.library.utils.KeyBoardUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gyf.barlibrary.ImmersionBar;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.base.Request;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.LinkedList;
import java.util.List;

@SuppressWarnings("unchecked")
public class SearchMedicineActivity extends AppCompatActivity implements View.OnClickListener, SearchMedicineView.OnSearchListener {

    LinearLayout layBack;
    SearchMedicineView headSearchView;
    RecyclerView recyclerView;
    RefreshLayout mRefreshLayout;
    ImmersionBar mImmersionBar;
    View emptyView;
    RelativeLayout emptyViewContainer;
    ImageView ivNoData;
    TextView tvNoData;

    SearchMedicineAdapter mAdapter;
    String mClassName;
    EditText mEditSearch;
    String mKeyWord;

    /**
     * Page of the most recent request, starting at 1. Load-more increments it before sending, and
     * a failed later page sets it back by one, so the next scroll asks for the same page again.
     */
    int mPageNo = 1;
    /**
     * Also marks the last page: a response with fewer rows than this turns load-more off.
     */
    final int mPageSize = 10;

    /**
     * The caller receives RESULT_OK with the "MEDICINE" extra in onActivityResult under this
     * request code, but only when an item is tapped.
     */
    public static void openActivity(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, SearchMedicineActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_search_medicine);
        // Used as the request tag, so onDestroy can cancel exactly this screen's requests.
        mClassName = this.getClass().getSimpleName();
        ActUtil.getInstance().addActivity(this);
        initUI();
        initData();
    }

    protected void initImmersionBar() {
        mImmersionBar = ImmersionBar.with(this).keyboardEnable(true);
        mImmersionBar.fitsSystemWindows(true);
        mImmersionBar.statusBarColor(R.color.color_bar_bg);
        mImmersionBar.statusBarDarkFont(true);
        mImmersionBar.init();
    }

    protected void initUI() {
        initImmersionBar();
        layBack = (LinearLayout) findViewById(R.id.lay_back);
        headSearchView = (SearchMedicineView) findViewById(R.id.HeadSearchView);
        mRefreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        // Paging is driven by the adapter's load-more footer, so the refresh layout handles only
        // pull-to-refresh.
        mRefreshLayout.setEnableLoadMore(false);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refreshData();
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.rcv);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // The adapter shows this view whenever its data list is empty.
        emptyView = LayoutInflater.from(this).inflate(R.layout.layout_chat_msg_empty, null);
        emptyViewContainer = (RelativeLayout) emptyView.findViewById(R.id.comm_no_data);
        emptyViewContainer.setBackgroundColor(Color.WHITE);
        ivNoData = (ImageView) emptyView.findViewById(R.id.iv_no_data);
        ivNoData.setImageResource(R.mipmap.chat_msg_empty);
        tvNoData = (TextView) emptyView.findViewById(R.id.tv_no_data);
        tvNoData.setText("查找不到相关商品");
        mAdapter = new SearchMedicineAdapter();
        mAdapter.setEmptyView(emptyView);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Only MedicineEntity items produce a result; a tap on anything else leaves the
                // screen open.
                Object object = adapter.getData().get(position);
                if (object instanceof MedicineEntity) {
                    MedicineEntity medicineEntity = (MedicineEntity) object;
                    String json = Convert.toJson(medicineEntity);

                    Intent intent = new Intent();
                    intent.putExtra("MEDICINE", json);
                    SearchMedicineActivity.this.setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            }
        });
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Reads mKeyWord when the end is reached, and every edit updates it even before a
                // new search is started.
                requestData(++mPageNo, mPageSize, mKeyWord);
            }
        }, recyclerView);
        recyclerView.setAdapter(mAdapter);

        layBack.setOnClickListener(this);
        headSearchView.setSearchViewListener(this);
    }

    protected void initData() {
        // Triggers the refresh listener, so the first page loads with whatever mKeyWord holds,
        // null if nothing was typed yet.
        mRefreshLayout.autoRefresh();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.lay_back) {
            finish();
        }
    }

    @Override
    public void onEditSearch(EditText editText) {
        // Arrives as soon as initUI registers this activity with the header, and is kept so
        // onPause can hide the keyboard.
        mEditSearch = editText;
    }

    @Override
    public void onTextChanged(String searchText) {
        mKeyWord = searchText;
    }

    @Override
    public void onClickSearch() {
        refreshData();
    }

    /**
     * The list is mutated directly and then notified, so new results replace the old ones instead
     * of being appended to them.
     */
    private void refreshData() {
        mAdapter.getData().clear();
        mAdapter.notifyDataSetChanged();
        mPageNo = 1;
        requestData(mPageNo, mPageSize, mKeyWord);
    }

    /**
     * Page 1 comes from a refresh, so its spinner stops; an empty later page marks load-more as
     * ended, and the footer stops requesting.
     */
    private void finishEmptyPage(int pageNo) {
        if (pageNo == 1) {
            mRefreshLayout.finishRefresh();
        } else {
            mAdapter.loadMoreEnd();
        }
    }

    /**
     * pageNo is captured by the callback, so each response settles the indicator for the page it
     * asked for, not the current mPageNo.
     */
    private void requestData(final int pageNo, final int pageSize, String keyword) {
        HttpParams params = new HttpParams();
        params.put("pageNo", pageNo);
        params.put("pageSize", pageSize);
        params.put("keyword", keyword);

        GetRequest request = OkGo.<LzyResponse<MedicineBean>>get("https://gateway.app.example/ms/api/wpm/app/goods/queryProductPage")
                .tag(mClassName)
                .params(params);
        request.execute(new JsonCallback<LzyResponse<MedicineBean>>() {

            @Override
            public void onStart(Request<LzyResponse<MedicineBean>, ? extends Request> request) {
                super.onStart(request);
            }

            @Override
            public void onSuccess(Response<LzyResponse<MedicineBean>> response) {
                // A null result, null rows or empty rows finish the refresh or load-more
                // indicator and return early.
                MedicineBean page = response.body().result;
                if (page == null) {
                    finishEmptyPage(pageNo);
                    return ;
                }
                if (page.rows == null) {
                    finishEmptyPage(pageNo);
                    return ;
                }
                if (page.rows.isEmpty()) {
                    finishEmptyPage(pageNo);
                    return ;
                }
                List<MedicineBean.Item> rows = page.rows;

                List<MedicineEntity>  items = new LinkedList<>();
                for (MedicineBean.Item row : rows) {
                    MedicineEntity item = new MedicineEntity();
                    item.title = row.brand + row.name;
                    item.url = row.titleImg;
                    item.code = row.goodsCode;
                    item.product_id = row.productId;
                    items.add(item);
                }
                mAdapter.addData(items);

                // A new first page turns load-more back on, because the previous search may have
                // switched it off.
                if (pageNo == 1) {
                    mAdapter.setEnableLoadMore(true);
                    mRefreshLayout.finishRefresh();
                } else {
                    mAdapter.loadMoreComplete();
                }
                // For example, 7 rows with a page size of 10 mean there is nothing more, so the
                // footer is disabled. Exactly 10 rows keep it on, and if the next page is empty,
                // finishEmptyPage ends it.
                if (rows.size() < pageSize) {
                    mAdapter.setEnableLoadMore(false);
                }
            }

            @Override
            public void onError(Response<LzyResponse<MedicineBean>> response) {
                super.onError(response);
                if (pageNo == 1) {
                    mRefreshLayout.finishRefresh(false);
                } else {
                    // Undoes the pre-increment made in onLoadMoreRequested.
                    mPageNo = pageNo - 1;
                    mAdapter.loadMoreFail();
                }
                Toast.makeText(SearchMedicineActivity.this, response.getException().getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the keyboard whenever the screen leaves the foreground.
        KeyBoardUtil.hideKeyboard(mEditSearch);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mImmersionBar != null) {
            mImmersionBar.destroy();
        }
        // Stops pending callbacks from touching views and the adapter after the activity is gone.
        OkGo.getInstance().cancelTag(mClassName);
        // Pairs with the addActivity call in onCreate.
        ActUtil.getInstance().finishActivity(this);
    }

}
