/*
 * Shows a paged list of service records from ServiceManager, with pull-to-refresh, endless loading
 * in pages of 20, and an edit mode for deleting selected or all records. getData drives the list:
 * a request for page 1 resets the selection, the swipe state and the adapter, while later pages
 * are appended to what is already shown. Each row item receives this fragment through
 * withFragment, and the public selection methods here keep the shared mSelectDel set and the
 * delete buttons in step. Edit mode is toggled by the options menu item, which is kept in
 * itemCancel so the close button and successful deletes can toggle it off again.
 */
package com.selnovio.doctor.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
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
import com.app.im.compose.ComposeRespone;
import com.app.im.db.DBManager;
import com.app.im.db.model.audit.Audit;
import com.app.library.utils.ToastUtil;
import com.app.library.widget.dialog.MDialog;
import com.app.mylibrary.NewResponeBean;
import com.app.mylibrary.utils.DimenUtils;
import com.app.mylibrary.utils.TagObserver;
import com.selnovio.doctor.R;
import com.selnovio.doctor.activity.ServiceRecordActivity;
import com.selnovio.doctor.adapter.item.TextNoDataItem;
import com.selnovio.doctor.adapter.item.service.ServiceRecordWeiXinItem;
import com.selnovio.doctor.beans.ServiceWeiXinRecordBean;
import com.selnovio.doctor.manager.ServiceManager;

