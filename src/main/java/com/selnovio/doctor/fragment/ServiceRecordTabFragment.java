/*
 * Shows a paged list of service records for one shop type, fetched from a remote endpoint, and
 * lets the user clear them. getInstance stores the type and isOwn flag as arguments, which
 * beforeInitUI reads back; initUI wires pull-to-refresh to refreshData and load-more to getData.
 * initData loads the Audit row whose memberId both requests send, so it must run before any
 * request. getData posts a JSON paging request, and parseData turns each order's goods into rows
 * and either replaces or appends adapter data according to isRefresh. The menu's clear action
 * confirms, calls clearData, and on success starts a fresh refresh.
 */
package com.selnovio.doctor.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.base.BaseFragment;
import com.app.http.callback.JsonCallback;
import com.app.http.model.ErrRecorder;
import com.app.http.model.LzyResponse;
import com.app.im.db.DBManager;
import com.app.im.db.model.audit.Audit;
import com.app.library.utils.DecimalUtil;
import com.app.library.utils.SnackbarUtil;
import com.app.library.utils.StringUtil;
import com.app.library.utils.ToastUtil;
import com.app.library.widget.dialog.MDialog;
import com.app.library.widget.refresh.RefreshLayout;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selnovio.doctor.R;
import com.selnovio.doctor.adapter.ServiceRecordAdapter;
import com.selnovio.doctor.beans.Done;
import com.selnovio.doctor.beans.DoneProfile;
import com.selnovio.doctor.beans.ServiceRecord;
import com.selnovio.doctor.utils.DateFormatUtils;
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
public class ServiceRecordTabFragment extends BaseFragment {

    /**
     * Bundle keys shared by getInstance and beforeInitUI; the two must match or the type silently
     * reads as 0 and the flag as false.
     */
    static final String TYPE = "type";
    static final String IS_OWN = "isOwn";

    RefreshLayout refreshLayout;
    RecyclerView recyclerView;

    View emptyView;
    ImageView ivNoData;
    TextView tvNoData;

    List<ServiceRecord> mDataList;
    ServiceRecordAdapter mAdapter;
    boolean isRefresh;
    /**
     * Zero-based page counter; getData multiplies it by MAX_RESULT_COUNT for skipCount and
     * parseData advances it after each successful page.
     */
    int mPageNo = 0;

    /**
     * Page size sent as maxResultCount and also the threshold parseData uses to decide whether
     * more pages exist.
     */
    final int MAX_RESULT_COUNT = 20;

    int mType;
    boolean mIsOwn;

    /**
     * First Audit row from the local database; its memberId identifies the doctor in both
     * requests, so it is null until initData runs.
     */
    Audit mAudit;

    /**
     * Factory that carries the shop type and ownership flag through the fragment arguments so they
     * survive recreation, rather than through constructor fields.
     */
    public static ServiceRecordTabFragment getInstance(int type, boolean isOwn) {
        ServiceRecordTabFragment fragment = new ServiceRecordTabFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(TYPE, type);
        bundle.putBoolean(IS_OWN, isOwn);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void beforeInitUI(Bundle bundle) {
        super.beforeInitUI(bundle);
        mType = bundle.getInt(TYPE);
        mIsOwn = bundle.getBoolean(IS_OWN);
    }

    @Override
    protected int setLayoutViewId() {
        return R.layout.comm_refresh_layout;
    }

    @Override
    protected void initUI() {
        // Needed so onCreateOptionsMenu is called and the clear menu item appears.
        setHasOptionsMenu(true);

        refreshLayout = (RefreshLayout) findView(R.id.refresh_layout);
        refreshLayout.setRefreshListener(new RefreshLayout.RefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refreshData();
            }
        });

        recyclerView = (RecyclerView) findView(R.id.rcv);

        // Inflated without a parent and handed to the adapter, which shows it whenever its data
        // list is empty.
        emptyView = LayoutInflater.from(mActivity).inflate(R.layout.comm_no_data, null);
        ivNoData = (ImageView) emptyView.findViewById(R.id.iv_no_data);
        tvNoData = (TextView) emptyView.findViewById(R.id.tv_no_data);
        tvNoData.setText("暂无服务记录");

