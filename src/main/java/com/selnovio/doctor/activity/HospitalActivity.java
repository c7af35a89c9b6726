/*
 * Lets the user pick a hospital by area or by name. Area picks in AreaLayout build a tab-separated
 * path in tvRange. A level-2 pick loads its child areas with getAreas, and fillMenuData turns them
 * into a side menu headed by a "全部" entry for the parent area, then loads that area's hospitals.
 * getHospital pages the hospital list 100 rows at a time, using mPageNo, isRefresh and
 * mCurrAreaId, which it shares with the menu and load-more listeners. Tapping a hospital writes it
 * and the current area into the stored Audit record and closes the screen; name searches go to
 * SearchHospitalLayout instead.
 */
package com.selnovio.doctor.activity;

import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.app.base.BaseActivity;
import com.app.http.callback.JsonCallback;
import com.app.http.model.ErrRecorder;
import com.app.http.model.LzyResponse;
import com.app.im.db.DBManager;
import com.app.im.db.model.audit.Audit;
import com.app.library.utils.StringUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selnovio.doctor.R;
import com.selnovio.doctor.adapter.AreaMenuAdapter;
import com.selnovio.doctor.adapter.HospitalAdapter;
import com.selnovio.doctor.beans.Area;
import com.selnovio.doctor.beans.HospitalNewResponse;
import com.selnovio.doctor.widget.AreaLayout;
import com.selnovio.doctor.widget.SearchHospitalLayout;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.base.Request;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 选择医院
 */
public class HospitalActivity extends BaseActivity {
    EditText edtSearch;
    TextView tvRange;
    ImageView ivSearch;
    LinearLayout layView;
    LinearLayout layRange;

    ListView listView;
    AreaLayout areaLayout;
    AreaMenuAdapter mAreaMenuAdapter;
    /**
     * Full-screen results for name searches, shown over the area listing while the search field
     * has text.
     */
    SearchHospitalLayout searchHospitalLayout;

    HospitalAdapter mHospitalAdapter;
    SmartRefreshLayout smartRefreshLayout;
    RecyclerView recyclerView;
    LinearLayoutManager mLayoutManager;
    //暂无数据布局
    View emptyView;
    View bottomView;
    ImageView ivNoData;
    TextView tvNoData;
    LinearLayout bottomLayAddHospital;
    LinearLayout viewAddHospital;
    LinearLayout emptyLayAddHospital;

    /**
     * Next page to request, counting from 1. It is reset to 1 whenever the area changes and
     * advanced only after a non-empty page.
     */
    int mPageNo = 1;
    /**
     * Text of the picked area path shown in tvRange.
     */
    String mRange;
    String mCurrAreaId;
    /**
     * Area name saved with the chosen hospital, set from a level-2 item's fullName or from a menu
     * item's name.
     */
    String mCurrAreaName;
    boolean isFirst;//点击的是第一级别还是第二级别的状态
    /**
     * True when the next page should replace the list rather than append to it; cleared after the
     * first non-empty page.
     */
    boolean isRefresh;
    /**
     * Page size sent to the server; a page with fewer rows than this is taken as the last page.
     */
    final int MAX_RESULT_COUNT = 100;