import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class ServiceRecordWeixinFragment extends BaseFragment implements FlexibleAdapter.EndlessScrollListener,
        SwipeRefreshLayout.OnRefreshListener {
    /**
     * Page number passed to getData. The value 1 means the first page and triggers a full reset
     * there.
     */
    private int mCurrentPageNo = 1;
    /**
     * Footer shown while a further page loads. It is also the retry target when a later page
     * fails.
     */
    ProgressItem mProgressItem = new ProgressItem();
    private FlexibleAdapter<AbstractFlexibleItem> mAdapter;
    private SwipeRefreshLayout mSwipe;
    private RecyclerView mRecycler;
    private StatusLayoutView mStatusLayoutView;
    /**
     * Menu item last used to toggle edit mode. It stays null until the first toggle, so the close
     * button and the post-delete exit do nothing before then.
     */
    private MenuItem itemCancel;
    private CardView mLlbottom;
    private FrameLayout mFlClose;
    private AppCompatTextView mBtnDelAll;
    private AppCompatTextView mBtnDelSelect;
    private AppCompatCheckBox mCbSelect;
    Audit mAudit;
    /**
     * Rows chosen for deletion. Its size is compared with the row count to decide the select-all
     * checkbox.
     */
    private HashSet<ServiceWeiXinRecordBean.ResultBean.RowsBean> mSelectDel = new HashSet();
    /**
     * Edit-mode flag. It is flipped only in onOptionsItemSelected.
     */
    private Boolean bEdit = false;

    public static Fragment newInstance() {
        return new ServiceRecordWeixinFragment();
    }

    /**
     * After adding a row, the select-all checkbox is re-evaluated and the delete-selected button
     * is enabled if it was disabled.
     */
    public void addSelectDel(ServiceWeiXinRecordBean.ResultBean.RowsBean bean) {
        mSelectDel.add(bean);
        changeCbSelect();
        enabledBtnDelSelect();
    }

    /**
     * After removing a row, the delete-selected button is disabled only once the set is empty.
     * Removing one row from a selection of three leaves it enabled.
     */
    public void delSelectDel(ServiceWeiXinRecordBean.ResultBean.RowsBean bean) {
        mSelectDel.remove(bean);
        changeCbSelect();
        disEnabledBtnDelSelect();
    }

    /**
     * The checkbox is checked only when the selected count equals the number of row-type items.
     * For example, 3 rows with 3 selected is checked, but after 20 more rows load, 3 != 23
     * unchecks it.
     */
    private void changeCbSelect() {
        if (mAdapter.getItemCountOfTypes(R.layout.item_service_record_self_rv_view) == mSelectDel.size()) {
            mCbSelect.setChecked(true);
        } else {
            mCbSelect.setChecked(false);
        }
    }

    public Boolean contains(ServiceWeiXinRecordBean.ResultBean.RowsBean bean) {
        return mSelectDel.contains(bean);
    }

    public Boolean getbEdit() {
        return bEdit;
    }

    @Override
    protected int setLayoutViewId() {
        return R.layout.fragment_service_record;
    }

    @Override
    protected void initUI() {
        // Needed so onCreateOptionsMenu is called and the clear menu is added.
        setHasOptionsMenu(true);
        mSwipe = mRootLayout.findViewById(R.id.swipe);
        mLlbottom = mRootLayout.findViewById(R.id.ll_bottom);
        mFlClose = mRootLayout.findViewById(R.id.fl_close);
        mBtnDelAll = mRootLayout.findViewById(R.id.btn_del_all);
        mBtnDelSelect = mRootLayout.findViewById(R.id.btn_del_select);
        mCbSelect = mRootLayout.findViewById(R.id.cb_select);
        mRecycler = mRootLayout.findViewById(R.id.recycler);
        mStatusLayoutView = mRootLayout.findViewById(R.id.status_layout_view);
        RvHelper.setColorSchemeResources(mSwipe);
        // The adapter starts empty; every page, including the first, arrives through
        // onLoadMoreComplete in getData.
        mAdapter = new FlexibleAdapter<>(null, null, false);
        // The page size of 20 given here matches the pageSize used in every getData call in this
        // class.
        AdapterUtils.setRefresh(mAdapter, this, 20, mProgressItem, false);
        RvHelper.setLinearLayoutManagerBottomLine(mRecycler, mAdapter, R.dimen.y1, getResources().getColor(R.color.color_gray_line));
        mRecycler.setHasFixedSize(true);
        // Tapping the footer retries the same mCurrentPageNo, for example after onError put the
        // footer into its error state for page 3.
        mProgressItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mProgressItem.setOnLoading(mAdapter);
                getData(mCurrentPageNo, 20);
            }
        });
        mAudit = DBManager.getInstance().mAuditDao.queryForFirst(null, "_id", true);
        // Clicking the empty or error status view hides it, shows the recycler again and reloads
        // the current page.
        mStatusLayoutView.setOnStatusClickListener(new StatusLayoutView.OnStatusClickListener() {
            @Override
            public void OnStatus(View view, int flag) {
                mStatusLayoutView.hideAll();
                mProgressItem.setOnLoading(mAdapter);
                mRecycler.setVisibility(View.VISIBLE);
                getData(mCurrentPageNo, 20);
            }
        });

        // Exits edit mode by replaying the menu toggle. bEdit is true at that point, so the toggle
        // turns it off.
        mFlClose.setOnClickListener(view -> {
            if (itemCancel != null) {
                onOptionsItemSelected(itemCancel);
            }
        });
        // Checking the box adds every loaded row. Only ServiceRecordWeiXinItem instances are
        // collected, so the progress and no-data footers are skipped. Unchecking clears the whole
        // set, and the adapter is then refreshed so rows are rebound against the new selection.
        mCbSelect.setOnClickListener(view -> {
            if (mCbSelect.isChecked()) {
                List<AbstractFlexibleItem> items = mAdapter.getCurrentItems();
                for (AbstractFlexibleItem item : items) {
                    if (item instanceof ServiceRecordWeiXinItem) {
                        ServiceWeiXinRecordBean.ResultBean.RowsBean itemsBean =
                                ((ServiceRecordWeiXinItem) item).getItemsBean();
                        this.addSelectDel(itemsBean);
                    }
                }
            } else {
                mSelectDel.clear();
                disEnabledBtnDelSelect();
            }
            mAdapter.notifyDataSetChanged();
        });
        // Delete-all runs clearData only after the user confirms the dialog.
        mBtnDelAll.setOnClickListener(view -> {
            MDialog.getInstance().showNoTitleDialog(getActivity(), "您确定要清理当前所有记录么？", "确定",
                    "取消", new MDialog.ResultBack() {
                        @Override
                        public void onPositive() {
                            clearData();
                        }

                        @Override
                        public void onNegative() {

                        }
                    }, true);

        });
        // Delete-selected runs clearSelectData only after the user confirms the dialog.
        mBtnDelSelect.setOnClickListener(view -> {
            MDialog.getInstance().showNoTitleDialog(getActivity(), "您确定要清理选中的记录么？", "确定",
                    "取消", new MDialog.ResultBack() {
                        @Override
                        public void onPositive() {
                            clearSelectData();
                        }

                        @Override
                        public void onNegative() {

                        }
                    }, true);

        });
        // Only takes effect if the button is currently enabled, because the helper checks that
        // first.
        disEnabledBtnDelSelect();
        // A pull resets to page 1, clears the selection and empties the adapter before reloading.
        // Swipe is disabled so another pull cannot start mid-load; getData then re-enables it and
        // shows the spinner for page 1.
        mSwipe.setOnRefreshListener(() -> {
            mCurrentPageNo = 1;
            mSelectDel.clear();
            changeCbSelect();
            disEnabledBtnDelSelect();
            mSwipe.setEnabled(false);
            mSwipe.setRefreshing(false);
            mAdapter.clear();
            getData(mCurrentPageNo, 20);
        });
    }

    @Override
    protected void initData() {
        super.initData();
        getData(mCurrentPageNo, 20);
    }

    /**
     * Fetches one page and converts each row into a ServiceRecordWeiXinItem holding the row and
     * this fragment. The first argument is treated as a page number, not a skip count.
     */
    private void getData(int skipCount, int pageSize) {
        if (skipCount == 1) {
            mSwipe.setEnabled(true);
            mSwipe.setRefreshing(true);
        }
        ServiceManager.getTransactionWeiXinRecordByTicket(skipCount, pageSize).
                map(new Function<ServiceWeiXinRecordBean, List<AbstractFlexibleItem>>() {
                    @Override
                    public List<AbstractFlexibleItem> apply(ServiceWeiXinRecordBean bean) throws Exception {
                        List<AbstractFlexibleItem> list = new ArrayList<>();
                        List<ServiceWeiXinRecordBean.ResultBean.RowsBean> rows = bean.getResult().getRows();
                        for (ServiceWeiXinRecordBean.ResultBean.RowsBean rowsBean : rows) {
                            AbstractFlexibleItem item = new ServiceRecordWeiXinItem().withServiceRecordBean(rowsBean).withFragment(ServiceRecordWeixinFragment.this);
                            list.add(item);
                        }
                        return list;
                    }
                })
                .compose(ComposeRespone.applyObservableAsync())
                .subscribe(new TagObserver<List<AbstractFlexibleItem>>(requireActivity()) {
                    @Override
                    public void onNext(List<AbstractFlexibleItem> list) {
                        // The first page replaces the list. The adapter is cleared, and the
                        // endless progress item is set again afterwards so that paging can
                        // continue on the fresh list.
                        if (skipCount == 1) {
                            // An empty first page shows the no-data state and hides the recycler.
                            // The empty list is still handed to onLoadMoreComplete below.
                            if (list.size() == 0) {
                                mStatusLayoutView.showNoData();
                                mRecycler.setVisibility(View.GONE);
                            }
                            mSelectDel.clear();
                            changeCbSelect();
                            disEnabledBtnDelSelect();
                            mSwipe.setEnabled(true);
                            mSwipe.setRefreshing(false);
                            mAdapter.clear();
                            mAdapter.setEndlessProgressItem(mProgressItem);
                        }
                        // Appends the page, then re-checks select-all, because the row count has
                        // just changed.
                        mAdapter.onLoadMoreComplete(list);
                        changeCbSelect();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // A failed first page replaces the view with an error state. A failed
                        // later page only marks the footer as failed and keeps the loaded rows.
                        if (skipCount == 1) {
                            mStatusLayoutView.showLoadDataError(e);
                            mRecycler.setVisibility(View.GONE);
                            mSwipe.setEnabled(true);
                            mSwipe.setRefreshing(false);
                        } else {
                            mProgressItem.setOnError(mAdapter);
                        }
                    }

                    @Override
                    public void onComplete() {
                        // Stops the spinner once the stream completes.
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
        // Toggles edit mode. With no main items it only shows a toast and returns, so the flag and
        // the title stay unchanged.
        if (item.getItemId() == R.id.clear_server_menu) {
            if (mAdapter.getMainItemCount() == 0) {
                ToastUtil.showShortToast(getContext(), "暂无服务记录");
                return true;
            }
            itemCancel = item;
            bEdit = !bEdit;
            // Entering edit mode disables the host's tabs when it is a ServiceRecordActivity. The
            // bottom bar is placed 60dp below its spot and slides up over 200ms.
            if (bEdit) {
                item.setTitle("取消");
                if (requireActivity() instanceof ServiceRecordActivity) {
                    ((ServiceRecordActivity) requireActivity()).disEnableTabLayout();
                }
                mLlbottom.setVisibility(View.VISIBLE);
                mLlbottom.setTranslationY(DimenUtils.dp2px(requireContext(), 60));
                mLlbottom.animate().translationY(0).setDuration(200).start();
            } else {
                item.setTitle("清理记录");
                if (requireActivity() instanceof ServiceRecordActivity) {
                    ((ServiceRecordActivity) requireActivity()).enableTabLayout();
                }
                mLlbottom.setVisibility(View.GONE);
                mLlbottom.animate().translationY(DimenUtils.dp2px(requireContext(), 60)).setDuration(200).start();
            }
            // Rebinds every row so items can read the new bEdit value.
            mAdapter.notifyDataSetChanged();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Deletes all records on the server. On success it shows a toast, closes the loading dialog,
     * leaves edit mode through itemCancel and reloads page 1. On error it only closes the dialog,
     * so edit mode and the selection stay as they were.
     */
    final void clearData() {
        mActivity.showLoadingDialog("请稍后...");
        ServiceManager.removeAllMiniRecord().subscribe(new TagObserver<NewResponeBean>(requireActivity()) {
            @Override
            public void onNext(NewResponeBean bean) {
                ToastUtil.showLongToast(ServiceRecordWeixinFragment.this.getContext(), "清理服务记录成功");
                ServiceRecordWeixinFragment.this.mActivity.closeLoadingDialog();
                mCurrentPageNo = 1;
                if (itemCancel != null) {
                    onOptionsItemSelected(itemCancel);
                }
                getData(mCurrentPageNo, 20);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                ServiceRecordWeixinFragment.this.mActivity.closeLoadingDialog();
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Does nothing when nothing is selected. Otherwise it sends the order id of each selected row
     * and then follows the same success and error path as clearData.
     */
    final void clearSelectData() {
        if (mSelectDel.isEmpty()) {
            return;
        }
        mActivity.showLoadingDialog("请稍后...");
        List<String> list = new ArrayList();
        for (ServiceWeiXinRecordBean.ResultBean.RowsBean item : mSelectDel) {
            list.add(item.getOrderId());
        }
        ServiceManager.removeMiniRecord(list).subscribe(new TagObserver<NewResponeBean>(requireActivity()) {
            @Override
            public void onNext(NewResponeBean bean) {
                ToastUtil.showLongToast(ServiceRecordWeixinFragment.this.getContext(), "清理服务记录成功");
                ServiceRecordWeixinFragment.this.mActivity.closeLoadingDialog();
                mCurrentPageNo = 1;
                if (itemCancel != null) {
                    onOptionsItemSelected(itemCancel);
                }
                getData(mCurrentPageNo, 20);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                ServiceRecordWeixinFragment.this.mActivity.closeLoadingDialog();
            }

            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    public void noMoreLoad(int newItemsSize) {
        mAdapter.addItem(new TextNoDataItem());
    }


    @Override
    public void onLoadMore(int lastPosition, int currentPage) {
        mCurrentPageNo = currentPage + 1;
        getData(mCurrentPageNo, 20);
    }

    private void enabledBtnDelSelect() {
        // Acts only on a disabled button with a non-empty set, so repeated calls do not reset the
        // background each time.
        if (!mBtnDelSelect.isEnabled() && !mSelectDel.isEmpty()) {
            mBtnDelSelect.setEnabled(true);
            mBtnDelSelect.setBackgroundResource(R.drawable.shape_rectangle_red_enable);
        }
    }

    private void disEnabledBtnDelSelect() {
        // Acts only on an enabled button with an empty set. The disabled state is shown with a
        // separate drawable.
        if (mBtnDelSelect.isEnabled() && mSelectDel.isEmpty()) {
            mBtnDelSelect.setEnabled(false);
            mBtnDelSelect.setBackgroundResource(R.drawable.shape_rectangle_red_disenable);
        }
    }

    @Override
    public void onRefresh() {
        mCurrentPageNo = 1;
        getData(mCurrentPageNo, 20);
    }

}
