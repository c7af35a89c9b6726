/*
 * Displays one tab of a paged list of medicine-box goods, fetched from the drugsBox GetByUserId
 * endpoint for the tab's type (1, 2 or 3), with swipe-to-refresh and load-more. refreshData,
 * getData and parseData share mPageNo and isRefresh: a refresh resets the page to 1 and makes the
 * next parsed page replace the adapter data, while load-more appends to it. In selection mode a
 * bottom bar moves or deletes the ticked goods. After either request succeeds, refresh events for
 * all three types are emitted; they come back through onEventComing, where each tab reloads only
 * its own type.
 */
package com.selnovio.doctor.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.base.BaseFragment;
import com.app.base.utils.RvHelper;
import com.app.base.view.StatusLayoutView;
import com.app.http.callback.JsonCallback;
import com.app.http.model.ErrRecorder;
import com.app.http.model.LzyResponse;
import com.app.http.utils.Convert;
import com.app.im.db.DBManager;
import com.app.im.db.model.audit.Audit;
import com.app.im.db.model.login.LoginManager;
import com.app.im.manager.DrugManager;
import com.app.im.notify.ChatNotifyEmitter;
import com.app.im.utils.PrefsRecipeUtils;
import com.app.library.eventbus.EventBusContent;
import com.app.library.utils.StringUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selnovio.doctor.R;
import com.selnovio.doctor.activity.GoodsInfoActivity;
import com.selnovio.doctor.adapter.CabinetAdapter;
import com.selnovio.doctor.beans.Cabinet;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.base.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 药柜Tab页
 */
