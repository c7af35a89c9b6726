/*
 * Shows a paged list of service orders, each a header row followed by detail rows, and lets the
 * user select and delete them. getData fetches pages of 20 through ServiceManager, turns each
 * order into a header item with sub items, and hands the list to a FlexibleAdapter. The adapter's
 * endless scroll calls onLoadMore, which asks for the next page, and pull to refresh starts again
 * from page 1. Toggling the options menu item turns edit mode on or off. In edit mode, taps and
 * the select-all box fill mSelectDel, and the bottom bar's buttons call the delete-all or
 * delete-selected endpoint, then leave edit mode and reload page 1.
 */
package com.selnovio.doctor.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import com.app.base.BaseFragment;
import com.app.base.utils.AdapterUtils;
import com.app.base.utils.RvHelper;
import com.app.base.view.ProgressItem;
import com.app.base.view.StatusLayoutView;
import com.app.base.widget.eu.davidea.flexibleadapter.FlexibleAdapter;
import com.app.base.widget.eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import com.app.http.callback.JsonCallback;
import com.app.http.model.ErrRecorder;
import com.app.http.model.LzyResponse;
import com.app.im.compose.ComposeRespone;
import com.app.im.db.DBManager;
import com.app.im.db.model.audit.Audit;
import com.app.library.utils.ToastUtil;
import com.app.library.widget.dialog.MDialog;
import com.app.mylibrary.utils.DimenUtils;
import com.app.mylibrary.utils.TagObserver;
import com.selnovio.doctor.R;
import com.selnovio.doctor.activity.ServiceRecordActivity;
import com.selnovio.doctor.adapter.item.TextNoDataItem;
import com.selnovio.doctor.adapter.item.service.ServiceRecordOtherHeaderItem;
import com.selnovio.doctor.adapter.item.service.ServiceRecordOtherSubItem;
import com.selnovio.doctor.beans.ServiceOrderOtherListBean;
import com.selnovio.doctor.manager.ServiceManager;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import io.reactivex.functions.Function;

import org.json.JSONArray;

public class ServiceRecordOtherFragment extends BaseFragment implements FlexibleAdapter.EndlessScrollListener {
    Audit mAudit;
    private SwipeRefreshLayout mSwipe;
    private FlexibleAdapter<AbstractFlexibleItem> mAdapter;
    /**
     * Page number of the last request, starting at 1. onLoadMore advances it, and refresh and both
     * delete calls reset it to 1.
     */
    private int mCurrentPage = 1;
    /**
     * The clear menu item, saved the first time it is toggled. Until then it is null, so the close
     * button and the delete callbacks have no item to toggle.
     */
    private MenuItem itemCancel;
    private CardView mLlbottom;
    private FrameLayout mFlClose;
    private AppCompatTextView mBtnDelAll;
    private AppCompatTextView mBtnDelSelect;
    private RecyclerView mRecycler;
    private AppCompatCheckBox mCbSelect;
    private StatusLayoutView mStatusLayoutView;
    /**
     * Loading footer for endless scroll. It is attached only after a full page of 20 arrives.
     */
    ProgressItem mProgressItem = new ProgressItem();

    public static Fragment newInstance() {
        return new ServiceRecordOtherFragment();
    }

    /**
     * Orders chosen for deletion in edit mode. A set, so adding the same bean object twice keeps
     * one entry; it is emptied whenever page 1 is reloaded.
     */
    private HashSet<ServiceOrderOtherListBean.ResultBean.OrderListBean> mSelectDel = new HashSet<>();

    /**
     * Adds the order, then syncs the select-all box and enables the delete-selected button. The
     * button helper does nothing if it is already enabled.
     */
    public void addSelectDel(ServiceOrderOtherListBean.ResultBean.OrderListBean orderListBean) {
        mSelectDel.add(orderListBean);
        changeCbSelect();
        enabledBtnDelSelect();
    }

    /**
     * Removes the order. The button is disabled only when this empties the set, so removing one of
     * two selected orders leaves it enabled.
     */
    public void delSelectDel(ServiceOrderOtherListBean.ResultBean.OrderListBean orderListBean) {
        mSelectDel.remove(orderListBean);
        changeCbSelect();
        disEnabledBtnDelSelect();
    }

