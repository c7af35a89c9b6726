/*
 * Shows one paged tab of the logged-in user's drug box, posting JSON page requests to a box
 * service and listing the returned goods in a RecyclerView with pull-to-refresh and load-more.
 * getData sends the current page, and parseData either replaces the list (when isRefresh is set)
 * or appends to it, then advances mPageNo. Event-bus codes, pulls and adapter callbacks all go
 * through refreshData, which resets the page before loading again. Deletion posts to the server
 * and then emits cabinet refresh notices. Removal edits the local drug store for the target user
 * and emits its own notices.
 */
package com.selnovio.doctor.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.base.BaseFragment;
import com.app.http.callback.JsonCallback;
import com.app.http.model.ErrRecorder;
import com.app.http.model.LzyResponse;
import com.app.http.utils.Convert;
import com.app.im.db.DBManager;
import com.app.im.db.model.audit.Audit;
import com.app.im.db.model.drug.Drug;
import com.app.im.db.model.login.LoginManager;
import com.app.im.manager.DrugManager;
import com.app.im.notify.ChatNotifyEmitter;
import com.app.library.eventbus.EventBusContent;
import com.app.library.utils.StringUtil;
import com.app.library.widget.refresh.RefreshLayout;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selnovio.doctor.R;
import com.selnovio.doctor.activity.GoodsInfoActivity;
import com.selnovio.doctor.adapter.DrugBoxAdapter;
import com.selnovio.doctor.beans.Cabinet;
import com.selnovio.doctor.manager.CabinetManager;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class DrugBoxTabFragment extends BaseFragment {

    /**
     * Argument key for the tab type, which is sent as the "type" request field and matched against
     * the type carried by refresh events.
     */
    public static final String TYPE = "type";
    public static final int TYPE_OFTEN = 1;
    public static final int TYPE_OTHERS = 2;

    /**
     * The three argument keys must match the ones read back in beforeInitUI. An empty or null
     * toUserId makes item clicks open the detail screen without a Drug attached.
     */
    public static DrugBoxTabFragment getInstance(int type, String toUserId, boolean isCollection) {
        DrugBoxTabFragment instance = new DrugBoxTabFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(TYPE, type);
        bundle.putString("toUserId", toUserId);
        bundle.putBoolean("isCollection", isCollection);
        instance.setArguments(bundle);
        return instance;
    }

    /**
     * Told the tab type once at the end of initUI, so it has to be set before the view is built to
     * be called at all.
     */
    private CallBack mCallBack;
    private int mType = TYPE_OFTEN;
    private String mToUserId;
    private boolean mIsCollection ;

    public interface CallBack {
        void callBack(int mType);
    }

    public void setCallBack(CallBack callBack) {
        this.mCallBack = callBack;
    }

    @Override
    protected int setLayoutViewId() {
        return R.layout.fragment_drug_box_tab;
    }

    public RefreshLayout refreshLayout;
    View emptyView;
    ImageView ivNoData;
    TextView tvNoData;
    RecyclerView recyclerView;
    DrugBoxAdapter mAdapter;

    int mColorRed;
    int mColorBlack;
    int mColorGrayLight;
    int mColorGrayHint;

    /**
     * Next page to request. It starts at 1, is reset by refreshData and is incremented after every
     * successful parse, so load-more asks for the following page.
     */
    int mPageNo = 1;
    /**
     * Page size sent with each request, and also the threshold for deciding that the server has no
     * more pages.
     */
    int MAX_RESULT_COUNT = 10;
    /**
     * isOnRefresh marks a load started by the pull gesture, so that only those loads close the
     * pull indicator. isRefresh makes parseData replace the list instead of appending to it.
     */
    boolean isOnRefresh, isRefresh;

    List<Cabinet.GoodsInfo> mGoodsInfoList;

    @Override
    protected boolean isBindEventBus() {
        return true;
    }

    @Override
    protected void onEventComing(EventBusContent eventBusCenter) {
        int code = eventBusCenter.getEventCode();
        // The map for this code must hold an int under "type". Only the tab whose mType equals it
        // reloads, so other tabs keep their pages and scroll position.
        if (code == 1029) {
            Map<String, Object> map = (Map<String, Object>) eventBusCenter.getData();
            if (StringUtil.isEmpty(map))
                return;
            int type = (int) map.get("type");
            if (type == mType) {
                mAdapter.refreshData(mToUserId,mIsCollection);
                refreshData();
            }
        } else if (code == 1001) {
            if (StringUtil.isEmpty(mAdapter.getData())) {
                mAdapter.refreshData(mToUserId,mIsCollection);
                refreshData();
            }
        }
    }

    /**
     * Setting isRefresh before getData makes the result replace the adapter data. Resetting
     * mPageNo makes the request start again from page 1.
     */
    private void refreshData() {
        isRefresh = true;
        mPageNo = 1;
        getData();
    }

    private void openDrugEdtActivity(Cabinet.GoodsInfo goodsInfo) {
        // The collection flag is stamped on the item before the model is built, so the Drug
        // reflects this tab's mode. If no Drug can be made, the editor is not opened.
        goodsInfo.isCollection = mIsCollection ;
        Drug drug = CabinetManager.getInstance().createDrugModel(mActivity, mToUserId, goodsInfo);
        if (StringUtil.isEmpty(drug))
            return;
        CabinetManager.getInstance().openDrugEdtActivity(mActivity, drug,mIsCollection);
    }

    DrugManager mDrugManager;

    @Override
    protected void beforeInitUI(Bundle savedInstanceState) {
        super.beforeInitUI(savedInstanceState);
        // Reads the same keys written by getInstance. A missing type falls back to 0 from
        // Bundle.getInt, which matches neither TYPE_OFTEN nor TYPE_OTHERS.
        mType = savedInstanceState.getInt(TYPE);
        mToUserId = savedInstanceState.getString("toUserId");
        mIsCollection = savedInstanceState.getBoolean("isCollection");
    }

    @Override
    protected void initUI() {
        mColorRed = getResources().getColor(R.color.color_red);
        mColorBlack = getResources().getColor(R.color.color_text);
        mColorGrayLight = getResources().getColor(R.color.color_text_light);
        mColorGrayHint = getResources().getColor(R.color.color_text_hint);

        refreshLayout = findView(R.id.refresh_layout);
        refreshLayout.setRefreshListener(new RefreshLayout.RefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Before reloading, the adapter gets the first stored Audit, or a blank Audit when
                // none is stored, so it never holds a null audit from this path.
                Audit audit = DBManager.getInstance().mAuditDao.queryForFirst(null,"_id",true);
                if (StringUtil.isEmpty(audit))
                    audit = new Audit();
                if(!StringUtil.isEmpty(mAdapter))
                    mAdapter.mAudit = audit;
                mAdapter.refreshData(mToUserId,mIsCollection);
                // Marks the load as pull-started so the request's onFinish closes the refresh
                // indicator.
                isOnRefresh = true;
                refreshData();
            }
        });

        recyclerView = findView(R.id.rcv);

        emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.comm_no_data, null);
        ivNoData = emptyView.findViewById(R.id.iv_no_data);
        ivNoData.setImageResource(R.mipmap.no_drug_data_icon);
        tvNoData = emptyView.findViewById(R.id.tv_no_data);
        tvNoData.setText("药箱为空，请前往药房添加");

        mDrugManager = DrugManager.getInstance();

        mAdapter = new DrugBoxAdapter(mDrugManager, mToUserId, mIsCollection, mColorRed, mColorBlack, mColorGrayLight, mColorGrayHint);
        mAdapter.setEmptyView(emptyView);
        // Load-more calls getData without resetting anything, so it requests the page number that
        // parseData left in mPageNo. isRefresh stays false, so the result is appended.
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                getData();
            }
        }, recyclerView);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // goodsId and the already-joined flag are always passed. A Drug parcelable is
                // added only when a target user exists. If that Drug cannot be built, the click
                // does nothing.
                Cabinet.GoodsInfo goodsInfo = ((List<Cabinet.GoodsInfo>) adapter.getData()).get(position);
                Bundle bundle = new Bundle();
                bundle.putString("goodsId", goodsInfo.goodsId);
                bundle.putBoolean("isAlreadyJoinCabinet", true);
                bundle.putBoolean("isCollection", mIsCollection);

                if (!StringUtil.isEmpty(mToUserId)) {
                    goodsInfo.isCollection = mIsCollection;
                    Drug drug = CabinetManager.getInstance().createDrugModel(mActivity, mToUserId, goodsInfo);
                    if (StringUtil.isEmpty(drug))
                        return;
                    bundle.putParcelable("Drug.txt", drug);
                }

                mActivity.openActivity(GoodsInfoActivity.class, bundle);
            }
        });
        mAdapter.setCallBack(new DrugBoxAdapter.CallBack() {
            @Override
            public void onDelete(Cabinet.GoodsInfo goodsInfo) {
                // The single item is wrapped into lists for the batch delete call. Its parentId
                // identifies the box entry, which parseData copied from the response.
                List<String> parentIds = new ArrayList<>();
                List<String> goodsIds = new ArrayList<>();
                parentIds.add(goodsInfo.parentId);
                goodsIds.add(goodsInfo.goodsId);
                delDrugsType(parentIds, goodsIds, mType);
            }

            @Override
            public void onJoin(Cabinet.GoodsInfo goodsInfo) {
                openDrugEdtActivity(goodsInfo);
            }

            @Override
            public void onRemove(Cabinet.GoodsInfo goodsInfo) {
                // Removes the item's local Drug record for the target user and collection mode,
                // redraws the adapter and emits refresh notices for cabinet types 1, 2 and 3.
                mDrugManager.deleteByUserIdAndGoodsId(mToUserId, goodsInfo.goodsId,mIsCollection);
                mAdapter.refreshData(mToUserId, mIsCollection);
                ChatNotifyEmitter.refreshCabinet(1);
                ChatNotifyEmitter.refreshCabinet(2);
                ChatNotifyEmitter.refreshCabinet(3);
            }
        });
        // Asks the adapter to request the next page when three items remain before the end of the
        // list, instead of waiting for the last row.
        mAdapter.setPreLoadNumber(3);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(mAdapter);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        if (!StringUtil.isEmpty(mCallBack))
            mCallBack.callBack(mType);
    }

    private void getData() {
        // The request is always for the logged-in member's box. mToUserId is not sent and only
        // affects local drug handling.
        String userId = LoginManager.getInstance().getLoginInfo().memberId;
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("userId", userId);
        paramsMap.put("type", mType);
        paramsMap.put("pageNo", mPageNo);
        paramsMap.put("pageSize", MAX_RESULT_COUNT);
        JSONObject jsonObject = new JSONObject(paramsMap);
        OkGo.<LzyResponse<Cabinet>>post("https://api.app.example/api/services/app/drugsBox/GetByUserId")
                .tag(mClassName)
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
                    }

                    @Override
                    public void onError(Response<LzyResponse<Cabinet>> response) {
                        super.onError(response);
                        // A failed load-more is marked as failed so the adapter offers a retry. A
                        // failed refresh leaves isRefresh set, so the next successful load still
                        // replaces the list.
                        if (!isRefresh)
                            mAdapter.loadMoreFail();
                        String msg = ErrRecorder.getInstance().getErrorMsg();
                        mActivity.showMessage(msg);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        mActivity.closeRequestMessage();
                        mActivity.closeLoadingDialog();
                        // The pull indicator is closed only for pull-started loads, and the flag
                        // is cleared so later load-more requests do not touch it.
                        if (isOnRefresh) {
                            isOnRefresh = false;
                            refreshLayout.refreshComplete(true);
                        }
                    }
                });
    }

    /**
     * Only parentIds and type go into the request body. The loading dialog shown here is closed by
     * onError on failure. The success path closes nothing itself.
     */
    private void delDrugsType(List<String> parentIds, List<String> goodsIds, int type) {
        mActivity.showLoadingDialog("请稍后...");
        Cabinet.Del del = new Cabinet.Del(parentIds, type);
        String json = Convert.toJson(del);
        OkGo.<LzyResponse<String>>post("https://api.app.example/api/services/app/drugsBox/DeleteList")
                .tag(mActivity.getClass().getSimpleName())
                .upJson(json)
                .execute(new JsonCallback<LzyResponse<String>>() {
                    @Override
                    public void onStart(Request<LzyResponse<String>, ? extends Request> request) {
                        super.onStart(request);
                        mActivity.showRequestMessage();
                    }

                    @Override
                    public void onSuccess(Response<LzyResponse<String>> response) {
                        // On success, refresh notices go out for cabinet types 1 and 2 rather than
                        // redrawing this adapter directly.
                        ChatNotifyEmitter.refreshCabinet(1);
                        ChatNotifyEmitter.refreshCabinet(2);
                    }

                    @Override
                    public void onError(Response<LzyResponse<String>> response) {
                        super.onError(response);
                        mActivity.closeLoadingDialog();
                        String msg = ErrRecorder.getInstance().getErrorMsg();
                        mActivity.showMessage(msg);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        mActivity.closeRequestMessage();
                    }
                });
    }

    private void parseData(Cabinet cabinet) {
        // A null result or null item list becomes empty. An empty first page then shows the empty
        // view, and an empty later page just ends load-more.
        if (StringUtil.isEmpty(cabinet))
            cabinet = new Cabinet();
        if (StringUtil.isEmpty(cabinet.items))
            cabinet.items = new ArrayList<>();
        mGoodsInfoList = new ArrayList<>();
        List<Cabinet.Items> items = cabinet.items;
        for (Cabinet.Items bean : items) {
            if (StringUtil.isEmpty(bean.goodsInfo))
                continue;
            // The response's entry id and goodsId are copied onto each goods object, because
            // deletion and the detail screen read them from there.
            bean.goodsInfo.parentId = bean.id;
            bean.goodsInfo.goodsId = bean.goodsId;
            if (bean.goodsInfo != null)
                bean.goodsInfo.isCollection = mIsCollection ;
            mGoodsInfoList.add(bean.goodsInfo);
        }
        if (isRefresh) {
            mAdapter.setNewData(mGoodsInfoList);
            isRefresh = false;
        } else {
            mAdapter.addData(mGoodsInfoList);
        }
        // The page counter advances even when nothing was added. For example, 10 items with
        // pageSize 10 gives loadMoreComplete and the next request asks for page 2, while 7 items
        // gives loadMoreEnd. The count uses the raw items, so entries skipped for having no
        // goodsInfo still count toward a full page.
        mPageNo++;
        if (items.size() < MAX_RESULT_COUNT) {
            mAdapter.loadMoreEnd();
        } else {
            mAdapter.loadMoreComplete();
        }
    }
}