        mAdapter = new ServiceRecordAdapter();
        mAdapter.setEmptyView(emptyView);
        mAdapter.openLoadAnimation();
        mAdapter.openLoadAnimation(2);
        // Fires when the list nears its end (setPreLoadNumber below sets how near) and fetches the
        // page numbered by mPageNo, which parseData has already advanced.
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                getData();
            }
        }, recyclerView);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int i) {

            }
        });
        mAdapter.setCallBack(new ServiceRecordAdapter.CallBack() {
            @Override
            public void onItemClick(int shopManagementType, DoneProfile profile) {
                // Only shop management type 1 gets the goods detail snackbar; taps on rows of
                // other types are ignored.
                if (shopManagementType == 1) {
                    showSnackbar(profile);
                }
            }
        });

        mAdapter.setPreLoadNumber(5);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        recyclerView.setAdapter(mAdapter);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    @Override
    protected void initData() {
        // Runs before any request, so mAudit is set by the time a refresh or load-more reads
        // memberId.
        mAudit = DBManager.getInstance().mAuditDao.queryForFirst(null, "_id", true);
        // StringUtil.isEmpty serves here as a null check, so the listener is told this tab's type
        // only when one has been registered through setCallBack.
        if (!StringUtil.isEmpty(mCallBack))
            mCallBack.callBack(mType);
    }

    /**
     * Resets paging and marks the next parseData call to replace, not append, the adapter data.
     */
    public void refreshData() {
        isRefresh = true;
        mPageNo = 0;

        getData();
    }

    /**
     * Asks the server to hide this doctor's records for the current shop type, passing both values
     * as query parameters rather than a JSON body.
     */
    private void clearData() {
        mActivity.showLoadingDialog("请稍后...");
        String url = "https://api.docservice.example/api/services/app/order/HiddenOrderRecord"
                + "?DocUserId=" + mAudit.memberId
                + "&ShopType=" + mType;
        OkGo.<LzyResponse<String>>post(url)
                .tag(mClassName)
                .execute(new JsonCallback<LzyResponse<String>>() {
                    @Override
                    public void onStart(Request<LzyResponse<String>, ? extends Request> request) {
                        super.onStart(request);
                        mActivity.showRequestMessage();
                    }

                    @Override
                    public void onSuccess(Response<LzyResponse<String>> response) {
                        ToastUtil.showLongToast(getContext(), "清理服务记录成功");
                        // Triggers the refresh listener, which reloads page 0 so the list reflects
                        // the cleared state.
                        refreshLayout.startRefresh();
                    }

                    @Override
                    public void onError(Response<LzyResponse<String>> response) {
                        super.onError(response);
                        // The error text is read from the shared ErrRecorder, whose message is
                        // expected to have been filled by the error handling in super.onError.
                        String errMsg = ErrRecorder.getInstance().getErrorMsg();
                        mActivity.showMessage(errMsg);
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

    /**
     * Requests one page of records; page and size become skipCount and maxResultCount inside a
     * JSON body.
     */
    private void getData() {
        mActivity.showLoadingDialog("请稍后...");
        String url = "https://api.docservice.example/api/services/app/doctor/GetTransactionRecord";
        Map<String, Object> params = new HashMap<>();
        params.put("doctorId", mAudit.memberId);
        params.put("shopManagementType", mType);
        // For example mPageNo 2 gives skipCount 40, so the server returns items 41 to 60.
        params.put("skipCount", mPageNo * MAX_RESULT_COUNT);
        params.put("maxResultCount", MAX_RESULT_COUNT);
        JSONObject jsonObject = new JSONObject(params);

        OkGo.<LzyResponse<Done>>post(url)
                .tag(mClassName)
                .upJson(jsonObject)
                .execute(new JsonCallback<LzyResponse<Done>>() {
                    @Override
                    public void onStart(Request<LzyResponse<Done>, ? extends Request> request) {
                        super.onStart(request);
                        mActivity.showRequestMessage();
                    }

                    @Override
                    public void onSuccess(Response<LzyResponse<Done>> response) {
                        Done result = response.body().result;
                        // A missing result or items list is replaced with an empty one, so
                        // parseData still runs and ends load-more instead of failing.
                        result = StringUtil.isEmpty(result) ? new Done() : result;
                        List<Done.ItemsBean> list = result.items;
                        list = StringUtil.isEmpty(list) ? new ArrayList<Done.ItemsBean>() : list;
                        parseData(list);
                    }

                    @Override
                    public void onError(Response<LzyResponse<Done>> response) {
                        super.onError(response);
                        String errMsg = ErrRecorder.getInstance().getErrorMsg();
                        mActivity.showMessage(errMsg);
                        // Lets the adapter show its retry state; mPageNo is not advanced, so the
                        // next load-more asks for the same page.
                        mAdapter.loadMoreFail();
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

    /**
     * Builds one ServiceRecord per goods entry, not per order, so a page of 20 orders can yield
     * more or fewer than 20 rows; orders with no goods contribute nothing.
     */
    private void parseData(List<Done.ItemsBean> list) {
        // A fresh list per page, because addData appends it and setNewData takes it as the whole
        // data set.
        mDataList = new ArrayList<>();
        for (Done.ItemsBean item : list) {
            if (StringUtil.isEmpty(item.goodList))
                continue;
            for (Done.ItemsBean.GoodListBean good : item.goodList) {
                DoneProfile profile = new DoneProfile();
                // The displayed state is derived from both the order and the goods entry.
                profile.orderState = DoneProfile.getStateStr(item, good);
                profile.creationTime = DateFormatUtils.getInstance().parseDate(good.creationTime, false);
                profile.goodsName = good.goodsName;
                profile.price = good.discount;
                profile.count = good.count;
                profile.brand = good.brand;
                profile.shopName = good.shopName;
                profile.spec = good.spec;

                // Line total is discount times count, and consultingFee is a percentage applied to
                // it: discount 9.99, count 3 gives 29.97, fee 15 gives 0.15, and the product is
                // 4.4955 before the two-place roundDown.
                Double totalPrice = DecimalUtil.mul(good.discount, good.count);
                // consulting fee is given as a percentage
                Double totalFee = DecimalUtil.div(good.consultingFee, 100.0);
                Double doubleValue = DecimalUtil.mul(totalPrice, totalFee);
                double roundDown = DecimalUtil.roundDown(doubleValue, 2);

                profile.totalFee = String.valueOf(roundDown);
                // The fee uses roundDown while the line total uses round, both to two decimal
                // places.
                profile.totalPrice = String.valueOf(DecimalUtil.round(totalPrice, 2));
                mDataList.add(new ServiceRecord(mType, profile));
            }
        }

        // After a refresh the adapter's data is replaced and the flag cleared so later pages
        // append.
        if (isRefresh) {
            isRefresh = false;
            mAdapter.setNewData(mDataList);

        } else {
            mAdapter.addData(mDataList);
        }

        mPageNo++;
        // Fewer raw orders than the page size means the server has no more, so load-more stops;
        // the check uses the order count, not the number of rows built.
        if (list.size() < MAX_RESULT_COUNT) {
            mAdapter.loadMoreEnd();
        } else {
            mAdapter.loadMoreComplete();
        }
        refreshLayout.refreshComplete(true);
    }

    /**
     * Shows the goods name and purchase summary in a custom view attached to a Snackbar on the
     * fragment root.
     */
    private void showSnackbar(DoneProfile profile) {
        String brand = StringUtil.isEmpty(profile.brand) ? "" : profile.brand;
        String goodsName = StringUtil.isEmpty(profile.goodsName) ? "" : profile.goodsName;
        String spec = StringUtil.isEmpty(profile.spec) ? "" : profile.spec;
        // Parts are tab-separated, and empty parts still leave their tabs, which trim then removes
        // from the ends.
        String name = brand + "\t" + goodsName + "\t" + spec;//商品名
        name = StringUtil.isEmpty(name) ? "" : name.trim();
        String cost = "" + profile.price;//单价
        String count = "" + profile.count;//数量
        String totalPrice = StringUtil.isEmpty(profile.totalPrice) ? "" : profile.totalPrice;

        // Price per item, item count and line total joined by vertical bars.
        String finalCost = cost + "元/件 | 共" + count + "件 | 共" + totalPrice + "元";

        View view = LayoutInflater.from(mActivity).inflate(R.layout.custom_view, null);
        TextView bottomSheetTv = (TextView) view.findViewById(R.id.tv_goods_name);
        TextView bottomSheetCost = (TextView) view.findViewById(R.id.tv_purchase_info);
        bottomSheetTv.setText(name);
        bottomSheetCost.setText(finalCost);
        Snackbar snackbar = SnackbarUtil.SnackbarAddView(mRootLayout, view,
                Color.parseColor("#666666"));
        snackbar.show();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.clear_server_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.clear_server_menu) {
            List<ServiceRecord> data = mAdapter.getData();
            // Clearing is offered only when the adapter holds rows, so an empty list gets a toast
            // instead of the dialog.
            if (data.isEmpty()) {
                ToastUtil.showShortToast(getContext(), "暂无服务记录");
                return true;
            }

            // Only the positive button acts; cancelling leaves the records untouched.
            MDialog.getInstance().showNoTitleDialog(
                    getActivity(), "您确定要清理当前所有记录么", "确定", "取消",
                    new MDialog.ResultBack() {
                        @Override
                        public void onPositive() {
                            clearData();
                        }

                        @Override
                        public void onNegative() {

                        }
                    }, true);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private Menu mMenu;

    private CallBack mCallBack;

    public void setCallBack(CallBack callBack) {
        mCallBack = callBack;
    }

    /**
     * Lets the host learn which shop type this tab shows once its data setup has run.
     */
    public interface CallBack {
        void callBack(int shopManagementType);
    }
}
