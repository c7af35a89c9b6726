/*
 * Displays one drug shelf's goods in a paged RecyclerView backed by a fragment-scoped
 * DrugDetailViewModel. The shelf state comes from the fragment arguments. Its recipe type picks
 * the page size in initViews, and restoreData hands the whole state to the view model before
 * initData observes it and starts the first load with getInit. The first page replaces the adapter
 * contents and later pages append to it. A failed first load shows the status view, while a failed
 * later page shows a toast and a retryable footer. Selection changes arrive from the view model
 * and from EventBus events, which are registered only while the view exists.
 */
package com.selnovio.doctor.activity.recommenddrug.dragdetail;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;

import com.app.base.BaseLazyFragment;
import com.app.base.utils.AdapterUtils;
import com.app.base.utils.RvHelper;
import com.app.base.view.MultiSwipeRefreshLayout;
import com.app.base.view.ProgressItem;
import com.app.base.view.StatusLayoutView;
import com.app.base.widget.eu.davidea.flexibleadapter.FlexibleAdapter;
import com.app.base.widget.eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import com.app.http.model.error.NetworkState;
import com.app.library.utils.ToastUtil;
import com.selnovio.doctor.R;
import com.selnovio.doctor.activity.event.DrugDelEvent;
import com.selnovio.doctor.activity.event.DrugEvent;
import com.selnovio.doctor.activity.event.RefreshDrugListEvent;
import com.selnovio.doctor.adapter.DrugAdapter;
import com.selnovio.doctor.adapter.DrugDetailStatePagerAdapter;
import com.selnovio.doctor.adapter.item.TextNoDataItem;

import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Shows the goods of one drug shelf/class as an endless list.
 */
public class DrugDetailFragment extends BaseLazyFragment implements FlexibleAdapter.EndlessScrollListener {

    /**
     * Argument key holding the {@link DrugDetailStatePagerAdapter.DrugDetailState} to show.
     */
    private static final String ARGUMENTS_DRUGDETAILSTATE = "arguments_drugdetailstate";


    private ProgressBar mProgressBar;
    private MultiSwipeRefreshLayout mSwipe;
    private StatusLayoutView mStatusLayoutView;
    private RecyclerView mRecycler;

    /**
     * Obtained with ViewModelProviders.of(this), so each fragment instance has its own view model.
     */
    DrugDetailViewModel mViewModel;
    private DrugAdapter<AbstractFlexibleItem> mAdapter;
    /**
     * Shared endless-scroll footer. It is reinstalled after each first-page reload and switched to
     * an error or loading state for paged loads.
     */
    ProgressItem mProgressItem = new ProgressItem();


    @Override
    protected void setDefaultFragmentTitle(String title) {

    }

    public static Fragment newInstance(DrugDetailStatePagerAdapter.DrugDetailState drugDetailState) {
        Bundle arguments = new Bundle();
        arguments.putSerializable(ARGUMENTS_DRUGDETAILSTATE, drugDetailState);
        Fragment fragment = new DrugDetailFragment();
        fragment.setArguments(arguments);
        return fragment;
    }


    @Override
    public int getResLayoutId() {
        return R.layout.fragment_drug_detail;
    }


