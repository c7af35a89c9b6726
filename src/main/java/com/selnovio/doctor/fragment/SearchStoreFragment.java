/*
 * Searches shops by keyword, page by page, and lists them in a BusinessAdapter with
 * pull-to-refresh and load-more. refreshData sets the refresh flag and page number, then
 * searchBusinessInfo posts the query. On success the list is either replaced or appended, mPageNo
 * advances, and load-more ends when a short page comes back. Event-bus codes for follow, unfollow
 * and network changes either reload the first page for the last keyword or toggle the network
 * banner. initData only reads the member id and sets flags, so no request is sent until
 * refreshData runs from a listener, an event or an outside caller.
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
import com.app.im.db.model.login.LoginManager;
import com.app.library.eventbus.EventBusContent;
import com.app.library.utils.NetworkUtil;
import com.app.library.widget.refresh.RefreshLayout;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selnovio.doctor.R;
import com.selnovio.doctor.activity.ShelfActivity;
import com.selnovio.doctor.adapter.BusinessAdapter;
import com.selnovio.doctor.beans.Business;
import com.selnovio.doctor.manager.QRManager;
import com.selnovio.doctor.widget.NetworkSettingLayout;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.base.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

@Deprecated
public class SearchStoreFragment extends BaseFragment {

    RefreshLayout refreshLayout;
    RecyclerView recyclerView;
    ImageView ivNoData;
    TextView tvNoData;
    View emptyView;
    NetworkSettingLayout networkSettingLayout;
    BusinessAdapter mAdapter;

    /**
     * Passed to the BusinessAdapter constructor. The search request itself always sends
     * followState 0.
     */
    final int STATE_ALL_BUSINESSES = 0;

    String mMemberId;
    String mToUserId;
    boolean mIsCollection;

    boolean mIsShowLoadingDialog;
    boolean mIsRefresh;
    String mKeyWord;
    /**
     * The next page to fetch, counting from 1. It is reset to 1 on refresh and incremented only
     * after a successful response.
     */
    int mPageNo = 1;
    /**
     * The page size sent with each request. The returned count is compared with it to detect the
     * last page.
     */
    final int MAX_RESULT_COUNT = 20;// 每页条数

    @Override
    protected void onEventComing(EventBusContent eventBusContent) {
        // Event handling locks the HomeFragment class object, so it shares one lock with any other
        // code that synchronizes on that class.
        synchronized (HomeFragment.class) {
            int code = eventBusContent.getEventCode();
            if (code == 1027) {// 关注店铺
                // The event data must be a Map whose "results" entry is a Boolean. A missing entry
                // unboxes from null and throws NullPointerException.
                Map<String, Object> params = (Map<String, Object>) eventBusContent.getData();
                if ((boolean) params.get("results")) {
                    mActivity.showMessage("关注成功");
                    // After a successful follow, the first page is reloaded with the loading
                    // dialog, so rows are rebound with fresh follow flags.
                    mIsShowLoadingDialog = true;
                    refreshData(mKeyWord, true);
                }else{
                    mActivity.showMessage("关注店铺失败");
                }
            } else if (code == 1028) {// 取消关注店铺
                Map<String, Object> params = (Map<String, Object>) eventBusContent.getData();
                if ((boolean) params.get("results")) {
                    mIsShowLoadingDialog = true;
                    refreshData(mKeyWord, true);
                }else{
                    mActivity.showMessage("取消关注店铺失败");
                }
            } else if (code == 1001) {// 网络链接成功
                // When the network is back, the banner is hidden and the first page for the
                // current keyword is reloaded.
                if (networkSettingLayout.getVisibility() == View.VISIBLE) {
                    networkSettingLayout.setVisibility(View.GONE);
                }
                mIsShowLoadingDialog = true;
                refreshData(mKeyWord, true);
            } else if (code == 1002) {// 网络链接失败
                if (networkSettingLayout.getVisibility() == View.GONE) {
                    networkSettingLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Both arguments are read back in beforeInitUI and later passed on to ShelfActivity when a
     * shop is opened.
     */
    public static SearchStoreFragment getInstance(String toUserId, boolean isCollection) {
        SearchStoreFragment fragment = new SearchStoreFragment();
        Bundle bundle = new Bundle();
        bundle.putString("toUserId", toUserId);
        bundle.putBoolean("isCollection", isCollection);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void beforeInitUI(Bundle bundle) {
        super.beforeInitUI(bundle);
        mToUserId = bundle.getString("toUserId");
        mIsCollection = bundle.getBoolean("isCollection");
    }

    @Override
    protected boolean isBindEventBus() {
        return true;
    }

    @Override
    protected int setLayoutViewId() {
        return R.layout.fragment_search_store;
    }

    @Override
    protected void initUI() {
        networkSettingLayout = findView(R.id.networkSettingLayout);
        refreshLayout = findView(R.id.refresh_layout);
        refreshLayout.setRefreshListener(new RefreshLayout.RefreshListener() {

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Pull-to-refresh shows no loading dialog. It restarts at page 1, and the list is
                // replaced on success.
                mIsShowLoadingDialog = false;
                refreshData(mKeyWord, true);
            }
        });
        recyclerView = findView(R.id.rcv);
        // The adapter shows this view whenever its data list is empty, for example after a search
        // that finds no shops.
        emptyView = LayoutInflater.from(mActivity).inflate(R.layout.comm_no_data, null);
        ivNoData = (ImageView) emptyView.findViewById(R.id.iv_no_data);
        ivNoData.setImageResource(R.mipmap.no_content_data_icon);
        tvNoData = (TextView) emptyView.findViewById(R.id.tv_no_data);
        tvNoData.setText("没有找到相关记录");
        mAdapter = new BusinessAdapter(STATE_ALL_BUSINESSES);
        mAdapter.setEmptyView(emptyView);
        // The second call sets SCALEIN, replacing the default animation enabled by the first call.
        mAdapter.openLoadAnimation();// AlphaIn
        mAdapter.openLoadAnimation(BaseQuickAdapter.SCALEIN);
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Load-more keeps mPageNo, which the last success already advanced, and appends
                // the results to the list.
                mIsShowLoadingDialog = false;
                refreshData(mKeyWord, false);
            }
        }, recyclerView);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int i) {

            }
        });
        mAdapter.setCallBack(new BusinessAdapter.CallBack() {
            @Override
            public void favorite(Business item) {
                QRManager.getInstance().favoriteShop(mActivity, mMemberId, item.businessId);
            }

            @Override
            public void cancelFavorite(Business item) {
                QRManager.getInstance().cancelFavoriteShop(mActivity, mMemberId, item.businessId);
            }

            // Both the visit button and a tap on the row content open ShelfActivity with the shop
            // id and this fragment's two arguments.
            @Override
            public void goBusiness(Business item) {
                Bundle bundle = new Bundle();
                bundle.putString("id", item.businessId);
                bundle.putString("toUserId", mToUserId);
                bundle.putBoolean("isCollection", mIsCollection);
                mActivity.openActivity(ShelfActivity.class, bundle);
            }

            @Override
            public void onItemClick(Business item) {
                Bundle bundle = new Bundle();
                bundle.putString("id", item.businessId);
                bundle.putString("toUserId", mToUserId);
                bundle.putBoolean("isCollection", mIsCollection);
                mActivity.openActivity(ShelfActivity.class, bundle);
            }
        });
        // Load-more is triggered once 5 items remain before the end of the list.
        mAdapter.setPreLoadNumber(5);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        recyclerView.setAdapter(mAdapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        //取消整体上下过度滑动
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    @Override
    protected void initData() {
        // mMemberId is read here and sent as userId in every search, follow and unfollow call.
        mMemberId = LoginManager.getInstance().getLoginInfo().memberId;
        // When offline, only the banner is shown. When online, the flags are set so the next
        // refreshData starts at page 1 with a dialog, but no request is sent here.
        if (!NetworkUtil.isConnected(mActivity)) {
            if (networkSettingLayout.getVisibility() == View.GONE)
            networkSettingLayout.setVisibility(View.VISIBLE);
        }else{
            mIsShowLoadingDialog = true;
            mIsRefresh = true;
        }
    }

    public void refreshData(String name, boolean isRefresh) {
        mIsRefresh = isRefresh;
        // A refresh restarts at page 1, while load-more keeps the current page. For example, after
        // two successful pages mPageNo is 3, so load-more asks for page 3 and a refresh asks for
        // page 1.
        mPageNo = mIsRefresh ? 1 : mPageNo;
        searchBusinessInfo(name);
    }

    /**
     * 搜索商家信息
     */
    private void searchBusinessInfo(String name) {
        if (mIsShowLoadingDialog) {
            mActivity.showLoadingDialog("请稍后...");
        }
        // The keyword is remembered so that event-driven and pull-to-refresh reloads repeat the
        // last search.
        mKeyWord = name;
        HashMap<String, Object> params = new HashMap<>();
        params.put("userId", mMemberId);
        params.put("followState", 0);
        params.put("keyword", mKeyWord);
        params.put("currentPage", mPageNo);
        params.put("pageSie", MAX_RESULT_COUNT);
        JSONObject jsonObject = new JSONObject(params);
        PostRequest<LzyResponse<List<Business>>> postRequest = OkGo.<LzyResponse<List<Business>>>post("https://api.clinic-app.example/api/services/app/shopInfo/SearchShopInfo").tag(mClassName);
        postRequest.upJson(jsonObject).execute(new JsonCallback<LzyResponse<List<Business>>>() {
            @Override
            public void onStart(Request<LzyResponse<List<Business>>, ? extends Request> request) {
                super.onStart(request);
               mActivity.showRequestMessage();
            }

            @Override
            public void onSuccess(Response<LzyResponse<List<Business>>> response) {
                // A null result is treated as an empty page. On a refresh this clears the list,
                // and 0 < 20 ends load-more.
                List<Business> lists = response.body().result;
                if (lists == null) lists = new ArrayList<>();
                // mIsRefresh is cleared once the first page lands, and onError reads it to decide
                // whether to mark load-more as failed.
                if (mIsRefresh) {
                    mAdapter.setNewData(lists);
                    mIsRefresh = false;// Reset flag
                } else {
                    mAdapter.addData(lists);
                }
                // For example, a full 20-item page moves mPageNo from 1 to 2 and keeps load-more
                // open. A 7-item page also advances the counter but calls loadMoreEnd, so no
                // further page is requested.
                mPageNo++;// page add one
                // 没有更多数据设置
                if (lists.size() < MAX_RESULT_COUNT) mAdapter.loadMoreEnd();
                else mAdapter.loadMoreComplete();
            }

            @Override
            public void onError(Response<LzyResponse<List<Business>>> response) {
                super.onError(response);
                String err = ErrRecorder.getInstance().getErrorMsg();
               mActivity.showMessage(err);
                // A failed refresh leaves mPageNo at 1 and the list as it was. A failed load-more
                // puts the footer into its failed state without advancing the page, so a retry
                // asks for the same page.
                if (!mIsRefresh) mAdapter.loadMoreFail();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                mActivity.closeRequestMessage();
                mActivity.closeLoadingDialog();
                refreshLayout.refreshComplete(true);
            }
        });
    }
}