public class CabinetTabFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Bundle key for the tab type, also used as the map key in the payload of the 1029 refresh
     * event.
     */
    public static final String TYPE = "type";
    /**
     * Type values are sent as "type" in the list request; item clicks map 1, 2 and 3 to the last
     * argument 1, 4 and 3 of GoodsInfoActivity.open.
     */
    public static final int TYPE_OFTEN = 1; // 常用
    public static final int TYPE_OTHERS = 2;      // 备用
    public static final int TYPE_MAC = 3;      // 自动售药机

    public SwipeRefreshLayout refreshLayout;
    RecyclerView recyclerView;
    LinearLayout layBottomBox;
    TextView tvUpdate;
    TextView tvDel;
    /**
     * Defaults to TYPE_OFTEN but is overwritten in beforeInitUI, before initUI reads it.
     */
    private int mType = TYPE_OFTEN;     // 类型
    int mColorRed;
    int mColorBlack;
    int mColorGrayLight;
    int mColorGrayHint;
    StatusLayoutView mStatusView;
    LinearLayout mLlContent;

    /**
     * While true, item clicks are ignored and the bottom action bar is visible; the success path
     * of getData re-applies it to newly loaded items.
     */
    boolean mIsShowCheckBox;    // 是否显示CheckBox
    CabinetAdapter mAdapter;
    List<Cabinet.GoodsInfo> mGoodsInfoList;
    DrugManager mDrugManager;
    /**
     * Set only by onRefresh; it tells getData's onFinish to stop the swipe spinner, so loads
     * started by load-more or by events leave the spinner alone.
     */
    boolean isOnRefresh;
    /**
     * Next page to request, 1-based; parseData increments it after every successful page and
     * refreshData resets it.
     */
    int mPageNo = 1;
    /**
     * Page size sent as pageSize; a page with fewer raw entries than this ends load-more.
     */
    final int MAX_RESULT_COUNT = 10;
    /**
     * When true, the next parsed page replaces the list instead of appending to it; it stays true
     * after a failed request, so the next successful load still replaces.
     */
    boolean isRefresh;
    /**
     * Optional listener; it is only called at the end of initUI, so it must be set before the view
     * is built.
     */
    private CallBack mCallBack;

    /**
     * Stores the type in the arguments Bundle under TYPE.
     */
    public static CabinetTabFragment getInstance(int type) {
        CabinetTabFragment fragment = new CabinetTabFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(TYPE, type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void beforeInitUI(Bundle savedInstanceState) {
        super.beforeInitUI(savedInstanceState);
        // Reads the type from the Bundle handed in by the base class; Bundle.getInt returns 0 when
        // the key is missing, which matches none of the three type constants.
        mType = savedInstanceState.getInt(TYPE);
    }

    View emptyView;
    TextView tvNoData;
    ImageView ivNoData;

    @Override
    protected void initUI() {
        // 设置颜色
        mColorRed = getResources().getColor(R.color.color_red);
        mColorBlack = getResources().getColor(R.color.color_text);
        mColorGrayLight = getResources().getColor(R.color.color_text_light);
        mColorGrayHint = getResources().getColor(R.color.color_text_hint);
        // SwipeRefreshLayout
        refreshLayout = (SwipeRefreshLayout) findView(R.id.refresh_layout);
        RvHelper.setColorSchemeResources(refreshLayout);
        refreshLayout.setOnRefreshListener(this);
        recyclerView = (RecyclerView) findView(R.id.rcv);
        mStatusView = (StatusLayoutView) findView(R.id.status_view);
        mLlContent = (LinearLayout) findView(R.id.ll_content);
        // 暂时没数据的View
        emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.comm_no_data, null);
        ivNoData = (ImageView) emptyView.findViewById(R.id.iv_no_data);
        ivNoData.setImageResource(R.mipmap.no_drug_data_icon);
        tvNoData = (TextView) emptyView.findViewById(R.id.tv_no_data);
        tvNoData.setText("药箱为空，请前往药房添加");
        // Adapter
        mAdapter = new CabinetAdapter(mColorRed, mColorBlack, mColorGrayLight, mColorGrayHint);
        // The empty view is shown when the adapter holds no data, for example after a refresh
        // returns an empty page.
        mAdapter.setEmptyView(emptyView);
        // Load-more calls getData with the current mPageNo while isRefresh is false, so the result
        // is appended.
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                getData();
            }
        }, recyclerView);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // 选择模式下不跳转
                if (mIsShowCheckBox) {
                    return;
                }
                Cabinet.GoodsInfo goodsInfo = (Cabinet.GoodsInfo) adapter.getData().get(position);
                // A type outside the three constants falls through the switch and opens nothing.
                switch (mType) {
                    case TYPE_OFTEN:
                        GoodsInfoActivity.open(view.getContext(), goodsInfo.goodsId, true, false, 1);
                        break;
                    case TYPE_OTHERS:
                        GoodsInfoActivity.open(view.getContext(), goodsInfo.goodsId, true, false, 4);
                        break;
                    case TYPE_MAC:
                        GoodsInfoActivity.open(view.getContext(), goodsInfo.goodsId, true, false, 3);
                        break;
                }
            }
        });
        // BaseQuickAdapter fires load-more when three items remain before the end of the list.
        mAdapter.setPreLoadNumber(3);


        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(mAdapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Tells the adapter whether scrolling has stopped: true when idle, false while
                // dragging or settling.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    mAdapter.toChanger(true);
                } else if (RecyclerView.SCROLL_STATE_DRAGGING == newState) {
                    mAdapter.toChanger(false);
                } else if (RecyclerView.SCROLL_STATE_SETTLING == newState) {
                    mAdapter.toChanger(false);
                }
            }
        });
        recyclerView.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
        // 底部操作栏
        layBottomBox = (LinearLayout) findView(com.app.im.R.id.lay_bottom_box);
        // The bar and the update button both start hidden; showCheckBox toggles the bar but never
        // tvUpdate.
        layBottomBox.setVisibility(View.GONE);
        tvUpdate = (TextView) findView(R.id.tv_update);
        tvUpdate.setVisibility(View.GONE);
        // The text names the other bucket: the often tab offers a move into the backup bucket,
        // while both the backup and machine tabs offer a move into often.
        if (mType == TYPE_OFTEN) {
            tvUpdate.setText("移入备用药品");
        } else {
            tvUpdate.setText("移入常用药品");
        }
        tvUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                List<String> parentIds = getSelectedParentIds();
                if (StringUtil.isEmpty(parentIds)) {
                    mActivity.showMessage("请选择要移动的药品");
                    return;
                }
                // Target type for the move: the often tab (1) sends 2 and any other tab sends 1,
                // so a machine tab (3) moves its selection to 1.
                int goodTypeStatus = mType == TYPE_OFTEN ? 2 : 1;
                changeDrugsType(parentIds, goodTypeStatus);
            }
        });
        //删除
        tvDel = (TextView) findView(com.app.knowledge.R.id.tv_del);
        tvDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection is read from the isSelected flags on adapter items; parentId is
                // the list-entry id copied in parseData.
                List<String> parentIds = getSelectedParentIds();
                if (StringUtil.isEmpty(parentIds)) {
                    mActivity.showMessage("请选择要删除的药品");
                    return;
                }
                // The delete request carries the current tab type along with the entry ids.
                delDrugsType(parentIds, getSelectedGoodsIds(), mType);
            }
        });

        // Reports the tab type once the views exist.
        if (!StringUtil.isEmpty(mCallBack)) {
            mCallBack.callBack(mType);
        }
    }

    @Override
    protected void initData() {
        mDrugManager = DrugManager.getInstance();
        // Runs after initUI, so the machine tab's status view and content layout are already
        // bound.
        setHaveMacine();
    }

    @Override
    protected int setLayoutViewId() {
        return R.layout.fragment_cabinet_tab;
    }

    @Override
    protected boolean isBindEventBus() {
        return true;
    }

    @Override
    protected void onEventComing(EventBusContent eventBusContent) {
        switch (eventBusContent.getEventCode()) {
            // The payload is a Map with the type under TYPE. Every tab receives the event but
            // reloads only when the type matches its own, so emitting all three types refreshes
            // every tab.
            case 1029:  // 刷新药柜
                Map<String, Integer> map = (Map<String, Integer>) eventBusContent.getData();
                if (StringUtil.isEmpty(map)) {
                    return;
                }
                int type = map.get(TYPE);
                if (type == mType) {
                    refreshData();
                }
                break;
            case 1001:  // 登录
                // After login, only a tab with nothing loaded yet reloads, so existing lists keep
                // their page position.
                if (StringUtil.isEmpty(mAdapter.getData())) {
                    refreshData();  // 登录成功 刷新
                }
                break;
            case 1002:  // 退出登录
                break;
            // Re-reads the stored machine flag so the machine tab switches between its content and
            // the status view.
            case 2000:  // 售药机状态变化
                setHaveMacine();
                break;
        }
    }

    /**
     * 设置是否有售药机
     */
    private void setHaveMacine() {
        // Other tabs ignore this; for the machine tab the stored flag chooses between showing the
        // list and showing the status view's no-machine state.
        if (mType == TYPE_MAC) {
            boolean haveMachine = PrefsRecipeUtils.getHaveMachine(getContext());
            if (haveMachine) {
                mLlContent.setVisibility(View.VISIBLE);
                mStatusView.hideAll();
            } else {
                mLlContent.setVisibility(View.GONE);
                mStatusView.setVisibility(View.VISIBLE);
                mStatusView.showHaveMac();
            }
        }
    }

    /**
     * 刷新数据
     */
    private void refreshData() {
        // Both must be reset before getData: isRefresh makes parseData call setNewData, and page 1
        // restarts paging.
        isRefresh = true;
        mPageNo = 1;
        getData();
    }

    public void startRefresh() {
        // Null before initUI has bound the view, in which case the call does nothing.
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(true);
            // Goes through onRefresh so that isOnRefresh is set and onFinish later stops the
            // spinner.
            onRefresh();
        }
    }

    /**
     * 获取数据
     */
    private void getData() {
        // Serves both refresh and load-more; which one it is depends only on isRefresh when the
        // page is parsed. The body carries the member id, tab type, current page and page size.
        String memberId = LoginManager.getInstance().getLoginInfo().memberId;
        Map<String, Object> map = new HashMap<>();
        map.put("userId", memberId);
        map.put("type", mType);
        map.put("pageNo", mPageNo);
        map.put("pageSize", MAX_RESULT_COUNT);
        JSONObject jsonObject = new JSONObject(map);
        // Requests are tagged with the host activity's class name. The cache key adds the tab type
        // so each tab keeps its own entry for one hour (3600000 ms), and with
        // FIRST_CACHE_THEN_REQUEST the cache is used first and a network request follows.
        OkGo.<LzyResponse<Cabinet>>post("https://api.doctor-app.example/api/services/app/drugsBox/GetByUserId")
                .tag(mActivity.getClass().getSimpleName())
                .cacheKey(mActivity.getClass().getSimpleName() + mType)
                .cacheTime(3600000L)
                .cacheMode(CacheMode.FIRST_CACHE_THEN_REQUEST)
                .upJson(jsonObject)
                .execute(new JsonCallback<LzyResponse<Cabinet>>() {
                    @Override
                    public void onStart(Request<LzyResponse<Cabinet>, ? extends Request> request) {
                        super.onStart(request);
                        mActivity.showRequestMessage();
                    }

                    @Override
                    public void onSuccess(Response<LzyResponse<Cabinet>> response) {
                        Cabinet cabinet = response.body().result;
                        parseData(cabinet);
                        // The current selection mode is re-applied to all items, including those
                        // just loaded.
                        showCheckBox(getIsShowCheckBox());
                    }

                    @Override
                    public void onError(Response<LzyResponse<Cabinet>> response) {
                        super.onError(response);
                        // A failed refresh leaves the existing list untouched; only a failed
                        // load-more switches the footer to its retry state.
                        if (!isRefresh)
                            mAdapter.loadMoreFail();
                        String errorMsg = ErrRecorder.getInstance().getErrorMsg();
                        mActivity.showMessage(errorMsg);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Also closes the loading dialog opened by changeDrugsType or
                        // delDrugsType, whose success handlers leave it open while the 1029 events
                        // they emit lead back here through refreshData.
                        mActivity.closeRequestMessage();
                        mActivity.closeLoadingDialog();
                        if (isOnRefresh) {
                            isOnRefresh = false;
                            refreshLayout.setRefreshing(false);
                        }
                    }
                });
    }

    /**
     * 解析数据
     */
    private void parseData(Cabinet cabinet) {
        // A null result or null item list is treated as an empty page, so setNewData still clears
        // the list on refresh.
        if (StringUtil.isEmpty(cabinet)) {
            cabinet = new Cabinet();
        }
        if (StringUtil.isEmpty(cabinet.items)) {
            cabinet.items = new ArrayList<>();
        }

        mGoodsInfoList = new ArrayList<>();
        List<Cabinet.Items> items = cabinet.items;
        // Entries without goodsInfo are skipped. For the rest, the entry's id, goodsId and type
        // are copied onto the goodsInfo, which is what the adapter holds and what selection and
        // clicks read.
        for (Cabinet.Items data : items) {
            if (StringUtil.isEmpty(data.goodsInfo)) {
                continue;
            }
            data.goodsInfo.parentId = data.id;
            data.goodsInfo.goodsId = data.goodsId;
            data.goodsInfo.type = data.type;
            mGoodsInfoList.add(data.goodsInfo);
        }

        if (isRefresh) {
            mAdapter.setNewData(mGoodsInfoList);
            isRefresh = false;
        } else {
            mAdapter.addData(mGoodsInfoList);
        }
        // Advances after every successful page, including an empty one.
        mPageNo++;
        // The end test counts raw entries, including skipped ones. With a page of 10 entries where
        // 2 lack goodsInfo, 8 are shown and load-more stays enabled; with 7 entries, loading ends.
        if (items.size() < MAX_RESULT_COUNT) {
            mAdapter.loadMoreEnd();
        } else {
            mAdapter.loadMoreComplete();
        }
    }

    /**
     * 移动档位
     */
    private void changeDrugsType(List<String> ids, int goodsType) {
        // Left open on success; getData's onFinish closes it after the reload triggered by the
        // refresh events.
        mActivity.showLoadingDialog("请稍后...");
        // Serialised with Convert into a JSON body holding the selected entry ids and the target
        // type.
        Cabinet.Del del = new Cabinet.Del(ids, goodsType);
        String json = Convert.toJson(del);
        OkGo.<LzyResponse<String>>post("https://api.doctor-app.example/api/services/app/drugsBox/ChangeDrugsType")
                .tag(mActivity.getClass().getSimpleName())
                .upJson(json)
                .execute(new JsonCallback<LzyResponse<String>>() {
                    @Override
                    public void onStart(Request<LzyResponse<String>, ? extends Request> request) {
                        super.onStart(request);
                        mActivity.showRequestMessage();
                    }

                    // Both the source and target tabs must reload, so every type is notified and
                    // each tab filters by its own.
                    @Override
                    public void onSuccess(Response<LzyResponse<String>> response) {
                        // 通知各页刷新
                        ChatNotifyEmitter.refreshCabinet(TYPE_OFTEN);
                        ChatNotifyEmitter.refreshCabinet(TYPE_OTHERS);
                        ChatNotifyEmitter.refreshCabinet(TYPE_MAC);
                    }

                    @Override
                    public void onError(Response<LzyResponse<String>> response) {
                        super.onError(response);
                        // On failure no refresh follows, so the dialog has to be closed here.
                        mActivity.closeLoadingDialog();
                        String errorMsg = ErrRecorder.getInstance().getErrorMsg();
                        mActivity.showMessage(errorMsg);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        mActivity.closeRequestMessage();
                    }
                });
    }

    /**
     * 删除药品
     */
    private void delDrugsType(List<String> ids, List<String> goodsIds, int type) {
        mActivity.showLoadingDialog("请稍后...");
        // Same body shape as a move, with the current tab type in place of a target type.
        Cabinet.Del del = new Cabinet.Del(ids, type);
        String json = Convert.toJson(del);
        OkGo.<LzyResponse<String>>post("https://api.doctor-app.example/api/services/app/drugsBox/DeleteList")
                .tag(mActivity.getClass().getSimpleName())
                .upJson(json)
                .execute(new JsonCallback<LzyResponse<String>>() {
                    @Override
                    public void onStart(Request<LzyResponse<String>, ? extends Request> request) {
                        super.onStart(request);
                        mActivity.showRequestMessage();
                    }

                    // Each tab, including this one, reloads from page 1 when its type comes back
                    // in the 1029 event.
                    @Override
                    public void onSuccess(Response<LzyResponse<String>> response) {
                        // 通知各页刷新
                        ChatNotifyEmitter.refreshCabinet(TYPE_OFTEN);
                        ChatNotifyEmitter.refreshCabinet(TYPE_OTHERS);
                        ChatNotifyEmitter.refreshCabinet(TYPE_MAC);
                    }

                    @Override
                    public void onError(Response<LzyResponse<String>> response) {
                        super.onError(response);
                        mActivity.closeLoadingDialog();
                        String errorMsg = ErrRecorder.getInstance().getErrorMsg();
                        mActivity.showMessage(errorMsg);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        mActivity.closeRequestMessage();
                    }
                });
    }

    /**
     * 获取选中的药品parentIds
     */
    private List<String> getSelectedParentIds() {
        // Scans every loaded item and returns an empty list when nothing is ticked, which the
        // click handlers reject before sending any request.
        List<Cabinet.GoodsInfo> data = mAdapter.getData();
        List<String> ids = new ArrayList<>();
        for (Cabinet.GoodsInfo goodsInfo : data) {
            if (goodsInfo.isSelected) {
                ids.add(goodsInfo.parentId);
            }
        }
        return ids;
    }

    /**
     * 获取选中的药品ids
     */
    private List<String> getSelectedGoodsIds() {
        // Same scan as getSelectedParentIds but collects goodsId, in adapter order.
        List<Cabinet.GoodsInfo> data = mAdapter.getData();
        List<String> ids = new ArrayList<>();
        for (Cabinet.GoodsInfo goodsInfo : data) {
            if (goodsInfo.isSelected) {
                ids.add(goodsInfo.goodsId);
            }
        }
        return ids;
    }

    /**
     * 显示CheckBox判断选药
     */
    public void showCheckBox(boolean isShow) {
        // The bar is toggled even when the list is empty, and the flag is stored so pages loaded
        // later get the same mode.
        mIsShowCheckBox = isShow;
        if (mIsShowCheckBox) {
            layBottomBox.setVisibility(View.VISIBLE);
        } else {
            layBottomBox.setVisibility(View.GONE);
        }
        List<Cabinet.GoodsInfo> data = mAdapter.getData();
        if (StringUtil.isEmpty(data)) {
            return;
        }
        // Sets the per-item flag the adapter reads, then redraws every row.
        for (int i = 0, size = data.size(); i < size; i++) {
            data.get(i).isShowCheckBox = isShow;
        }
        mAdapter.notifyDataSetChanged();
    }

    public boolean getIsShowCheckBox() {
        return mIsShowCheckBox;
    }

    public void setCallBack(CallBack callBack) {
        mCallBack = callBack;
    }

    @Override
    public void onRefresh() {
        // Loads the first Audit record from the local database, or an empty Audit when none
        // exists, and gives it to the adapter before reloading from page 1.
        Audit audit = DBManager.getInstance().mAuditDao.queryForFirst(null, "_id", true);
        if (StringUtil.isEmpty(audit)) {
            audit = new Audit();
        }
        if (!StringUtil.isEmpty(mAdapter)) {
            mAdapter.mAudit = audit;
        }
        isOnRefresh = true;
        refreshData();
    }

    /**
     * Receives the tab type once, at the end of initUI.
     */
    public interface CallBack {

        void callBack(int type);
    }
}
