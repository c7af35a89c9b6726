/*
 * Lets the user pick a pharmacy for the id in mToUseid, loading the list page by page through
 * SelectHospitalOutViewModel and showing it with a FlexibleAdapter. The id arrives as an intent
 * extra and is pushed into the view model before the first load, because list items read it back
 * to show their counts. The view model's LiveData drive the screen: load states toggle the swipe
 * spinner and the status view, and initial and later pages fill the adapter. A selected item
 * decides whether to open SelectRecommendDrugActivity at once or first confirm clearing drugs
 * chosen from another pharmacy.
 */
package com.selnovio.doctor.activity.hospitalout.select;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;

import com.app.base.BaseCommonActivity;
import com.app.base.R;
import com.app.base.utils.AdapterUtils;
import com.app.base.utils.RvHelper;
import com.app.base.view.ProgressItem;
import com.app.base.view.StatusLayoutView;
import com.app.base.widget.eu.davidea.flexibleadapter.FlexibleAdapter;
import com.app.base.widget.eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import com.app.http.model.error.NetworkState;
import com.app.im.db.model.drug.Drug;
import com.app.im.db.model.login.LoginManager;
import com.app.im.manager.DrugManager;
import com.app.library.utils.ToastUtil;
import com.app.library.widget.dialog.MDialog;
import com.selnovio.doctor.activity.recommenddrug.SelectRecommendDrugActivity;
import com.selnovio.doctor.beans.HospitalOutBean;

import java.util.List;

public class SelectHospitalOutActivity extends BaseCommonActivity implements FlexibleAdapter.EndlessScrollListener {
    private static final String EXTRAS_TOUSERID = "extras_touserid";
    private FlexibleAdapter<AbstractFlexibleItem> mAdapter;
    private SwipeRefreshLayout                    mSwipe;
    private RecyclerView                          mRecycler;
    ProgressItem                                  mProgressItem = new ProgressItem();
    private SelectHospitalOutViewModel            mSelectHospitalOutViewModel;
    private StatusLayoutView                      mStatusLayoutView;
    private String                                mToUseid;

    /**
     * Callers must start the screen through open so the id extra is present; initData reads it
     * back by the same key.
     */
    public static void open(Context context, String toUserid) {
        Intent intent = new Intent(context, SelectHospitalOutActivity.class);
        intent.putExtra(EXTRAS_TOUSERID, toUserid);
        context.startActivity(intent);
    }

    @Override
    public int getResLayoutId() {
        return com.selnovio.doctor.R.layout.activity_select_hospital_out;
    }