    /**
     * 根据勾选项状态改变cb_select
     */
    private void changeCbSelect() {
        // Checks the box only when the number of adapter items with the order row view type equals
        // the selection size. Example: 5 such rows with 5 selected gives checked; 4 selected gives
        // unchecked.
        if (mAdapter.getItemCountOfTypes(R.layout.item_service_record_other_rv_view) == mSelectDel.size()) {
            mCbSelect.setChecked(true);
        } else {
            mCbSelect.setChecked(false);
        }
    }

    /**
     * Lets header items ask whether their order is currently selected.
     */
    public Boolean contains(ServiceOrderOtherListBean.ResultBean.OrderListBean bean) {
        return mSelectDel.contains(bean);
    }

    /**
     * Edit mode flag. It is flipped only in onOptionsItemSelected and read by the click listener
     * and header items through getbEdit.
     */
    private Boolean bEdit = false;

    public Boolean getbEdit() {
        return bEdit;
    }

    @Override
    protected void initUI() {
        setHasOptionsMenu(true);
        mSwipe = mRootLayout.findViewById(R.id.swipe);
        mLlbottom = mRootLayout.findViewById(com.app.im.R.id.ll_bottom);
        mFlClose = mRootLayout.findViewById(R.id.fl_close);
        mBtnDelAll = mRootLayout.findViewById(R.id.btn_del_all);
        mBtnDelSelect = mRootLayout.findViewById(R.id.btn_del_select);
        mCbSelect = mRootLayout.findViewById(R.id.cb_select);

        mRecycler = mRootLayout.findViewById(com.app.base.R.id.recycler);
        mStatusLayoutView = mRootLayout.findViewById(R.id.status_layout);

        // Adapter starts with no items; rows are added only by getData's onNext.
        mAdapter = new FlexibleAdapter<>(null, null, false);
        AdapterUtils.setRefresh(mAdapter, this, Integer.MAX_VALUE, null, false);
        mAdapter.expandItemsAtStartUp().setAutoCollapseOnExpand(false).setAutoScrollOnExpand(true).setAnimateToLimit(Integer.MAX_VALUE).setNotifyMoveOfFilteredItems(false).setAnimationOnForwardScrolling(false).setAnimationOnReverseScrolling(false);
        RvHelper.setLinearLayoutManager(mRecycler, mAdapter);
        mAdapter.addListener(new FlexibleAdapter.OnItemClickListener() {
            public boolean onItemClick(View view, int position) {

                return false;
            }
        });


        mRecycler.setHasFixedSize(true);

        // Loads the first stored audit row from the local database into mAudit.
        mAudit = DBManager.getInstance().mAuditDao.queryForFirst(null, "_id", true);

        mStatusLayoutView.setOnStatusClickListener(new StatusLayoutView.OnStatusClickListener() {
            @Override
            public void OnStatus(View v, int status) {
                // Tapping the error or empty view hides it, shows the loading footer and
                // re-requests the current page rather than page 1.
                mStatusLayoutView.hideAll();
                mProgressItem.setOnLoading(mAdapter);
                mRecycler.setVisibility(View.VISIBLE);
                getData(mCurrentPage);
            }
        });


        // Close button leaves edit mode by replaying the saved menu item through
        // onOptionsItemSelected, so title, bottom bar and tabs are reset the same way as from the
        // menu.
        mFlClose.setOnClickListener(v -> {
            if (itemCancel != null) {
                onOptionsItemSelected(itemCancel);
            }
        });

        mCbSelect.setOnClickListener(v -> {
            // Checking adds the bean of every header item in the current list. Unchecking empties
            // the set in one step, so the button is disabled directly. notifyDataSetChanged then
            // redraws every row's selection state.
            if (mCbSelect.isChecked()) {
                for (AbstractFlexibleItem abstractItem : mAdapter.getCurrentItems()) {
                    if (abstractItem instanceof ServiceRecordOtherHeaderItem) {
                        addSelectDel(((ServiceRecordOtherHeaderItem) abstractItem).getItemsBean());
                    }
                }
            } else {
                mSelectDel.clear();
                disEnabledBtnDelSelect();
            }
            mAdapter.notifyDataSetChanged();
        });

        mBtnDelAll.setOnClickListener((v) -> {
            // Both delete buttons ask for confirmation first; only the positive choice sends a
            // request.
            MDialog.getInstance().showNoTitleDialog(getActivity(), "您确定要清理当前所有记录么？", "确定", "取消", new MDialog.ResultBack() {
                @Override
                public void onPositive() {
                    clearData();
                }

                @Override
                public void onNegative() {

                }
            }, true);
        });

        mBtnDelSelect.setOnClickListener((v) -> {
            MDialog.getInstance().showNoTitleDialog(getActivity(), "您确定要清理选中的记录么？", "确定", "取消", new MDialog.ResultBack() {
                @Override
                public void onPositive() {
                    clearSelectData();
                }

                @Override
                public void onNegative() {

                }
            }, true);
        });


        // Outside edit mode the tap is consumed and does nothing. In edit mode a tap on a header
        // toggles its order in the selection and redraws only that position; taps on sub items
        // change nothing.
        mAdapter.addListener(new FlexibleAdapter.OnItemClickListener() {
            @Override
            public boolean onItemClick(View view, int position) {
                if (!bEdit) {
                    return true;
                }

                if (mAdapter.getItem(position) instanceof ServiceRecordOtherHeaderItem) {
                    ServiceRecordOtherHeaderItem item = (ServiceRecordOtherHeaderItem) mAdapter.getItem(position);

                    if (contains(item.getItemsBean())) {
                        delSelectDel(item.getItemsBean());
                    } else {
                        addSelectDel(item.getItemsBean());
                    }
                    mAdapter.notifyItemChanged(position);

                }
                return true;
            }
        });

        // Starts with the delete-selected button disabled, since nothing is selected yet.
        disEnabledBtnDelSelect();

        mSwipe.setOnRefreshListener(() -> {
            // Refresh resets to page 1 and clears the list before the request, so old rows are not
            // shown while loading.
            mCurrentPage = 1;
            mAdapter.clear();
            getData(mCurrentPage);
        });

    }

