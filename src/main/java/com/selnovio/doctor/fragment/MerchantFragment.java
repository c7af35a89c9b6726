/*
 * Shows a paged, pull-to-refresh list of shops fetched from a server search endpoint, and opens
 * MerchantActivity when a row is tapped. initData loads page 1, or shows the network layout when
 * offline. Pull-to-refresh, the adapter's load-more callback and several EventBus codes all go
 * through refreshData. refreshData sets the shared mIsRefresh and mPageNo fields before
 * searchBusinessInfo posts the request. The success callback reads those fields to decide whether
 * to replace or append rows and which page to ask for next.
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
import com.selnovio.doctor.activity.MerchantActivity;
import com.selnovio.doctor.adapter.MerchantAdapter;
import com.selnovio.doctor.beans.Business;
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

public class MerchantFragment extends BaseFragment {
  NetworkSettingLayout networkSettingLayout;
  RefreshLayout refreshLayout;
  RecyclerView recyclerView;
  View emptyView;
  ImageView ivNoData;
  TextView tvNoData;
  MerchantAdapter mAdapter;
  String mToUserId;
  String mMemberId;
  boolean mIsCollection;
  /**
   * Set by refreshData and read later in onSuccess, because the callback has no parameter saying
   * whether its rows should replace or extend the list.
   */
  boolean mIsRefresh;
  /**
   * One-based page number sent as currentPage; reset to 1 on refresh and advanced only after a
   * successful response.
   */
  int mPageNo = 1;
  final int MAX_RESULT_COUNT = 20;

  /**
   * Puts both values in the fragment arguments; they are forwarded unchanged to MerchantActivity
   * when a row is clicked.
   */
  public static MerchantFragment getInstance(String toUserId, boolean isCollection) {
    MerchantFragment merchantFragment = new MerchantFragment();
    Bundle bundle = new Bundle();
    bundle.putString("toUserId", toUserId);
    bundle.putBoolean("isCollection", isCollection);
    merchantFragment.setArguments(bundle);
    return merchantFragment;
  }

  @Override
  protected int setLayoutViewId() {
    return R.layout.fragment_merchant;
  }

  @Override
  protected boolean isBindEventBus() {
    return true;
  }

  @Override
  protected void beforeInitUI(Bundle savedInstanceState) {
    super.beforeInitUI(savedInstanceState);
    // Reads the two values from the bundle passed into this hook, using the same keys that
    // getInstance writes.
    mToUserId = savedInstanceState.getString("toUserId");
    mIsCollection = savedInstanceState.getBoolean("isCollection");
  }

  @Override
  protected void onEventComing(EventBusContent eventContent) {
    // Locks on the HomeFragment class object, so these handlers never run at the same time as
    // other code holding that same lock.
    synchronized (HomeFragment.class) {
      int code = eventContent.getEventCode();
      // Code 1026 carries a map with a message, which is always shown, and an isSuccess flag; only
      // a success reloads from page 1.
      if (code == 1026) {
        Map<String, Object> res = (Map<String, Object>) eventContent.getData();
        String message = (String) res.get("result");
        boolean isSuccess = (boolean) res.get("isSuccess");
        mActivity.showMessage(message);
        if (isSuccess) {
          refreshData(true);
        }
      } else if (code == 1028) {
        // For 1028 the map's results flag picks between reloading page 1 and showing the
        // unfollow-failed message.
        Map<String, Object> data = (Map<String, Object>) eventContent.getData();
        boolean results = (boolean) data.get("results");
        if (results) {
          refreshData(true);
        } else {
          mActivity.showMessage("取消关注店铺失败");
        }
      } else if (code == 1001) {
        // 1001 hides the network layout and reloads; 1002 below only shows it again, without
        // touching the list.
        if (networkSettingLayout.getVisibility() == View.VISIBLE) {
          networkSettingLayout.setVisibility(View.GONE);
        }
        refreshData(true);
      } else if (code == 1002) {
        if (networkSettingLayout.getVisibility() == View.GONE) {
          networkSettingLayout.setVisibility(View.VISIBLE);
        }
      }
    }
  }

  @Override
  protected void initUI() {
    networkSettingLayout = (NetworkSettingLayout) findView(R.id.networkSettingLayout);
    refreshLayout = (RefreshLayout) findView(R.id.refresh_layout);
    refreshLayout.setRefreshListener(new RefreshLayout.RefreshListener() {
      @Override
      public void onRefresh(RefreshLayout refreshLayout) {
        // Closes the pull indicator before the request starts, so progress is shown by the loading
        // dialog instead.
        refreshLayout.refreshComplete(true);
        refreshData(true);
      }
    });

    recyclerView = (RecyclerView) findView(R.id.rcv);
    emptyView = LayoutInflater.from(mActivity).inflate(R.layout.comm_no_data, null);
    ivNoData = (ImageView) emptyView.findViewById(R.id.iv_no_data);
    ivNoData.setImageResource(R.mipmap.no_content_data_icon);
    tvNoData = (TextView) emptyView.findViewById(R.id.tv_no_data);
    tvNoData.setText("没有找到相关记录");
    mAdapter = new MerchantAdapter();
    mAdapter.setEmptyView(emptyView);
    mAdapter.openLoadAnimation();
    mAdapter.openLoadAnimation(2);
    // Fires when the list nears its end and fetches the next page while keeping the current rows.
    mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
      @Override
      public void onLoadMoreRequested() {
        refreshData(false);
      }
    }, recyclerView);
    mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
      @Override
      public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        Business business = (Business) adapter.getItem(position);
        Bundle bundle = new Bundle();
        bundle.putString("businessId", business.businessId);
        bundle.putString("toUserId", mToUserId);
        bundle.putBoolean("isCollection", mIsCollection);
        mActivity.openActivity(MerchantActivity.class, bundle);
      }
    });
    // Requests the next page when five items remain below the last visible row, rather than
    // waiting for the very end.
    mAdapter.setPreLoadNumber(5);
    recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
    recyclerView.setAdapter(mAdapter);
    recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
  }

  @Override
  protected void initData() {
    // The member id is read once here and sent as userId in every later search.
    mMemberId = LoginManager.getInstance().getLoginInfo().memberId;
    if (!NetworkUtil.isConnected(mActivity)) {
      if (networkSettingLayout.getVisibility() == View.GONE) {
        networkSettingLayout.setVisibility(View.VISIBLE);
      }
    } else {
      refreshData(true);
    }
  }

  /**
   * Example: the first load requests page 1 and gets 20 rows, so mPageNo becomes 2. A load-more
   * then keeps 2, and a refresh sets it back to 1.
   */
  private void refreshData(boolean isRefresh) {
    mIsRefresh = isRefresh;
    mPageNo = mIsRefresh ? 1 : mPageNo;
    // Every request uses follow state 2 and an empty keyword; only the page changes between calls.
    searchBusinessInfo(2, "");
  }

  private void searchBusinessInfo(int followState, String keyword) {
    mActivity.showLoadingDialog("请稍后...");
    Map<String, Object> params = new HashMap<>();
    params.put("userId", mMemberId);
    params.put("followState", followState);
    params.put("keyword", keyword);
    params.put("currentPage", mPageNo);
    // Page size and end-of-data threshold are the same constant, so a short page means no more
    // data.
    params.put("pageSie", MAX_RESULT_COUNT);
    JSONObject jsonObject = new JSONObject(params);
    // Tagged with the class name, so requests can be found by this tag.
    PostRequest<LzyResponse<List<Business>>> postRequest = OkGo.<LzyResponse<List<Business>>>post("https://api.clinic.example/api/services/app/shopInfo/SearchShopInfo").tag(mClassName);
    postRequest.upJson(jsonObject).execute(new JsonCallback<LzyResponse<List<Business>>>() {
      @Override
      public void onStart(Request<LzyResponse<List<Business>>, ? extends Request> request) {
        super.onStart(request);
        mActivity.showRequestMessage();
      }

      @Override
      public void onSuccess(Response<LzyResponse<List<Business>>> response) {
        List<Business> businesses = response.body().result;
        // A null result is treated as an empty page, so the size check below works and a refresh
        // can show the empty view.
        businesses = businesses == null ? new ArrayList<Business>() : businesses;
        if (mIsRefresh) {
          mAdapter.setNewData(businesses);
          // Cleared at once, so later load-more responses append instead of replacing.
          mIsRefresh = false;
        } else {
          mAdapter.addData(businesses);
        }
        mPageNo++;
        // Example: with 20 per page, a page of 7 rows calls loadMoreEnd and stops further
        // load-more. A full page of 20 calls loadMoreComplete and allows the next page.
        if (businesses.size() < MAX_RESULT_COUNT) {
          mAdapter.loadMoreEnd();
        } else {
          mAdapter.loadMoreComplete();
        }
      }

      @Override
      public void onError(Response<LzyResponse<List<Business>>> response) {
        super.onError(response);
        String errorMsg = ErrRecorder.getInstance().getErrorMsg();
        mActivity.showMessage(errorMsg);
        // Puts the adapter's load-more footer into its failed state; mPageNo is unchanged, so the
        // next load-more asks for the same page again.
        mAdapter.loadMoreFail();
      }

      @Override
      public void onFinish() {
        super.onFinish();
        // Closes both the request message shown in onStart and the loading dialog opened before
        // the request.
        mActivity.closeRequestMessage();
        mActivity.closeLoadingDialog();
      }
    });
  }
}
