/*
 * Shows the doctor's inquiry service records as a paged list and lets the user select records and
 * delete either the selection or all of them. getData requests one page through ServiceManager and
 * maps each row into a ServiceRecordInquiryItem that holds a reference back to this fragment. It
 * then adds the items to the FlexibleAdapter, where endless scrolling calls onLoadMore for the
 * next page. Edit mode (bEdit) and the selected set (mSelectDel) are shared with the items through
 * getbEdit, contains, addSelectDel and delSelectDel. Loading page 1 always resets the selection
 * and replaces the list content.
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
import com.selnovio.doctor.adapter.item.service.ServiceRecordInquiryItem;
import com.selnovio.doctor.beans.ServiceRecordInquiryListBean;
import com.selnovio.doctor.manager.ServiceManager;

import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * 问诊服务 纪录
 */
public class ServiceRecordInquiryFragment extends BaseFragment implements FlexibleAdapter.EndlessScrollListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Holds the record rows together with the progress footer and, once the data runs out, a
     * TextNoDataItem footer.
     */
    private FlexibleAdapter<AbstractFlexibleItem> mAdapter;
    Audit mAudit;
    private SwipeRefreshLayout mSwipe;
    /**
     * A 1-based page number passed to getData, where the value 1 means a fresh load that replaces
     * the list.
     */
    private int mCurrentPageNo = 1;
    //底部加载更多
    ProgressItem mProgressItem = new ProgressItem();
    private RecyclerView mRecycler;
    private CardView mLlbottom;
    private AppCompatTextView mBtnDelAll;
    private AppCompatTextView mBtnDelSelect;
    private FrameLayout mFlClose;
    private StatusLayoutView mStatusLayoutView;
    //选中需要删除的问诊
    private HashSet<ServiceRecordInquiryListBean.ResultBean.ServiceRecordInquiryBean> mSelectDel = new HashSet<>();
    private AppCompatCheckBox mCbSelect;
    /**
     * The edit-mode flag, flipped only in onOptionsItemSelected and read by the rows through
     * getbEdit.
     */
    private Boolean bEdit = false;
    /**
     * The clear-records menu item, remembered on first use so the close button and a successful
     * delete can replay the toggle. It stays null until the menu item has been tapped.
     */
    private MenuItem itemCancel;

    public static Fragment newInstance() {
        return new ServiceRecordInquiryFragment();
    }

    /**
     * After a row or select-all adds a record, the select-all checkbox and the delete-selected
     * button are brought in line with the new set size.
     */
    public void addSelectDel(ServiceRecordInquiryListBean.ResultBean.ServiceRecordInquiryBean item) {
        mSelectDel.add(item);
        changeCbSelect();
        enabledBtnDelSelect();
    }

    /**
     * Removing a record can only disable the button, and only when the set becomes empty.
     */
    public void delSelectDel(ServiceRecordInquiryListBean.ResultBean.ServiceRecordInquiryBean item) {
        mSelectDel.remove(item);
        changeCbSelect();
        disEnabledBtnDelSelect();
    }

    /**
     * 改变标签状态
     */
    private void changeCbSelect() {
        // Checked exactly when every record row is selected. For example, 20 rows and 20 selected
        // gives checked, while 20 rows and 19 selected gives unchecked. With no rows and an empty
        // set, 0 equals 0 and the box is also checked.
        if (mAdapter.getItemCountOfTypes(R.layout.item_service_record_self_rv_view) == mSelectDel.size()) {
            mCbSelect.setChecked(true);
        } else {
            mCbSelect.setChecked(false);
        }
    }

    public Boolean contains(ServiceRecordInquiryListBean.ResultBean.ServiceRecordInquiryBean item) {
        return mSelectDel.contains(item);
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
        setHasOptionsMenu(true);
        mSwipe = mRootLayout.findViewById(R.id.swipe);
        mLlbottom = mRootLayout.findViewById(com.app.im.R.id.ll_bottom);
        mFlClose = mRootLayout.findViewById(R.id.fl_close);
        mBtnDelAll = mRootLayout.findViewById(R.id.btn_del_all);
        mBtnDelSelect = mRootLayout.findViewById(R.id.btn_del_select);
        mCbSelect = mRootLayout.findViewById(R.id.cb_select);
        mRecycler = mRootLayout.findViewById(com.app.base.R.id.recycler);
        mStatusLayoutView = mRootLayout.findViewById(R.id.status_layout_view);
        RvHelper.setColorSchemeResources(mSwipe);
        // The adapter starts with no items, and rows arrive only through getData.
        mAdapter = new FlexibleAdapter(null, null, false);
        // Wires endless scrolling with a page size of 20 and mProgressItem as the footer, and
        // every getData call uses the same 20.
        AdapterUtils.setRefresh(mAdapter, this, 20, mProgressItem, false);
        RvHelper.setLinearLayoutManagerBottomLine(mRecycler, mAdapter, R.dimen.y1, getResources().getColor(R.color.color_gray_line));
        //是否固定大小
        mRecycler.setHasFixedSize(true);
        // Tapping the footer (put into the error state by a failed later page) retries the page in
        // mCurrentPageNo.
        mProgressItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mProgressItem.setOnLoading(mAdapter);
                getData(mCurrentPageNo, 20);
            }
        });

        mAudit = DBManager.getInstance().mAuditDao.queryForFirst(null, "_id", true);
        // Tapping the no-data or error view hides it, shows the list again and retries the current
        // page.
        mStatusLayoutView.setOnStatusClickListener(new StatusLayoutView.OnStatusClickListener() {
            @Override
            public void OnStatus(View view, int status) {
                mStatusLayoutView.hideAll();
                mProgressItem.setOnLoading(mAdapter);
                mRecycler.setVisibility(View.VISIBLE);
                getData(mCurrentPageNo, 20);
            }
        });

        // The close button in the bottom bar leaves edit mode by replaying the menu toggle, and
        // does nothing if the menu was never used.
        mFlClose.setOnClickListener(view -> {
            if (itemCancel != null) onOptionsItemSelected(itemCancel);
        });

        // Checking select-all adds the bean of every loaded record row, while unchecking empties
        // the set. The full redraw lets each row show its new checkbox state.
        mCbSelect.setOnClickListener(view -> {
            if (mCbSelect.isChecked()) {
                for (AbstractFlexibleItem item: mAdapter.getCurrentItems()) {
                    if (item instanceof ServiceRecordInquiryItem) {
                        addSelectDel(((ServiceRecordInquiryItem) item).getItemsBean());
                    }
                }
            } else {
                mSelectDel.clear();
                disEnabledBtnDelSelect();
            }
            mAdapter.notifyDataSetChanged();
        });

        // Both buttons confirm first. Delete-all passes true, so the request is sent even when
        // nothing is selected.
        mBtnDelAll.setOnClickListener(view -> MDialog.getInstance().showNoTitleDialog(getActivity(), "您确定要清理当前所有记录么？", "确定", "取消", new MDialog.ResultBack() {
            @Override
            public void onPositive() {
                clearSelectData(true);
            }

            @Override
            public void onNegative() {

            }
        }, true));
        mBtnDelSelect.setOnClickListener(view -> MDialog.getInstance().showNoTitleDialog(getActivity(), "您确定要清理选中的记录么？", "确定", "取消", new MDialog.ResultBack() {
            @Override
            public void onPositive() {
                clearSelectData(false);
            }

            @Override
            public void onNegative() {

            }
        }, true));

        // The delete-selected button starts disabled, and the helper changes it only if it is
        // enabled and the set is empty.
        disEnabledBtnDelSelect();

        // The swipe is disabled when a refresh starts; getData turns it back on when page 1
        // loads and keeps it on once the load ends.
        mSwipe.setOnRefreshListener(() -> {
            // Page number, selection and rows are all reset before the request, so page 1 is
            // rebuilt from scratch.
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
     * skipCount receives the page number, and only the value 1 touches the swipe indicator or
     * replaces existing rows.
     */
    private void getData(int skipCount, int pageSize) {
        if (skipCount == 1) {
            mSwipe.setEnabled(true);
            mSwipe.setRefreshing(true);
        }
        ServiceManager.getInquiryServiceRecordList(skipCount, pageSize)
                .map(new Function<ServiceRecordInquiryListBean, List<AbstractFlexibleItem>>() {
                    @Override
                    public List<AbstractFlexibleItem> apply(ServiceRecordInquiryListBean serviceRecordInquiryListBean) throws Exception {
                        List<AbstractFlexibleItem> items = new ArrayList<>();
                        // Each row is wrapped in an item bound to this fragment, so the item can
                        // read edit mode and change the selection.
                        for (ServiceRecordInquiryListBean.ResultBean.ServiceRecordInquiryBean serviceRecordInquiryBean : serviceRecordInquiryListBean.getResultBean().getRows()) {
                            AbstractFlexibleItem item = new ServiceRecordInquiryItem().withServiceRecordBean(serviceRecordInquiryBean).withFragment(ServiceRecordInquiryFragment.this);
                            items.add(item);
                        }
                        return items;
                    }
                })
                .compose(ComposeRespone.applyObservableAsync())
                .subscribe(new TagObserver<List<AbstractFlexibleItem>>(requireActivity()) {
                    @Override
                    public void onNext(List<AbstractFlexibleItem> abstractFlexibleItems) {
                        // For page 1, an empty result swaps the list for the no-data view. In
                        // every case, the old selection and rows are dropped and the progress
                        // footer is attached again before the new rows go in.
                        if (skipCount == 1) {
                            if (abstractFlexibleItems.size() == 0) {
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
                        // Appends the new rows through the adapter's endless-scroll completion
                        // call.
                        mAdapter.onLoadMoreComplete(abstractFlexibleItems);
                        // Re-evaluated after appending, because more rows can uncheck select-all:
                        // 20 selected with 20 more loaded gives 20 versus 40.
                        changeCbSelect();
                    }

                    @Override
                    public void onComplete() {
                        mSwipe.setRefreshing(false);
                    }

                    // A failed first page replaces the list with an error view. A failed later
                    // page keeps the loaded rows and puts the footer into its error state, so a
                    // tap retries.
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (skipCount == 1) {
                            mStatusLayoutView.showLoadDataError(e);
                            mRecycler.setVisibility(View.GONE);
                            mSwipe.setEnabled(true);
                            mSwipe.setRefreshing(false);
                        } else {
                            mProgressItem.setOnError(mAdapter);
                        }
                    }
                });
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        //加载菜单布局
        inflater.inflate(R.menu.clear_server_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Toggles edit mode, but refuses with a toast when the adapter has no main items. Entering
     * edit mode renames the item, locks the host's tabs when the host is ServiceRecordActivity,
     * and slides the bottom bar up from 60dp below its place. Leaving reverses these steps.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.clear_server_menu) {
            if (mAdapter.getMainItemCount() == 0) {
                ToastUtil.showShortToast(getContext(), "暂无服务记录");
                return true;
            }
            itemCancel = item;
            bEdit = !bEdit;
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
            // Rows are redrawn so they show or hide their selection controls for the new mode.
            mAdapter.notifyDataSetChanged();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Sends the order IDs of the selected records along with the clearAll flag. When clearAll is
     * false and nothing is selected, it returns before showing the loading dialog.
     */
    final void clearSelectData(boolean clearAll) {
        if (mSelectDel.isEmpty() && !clearAll) return;
        mActivity.showLoadingDialog("请稍后...");
        List<String> list = new ArrayList<>();
        for (ServiceRecordInquiryListBean.ResultBean.ServiceRecordInquiryBean item : mSelectDel) {
            list.add(item.getOrderId());
        }
        ServiceManager.removeInquiryRecord(list, clearAll)
                .subscribe(new TagObserver<NewResponeBean>(requireActivity()) {
                    @Override
                    public void onNext(NewResponeBean newRespone) {
                        // On success it closes the dialog, leaves edit mode by replaying the
                        // remembered menu toggle, and reloads page 1 so the list reflects the
                        // server.
                        ToastUtil.showLongToast(getContext(), "清理服务记录成功");
                        mActivity.closeLoadingDialog();
                        mCurrentPageNo = 1;
                        if (itemCancel != null) onOptionsItemSelected(itemCancel);
                        getData(mCurrentPageNo, 20);
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // On failure only the loading dialog is closed, and both the selection and
                        // edit mode stay as they were.
                        mActivity.closeLoadingDialog();
                    }
                });
    }

    @Override
    public void noMoreLoad(int newItemsSize) {
        // Marks the end of the data with a footer row. That row is not a record item, so
        // select-all and changeCbSelect do not count it.
        mAdapter.addItem(new TextNoDataItem());
    }

    @Override
    public void onLoadMore(int lastPosition, int currentPage) {
        // Requests the page after the one the adapter reports. For example, a currentPage of 1
        // after the first 20 rows sets mCurrentPageNo to 2.
        mCurrentPageNo = currentPage + 1;
        getData(mCurrentPageNo, 20);
    }


    private void enabledBtnDelSelect() {
        // The button is enabled and recoloured only when it is currently disabled and at least one
        // record is selected.
        if (!mBtnDelSelect.isEnabled() && !mSelectDel.isEmpty()) {
            mBtnDelSelect.setEnabled(true);
            mBtnDelSelect.setBackgroundResource(R.drawable.shape_rectangle_red_enable);
        }
    }

    private void disEnabledBtnDelSelect() {
        // The button is disabled and greyed only once the selection is empty, so removing one of
        // several selected records leaves it enabled.
        if (mBtnDelSelect.isEnabled() && mSelectDel.isEmpty()) {
            mBtnDelSelect.setEnabled(false);
            mBtnDelSelect.setBackgroundResource(R.drawable.shape_rectangle_red_disenable);
        }
    }


    @Override
    public void onRefresh() {
        // Reloads page 1 without clearing first, and the page-1 branch of onNext drops the old
        // rows and selection when the response arrives.
        mCurrentPageNo = 1;
        getData(mCurrentPageNo, 20);
    }

}
