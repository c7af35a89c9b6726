/*
 * Lists the logged-in member's withdrawal records page by page, with pull-to-refresh, load-more, a
 * tap that opens the detail screen and a menu action that clears every record. initData and
 * pull-to-refresh load page 1 through getJavaData, which replaces the adapter data; load-more
 * requests page mPageNo and appends. mPageNo is shared by these callers and only advances after a
 * page arrives, so each load-more asks for the page after the last one loaded. Clearing goes
 * through a confirm dialog and clearRecord, whose success reloads page 1. getData is a JSON POST
 * request for the same list.
 */
package com.selnovio.doctor.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.base.BaseActivity;
import com.app.http.callback.JsonCallback;
import com.app.http.model.ErrRecorder;
import com.app.http.model.LzyResponse;
import com.app.im.db.model.login.LoginManager;
import com.app.library.utils.StringUtil;
import com.app.library.utils.ToastUtil;
import com.app.library.widget.dialog.MDialog;
import com.app.library.widget.refresh.RefreshLayout;
import com.app.mylibrary.BaseResponeBean;
import com.app.mylibrary.utils.TagObserver;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selnovio.doctor.R;
import com.selnovio.doctor.adapter.WithdrawalRecordAdapter;
import com.selnovio.doctor.beans.WithdrawalRecord;
import com.selnovio.doctor.beans.pay.NegotiationDetailBean;
import com.selnovio.doctor.beans.pay.PayNegotiationListBean;
import com.selnovio.doctor.manager.PayManager;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 提现记录
 */

public class WithdrawalRecordActivity extends BaseActivity {
    RefreshLayout refreshLayout;

    RecyclerView recyclerView;
    View emptyView;
    ImageView ivNoData;
    TextView tvNoData;

    WithdrawalRecordAdapter mAdapter;
    /**
     * Next page to request, counted from 1; reset to 1 before every reload and incremented in
     * onNext.
     */
    int mPageNo = 1;
    /**
     * Page size sent with every request, and also the threshold that detects the last page.
     */
    int mPageSize = 20;

    /**
     * Logged-in member id, set in initData; the list request and the detail bundle both use it.
     */
    String mMemberId;

    /**
     * Starts this screen from any context; no extras are needed because the member id comes from
     * the login.
     */
    public static void open(Context con) {
        Intent intent = new Intent(con, WithdrawalRecordActivity.class);
        con.startActivity(intent);
    }

