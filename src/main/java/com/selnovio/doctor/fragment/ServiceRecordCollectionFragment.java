/*
 * Shows the user's collected service records as a paged list with pull-to-refresh, endless loading
 * and an edit mode for deleting records. getData fetches one page of 20 from ServiceManager and
 * wraps each row in a ServiceRecordCollectionItem bound to this fragment. For page 1 it resets the
 * list, the selection and the swipe state before appending the new rows. The options menu item
 * toggles edit mode, which slides in a bottom bar with select-all, delete-selected and delete-all
 * controls. The selection lives in mSelectDel and is kept in step with the select-all checkbox and
 * the delete-selected button, and a successful delete leaves edit mode and reloads from page 1.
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
import com.app.library.utils.StringUtil;
import com.app.library.utils.ToastUtil;
import com.app.library.widget.dialog.MDialog;
import com.app.mylibrary.NewResponeBean;
import com.app.mylibrary.utils.DimenUtils;
import com.app.mylibrary.utils.TagObserver;
import com.selnovio.doctor.R;
import com.selnovio.doctor.activity.ServiceRecordActivity;
import com.selnovio.doctor.adapter.item.TextNoDataItem;
import com.selnovio.doctor.adapter.item.service.ServiceRecordCollectionItem;
import com.selnovio.doctor.beans.ServiceRecordCollectionListBean;
import com.selnovio.doctor.manager.ServiceManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Serves as the adapter's endless-scroll listener, paging through onLoadMore and noMoreLoad, and
 * as a refresh listener.
 */
public class ServiceRecordCollectionFragment extends BaseFragment implements FlexibleAdapter.EndlessScrollListener, SwipeRefreshLayout.OnRefreshListener {


    private StatusLayoutView mStatusLayoutView;

    /**
     * 当前页码
     */
    private int mCurrentPageNo = 1;
    /**
     * Footer row shown while the next page loads; when a later page fails it switches to an error
     * state, and tapping it retries mCurrentPageNo.
     */
    ProgressItem mProgressItem = new ProgressItem();
    private FlexibleAdapter<AbstractFlexibleItem> mAdapter;
    private RecyclerView mRecycler;
    private SwipeRefreshLayout mSwipe;
    private CardView mLlbottom;
    private FrameLayout mFlClose;
    private AppCompatTextView mBtnDelAll;
    /**
     * 用户选中的要删除的收藏的服务记录
     */
    private HashSet<ServiceRecordCollectionListBean.ResultBean.RowsBean> mSelectDel = new HashSet<>();
    private AppCompatCheckBox mCbSelect;
    private AppCompatTextView mBtnDelSelect;
    /**
     * 是否是编辑模式
     */
    private Boolean bEdit = false;

    Audit mAudit;
    /**
     * The menu item last handled by onOptionsItemSelected; the close button and a successful
     * delete replay it to toggle edit mode, and both skip that step while it is still null.
     */
    private MenuItem itemCancel;

    @Override
    protected int setLayoutViewId() {
        return R.layout.fragment_service_record;
    }

    public static Fragment newInstance() {
        return new ServiceRecordCollectionFragment();
    }

    /**
     * Adds a row to the selection, then rechecks select-all and enables delete-selected; the
     * enable helper acts only when the button is currently disabled.
     */
    public void addSelectDel(ServiceRecordCollectionListBean.ResultBean.RowsBean item) {
        mSelectDel.add(item);
        changeCbSelect();
        enabledBtnDelSelect();
    }

    /**
     * Delete-selected is disabled only once the selection becomes empty, so with two rows
     * selected, unselecting one leaves the button enabled.
     */
    public void delSelectDel(ServiceRecordCollectionListBean.ResultBean.RowsBean item) {
        mSelectDel.remove(item);
        changeCbSelect();
        disEnabledBtnDelSelect();
    }

    /**
     * 修改全选按钮的选中
     */
    private void changeCbSelect() {
        int selectSize = mSelectDel.size();
        // Only rows using the record layout are counted, so the end-of-list footer and the
        // progress item cannot block select-all; with 20 rows loaded and 20 selected it is
        // checked, and with 19 selected it is not.
        int itemCount = mAdapter.getItemCountOfTypes(R.layout.item_service_record_self_rv_view);
        if (itemCount == selectSize) {
            mCbSelect.setChecked(true);
        } else {
            mCbSelect.setChecked(false);
        }
    }

    /**
     * Membership uses the row bean's equals and hashCode, as HashSet does.
     */
    public Boolean contains(ServiceRecordCollectionListBean.ResultBean.RowsBean item) {
        return mSelectDel.contains(item);
    }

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
        mStatusLayoutView = mRootLayout.findViewById(R.id.status);

        RvHelper.setColorSchemeResources(mSwipe);
        mAdapter = new FlexibleAdapter<>(null, null, false);
        // The 20 here matches the page size passed to every getData call.
        AdapterUtils.setRefresh(mAdapter, this, 20, mProgressItem, false);

