/*
 * Shows a paged, pull-to-refresh medicine list for the one drug type passed to newInstance.
 * initViews connects a fragment-scoped MedicineDetailViewModel and an activity-scoped MainModel to
 * the views through LiveData observers, and initData then posts the drug type so those observers
 * receive the first page, later pages, load states and empty or no-more signals. Edit mode arrives
 * from MainModel, which every fragment of the same activity shares, and selected items are deleted
 * through the view model. EventBus events about deleted or newly joined drugs update the list;
 * registration is tied to the view lifecycle.
 */
package com.selnovio.doctor.fragment.medicine;

import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.app.base.BaseLazyFragment;
import com.app.base.utils.AdapterUtils;
import com.app.base.utils.RvHelper;
import com.app.base.view.ProgressItem;
import com.app.base.view.StatusLayoutView;
import com.app.base.widget.eu.davidea.flexibleadapter.FlexibleAdapter;
import com.app.base.widget.eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import com.app.http.model.error.NetworkState;
import com.app.im.db.model.login.LoginManager;
import com.app.library.utils.ToastUtil;
import com.app.library.widget.ShapeButton;
import com.selnovio.doctor.R;
import com.selnovio.doctor.activity.MainActivity;
import com.selnovio.doctor.activity.event.CabinetDelEvent;
import com.selnovio.doctor.activity.event.JoinDrugEvent;
import com.selnovio.doctor.activity.main.MainModel;
import com.selnovio.doctor.activity.pharmacy.PharmacyMainActivity;
import com.selnovio.doctor.adapter.MedicineAdapter;
import com.selnovio.doctor.adapter.item.TextNoDataItem;
import com.selnovio.doctor.beans.ExpressGoodsDetailsBean;
import com.selnovio.doctor.manager.CabinetManager;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MedicineDetailFragment extends BaseLazyFragment implements FlexibleAdapter.EndlessScrollListener {
    /**
     * Bundle key under which newInstance stores the drug type that initViews reads back.
     */
    private static final String EXTRAS_DRUGTYPE = "extras_drugtype";

    private MedicineDetailViewModel mModel;//viewModel
    private SwipeRefreshLayout mSwipe;
    private RecyclerView mRecycler;
    /**
     * Footer item for endless loading; it is re-attached after each first page, and clicking it
     * requests the current page again.
     */
    ProgressItem mProgressItem = new ProgressItem();
    private StatusLayoutView mStatusLayoutView;
    private MedicineAdapter<AbstractFlexibleItem> mAdapter;
    /**
     * Drug type from the arguments, reused by pull-to-refresh and by the reloads after a delete or
     * a joined drug.
     */
    private int mDrugType;
    private MainModel mMainModel;
    private ShapeButton mTvDel;

    /**
     * Arguments have to be supplied this way, because initViews reads them directly and
     * getArguments() returns null on a fragment created without them.
     */
    public static Fragment newInstance(int drugType) {
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRAS_DRUGTYPE, drugType);
        MedicineDetailFragment medicineDetailFragment = new MedicineDetailFragment();
        medicineDetailFragment.setArguments(bundle);
        return medicineDetailFragment;
    }

    @Override
    protected void setDefaultFragmentTitle(String title) {

    }

    @Override
    protected void initViews(View view) {

        mModel = ViewModelProviders.of(this).get(MedicineDetailViewModel.class);
        // The activity scope hands every fragment of the same activity the same MainModel, which
        // shares the edit-mode flag.
        mMainModel = ViewModelProviders.of(requireActivity()).get(MainModel.class);

        mSwipe = view.findViewById(R.id.swipe);
        mRecycler = view.findViewById(com.app.base.R.id.recycler);
        mStatusLayoutView = view.findViewById(R.id.status_view);
        mTvDel = view.findViewById(com.app.knowledge.R.id.tv_del);
        mAdapter = new MedicineAdapter<>(mModel, null, null, false);
        // This fragment is passed as the endless-scroll listener, so onLoadMore forwards the
        // requested page to the view model.
        AdapterUtils.setRefresh(mAdapter, this, 20, mProgressItem, false);
        RvHelper.setLinearLayoutManager(mRecycler, mAdapter);
        RvHelper.setColorSchemeResources(mSwipe);
        mRecycler.setHasFixedSize(true);
        mModel.setMemberId(LoginManager.getInstance().getLoginInfo().memberId);


        mDrugType = getArguments().getInt(EXTRAS_DRUGTYPE);
        //初始化数据加载
        mModel.getInitialMedicine().observe(this, result -> {
            // A first page replaces the whole list and drops any earlier selection, so a later
            // delete cannot act on goods that are no longer shown.
            mAdapter.clear();
            mAdapter.clearSelectGoods();
            mAdapter.setEndlessProgressItem(mProgressItem);
            mAdapter.onLoadMoreComplete(result);
        });
        //加载更多
        mModel.getMedicine().observe(this, medicineEvent -> {

            // Only non-null content is appended; a null result leaves the list unchanged.
            List<AbstractFlexibleItem> content = medicineEvent.getContentIfNotHandled();
            if (content != null) {
                mAdapter.onLoadMoreComplete(content);
            }
        });
        //初始化进度
        mModel.getInitialLoad().observe(this, networkState -> {
            // While loading, the spinner runs and the list is shown with status overlays hidden;
            // on failure the list becomes invisible and the error view shows the message.
            if (networkState.getStatus() == NetworkState.Status.RUNNING) {

                mSwipe.setRefreshing(true);
                mSwipe.setEnabled(true);
                mStatusLayoutView.hideAll();
                mRecycler.setVisibility(View.VISIBLE);
                mStatusLayoutView.hideAll();
            } else if (networkState.getStatus() == NetworkState.Status.SUCCESS) {
                mSwipe.setRefreshing(false);
            } else if (networkState.getStatus() == NetworkState.Status.FAILED) {
                mSwipe.setRefreshing(false);
                mRecycler.setVisibility(View.INVISIBLE);
                mStatusLayoutView.showLoadDataError(networkState.getMsg());
            }
        });
        //加载更多状态
        mModel.getNetworkState().observe(this, networkState -> {
            // Load-more states only switch the footer between loading and error; its click handler
            // further down retries the page.
            if (networkState.getStatus() == NetworkState.Status.RUNNING) {
                mProgressItem.setOnLoading(mAdapter);
            } else if (networkState.getStatus() == NetworkState.Status.SUCCESS) {

            } else if (networkState.getStatus() == NetworkState.Status.FAILED) {
                mProgressItem.setOnError(mAdapter);
            }
        });
        //没有更多数据
        mModel.getDataNoMore().observe(this, nomore -> {
            // Marks the end of the list by appending a no-data item after the last row.
            if (nomore) {
                mAdapter.addItem(new TextNoDataItem());
            }
        });

        //数据初始为空
        mModel.getDataEmpty().observe(this, empty -> {
            // An empty first load shows the no-drug view for drug types 1, 3 and 4 and the generic
            // no-data view for every other type, so type 2 gets showNoData.
            if (empty) {
                mSwipe.setRefreshing(false);
                if (mModel.getMdrugTypeLiveData().getValue() == 1) {
                    mStatusLayoutView.showNoDrug();
                } else if (mModel.getMdrugTypeLiveData().getValue() == 3) {
                    mStatusLayoutView.showNoDrug();
                } else if (mModel.getMdrugTypeLiveData().getValue() == 4) {
                    mStatusLayoutView.showNoDrug();
                } else {
                    mStatusLayoutView.showNoData();
                }
            }
        });
        //加载更多进度
        mProgressItem.setOnClickListener(v -> mModel.setPageLiveData(mAdapter.getEndlessCurrentPage()));

        //状态点击逻辑
        mStatusLayoutView.setOnStatusClickListener(new StatusLayoutView.OnStatusClickListener() {
            @Override
            public void OnStatus(View v, int status) {
                // Statuses 100 and 101 reload by re-posting the current drug type; 102 opens the
                // pharmacy screen only after the doctor certificate check passes.
                switch (status) {
                    case 100:
                    case 101:
                        mModel.setMdrugTypeLiveData(mModel.getMdrugTypeLiveData().getValue());
                        break;
                    case 102:
                        if (CabinetManager.getInstance().checkDoctorCertificateInfo(requireActivity())) {
                            PharmacyMainActivity.open(requireActivity());
                        }
                        break;
                    default:
                        break;
                }
            }
        });


        //下拉刷新
        mSwipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // Refresh posts the drug type from the arguments, not the value currently held in
                // the view model.
                mModel.setMdrugTypeLiveData(mDrugType);


            }
        });

        //药品库是否可编辑
        mMainModel.getIsMedicineEditLiveData().observe(this, isEdit -> {
            // Switching edit mode on applies only while this fragment is visible, so hidden
            // sibling pages sharing MainModel stay out of edit mode; switching it off applies to
            // every page, and the full rebind then updates all rows.
            if (isEdit) {
                if (isVisible()) {
                    mAdapter.setMedicineEdit(isEdit);
                    mTvDel.setVisibility(View.VISIBLE);
                }
            } else {
                mAdapter.setMedicineEdit(isEdit);
                mTvDel.setVisibility(View.GONE);

            }
            mAdapter.notifyDataSetChanged();
        });

        //有没有选择店内药品
        mModel.getIsHave().observe(this, isHave -> {

            if (!isHave) {
                // When no in-store drugs are selected, types 2, 3 and 4 each show their own status
                // view, while type 1 and unknown types leave the screen unchanged.
                int drugType = mModel.getMdrugTypeLiveData().getValue();
                switch (drugType) {
                    case 1:
                        break;
                    case 2:
                        mStatusLayoutView.showNoData();

                        break;
                    case 3:
                        mStatusLayoutView.showHaveMac();
                        break;
                    case 4:

                        mStatusLayoutView.showHaveHospital();
                        break;
                    default:
                        break;
                }
            } else {
                // Having a selection hides every status overlay so that the list stays visible.
                mStatusLayoutView.hideAll();

            }
        });

        //删除
        mTvDel.setOnClickListener(v -> {
            //判断有没有选择要删除的商品
            if (mAdapter.getSelectGoods().isEmpty()) {
                // An empty selection only shows a toast asking the user to pick the drugs to
                // delete; otherwise the selected goods go to the view model.
                ToastUtil.showShortToast(requireContext(), "请选择要删除的常用药！");
            } else {
                mModel.deleteByDisplay(mAdapter.getSelectGoods());
            }

        });

        //删除商品
        mModel.getDelDrugState().observe(this, networkState -> {
            // The host activity must be a MainActivity, because the loading dialog is shown and
            // closed through it.
            MainActivity mainActivity = (MainActivity) requireActivity();
            if (networkState.getStatus() == NetworkState.Status.RUNNING) {
                mainActivity.showLoadingDialog("正在删除...");

            } else if (networkState.getStatus() == NetworkState.Status.SUCCESS) {
                mainActivity.closeLoadingDialog();
                // After a successful delete the first page of this fragment's drug type is loaded
                // again, which also resets the selection.
                mModel.getInitialData(mDrugType);

            } else if (networkState.getStatus() == NetworkState.Status.FAILED) {
                mainActivity.closeLoadingDialog();
            }
        });


    }

    @Override
    protected void initData() {
        mModel.setMdrugTypeLiveData(mDrugType);

    }

    @Override
    public void noMoreLoad(int newItemsSize) {

    }

    @Override
    public void onLoadMore(int lastPosition, int currentPage) {

        mModel.setPageLiveData(currentPage);

    }

    /**
     * Removes a deleted goods item only when its drug type matches the one shown here; a null drug
     * type means nothing has been requested yet, so the event is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CabinetDelEvent cabinetDelEvent) {

        if (mModel.getMdrugTypeLiveData().getValue() == null) {
            return;
        }
        if (mModel.getMdrugTypeLiveData().getValue().intValue() == cabinetDelEvent.getDrugType()) {
            ExpressGoodsDetailsBean.ResultBean.ItemsBean bean = new ExpressGoodsDetailsBean.ResultBean.ItemsBean();
            bean.setGoodId(cabinetDelEvent.getGoodsId());
            // A probe item holding only the goods ID is built, so finding its position depends on
            // how the adapter compares items.
            MedicineExpressDetailItem flexibleItem = new MedicineExpressDetailItem();
            int position = mAdapter.getGlobalPositionOf(flexibleItem.wihtMacineGoodsDetail(bean));
            mAdapter.removeItem(position);
        }

    }


    /**
     * A joined drug of the shown type puts the screen into the same loading state as a first load
     * and then reloads the first page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(JoinDrugEvent joinDrugEvent) {

        if (mModel.getMdrugTypeLiveData().getValue() == null) {
            return;
        }

        if (mModel.getMdrugTypeLiveData().getValue().intValue() == joinDrugEvent.getDrugType()) {
            mSwipe.setRefreshing(true);
            mSwipe.setEnabled(true);
            mStatusLayoutView.hideAll();
            mRecycler.setVisibility(View.VISIBLE);
            mStatusLayoutView.hideAll();
            mModel.getInitialData(mDrugType);
        }

    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registration follows the view's lifetime, so an event arriving after onDestroyView never
        // reaches these views.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public int getResLayoutId() {
        return R.layout.fragment_medicine_detail;
    }
}