    @Override
    protected void initUI() {
        setTitle("选择医院");
        ivSearch = (ImageView) findView(R.id.iv_search);
        edtSearch = (EditText) findView(R.id.edt_search);
        addClick(R.id.iv_search);
        edtSearch.setHint("搜索医院名称");
        edtSearch.addTextChangedListener(mTextWatcher);
        edtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Only the keyboard search action is handled, and returning true consumes it. An
                // empty field shows a hint instead of searching.
                if (i == EditorInfo.IME_ACTION_SEARCH) {

                    if (TextUtils.isEmpty(edtSearch.getText())) {
                        showMessage("请输入搜索医院名称");
                        return true;
                    }

                    searchHospitalLayout.setVisibility(View.VISIBLE);
                    String searchStr = edtSearch.getText().toString();
                    searchHospitalLayout.searchHospital(searchStr);
                    return true;
                }
                return false;
            }
        });

        smartRefreshLayout = (SmartRefreshLayout) findView(R.id.sr_refresh_layout);
        layRange = (LinearLayout) findView(R.id.lay_range);
        tvRange = (TextView) findView(R.id.tv_range);
        addClick(R.id.lay_range);
        areaLayout = (AreaLayout) findView(R.id.areaLayout);
        searchHospitalLayout = (SearchHospitalLayout) findView(R.id.search_hospital_layout);
        layView = (LinearLayout) findView(R.id.lay_view);
        listView = (ListView) findView(R.id.lv);
        mAreaMenuAdapter = new AreaMenuAdapter(mActivity);
        mAreaMenuAdapter.setMenuItemClickListener(new AreaMenuAdapter.MenuItemClickListener() {
            @Override
            public void onItemClickListener(Area item) {
                // Switching menu entries starts a fresh listing: page 1, replace mode, load-more
                // re-enabled after any earlier end, and the old rows cleared before the request.
                mCurrAreaId = item.code;
                mCurrAreaName = item.name;
                mPageNo = 1;
                isRefresh = true;
                smartRefreshLayout.resetNoMoreData();
                mHospitalAdapter.setNewData(null);
                getHospital(mCurrAreaId);
            }
        });
        listView.setAdapter(mAreaMenuAdapter);
        setOverScrollMode(listView);

        recyclerView = (RecyclerView) findView(R.id.rcv);
        // Inflated with a null parent, so its layout params come from the adapter that hosts it.
        emptyView = LayoutInflater.from(mActivity).inflate(R.layout.comm_no_data, null);
        ivNoData = (ImageView) emptyView.findViewById(R.id.iv_no_data);
        tvNoData = (TextView) emptyView.findViewById(R.id.tv_no_data);
        tvNoData.setText("暂无医院信息");

        bottomView = LayoutInflater.from(mActivity).inflate(R.layout.layout_add_hospital, null);
        bottomLayAddHospital = (LinearLayout) bottomView.findViewById(R.id.lay_add_hospital);
        bottomLayAddHospital.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.openActivity(AddHospitalActivity.class);
            }
        });
        mHospitalAdapter = new HospitalAdapter();
        mHospitalAdapter.setEmptyView(emptyView);
        // The footer lets the user add a hospital from the end of a non-empty list;
        // viewAddHospital serves the same purpose when the first page is empty.
        mHospitalAdapter.setFooterView(bottomView);
        mHospitalAdapter.openLoadAnimation();
        mHospitalAdapter.openLoadAnimation(2);
        // Pull-down refresh is off. The only gesture that fetches is load-more, which requests
        // mPageNo for the current area.
        smartRefreshLayout.setEnableRefresh(false);
        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                //根据地区获取医院
                getHospital(mCurrAreaId);
            }
        });

        mHospitalAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                HospitalNewResponse.Item item = (HospitalNewResponse.Item) adapter.getItem(position);
                if (!StringUtil.isEmpty(item)) {
                    // The selection is merged into the first Audit row the DAO returns, or into a
                    // new one if there is none, so the row's fields other than hospital and area
                    // keep their values.
                    Audit audit = DBManager.getInstance().mAuditDao.queryForFirst(null, "_id", true);
                    if (StringUtil.isEmpty(audit)) {
                        audit = new Audit();
                    }
                    audit.hospitalId = item.id;
                    audit.hospitalName = item.name;
                    audit.areaId = item.areaId;
                    audit.areaName = mCurrAreaName;
                    DBManager.getInstance().mAuditDao.saveOrUpdate(audit);
                }
                // The screen closes after any tap, even when no item is found at that position.
                mActivity.finish();
            }
        });
        mHospitalAdapter.setPreLoadNumber(5);//最后5个加载时預加载
        mLayoutManager = new LinearLayoutManager(mActivity);
        recyclerView.setAdapter(mHospitalAdapter);
        recyclerView.setLayoutManager(mLayoutManager);
        mActivity.setOverScrollMode(recyclerView);

        viewAddHospital = (LinearLayout) findView(R.id.view_add_hospital);
        viewAddHospital.setVisibility(View.GONE);
        emptyLayAddHospital = (LinearLayout) viewAddHospital.findViewById(R.id.lay_add_hospital);
        emptyLayAddHospital.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivity(AddHospitalActivity.class);
            }
        });
    }

    @Override
    protected void initData() {
        // The listener receives each pick from AreaLayout; isFirst tells whether it is the first
        // pick of the current path.
        areaLayout.getData(mActivity, new AreaLayout.ItemClickListener() {
            @Override
            public void OnItemClickListener(Area item) {
                //如果第一次点击的话,布局需要显示出来,并且tvRange，size改变
                if (!isFirst) {
                    isFirst = true;
                    layRange.setVisibility(View.VISIBLE);
                    mRange = item.name;
                } else {
                    // Later picks are appended after a tab, so picking A then B shows "A\tB".
                    mRange += "\t" + item.name;
                }
                tvRange.setText(mRange);
                //跳转下一级别
                if (2 == item.level) {
                    // A level-2 pick ends the picker: its fullName becomes the saved area name and
                    // its children are fetched for the side menu. Any other level is drilled into
                    // by AreaLayout.
                    mCurrAreaName = item.fullName;
                    getAreas(item.code);
                } else {
                    areaLayout.getAreas(item.code);
                }

            }
        });
        searchHospitalLayout.initData(mActivity);
    }

    @Override
    protected void onClick(int id, View view) {
        switch (id) {
            case R.id.iv_search:
                // The search icon does nothing on an empty field, unlike the keyboard action,
                // which shows a hint.
                if (TextUtils.isEmpty(edtSearch.getText())) {
                    return;
                }
                searchHospitalLayout.setVisibility(View.VISIBLE);
                //根据医院名称搜索
                String searchStr = edtSearch.getText().toString();
                searchHospitalLayout.searchHospital(searchStr);
                break;
            case R.id.lay_range:
                // Reopening the range picker undoes all area state. The menu and hospital list are
                // emptied, isFirst is cleared so the next pick starts a new path, and paging
                // restarts at 1 in replace mode.
                areaLayout.setVisibility(View.VISIBLE);
                layView.setVisibility(View.GONE);
                layRange.setVisibility(View.GONE);
                mAreaMenuAdapter.clear();
                mHospitalAdapter.getData().clear();
                isFirst = false;
                mPageNo = 1;
                isRefresh = true;
                mHospitalAdapter.setNewData(null);
                // initData runs again so AreaLayout's listener and SearchHospitalLayout are set up
                // anew.
                initData();
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_hospital;
    }

    /**
     * Called only from getAreas, with the parent code and its child areas.
     */
    private void fillMenuData(String areaId, List<Area> itemList) {
        areaLayout.setVisibility(View.GONE);
        layView.setVisibility(View.VISIBLE);
        // With no children the menu list is hidden and no hospital request is made.
        if (StringUtil.isEmpty(itemList)) {
            listView.setVisibility(View.GONE);
            return;
        }
        listView.setVisibility(View.VISIBLE);
        // The added "全部" entry carries the parent's code, so choosing it lists hospitals of the
        // whole parent area. It starts selected and is recorded as the adapter's previous item.
        Area items = new Area();
        items.name = "全部";
        items.code = areaId;
        items.isClick = true;
        itemList.add(0, items);
        //默认选择第一个（全部）
        mAreaMenuAdapter.mOldItem = items;
        int size = itemList.size();
        for (int i = 0; i < size; i++) {
            Area menuItems = itemList.get(i);
            // Each entry gets the normal and pressed text colours and background drawables that
            // the adapter uses for its two states.
            menuItems.norTxtColor = Color.parseColor("#FF101010");
            menuItems.norBgColor = R.drawable.layer_menu_normal_bg;
            menuItems.preTxtColor = Color.parseColor("#FF59A1F1");
            menuItems.preBgColor = R.drawable.layer_menu_pressed_bg;
        }

        mAreaMenuAdapter.replaceAll(itemList);
        // The first listing uses the parent area, matching the preselected "全部" entry.
        mCurrAreaId = areaId;
        isRefresh = true;
        getHospital(mCurrAreaId);

    }

    private void getAreas(final String code) {
        showLoadingDialog("请稍后...");
        String url = "https://gateway.doctor-service.example/ms/api/users/areas/getAreaByParentId/" + code;
        GetRequest<LzyResponse<List<Area>>> request = OkGo.<LzyResponse<List<Area>>>get(url)
                .tag(mClassName);
        request.execute(new JsonCallback<LzyResponse<List<Area>>>() {
            @Override
            public void onSuccess(Response<LzyResponse<List<Area>>> response) {
                // A null result is swapped for an empty list so fillMenuData receives a list.
                if (response.body().result == null) {
                    response.body().result = new ArrayList<>();
                }
                fillMenuData(code, response.body().result);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                closeLoadingDialog();
            }
        });
    }

    /**
     * Fetches page mPageNo of hospitals in the area given by code; callers set mPageNo and
     * isRefresh first.
     */
    private void getHospital(String code) {
        mActivity.showLoadingDialog("请稍后...");
        // Each request shows the list again and hides the add-hospital view, undoing an earlier
        // empty first page.
        if (viewAddHospital.getVisibility() == View.VISIBLE) {
            viewAddHospital.setVisibility(View.GONE);
        }
        if (recyclerView.getVisibility() == View.GONE) {
            recyclerView.setVisibility(View.VISIBLE);
        }
        HashMap<String, Object> map = new HashMap<>();
        map.put("areaId", code);
        map.put("pageNo", mPageNo);
        map.put("pageSize", MAX_RESULT_COUNT);

        // The body is sent as JSON, for example {"areaId":"X","pageNo":1,"pageSize":100}.
        JSONObject jsonObj = new JSONObject(map);

        PostRequest<LzyResponse<HospitalNewResponse>> request = OkGo.<LzyResponse<HospitalNewResponse>>post("https://gateway.doctor-service.example/ms/api/users/hospital/getHospitalList")
                .tag(mClassName);
        request.upJson(jsonObj);
        request.execute(new JsonCallback<LzyResponse<HospitalNewResponse>>() {
            @Override
            public void onStart(Request<LzyResponse<HospitalNewResponse>, ? extends Request> request) {
                super.onStart(request);
                // This request message and the loading dialog are both closed in onFinish.
                mActivity.showRequestMessage();
            }

            @Override
            public void onSuccess(Response<LzyResponse<HospitalNewResponse>> response) {
                // An empty first page shows the add-hospital view instead of the list; an empty
                // later page only ends load-more. The page number does not move.
                if (StringUtil.isEmpty(response.body().result)
                        || StringUtil.isEmpty(response.body().result.rows) ||
                        StringUtil.isEmpty(response.body().result.rows.size() == 0)) {
                    smartRefreshLayout.finishLoadMoreWithNoMoreData();
                    if (!isRefresh) {
                        return;
                    }
                    if (viewAddHospital.getVisibility() == View.GONE) {
                        viewAddHospital.setVisibility(View.VISIBLE);
                    }
                    if (recyclerView.getVisibility() == View.VISIBLE) {
                        recyclerView.setVisibility(View.GONE);
                    }
                    return;
                }
                List<HospitalNewResponse.Item> datas = response.body().result.rows;
                if (StringUtil.isEmpty(datas)) {
                    datas = new ArrayList<>();
                }
                // Example: a first page of 100 rows replaces the list, turns isRefresh off and
                // moves mPageNo to 2 with load-more still open. A second page of 40 rows is
                // appended, mPageNo becomes 3 and load-more is closed.
                if (isRefresh) {
                    mHospitalAdapter.setNewData(datas);
                    isRefresh = false;
                } else {
                    mHospitalAdapter.addData(datas);
                }
                mPageNo++;
                if (datas.size() < MAX_RESULT_COUNT) {
                    smartRefreshLayout.finishLoadMoreWithNoMoreData();
                } else {
                    smartRefreshLayout.finishLoadMore();
                }
            }

            @Override
            public void onError(Response<LzyResponse<HospitalNewResponse>> response) {
                super.onError(response);
                String errorMsg = ErrRecorder.getInstance().getErrorMsg();
                mActivity.showMessage(errorMsg);
                // Load-more is finished as failed and mPageNo is unchanged, so the next load-more
                // asks for the same page again.
                smartRefreshLayout.finishLoadMore(false);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                mActivity.closeRequestMessage();
                closeLoadingDialog();
            }
        });
    }

    /**
     * Only clearing the field acts: at length 0 the search results layout is hidden, which returns
     * the user to the area listing.
     */
    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            if (editable.length() == 0) {
                searchHospitalLayout.setVisibility(View.GONE);
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }
    };

    /**
     * 滚动到指定位置
     *
     * @param position
     */
    public static void moveToPosition(RecyclerView recyclerView, LinearLayoutManager mLayoutManager, int position) {
        // Any running scroll is stopped first so the visible positions read next are current.
        recyclerView.stopScroll();
        // 获取第一个可见view的位置
        int firstItemPosition = mLayoutManager.findFirstVisibleItemPosition();
        // 获取最后一个可见view的位置
        int lastItemPosition = mLayoutManager.findLastVisibleItemPosition();
        if (position <= firstItemPosition) {
            // 跳转位置在第一个可见项之前，直接滚动到该位置
            recyclerView.scrollToPosition(position);
        } else if (position <= lastItemPosition) {
            // 跳转位置已显示在当前页面，按目标view的top滚动
            int movePosition = position - firstItemPosition;
            // Visible children are indexed from the first visible item. With first 10, last 15 and
            // position 12, the child at index 2 is used, and scrolling by its top brings item 12
            // to the top edge.
            int top = recyclerView.getChildAt(movePosition).getTop();
            recyclerView.scrollBy(0, top);
        } else {
            // 跳转位置在最后可见项之后，直接滚动到该位置
            recyclerView.scrollToPosition(position);
        }

    }

    @Override
    protected void onDestroy() {
        // The custom layouts are released before super.onDestroy, and the null checks cover a
        // destroy that happens before initUI assigned them.
        if (null != areaLayout) {
            areaLayout.destroy();
        }
        if (null != searchHospitalLayout) {
            searchHospitalLayout.destroy();
        }

        super.onDestroy();
    }
}
