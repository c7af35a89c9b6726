/*
 * Shows a paged drug search list and a button that opens the send-prescription screen. The
 * fragment copies the target user, business, recipe type and preselected ids from its arguments
 * into a view model shared with its activity, then only reacts to LiveData. A keyword arriving
 * over EventBus starts a first page, and reaching the list end calls onLoadMore for later pages.
 * Separate load-state and empty-result streams drive the progress bar, the status view and the
 * footer items. EventBus add and delete events edit the view model's selection list and redraw the
 * rows.
 */
package com.selnovio.doctor.activity.combination.comm.search;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.app.base.BaseLazyFragment;
import com.app.base.utils.AdapterUtils;
import com.app.base.utils.RvHelper;
import com.app.base.view.ProgressItem;
import com.app.base.view.StatusLayoutView;
import com.app.base.widget.eu.davidea.flexibleadapter.FlexibleAdapter;
import com.app.base.widget.eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import com.app.http.model.error.Evnet;
import com.app.http.model.error.NetworkState;
import com.app.im.db.model.login.LoginManager;
import com.app.im.manager.DrugManager;
import com.app.library.utils.ToastUtil;
import com.selnovio.doctor.R;
import com.selnovio.doctor.activity.event.DrugDelEvent;
import com.selnovio.doctor.activity.event.DrugEvent;
import com.selnovio.doctor.activity.event.SearchKeyWordEvent;
import com.selnovio.doctor.activity.recommenddrug.send.SendDrugActivity;
import com.selnovio.doctor.adapter.item.TextNoDataItem;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SearchDrugFragment extends BaseLazyFragment implements FlexibleAdapter.EndlessScrollListener {
    SearchDrugViewModel
            mViewModel;

    private ProgressBar mProgressBar;
    private RecyclerView mRecycler;
    SearchHosOutAdapter<AbstractFlexibleItem> mAdapter;
    /**
     * One progress item is reused as the endless-scroll footer; it is set again for each new first
     * page and switched to error or loading state by the observers below.
     */
    ProgressItem mProgressItem = new ProgressItem();
    private AppCompatTextView mTvCount;

    private AppCompatTextView mTvMoney;

    private AppCompatTextView mTvSendDrug;

    private StatusLayoutView mStatusLayoutView;

    private LinearLayout
            mLlSend;

    public static SearchDrugFragment newInstance(Bundle bundle) {
        SearchDrugFragment    fragment = new SearchDrugFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void setDefaultFragmentTitle(String title) {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initViews(View view) {
        // Scoped to the activity, so every fragment of that activity gets this same view model
        // with its keyword, ids and selection list.
        mViewModel = ViewModelProviders.of(requireActivity()).get(SearchDrugViewModel.class);
        mProgressBar = view.findViewById(R.id.progressBar);

        mTvCount = (AppCompatTextView) view.findViewById(R.id.tv_count);
        mTvMoney = (AppCompatTextView) view.findViewById(R.id.tv_money);
        mTvSendDrug = (AppCompatTextView) view.findViewById(R.id.tv_send_drug);
        mRecycler = (RecyclerView) view.findViewById(com.app.base.R.id.recycler);
        mStatusLayoutView = (StatusLayoutView) view.findViewById(R.id.ll_status_layout_view);
        mLlSend = view.findViewById(R.id.ll_send);
        // 先隐藏发送处方笺按钮
        mLlSend.setVisibility(View.GONE);

        // Starts with no items and no listeners; rows only arrive through the LiveData observers
        // below.
        mAdapter = new SearchHosOutAdapter<>(null, null, false);
        mAdapter.setViewModel(mViewModel);

        // 设置无限加载和加载指示器
        AdapterUtils.setRefresh(mAdapter, this, 20, mProgressItem, false);
        RvHelper.setLinearLayoutManager(mRecycler, mAdapter);
        // Every search request sends this id together with toUserid.
        mViewModel.setDocUserId(LoginManager.getInstance().getLoginInfo().memberId);
        // 不同根据不同的页面传递参数设置
        mViewModel.setBusinessid(getArguments().getString("extras_businessid", ""));
        mViewModel.setToUserid(getArguments().getString("extras_touserid", ""));
        // Missing arguments fall back to empty strings and recipe type 0.
        mViewModel.setRecipeType(getArguments().getInt("extras_recipetype", 0));
        // The argument list object itself becomes the selection list that the add and delete
        // events edit.
        mViewModel.setmSelectDrug(getArguments().getStringArrayList("extras_arraylist"));

        // 发送处方笺
        mTvSendDrug.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 判断是否选择了处方笺
                int count = DrugManager.getInstance()
                        .getCount(mViewModel.getToUserid(), mViewModel.getRecipeType());
                // DrugManager counts per receiving user and recipe type; with zero the send screen
                // is not opened and only a toast shows.
                if (count <= 0) {
                    ToastUtil.showShortToast(requireContext().getApplicationContext(), "没有添加任何处方！");
                    return;
                }
                // 发送处方笺界面
                goToSendDrugActivity();
            }
        });

        mStatusLayoutView.setOnStatusClickListener(new StatusLayoutView.OnStatusClickListener() {
            @Override
            public void OnStatus(View view, int status) {
                mStatusLayoutView.hideAll();
                mProgressBar.setVisibility(View.VISIBLE);
                // Re-posting the current keyword makes the view model rerun the first-page search;
                // this is the retry after a failed first load.
                mViewModel.setKeywordsLiveData();
            }
        });

        mViewModel.getDrugInitialLiveData().observe(this, items -> {
            // A new first page replaces everything: clear drops old rows and any end footer, and
            // the progress item is set again so endless loading resumes for the new results.
            mAdapter.clear();
            mAdapter.setEndlessProgressItem(mProgressItem);
            mAdapter.onLoadMoreComplete(items);
        });

        // 加载更多数据
        mViewModel.getDrugLiveData().observe(this, items -> {
            mAdapter.onLoadMoreComplete(items);
        });

        // Only the first-page request reports here; on failure the list is hidden and the status
        // view shows the error, and its click handler retries.
        mViewModel.getInitialLoad().observe(this, networkState -> {
            if (networkState.getStatus() == NetworkState.Status.RUNNING) {
                mRecycler.setVisibility(View.VISIBLE);
                mProgressBar.setVisibility(View.VISIBLE);
                mStatusLayoutView.hideAll();
            } else if (networkState.getStatus() == NetworkState.Status.SUCCESS) {
                mProgressBar.setVisibility(View.GONE);
            } else if (networkState.getStatus() == NetworkState.Status.FAILED) {
                mRecycler.setVisibility(View.GONE);

                mProgressBar.setVisibility(View.GONE);
                mStatusLayoutView.showLoadDataError(networkState.getMsg());
            }
        });

        mViewModel.getNetworkState().observe(this, networkState -> {
            // A failed later page keeps the loaded rows and turns the footer into an error item
            // that the click handler below retries.
            if (networkState.getStatus() == NetworkState.Status.FAILED) {
                ToastUtil.showShortToast(requireContext(), networkState.getMsg());
                mProgressItem.setOnError(mAdapter);
            }
        });

        // 重试
        mProgressItem.setOnClickListener(view1 -> {
            mProgressItem.setOnLoading(mAdapter);
            // The retry asks for the same page that onLoadMore was given, the one that failed.
            mViewModel.search(mAdapter.getEndlessCurrentPage());
        });

        // 无数据
        mViewModel.getDataEmpty().observe(this, new Observer<Evnet<Boolean>>() {
            @Override
            public void onChanged(Evnet<Boolean> booleanEvnet) {
                Boolean empty = booleanEvnet.getContentIfNotHandled();
                if (empty != null && empty) {
                    mStatusLayoutView.showNoData();
                }
            }
        });

        // 加载不足没有数据
        mViewModel.getMoreDataEmpty().observe(this, new Observer<Evnet<Boolean>>() {
            @Override
            public void onChanged(Evnet<Boolean> booleanEvnet) {
                Boolean empty = booleanEvnet.getContentIfNotHandled();
                if (empty != null && empty) {
                    // The view model sends true here only when a later page comes back with no
                    // items, so this footer marks the end of the results.
                    mAdapter.addItem(new TextNoDataItem());
                }
            }
        });
    }

    /**
     * 跳转发送处方笺界面
     */
    private void goToSendDrugActivity() {
        SendDrugActivity.open(
                requireActivity(),
                mViewModel.getToUserid(),
                mViewModel.getBusinessid(),
                mViewModel.getRecipeType()
        );
    }

    @Override
    public void onLoadMore(int lastPosition, int currentPage) {
        // The view model turns the page into an offset of currentPage * 20; page 1 asks for items
        // 20 to 39.
        mViewModel.search((currentPage));
    }

    /**
     * 查询
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SearchKeyWordEvent event) {
        // Setting the keyword makes the view model load offset 0 for it.
        mViewModel.setKeywordsLiveData(event.getKeyWord());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DrugEvent event) {
        // ArrayList accepts the same id twice, and remove in the delete handler drops only the
        // first occurrence; notifyDataSetChanged redraws every row.
        mViewModel.getmSelectDrug().add(event.getGoodsId());
        mAdapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DrugDelEvent event) {
        mViewModel.getmSelectDrug().remove(event.getGoodsId());
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public int getResLayoutId() {
        return R.layout.fragment_search_drug;
    }

    @Override
    public void noMoreLoad(int newItemsSize) {

    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Paired with the register call in onViewCreated, so events arrive only while the views
        // exist.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        EventBus.getDefault().register(this);
    }
}