    @Override
    public void initView() {
        setToolbarTitle("药房选择");
        mRecycler = findViewById(R.id.recycler);
        mStatusLayoutView = findViewById(R.id.status_layout_view);
        mSwipe = findViewById(com.selnovio.doctor.R.id.swipe);

        // The adapter starts empty; setRefresh receives this activity, which implements
        // EndlessScrollListener, and the number 20, the same step onLoadMore multiplies
        // currentPage by.
        mAdapter = new FlexibleAdapter<>(null, null, false);
        AdapterUtils.setRefresh(mAdapter, this, 20
                , mProgressItem, false);

        RvHelper.setLinearLayoutManager(mRecycler, mAdapter);
        RvHelper.setColorSchemeResources(mSwipe);
        mSelectHospitalOutViewModel = ViewModelProviders.of(this).get(SelectHospitalOutViewModel.class);

        // Tapping the progress row after an error retries from the number of items already shown,
        // e.g. 40 loaded rows request from 40.
        mProgressItem.setOnClickListener(v -> {
            mProgressItem.setOnLoading(mAdapter);
            mSelectHospitalOutViewModel.getHospitalOut(LoginManager.getInstance().getLoginInfo().memberId, mAdapter.getMainItemCount());
        });

        // Status view taps hide it and restart from the initial load, whose result clears the
        // adapter when it arrives.
        mStatusLayoutView.setOnStatusClickListener((v, status) -> {
            mStatusLayoutView.hideAll();
            mSelectHospitalOutViewModel.getHospitalOutInit(LoginManager.getInstance().getLoginInfo().memberId);
        });

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // The patient the drugs are picked for, put by open() or by the chat's launch bundle.
        mToUseid = getIntent().getStringExtra(EXTRAS_TOUSERID);
        // Must run before getHospitalOutInit below: each list row asks the view model for this id
        // when counting chosen drugs.
        mSelectHospitalOutViewModel.setToUseid(mToUseid);
        // Swipe is enabled only while the initial load runs, so it acts as a spinner rather than a
        // pull-to-refresh; a failure also shows the message in the status view, whose click
        // retries.
        mSelectHospitalOutViewModel.getInitialLoad().observe(this, state -> {
            if (state.getStatus() == NetworkState.Status.RUNNING) {
                mSwipe.setRefreshing(true);
                mSwipe.setEnabled(true);
            } else if (state.getStatus() == NetworkState.Status.SUCCESS) {
                mSwipe.setRefreshing(false);
                mSwipe.setEnabled(false);
            } else if (state.getStatus() == NetworkState.Status.FAILED) {
                mSwipe.setRefreshing(false);
                mSwipe.setEnabled(false);
                mStatusLayoutView.showLoadDataError(state.getMsg());
            }
        });
        mSelectHospitalOutViewModel.getDataEmpty().observe(this, aBoolean -> {
            if (aBoolean)
                mStatusLayoutView.showNoData();
        });
        mSelectHospitalOutViewModel.getDataNoMore().observe(this, aBoolean -> aBoolean.booleanValue());
        // A fresh first page clears the adapter, re-attaches the endless progress row, then
        // appends, so a retried initial load does not stack on old rows.
        mSelectHospitalOutViewModel.getInitialHospitals().observe(this, itemsBeans -> {
            mAdapter.clear();
            mAdapter.setEndlessProgressItem(mProgressItem);
            mAdapter.onLoadMoreComplete(itemsBeans);
        });
        // Later pages are appended without clearing.
        mSelectHospitalOutViewModel.getHospitals().observe(this, itemsBeans -> {
            mAdapter.onLoadMoreComplete(itemsBeans);
        });

        // Switching to another pharmacy asks first when drugs from a different one are already chosen
        mSelectHospitalOutViewModel.getSelectItem().observe(this, itemsBean -> {
            // isCheck stays true only if every stored type-3 drug for this user belongs to the
            // tapped pharmacy, which includes having none; e.g. drugs from business A and a tap on
            // B give false.
            List<Drug> drugs = DrugManager.getInstance().queryGoodsIdByUser(mToUseid, 3);
            boolean isCheck = true;
            for (Drug drug : drugs) {
                if (!drug.businessId.equals(itemsBean.getBusinessId())) {
                    isCheck = false;
                    break;
                }
            }
            if (isCheck) {
                SelectRecommendDrugActivity.open(this, mToUseid, itemsBean.getBusinessId(), 3, itemsBean.getShopName());
                killSelf();
            } else {
                showDialog(itemsBean);
            }

        });

        // Failed page loads toast the message and switch the progress row to its error state,
        // which the click listener above turns into a retry.
        mSelectHospitalOutViewModel.getNetworkState().observe(this, networkState -> {
            if (networkState.getStatus() == NetworkState.Status.FAILED) {
                ToastUtil.showShortToast(this.getApplicationContext(), networkState.getMsg());
                mProgressItem.setOnError(mAdapter);
            }
        });

        mSelectHospitalOutViewModel.getHospitalOutInit(LoginManager.getInstance().getLoginInfo().memberId);
    }

    private void showDialog(HospitalOutBean.ResultBean.ItemsBean itemsBean) {
        MDialog.getInstance().showWarningDialog(this, "提示", "您是否要切换药店，确认后之前处方内所选商品将被移除！。"
                , "确定", "取消", new MDialog.ResultBack() {
                    @Override
                    public void onPositive() {
                        // Confirming wipes all type-3 drugs stored for this user before opening
                        // the picker for the new pharmacy, so the old pharmacy's goods are gone
                        // when it opens.
                        DrugManager.getInstance().delAll(mToUseid, 3);
                        SelectRecommendDrugActivity.open(SelectHospitalOutActivity.this, mToUseid, itemsBean.getBusinessId(), 3, itemsBean.getShopName());
                        killSelf();
                    }

                    @Override
                    public void onNegative() {
                        // Cancelling closes this screen without removing anything.
                        finish();
                    }
                }, false);
    }

    @Override
    public void onLoadMore(int lastPosition, int currentPage) {
        // Requests currentPage * 20, e.g. page 2 asks from 40, matching the 20 given to
        // setRefresh.
        mSelectHospitalOutViewModel.getHospitalOut(LoginManager.getInstance().getLoginInfo().memberId, currentPage * 20);
    }

    @Override
    public void noMoreLoad(int i) {
    }
}