    @Override
    protected void initData() {
        super.initData();
        // First load, page 1, which also turns the refresh spinner on.
        getData(mCurrentPage);
    }

    /**
     * The parameter is used as a 1-based page number; 1 means a fresh load that shows the spinner
     * and later replaces the whole list.
     */
    private void getData(int skipCount) {
        if (skipCount == 1) {
            mSwipe.setEnabled(true);
            mSwipe.setRefreshing(true);
        }
        ServiceManager.getTransactionRecordByOther(skipCount, 20).map(new Function<ServiceOrderOtherListBean, List<AbstractFlexibleItem>>() {
            @Override
            public List<AbstractFlexibleItem> apply(ServiceOrderOtherListBean serviceRecordBean) throws Exception {
                List<AbstractFlexibleItem> flexibleItems = new ArrayList<>();

                List<ServiceOrderOtherListBean.ResultBean.OrderListBean> dataList = serviceRecordBean.getResult().getRows();
                ServiceOrderOtherListBean.ResultBean.OrderListBean orderListBean = null;
                // Builds one header per order, with a sub item for each order item and then a
                // summary sub item. Example: an order with 3 items gives BEGIN, MIDDLE, MIDDLE,
                // END; an order with no items gives only the END summary.
                for (int i = 0; i < dataList.size(); i++) {
                    orderListBean = dataList.get(i);
                    ServiceRecordOtherHeaderItem header = new ServiceRecordOtherHeaderItem().wihtServiceRecordBean(orderListBean).withFragment(ServiceRecordOtherFragment.this);
                    for (int i1 = 0; i1 < orderListBean.getOrderItemList().size(); i1++) {
                        ServiceOrderOtherListBean.ResultBean.OrderListBean.OrderItemListBean orderItemListBean = orderListBean.getOrderItemList().get(i1);
                        ServiceRecordOtherSubItem goodsChild = new ServiceRecordOtherSubItem().wihtGoodListBean(orderItemListBean);
                        header.addSubItem(goodsChild);
                        if (i1 == 0) {
                            goodsChild.wihtItemLocation(ServiceRecordOtherSubItem.ITEM_BEGIN);
                        } else {
                            goodsChild.wihtItemLocation(ServiceRecordOtherSubItem.ITEM_MIDDLE);
                        }
                    }
                    ServiceRecordOtherSubItem summaryChild = new ServiceRecordOtherSubItem().wihtServiceRecordBean(orderListBean);
                    summaryChild.wihtItemLocation(ServiceRecordOtherSubItem.ITEM_END);
                    header.addSubItem(summaryChild);
                    flexibleItems.add(header);
                }


                return flexibleItems;
            }
        }).compose(ComposeRespone.applyObservableAsync()).subscribe(new TagObserver<List<AbstractFlexibleItem>>(this) {
            @Override
            public void onNext(List<AbstractFlexibleItem> flexibleItems) {
                // Swipe stays enabled after each load, so the list can be pulled to refresh again.
                mSwipe.setEnabled(true);
                mSwipe.setRefreshing(false);
                // A first page wipes old rows and any selection, because the orders may have
                // changed. An empty first page shows the no-data view and hides the list instead
                // of adding items.
                if (skipCount == 1) {
                    mAdapter.clear();
                    mSelectDel.clear();
                    mCbSelect.setChecked(false);
                    disEnabledBtnDelSelect();
                    if (flexibleItems.size() == 0) {
                        mStatusLayoutView.showNoData();
                        mRecycler.setVisibility(View.GONE);
                        return;
                    }
                }
                // Appends the new items and ends the adapter's load-more state.
                mAdapter.onLoadMoreComplete(flexibleItems);
                // A short page means the end of the data: the loading footer is removed and an
                // end-of-list row is added. Example: pages of 20 then 7 stop after the second
                // page.
                if (flexibleItems.size() < 20) {
                    mAdapter.setEndlessProgressItem(null);
                    mAdapter.addItem(new TextNoDataItem());
                } else {
                    mAdapter.setEndlessProgressItem(mProgressItem);
                }
            }


            @Override
            public void onComplete() {
                mSwipe.setRefreshing(false);
            }

            @Override
            public void onError(Throwable e) {
                // Any failed page, including a later one, hides the whole list behind the error
                // view; tapping it retries mCurrentPage.
                mStatusLayoutView.showLoadDataError(e);
                mRecycler.setVisibility(View.GONE);
                mSwipe.setEnabled(true);
                mSwipe.setRefreshing(false);
            }
        });
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.clear_server_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.clear_server_menu) {
            // With no orders listed, edit mode is not entered and a toast is shown instead.
            if (mAdapter.getMainItemCount() == 0) {
                ToastUtil.showShortToast(getContext(), "暂无服务记录");
                return true;
            }
            itemCancel = item;
            bEdit = !bEdit;

            // Entering edit mode starts the bottom bar 60dp below its place and slides it up over
            // 200ms. When the host is ServiceRecordActivity, its tabs are locked so the user
            // cannot switch lists while selecting.
            if (bEdit) {
                item.setTitle("取消");
                mLlbottom.setVisibility(View.VISIBLE);
                if (requireActivity() instanceof ServiceRecordActivity) {
                    ((ServiceRecordActivity) requireActivity()).disEnableTabLayout();
                }
                mLlbottom.setTranslationY(DimenUtils.dp2px(requireContext(), 60));
                mLlbottom.animate().translationY(0).setDuration(200).start();
            } else {
                // Leaving edit mode hides the bar at once, then runs the slide-down animation and
                // unlocks the tabs.
                item.setTitle("清理记录");
                if (requireActivity() instanceof ServiceRecordActivity) {
                    ((ServiceRecordActivity) requireActivity()).enableTabLayout();
                }
                mLlbottom.setVisibility(View.GONE);
                mLlbottom.animate().translationY(DimenUtils.dp2px(requireContext(), 60)).setDuration(200).start();
            }
            // Collapses every header and rebinds all rows so they redraw for the new mode.
            mAdapter.collapseAll();
            mAdapter.notifyDataSetChanged();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Asks the server to delete every record of this list, showing a loading dialog for the
     * duration of the call.
     */
    final void clearData() {
        mActivity.showLoadingDialog("请稍后...");

        OkGo.<LzyResponse<Boolean>>post("https://gateway.example/ms/api/machine/doc/record/delAllOtherRecord")
                .tag(mClassName)
                .execute(new JsonCallback<LzyResponse<Boolean>>() {


                    @Override
                    public void onStart(Request<LzyResponse<Boolean>, ? extends Request> request) {
                        super.onStart(request);
                        mActivity.showRequestMessage();
                    }

                    @Override
                    public void onSuccess(Response<LzyResponse<Boolean>> response) {
                        // On a true result, resets to page 1, flips edit mode through the saved
                        // menu item and reloads. A false result only shows a retry toast and keeps
                        // edit mode and selection as they are.
                        if (response.body().result) {
                            ToastUtil.showLongToast(getContext(), "清理服务记录成功");
                            mCurrentPage = 1;
                            if (itemCancel != null) {
                                onOptionsItemSelected(itemCancel);
                            }
                            getData(mCurrentPage);
                        } else {
                            ToastUtil.showLongToast(getContext(), "清理服务记录失败，请重试");
                        }
                    }


                    @Override
                    public void onError(Response<LzyResponse<Boolean>> response) {
                        super.onError(response);
                        // On failure, shows the message last stored by ErrRecorder.
                        String errMsg = ErrRecorder.getInstance().getErrorMsg();
                        mActivity.showMessage(errMsg);
                    }

                    @Override
                    public void onFinish() {
                        // Runs after success and after error, so both dialogs are always closed.
                        super.onFinish();
                        mActivity.closeRequestMessage();
                        mActivity.closeLoadingDialog();
                    }
                });
    }

    /**
     * Deletes only the selected orders. An empty selection returns before any dialog or request.
     */
    final void clearSelectData() {
        //判断勾选项
        if (mSelectDel.isEmpty()) {
            return;
        }

        mActivity.showLoadingDialog("请稍后...");
        Map<String, Integer[]> paramMap = new HashMap<>();
        List<Object> ids = new ArrayList<>();

        // Posts the selected order ids as a JSON array. The set has no fixed order, so the id
        // order in the body varies.
        for (ServiceOrderOtherListBean.ResultBean.OrderListBean bean : mSelectDel) {
            ids.add(bean.getOrderId());
        }

        OkGo.<LzyResponse<Boolean>>post("https://gateway.example/ms/api/machine/doc/record/delBatchRecord")
                .upJson(new JSONArray(ids))
                .tag(mClassName)
                .execute(new JsonCallback<LzyResponse<Boolean>>() {

                    @Override
                    public void onStart(Request<LzyResponse<Boolean>, ? extends Request> request) {
                        super.onStart(request);
                        mActivity.showRequestMessage();
                    }

                    @Override
                    public void onSuccess(Response<LzyResponse<Boolean>> response) {
                        // Same result handling as the delete-all call: reload page 1 and leave
                        // edit mode only when the server returns true.
                        if (response.body().result) {
                            ToastUtil.showLongToast(getContext(), "清理服务记录成功");
                            mCurrentPage = 1;
                            if (itemCancel != null) {
                                onOptionsItemSelected(itemCancel);
                            }
                            getData(mCurrentPage);
                        } else {
                            ToastUtil.showLongToast(getContext(), "清理服务记录失败，请重试");
                        }
                    }


                    @Override
                    public void onError(Response<LzyResponse<Boolean>> response) {
                        super.onError(response);
                        String errMsg = ErrRecorder.getInstance().getErrorMsg();
                        mActivity.showMessage(errMsg);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        mActivity.closeRequestMessage();
                        mActivity.closeLoadingDialog();
                    }
                });
    }

    /**
     * 只改变关闭状态进行修改
     */
    private void enabledBtnDelSelect() {
        // Only touches the button on a real change: returns if it is already enabled or nothing is
        // selected.
        if (mBtnDelSelect.isEnabled() || mSelectDel.isEmpty()) {
            return;
        }
        mBtnDelSelect.setEnabled(true);
        mBtnDelSelect.setBackgroundResource(R.drawable.shape_rectangle_red_enable);
    }

    /**
     * 只改变禁用状态进行修改
     */
    private void disEnabledBtnDelSelect() {
        // Returns if the button is already disabled or orders are still selected, so it is
        // disabled only once the selection is empty.
        if (!mBtnDelSelect.isEnabled() || !mSelectDel.isEmpty()) {
            return;
        }
        mBtnDelSelect.setEnabled(false);
        mBtnDelSelect.setBackgroundResource(R.drawable.shape_rectangle_red_disenable);
    }

    @Override
    public void noMoreLoad(int newItemsSize) {
        // Only logs; the end of data is handled in onNext by the page-size check.
        Log.d("iven", "noMoreLoad: ");
    }

    @Override
    public void onLoadMore(int lastPosition, int currentPage) {
        // Requests the page after the adapter's current page. Example: after page 1, currentPage 1
        // gives a request for page 2.
        mCurrentPage = currentPage + 1;
        getData(mCurrentPage);
    }


    @Override
    protected int setLayoutViewId() {
        // Layout resource for this fragment's root view, where initUI finds every view.
        return R.layout.fragment_service_record;
    }
}