        RvHelper.setLinearLayoutManagerBottomLine(mRecycler, mAdapter, R.dimen.y1, getResources().getColor(R.color.color_gray_line));
        mRecycler.setHasFixedSize(true);

        // Retries the page that failed; mCurrentPageNo still holds it because onLoadMore stores it
        // before fetching.
        mProgressItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mProgressItem.setOnLoading(mAdapter);
                getData(mCurrentPageNo, 20);
            }
        });
        mAudit = DBManager.getInstance().mAuditDao.queryForFirst(null, "_id", true);
        // Tapping the error or no-data status view hides it, shows the list again and refetches
        // the current page.
        mStatusLayoutView.setOnStatusClickListener(new StatusLayoutView.OnStatusClickListener() {
            @Override
            public void OnStatus(View view, int status) {
                mStatusLayoutView.hideAll();
                mProgressItem.setOnLoading(mAdapter);
                mRecycler.setVisibility(View.VISIBLE);
                getData(mCurrentPageNo, 20);
            }
        });

        // Leaves edit mode by replaying the menu item, the same path as tapping it in the toolbar.
        mFlClose.setOnClickListener(v -> {
            if (itemCancel != null) {
                onOptionsItemSelected(itemCancel);
            }
        });

        // The checkbox has already toggled when this runs, so isChecked gives the new state.
        // Selecting all adds each loaded record row one by one, and clearing only empties the set;
        // notifyDataSetChanged then redraws each row.
        mCbSelect.setOnClickListener(v -> {
            if (mCbSelect.isChecked()) {
                //全选
                List<AbstractFlexibleItem> allDatas = mAdapter.getCurrentItems();
                for (AbstractFlexibleItem item : allDatas) {
                    if (item instanceof ServiceRecordCollectionItem) {
                        ServiceRecordCollectionItem i = (ServiceRecordCollectionItem) item;
                        addSelectDel(i.getItemsBean());
                    }
                }
            } else {
                //全不选
                mSelectDel.clear();
                disEnabledBtnDelSelect();
            }
            mAdapter.notifyDataSetChanged();
        });

        mBtnDelAll.setOnClickListener(v -> {
            MDialog.getInstance().showNoTitleDialog(getActivity(), "您确定要清理当前所有记录么？", "确定", "取消", new MDialog.ResultBack() {
                @Override
                public void onPositive() {
                    clearData(true);
                }

                @Override
                public void onNegative() {

                }
            }, true);
        });
        mBtnDelSelect.setOnClickListener(v -> {
            MDialog.getInstance().showNoTitleDialog(getActivity(), "您确定要清理选中的记录么？", "确定", "取消", new MDialog.ResultBack() {
                @Override
                public void onPositive() {
                    clearData(false);
                }

                @Override
                public void onNegative() {

                }
            }, true);
        });

        /**
         * 默认不能点击
         */
        disEnabledBtnDelSelect();

        // A manual pull drops the selection and the current rows before page 1 is fetched. The
        // swipe is disabled here, and getData turns it back on for the first page so the
        // list can be pulled again.
        mSwipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mCurrentPageNo = 1;
                mSelectDel.clear();
                changeCbSelect();
                disEnabledBtnDelSelect();
                mSwipe.setEnabled(false);
                mSwipe.setRefreshing(false);
                mAdapter.clear();
                getData(mCurrentPageNo, 20);
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        getData(mCurrentPageNo, 20);
    }

    /**
     * The first argument is a page number, with 1 meaning the first page; page 1 shows the swipe
     * spinner here and replaces the current rows when its result arrives.
     */
    private void getData(int skipCount, int pageSize) {

        if (skipCount == 1) {
            mSwipe.setEnabled(true);
            mSwipe.setRefreshing(true);
        }
        ServiceManager.getCollectionServiceRecordList(skipCount, pageSize).map(listBean -> {
            List<AbstractFlexibleItem> items = new ArrayList<>();
            for (ServiceRecordCollectionListBean.ResultBean.RowsBean row : listBean.getResult().getRows()) {
                // Each row is wrapped in an item that is given this fragment through withFragment.
                items.add(new ServiceRecordCollectionItem().withServiceRecordBean(row).withFragment(this));
            }
            return items;
        }).compose(ComposeRespone.applyObservableAsync()).subscribe(new TagObserver<List<AbstractFlexibleItem>>(this) {
            @Override
            public void onNext(List<AbstractFlexibleItem> items) {

                // The first page replaces the list: the selection is cleared, rows are removed and
                // the endless progress footer is set again before the new rows are appended. An
                // empty first page shows the no-data view and hides the list.
                if (skipCount == 1) {
                    if (items.size() == 0) {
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
                mAdapter.onLoadMoreComplete(items);
                // This runs again after appending because a new page adds unselected rows; 20
                // selected out of 20 becomes 20 out of 40, so select-all turns off.
                changeCbSelect();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);

                // A failed first page swaps the list for the error view; a failed later page only
                // marks the footer as failed, so the loaded rows stay.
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
            // With no main items only a toast is shown, so edit mode cannot be entered on an empty
            // list.
            if (mAdapter.getMainItemCount() == 0) {
                ToastUtil.showShortToast(getContext(), "暂无服务记录");
                return true;
            }
            itemCancel = item;
            // The tab layout is disabled while editing and enabled again on leaving.
            bEdit = !bEdit;
            if (bEdit) {
                //改为 编辑模式时
                item.setTitle("取消");
                if (requireActivity() instanceof ServiceRecordActivity) {
                    ((ServiceRecordActivity) requireActivity()).disEnableTabLayout();
                }
                mLlbottom.setVisibility(View.VISIBLE);
                // Entering edit mode places the bar 60dp below its spot and slides it up over 200
                // ms; leaving hides it at once and then runs the reverse animation.
                mLlbottom.setTranslationY(DimenUtils.dp2px(requireContext(), 60));
                mLlbottom.animate().translationY(0).setDuration(200).start();
            } else {
                //改为 非编辑模式时
                item.setTitle("清理记录");
                if (requireActivity() instanceof ServiceRecordActivity) {
                    ((ServiceRecordActivity) requireActivity()).enableTabLayout();
                }
                mLlbottom.setVisibility(View.GONE);
                mLlbottom.animate().translationY(DimenUtils.dp2px(requireContext(), 60)).setDuration(200).start();
            }
            // Redraws all rows so they pick up the new edit state.
            mAdapter.notifyDataSetChanged();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * 清理全部服务记录 或者选中的
     *
     * @param isClearAll 两种选择，true为 全部删除，false为 删除选择
     */
    final void clearData(boolean isClearAll) {
        // Deleting the selection with nothing selected returns before any dialog or request, while
        // delete-all goes ahead even with an empty set.
        if (mSelectDel.isEmpty() && !isClearAll) {
            return;
        }
        mActivity.showLoadingDialog("请稍后...");
        List<String> select = new ArrayList<>();
        // The selected order ids are sent in both modes. With isClearAll true the server call receives the
        // flag that asks for all records to be removed.
        if (!StringUtil.isEmpty(mSelectDel)) {
            for (ServiceRecordCollectionListBean.ResultBean.RowsBean temp : mSelectDel) {
                select.add(temp.getOrderId());

            }
        }
        // On success the loading dialog closes and edit mode is toggled through the stored menu
        // item. Since the delete buttons sit in the edit-mode bar, this leaves edit mode, and page
        // 1 is then fetched, which also clears the selection.
        ServiceManager.removeCollectionRecord(select, isClearAll).subscribe(new TagObserver<NewResponeBean>(requireActivity()) {
            @Override
            public void onNext(NewResponeBean bean) {
                ToastUtil.showLongToast(getContext(), "清理服务记录成功");
                mActivity.closeLoadingDialog();
                mCurrentPageNo = 1;
                if (itemCancel != null) {
                    onOptionsItemSelected(itemCancel);
                }
                getData(mCurrentPageNo, 20);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // On failure only the loading dialog is closed, so the selection and edit mode
                // stay as they were.
                mActivity.closeLoadingDialog();
            }

            @Override
            public void onComplete() {

            }
        });

    }


    @Override
    public void noMoreLoad(int i) {
        // Appends a footer marking the end of the list; it does not use the record layout, so
        // changeCbSelect does not count it.
        mAdapter.addItem(new TextNoDataItem());
    }

    @Override
    public void onLoadMore(int lastPosition, int currentPage) {
        // When the adapter reports currentPage 1, page 2 is requested; the stored number lets the
        // footer and status retries ask for the same page.
        mCurrentPageNo = currentPage + 1;
        getData(mCurrentPageNo, 20);
    }

    private void enabledBtnDelSelect() {
        // Changes state only when the button is disabled and the selection is non-empty, so
        // repeated calls do not reset the background.
        if (!mBtnDelSelect.isEnabled() && !mSelectDel.isEmpty()) {
            mBtnDelSelect.setEnabled(true);
            mBtnDelSelect.setBackgroundResource(R.drawable.shape_rectangle_red_enable);
        }
    }

    private void disEnabledBtnDelSelect() {
        // Acts only when the button is enabled and nothing is selected, the mirror of the enable
        // helper.
        if (mBtnDelSelect.isEnabled() && mSelectDel.isEmpty()) {
            mBtnDelSelect.setEnabled(false);
            mBtnDelSelect.setBackgroundResource(R.drawable.shape_rectangle_red_disenable);
        }
    }

    @Override
    public void onRefresh() {
        // Reloads page 1 without clearing rows or selection first; the page-1 branch of getData's
        // onNext clears them when the result arrives.
        mCurrentPageNo = 1;
        getData(mCurrentPageNo, 20);
    }
}
