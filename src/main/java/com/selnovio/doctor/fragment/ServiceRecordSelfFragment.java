/*
 * Shows the doctor's own service records as a paged list with pull-to-refresh, and lets the user
 * delete every record or only a chosen set. getData fetches one page through ServiceManager, wraps
 * each row in a ServiceRecordSelfItem that keeps a reference back to this fragment, and passes the
 * items to the FlexibleAdapter. Page 1 resets the list, the selection and the swipe spinner, while
 * later pages are appended. The options menu switches an edit mode that shows a bottom bar of
 * delete controls; in that mode items call addSelectDel and delSelectDel to keep mSelectDel
 * current. After either delete request succeeds, the saved menu item is replayed to toggle edit
 * mode, and page 1 is reloaded.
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
import com.selnovio.doctor.adapter.item.service.ServiceRecordSelfItem;
import com.selnovio.doctor.beans.ServiceOrderOtherListBean;
import com.selnovio.doctor.manager.ServiceManager;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.base.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class ServiceRecordSelfFragment extends BaseFragment implements FlexibleAdapter.EndlessScrollListener, SwipeRefreshLayout.OnRefreshListener {

  private FlexibleAdapter<AbstractFlexibleItem> mAdapter;
  Audit mAudit;
  private RecyclerView mRecycler;
  /**
   * One-based page number handed to getData; the value 1 is what getData treats as a full reset
   * rather than an append.
   */
  private int mCurrentPageNo = 1;
  /**
   * Footer row that shows loading or error at the end of the list; clicking it retries the current
   * page.
   */
  ProgressItem mProgressItem = new ProgressItem();
  private SwipeRefreshLayout mSwipe;
  private AppCompatTextView mBtnDelAll, mBtnDelSelect;
  private FrameLayout mFlClose;
  /**
   * Beans chosen for deletion; because it is a HashSet, membership and duplicates follow the
   * bean's equals and hashCode.
   */
  private HashSet<ServiceOrderOtherListBean.ResultBean.OrderListBean> mSelectDel = new HashSet<>();
  private CardView mLlbottom;
  private StatusLayoutView mStatusLayoutView;
  /**
   * Stays null until the menu action first toggles edit mode; the close button and the delete
   * callbacks replay it to toggle the mode again.
   */
  private MenuItem itemCancel;
  private AppCompatCheckBox mCbSelect;
  /**
   * Edit-mode flag, exposed to items through getbEdit.
   */
  private Boolean bEdit = false;

  public static Fragment newInstance() {
    return new ServiceRecordSelfFragment();
  }

  /**
   * Adds the bean, then refreshes the select-all checkbox and enables the delete-selected button
   * if it was disabled.
   */
  public void addSelectDel(ServiceOrderOtherListBean.ResultBean.OrderListBean item) {
    mSelectDel.add(item);
    changeCbSelect();
    enabledBtnDelSelect();
  }

  /**
   * The delete-selected button is disabled only once the set becomes empty.
   */
  public void delSelectDel(ServiceOrderOtherListBean.ResultBean.OrderListBean item) {
    mSelectDel.remove(item);
    changeCbSelect();
    disEnabledBtnDelSelect();
  }

  /**
   * Checks the box exactly when the number of loaded record rows equals the selection size, e.g.
   * 20 rows with 20 selected checks it and 20 rows with 19 selected clears it; 0 rows with 0
   * selected also counts as equal.
   */
  private void changeCbSelect() {
    if (mAdapter.getItemCountOfTypes(R.layout.item_service_record_self_rv_view) == mSelectDel.size()) {
      mCbSelect.setChecked(true);
    } else {
      mCbSelect.setChecked(false);
    }
  }

  public Boolean contains(ServiceOrderOtherListBean.ResultBean.OrderListBean item) {
    return mSelectDel.contains(item);
  }

  public Boolean getbEdit() {
    return bEdit;
  }

  /**
   * Finds the views, sets up the adapter and wires every listener; setHasOptionsMenu is required
   * for onCreateOptionsMenu to be called.
   */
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
    mStatusLayoutView = mRootLayout.findViewById(R.id.statusLayoutView);
    RvHelper.setColorSchemeResources(mSwipe);
    mAdapter = new FlexibleAdapter<>(null, null, false);
    // Registers this fragment as the endless-scroll listener with page size 20, which matches the
    // size getData requests.
    AdapterUtils.setRefresh(mAdapter, this, 20, mProgressItem, false);
    RvHelper.setLinearLayoutManagerBottomLine(mRecycler, mAdapter, R.dimen.y1, getResources().getColor(R.color.color_gray_line));
    mRecycler.setHasFixedSize(true);
    mProgressItem.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        mProgressItem.setOnLoading(mAdapter);
        getData(mCurrentPageNo, 20);
      }
    });
    //数据库中取
    mAudit = DBManager.getInstance().mAuditDao.queryForFirst(null, "_id", true);
    // Retrying from the status view hides the status, brings the list back and re-requests
    // mCurrentPageNo.
    mStatusLayoutView.setOnStatusClickListener(new StatusLayoutView.OnStatusClickListener() {
      @Override
      public void OnStatus(View v, int status) {
        mStatusLayoutView.hideAll();
        mProgressItem.setOnLoading(mAdapter);
        mRecycler.setVisibility(View.VISIBLE);
        getData(mCurrentPageNo, 20);
      }
    });
    // Closes edit mode by replaying the stored menu item; does nothing before the menu action has
    // been used.
    mFlClose.setOnClickListener(view -> {
      if (itemCancel != null) {
        onOptionsItemSelected(itemCancel);
      }
    });
    // Select-all adds each record item's bean through addSelectDel, so the checkbox and button are
    // re-evaluated each time; unchecking clears the set. notifyDataSetChanged then makes the rows
    // redraw their check state.
    mCbSelect.setOnClickListener(view -> {
      if (mCbSelect.isChecked()) {
        for (AbstractFlexibleItem abstractFlexibleItem : mAdapter.getCurrentItems()) {
          if (abstractFlexibleItem instanceof ServiceRecordSelfItem) {
            addSelectDel(((ServiceRecordSelfItem) abstractFlexibleItem).getItemsBean());
          }
        }
      } else {
        mSelectDel.clear();
        disEnabledBtnDelSelect();
      }
      mAdapter.notifyDataSetChanged();
    });
    // Asks for confirmation before clearing every record.
    mBtnDelAll.setOnClickListener(view -> MDialog.getInstance().showNoTitleDialog(getActivity(), "您确定要清理当前所有记录么？", "确定", "取消", new MDialog.ResultBack() {
      @Override
      public void onPositive() {
        clearData();
      }
      @Override
      public void onNegative() {
      }
    }, true));
    // Asks for confirmation before deleting only the selected records.
    mBtnDelSelect.setOnClickListener(view -> MDialog.getInstance().showNoTitleDialog(getActivity(), "您确定要清理选中的记录么？", "确定", "取消", new MDialog.ResultBack() {
      @Override
      public void onPositive() {
        clearSelectData();
      }
      @Override
      public void onNegative() {
      }
    }, true));
    // Starts with delete-selected disabled; the helper acts only when the button is currently
    // enabled.
    disEnabledBtnDelSelect();
    // Pull-to-refresh resets to page 1, drops the selection and empties the adapter before
    // reloading, so no stale rows stay selected.
    mSwipe.setOnRefreshListener(() -> {
      mCurrentPageNo = 1;
      //如果全部下拉刷新了，应该刷新选中的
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
    // First load requests page 1 with 20 rows.
    super.initData();
    getData(mCurrentPageNo, 20);
  }

  /**
   * skipCount is the page number, not an offset; only page 1 turns on the swipe spinner. Each
   * result row becomes a ServiceRecordSelfItem bound to this fragment.
   */
  private void getData(int skipCount, int pageSize) {
    if (skipCount == 1) {
      mSwipe.setEnabled(true);
      mSwipe.setRefreshing(true);
    }
    //查询医生服务记录
    ServiceManager.getTransactionRecordBySelf(skipCount, pageSize)
            .map(serviceOrder -> {
              List<AbstractFlexibleItem> items = new ArrayList<>();
              for (ServiceOrderOtherListBean.ResultBean.OrderListBean bean : serviceOrder.getResult().getRows()) {
                items.add(new ServiceRecordSelfItem().withServiceRecordBean(bean).withFragment(ServiceRecordSelfFragment.this));
              }
              return items;
            })
            .compose(ComposeRespone.applyObservableAsync())
            .subscribe(new TagObserver<List<AbstractFlexibleItem>>(requireActivity()) {
              @Override
              public void onNext(List<AbstractFlexibleItem> items) {
                // On page 1 an empty result shows the no-data status and hides the list; the
                // adapter is still cleared and the progress footer reattached.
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
                // Appends the new page; the checkbox is re-evaluated afterwards because the row
                // count has changed, e.g. 20 selected out of 20 becomes 20 out of 40 and the box
                // is cleared.
                mAdapter.onLoadMoreComplete(items);
                changeCbSelect();
              }

              @Override
              public void onError(Throwable e) {
                // A failure on page 1 replaces the list with the error status; on later pages only
                // the footer switches to error, and clicking it retries the same page.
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

  /**
   * Toggles edit mode for the clear-records menu entry. With no main items it only shows a toast
   * and leaves bEdit unchanged.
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
        // While editing, the host activity's tabs are disabled so the user cannot switch tabs.
        if (requireActivity() instanceof ServiceRecordActivity) {
          ((ServiceRecordActivity) requireActivity()).disEnableTabLayout();
        }
        mLlbottom.setVisibility(View.VISIBLE);
        // The bar starts 60dp below its final position and slides up over 200 ms.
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
      // Rebinding lets rows read the new value through getbEdit.
      mAdapter.notifyDataSetChanged();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  //清理服务记录
  final void clearData() {
    mActivity.showLoadingDialog("请稍后...");
    OkGo.<LzyResponse<Boolean>>post("https://gateway.clinic-service.example/ms/api/machine/doc/record/delAllSelfRecord")
            .tag(mClassName)
            .execute(new JsonCallback<LzyResponse<Boolean>>() {
              @Override
              public void onStart(Request<LzyResponse<Boolean>, ? extends Request> request) {
                super.onStart(request);
                mActivity.showRequestMessage();
              }

              @Override
              public void onSuccess(Response<LzyResponse<Boolean>> response) {
                LzyResponse<Boolean> rp = response.body();
                // On success, the page is reset, edit mode is toggled through the saved item
                // (normally leaving it, since the buttons live in the edit bar), and page 1 is
                // reloaded.
                if (rp.result) {
                  ToastUtil.showLongToast(getContext(), "清理服务记录成功");
                  mCurrentPageNo = 1;
                  if (itemCancel != null) {
                    onOptionsItemSelected(itemCancel);
                  }
                  getData(mCurrentPageNo, 20);
                } else {
                  ToastUtil.showLongToast(getContext(), "清理服务记录失败，请重试");
                }
              }

              @Override
              public void onError(Response<LzyResponse<Boolean>> response) {
                super.onError(response);
                // The message comes from ErrRecorder, not from the response itself.
                String msg = ErrRecorder.getInstance().getErrorMsg();
                mActivity.showMessage(msg);
              }

              @Override
              public void onFinish() {
                // Runs after both success and error, so the request message and loading dialog are
                // always closed.
                super.onFinish();
                mActivity.closeRequestMessage();
                mActivity.closeLoadingDialog();
              }
            });
  }

  //清理选中服务记录
  final void clearSelectData() {
    // With nothing selected, it returns before any dialog or request.
    if (mSelectDel.isEmpty()) {
      return;
    }
    mActivity.showLoadingDialog("请稍后...");
    Map<String, String> mapData = new HashMap<>();
    List<String> listData = new ArrayList<>();
    // The body is a JSON array of order ids, e.g. ["a","b"]; its order follows HashSet iteration,
    // which is unspecified.
    for (ServiceOrderOtherListBean.ResultBean.OrderListBean item : mSelectDel) {
      listData.add(item.getOrderId());
    }
    PostRequest<LzyResponse<Boolean>> post = OkGo.<LzyResponse<Boolean>>post("https://gateway.clinic-service.example/ms/api/machine/doc/record/delBatchRecord")
            .upJson(new JSONArray(listData)).tag(mClassName);
    post.execute(new JsonCallback<LzyResponse<Boolean>>() {
      @Override
      public void onStart(Request<LzyResponse<Boolean>, ? extends Request> request) {
        super.onStart(request);
        mActivity.showRequestMessage();
      }

      @Override
      public void onSuccess(Response<LzyResponse<Boolean>> response) {
        LzyResponse<Boolean> rp = response.body();
        // Success handling matches clearData: reset the page, toggle edit mode, reload page 1.
        if (rp.result) {
          ToastUtil.showLongToast(getContext(), "清理服务记录成功");
          mCurrentPageNo = 1;
          if (itemCancel != null) {
            onOptionsItemSelected(itemCancel);
          }
          getData(mCurrentPageNo, 20);
        } else {
          ToastUtil.showLongToast(getContext(), "清理服务记录失败，请重试");
        }
      }

      @Override
      public void onError(Response<LzyResponse<Boolean>> response) {
        super.onError(response);
        String msg = ErrRecorder.getInstance().getErrorMsg();
        mActivity.showMessage(msg);
      }

      @Override
      public void onFinish() {
        super.onFinish();
        mActivity.closeRequestMessage();
        mActivity.closeLoadingDialog();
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

  @Override
  protected int setLayoutViewId() {
    return R.layout.fragment_service_record;
  }

  /**
   * Acts only on a disabled-to-enabled change while something is selected, so repeated calls leave
   * the button unchanged.
   */
  private void enabledBtnDelSelect() {
    if (!mBtnDelSelect.isEnabled() && !mSelectDel.isEmpty()) {
      mBtnDelSelect.setEnabled(true);
      mBtnDelSelect.setBackgroundResource(R.drawable.shape_rectangle_red_enable);
    }
  }

  /**
   * Acts only while the button is enabled and the selection is empty.
   */
  private void disEnabledBtnDelSelect() {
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