    @Override
    protected void initViews(View rootView) {
        mViewModel = ViewModelProviders.of(this).get(DrugDetailViewModel.class);
        // Reads the recipe type before the views are set up because the page size below depends on
        // it. The fragment must be created through newInstance, or the missing argument fails
        // here.
        itemType = ((DrugDetailStatePagerAdapter.DrugDetailState)getArguments().getSerializable(ARGUMENTS_DRUGDETAILSTATE)).getRecipeType();
        mProgressBar = rootView.findViewById(R.id.progress);
        mSwipe = rootView.findViewById(R.id.swipe);
        mStatusLayoutView = rootView.findViewById(R.id.statusLayoutView);

        mSwipe.setSwipeableChildren(com.app.base.R.id.recycler, R.id.fl_tips);
        // Pull-to-refresh stays off until the first SUCCESS state enables it, so a refresh cannot
        // start during the initial load.
        mSwipe.setEnabled(false);
        RvHelper.setColorSchemeResources(mSwipe);

        mRecycler = rootView.findViewById(com.app.base.R.id.recycler);
        mAdapter = new DrugAdapter<>(null,null, false);
        mAdapter.setViewModel(mViewModel);

        // Vending machine lists are loaded in one page
        int endlessPageSize = itemType == 2 ? Integer.MAX_VALUE : 20;
        AdapterUtils.setRefresh(mAdapter, this, endlessPageSize, mProgressItem, false);
        RvHelper.setLinearLayoutManager(mRecycler, mAdapter);

        mStatusLayoutView.setOnStatusClickListener(new StatusLayoutView.OnStatusClickListener() {
            @Override
            public void OnStatus(View view, int status) {
                mStatusLayoutView.hideAll();
                mSwipe.setVisibility(View.VISIBLE);
                mViewModel.getInit();
            }
        });

        mSwipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mViewModel.getInit();
            }
        });
    }


    @Override
    protected void restoreData(Bundle data) {
        super.restoreData(data);
        mViewModel.setDrugDetailState((DrugDetailStatePagerAdapter.DrugDetailState) getArguments().getSerializable(ARGUMENTS_DRUGDETAILSTATE));
    }

    @Override
    protected void initData() {

        mViewModel.getInitialGoods().observe(this, flexibleItems -> {
            // A new first page clears the list and puts the footer back before feeding items
            // through the same path that later pages use.
            mAdapter.clear();
            mAdapter.setEndlessProgressItem(mProgressItem);
            mAdapter.onLoadMoreComplete(flexibleItems);
        });

        mViewModel.getGoods().observe(this, flexibleItems -> {
            mAdapter.onLoadMoreComplete(flexibleItems);

        });

        mViewModel.getInitialLoad().observe(this, networkState -> {
            // RUNNING only shows the list and hides any status view. The progress bar is hidden on
            // SUCCESS or FAILED.
            if (networkState.getStatus() == NetworkState.Status.RUNNING) {
                mRecycler.setVisibility(View.VISIBLE);
                mStatusLayoutView.hideAll();
            } else if (networkState.getStatus() == NetworkState.Status.SUCCESS) {
                mProgressBar.setVisibility(View.GONE);
                mSwipe.setEnabled(true);
                mSwipe.setRefreshing(false);
            } else if (networkState.getStatus() == NetworkState.Status.FAILED) {
                mRecycler.setVisibility(View.GONE);
                mProgressBar.setVisibility(View.GONE);
                mSwipe.setRefreshing(false);
                mStatusLayoutView.showLoadDataError(networkState.getMsg());
            }
        });

        // Handles failures of later pages only: the loaded items stay, and the footer switches to
        // an error state that can be tapped to retry.
        mViewModel.getNetworkState().observe(this, networkState -> {
            if (networkState.getStatus() == NetworkState.Status.FAILED) {
                ToastUtil.showShortToast(requireContext(), networkState.getMsg());
                mProgressItem.setOnError(mAdapter);
            }
        });

        // Replaces the adapter's selected goods ids and redraws every row.
        mViewModel.getSelectDrugLiveData().observe(this, new Observer<Set<String>>() {
            @Override
            public void onChanged(Set<String> goodsIds) {
                mAdapter.setSelectGoods(goodsIds);
                mAdapter.notifyDataSetChanged();
            }
        });

        mViewModel.getDataEmpty().observe(this, aBoolean -> {
            if (aBoolean) {
                mRecycler.setVisibility(View.GONE);
                mStatusLayoutView.showNoData();
            } else {
                mRecycler.setVisibility(View.VISIBLE);
                mStatusLayoutView.hideAll();
            }
        });

        mProgressItem.setOnClickListener((View v) -> {
            mProgressItem.setOnLoading(mAdapter);
            // Retries the page after the adapter's current one, the same page number that
            // onLoadMore requests.
            mViewModel.getMore(mAdapter.getEndlessCurrentPage() + 1);
        });

        mStatusLayoutView.setOnStatusClickListener((view, status) -> {
            mStatusLayoutView.hideAll();
            mViewModel.getInit();
        });

        mViewModel.getInit();


    }



    /**
     * Recipe type of this fragment's shelf. A value of 2 gives an unlimited page size.
     */
    int itemType;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Paired with the unregister in onDestroyView, so events reach the fragment only while its
        // views and adapter exist.
        EventBus.getDefault().register(this);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DrugEvent drugEvent) {
        // Main-thread delivery lets these handlers change the adapter directly. Each one adds or
        // removes a single goods id and then redraws the list.
        mAdapter.addSelectGoods(drugEvent.getGoodsId());
        mAdapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DrugDelEvent drugEvent) {
        mAdapter.delSelectGoods(drugEvent.getGoodsId());
        mAdapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshDrugListEvent refreshDrugListEvent) {
        // Only stops the refresh indicator and does not reload data.
        mSwipe.setRefreshing(false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Compares the size of the newest page with 20, the regular page size. Example: a page of 7
     * items appends the end item if the list has content, while a page of 20 appends nothing and
     * later loads may follow.
     */
    @Override
    public void noMoreLoad(int newItemsSize) {

        if (newItemsSize < 20) {        //Last page reached: append an end-of-list item to a non-empty list

            if(mAdapter.getMainItemCount()>0) {
                mAdapter.addItem(new TextNoDataItem());
            }
        }

    }

    @Override
    public void onLoadMore(int lastPosition, int currentPage) {
        // Requests the page after the adapter's current one. The results come back through
        // getGoods.
        mViewModel.getMore(currentPage + 1);
    }
}