    @Override
    protected void initUI() {
        refreshLayout = (RefreshLayout) findView(R.id.refresh_layout);
        // Refresh turns load-more back on, since loadMoreEnd may have stopped it, and reloads from
        // page 1 so the list is replaced, not appended.
        refreshLayout.setRefreshListener(new RefreshLayout.RefreshListener() {
            @Override
            public void onRefresh(RefreshLayout swipeRefreshLayout) {
                mAdapter.setEnableLoadMore(true);
                mPageNo = 1;
                getJavaData(1);
            }
        });

        recyclerView = (RecyclerView) findView(R.id.rcv);
        // The empty view is inflated without a parent because the adapter attaches it itself and
        // shows it whenever the list has no rows.
        emptyView = LayoutInflater.from(mActivity).inflate(R.layout.comm_no_data, null);
        ivNoData = (ImageView) emptyView.findViewById(R.id.iv_no_data);
        tvNoData = (TextView) emptyView.findViewById(R.id.tv_no_data);
        tvNoData.setText("暂无提现记录");

        mAdapter = new WithdrawalRecordAdapter();
        mAdapter.setEmptyView(emptyView);
        //加载更多
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                getJavaData(mPageNo);
            }
        }, recyclerView);

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Rows are NegotiationDetailBean; the order number goes under ID, which the detail
                // screen sends as its record key, and the member id goes under MEMBER_ID.
                NegotiationDetailBean dataBean = (NegotiationDetailBean) adapter.getItem(position);
                Bundle bundle = new Bundle();
                bundle.putString(WithdrawalDetailActivity.ID, dataBean.getOrderNo());
                bundle.putString(WithdrawalDetailActivity.MEMBER_ID, mMemberId);
                openActivity(WithdrawalDetailActivity.class, bundle);
            }
        });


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
        recyclerView.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.comm_refresh_layout;
    }

    @Override
    protected void initData() {
        setTitle("提现记录");
        // Has to be set before the first request, because getJavaData sends it.
        mMemberId = LoginManager.getInstance().getLoginInfo().memberId;
        mPageNo = 1;
        // The first load uses page 1, so its rows replace any existing data.
        getJavaData(1);
    }

    private void getJavaData(int currenPage) {
        // The dialog opens before subscribing and onSubscribe adds the request message; onError
        // and onComplete close both.
        showLoadingDialog("请稍后...");
        PayManager.getWithdrawalRecordData(mMemberId, currenPage, mPageSize)
                .subscribe(new TagObserver<PayNegotiationListBean>(this) {

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        mActivity.showRequestMessage();
                    }

                    @Override
                    public void onNext(PayNegotiationListBean payNegotiationListBean) {
                        // Missing models only show a toast and leave mPageNo unchanged, so the
                        // next load-more asks for the same page again.
                        if (payNegotiationListBean.getModels() == null) {
                            ToastUtil.showShortToast(WithdrawalRecordActivity.this, "获取数据失败");
                            return;
                        }


                        // The page that was requested, not the current mPageNo, decides between
                        // replacing and appending; page 1 drops the rows held before a refresh or
                        // clear.
                        if (currenPage == 1) {
                            mAdapter.replaceData(payNegotiationListBean.getModels().getNegotiationList());
                        } else {
                            mAdapter.addData(payNegotiationListBean.getModels().getNegotiationList());
                        }

                        // Advances only after a page has arrived; page 1 moves it to 2.
                        mPageNo++;
                        // Every page ends the load-more in progress. A page shorter than mPageSize,
                        // 20, is taken as the last one. A full last page needs one more, empty,
                        // request before the end is shown.
                        // getNegotiationList() is assumed to be non-null here.
                        mAdapter.loadMoreComplete();
                        if (payNegotiationListBean.getModels().getNegotiationList().size() < mPageSize) {
                            mAdapter.loadMoreEnd();
                        }


                    }


                    @Override
                    public void onError(Throwable e) {
                        // An error ends the load-more state and stops the refresh spinner, so no
                        // further page is requested until the next refresh turns load-more back
                        // on.
                        super.onError(e);
                        mActivity.closeRequestMessage();
                        closeLoadingDialog();
                        mAdapter.loadMoreComplete();
                        mAdapter.loadMoreEnd();
                        refreshLayout.refreshComplete(true);
                    }

                    @Override
                    public void onComplete() {
                        // onComplete leaves the load-more state alone, since onNext has already
                        // set it.
                        mActivity.closeRequestMessage();
                        closeLoadingDialog();
                        refreshLayout.refreshComplete(true);
                    }
                });
    }

    @Deprecated
    private void getData() {

        // Posts the member id, page and size as a JSON body, tagged with the class name so the
        // request can be cancelled by that tag.
        showLoadingDialog("请稍后...");
        HashMap<String, Object> paramap = new HashMap<>();
        paramap.put("memberId", mMemberId);
        paramap.put("currentPage", mPageNo);
        paramap.put("pageSie", mPageSize);
        JSONObject jsonObject = new JSONObject(paramap);
        OkGo.<LzyResponse<List<WithdrawalRecord>>>post("https://api.medsvc.example/api/services/app/withdrawals/GetDocWithdrawalsList")//
                .tag(this.mClassName)//
                .upJson(jsonObject)//
                .execute(new JsonCallback<LzyResponse<List<WithdrawalRecord>>>() {
                    @Override
                    public void onStart(Request<LzyResponse<List<WithdrawalRecord>>, ? extends Request> request) {
                        super.onStart(request);
                        mActivity.showRequestMessage();
                    }

                    @Override
                    public void onSuccess(Response<LzyResponse<List<WithdrawalRecord>>> response) {
                        List<WithdrawalRecord> list = response.body().result;
                        if (StringUtil.isEmpty(list)) {
                            return;
                        }
                    }

                    @Override
                    public void onError(Response<LzyResponse<List<WithdrawalRecord>>> response) {
                        super.onError(response);
                        String msg = ErrRecorder.getInstance().getErrorMsg();
                        mActivity.showMessage(msg);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        mActivity.closeRequestMessage();
                        closeLoadingDialog();
                        mAdapter.loadMoreComplete();
                        // loadMoreEnd(true) marks the list as ended with the end footer hidden.
                        mAdapter.loadMoreEnd(true);
                    }
                });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds the clear action that onOptionsItemSelected handles.
        getMenuInflater().inflate(R.menu.clear_server_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.clear_server_menu) {

            // With no rows a toast is shown and neither a dialog nor a request follows; the item
            // still counts as handled.
            if (mAdapter.getData().size() == 0) {
                ToastUtil.showShortToast(this, "暂无提现记录");
                return true;
            }

            // Only the positive button clears; the negative button does nothing.
            MDialog.getInstance().showNoTitleDialog(this, "您确定要清理当前所有记录么", "确定", "取消", new MDialog.ResultBack() {
                @Override
                public void onPositive() {
                    clearRecord();
                }

                @Override
                public void onNegative() {

                }
            }, true);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    private void clearRecord() {
        // Clears every record of the logged-in member on the server; on success page 1 is
        // reloaded, which replaces the adapter data with whatever the server still returns.
        PayManager.payNegotiationMobileClear(LoginManager.getInstance().getLoginInfo().memberId)
                .subscribe(new TagObserver<BaseResponeBean>(this) {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        showLoadingDialog("请稍后...");
                    }

                    @Override
                    public void onNext(BaseResponeBean baseResponeBean) {
                        ToastUtil.showShortNewToast(WithdrawalRecordActivity.this, "清除成功");
                        // Resetting to 1 before reloading keeps later load-more requests counting
                        // from the fresh first page.
                        mPageNo = 1;
                        getJavaData(1);

                    }

                    @Override
                    public void onComplete() {
                        closeLoadingDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        closeLoadingDialog();
                    }
                });
    }
}
