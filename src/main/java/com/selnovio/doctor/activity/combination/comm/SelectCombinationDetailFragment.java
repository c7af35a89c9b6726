/*
 * Shows one tab of selectable goods as an endlessly paged list and keeps row selection in step
 * with the rest of the screen. initViews builds the adapter and gets two view models: one scoped
 * to this fragment that loads pages, and one scoped to the activity whose selected-ID collection
 * every row reads. initData subscribes to the loader's LiveData and then starts the first load;
 * further pages come through onLoadMore and the footer progress item. Event-bus subscriptions,
 * registered in onViewCreated and dropped in onDestroyView, add or remove IDs in the shared
 * collection and rebind all rows.
 */
package com.selnovio.doctor.activity.combination.comm;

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
import com.selnovio.doctor.adapter.CombinationDetailStatePagerAdapter;
import com.selnovio.doctor.adapter.item.TextNoDataItem;

import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SelectCombinationDetailFragment extends BaseLazyFragment implements FlexibleAdapter.EndlessScrollListener {
    private RecyclerView mRecycler;
    private MultiSwipeRefreshLayout mSwipe;
    private SelectCombinationAdapter<AbstractFlexibleItem> mAdapter;
    SelectCombinationDetailViewModel mViewModel;
    private SelectCombinationDrugViewModel mComViewModel;
    /**
     * Footer row for the next page; it is re-attached after each first-page clear and switched to
     * loading or error state on retries and failures.
     */
    ProgressItem mProgressItem = new ProgressItem();
    private ProgressBar mProgressBar;
    private StatusLayoutView mStatusLayoutView;
    private static final String ARGUMENTS_DRUGDETAILSTATE = "arguments_drugdetailstate";

    public static Fragment newInstance(CombinationDetailStatePagerAdapter.DrugDetailState drugDetailState) {
        Bundle args = new Bundle();
        args.putSerializable(ARGUMENTS_DRUGDETAILSTATE, drugDetailState);
        SelectCombinationDetailFragment fragment = new SelectCombinationDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getResLayoutId() {
        return R.layout.fragment_drug_detail;
    }

    @Override
    protected void initViews(View rootView) {
        mViewModel = ViewModelProviders.of(this).get(SelectCombinationDetailViewModel.class);
        // Scoped to the activity, so every tab built from this class shares one selection
        // collection.
        mComViewModel = ViewModelProviders.of(requireActivity()).get(SelectCombinationDrugViewModel.class);
        mProgressBar = rootView.findViewById(R.id.progress_bar);
        mSwipe = rootView.findViewById(R.id.swipe);
        mStatusLayoutView = rootView.findViewById(R.id.status_layout_view);
        mSwipe.setSwipeableChildren(R.id.recycler, R.id.fl_tips);
        // Pull-to-refresh stays off until the first load succeeds.
        mSwipe.setEnabled(false);
        RvHelper.setColorSchemeResources(mSwipe);
        mRecycler = rootView.findViewById(R.id.recycler);
        // Starts with no items; the first page arrives through getInitialGoods.
        mAdapter = new SelectCombinationAdapter<>(null, null, false);
        mAdapter.setViewModel(mViewModel);
        mAdapter.setmComViewModel(mComViewModel);
        // noMoreLoad uses the same 20 as its last-page threshold.
        AdapterUtils.setRefresh(mAdapter, this, 20, mProgressItem, false);
        RvHelper.setLinearLayoutManager(mRecycler, mAdapter);

        // Retry from the status view hides it, shows the swipe layout again and reloads the first
        // page.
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
    protected void restoreData(Bundle savedInstanceState) {
        super.restoreData(savedInstanceState);
        // Relies on initViews having already created mViewModel; the arguments exist only when the
        // fragment was built by newInstance.
        mViewModel.setDrugDetailState((CombinationDetailStatePagerAdapter.DrugDetailState) getArguments().getSerializable(ARGUMENTS_DRUGDETAILSTATE));
    }

    @Override
    protected void setDefaultFragmentTitle(String fragmentTitle) {

    }

    @Override
    protected void initData() {

        // A new first page replaces everything: clear the list, re-attach the footer, then add the
        // page.
        mViewModel.getInitialGoods().observe(this, list -> {
            mAdapter.clear();
            mAdapter.setEndlessProgressItem(mProgressItem);
            mAdapter.onLoadMoreComplete(list);
        });

        mViewModel.getGoods().observe(this, list -> mAdapter.onLoadMoreComplete(list));

        // Running shows the list; success hides the spinner and enables pull-to-refresh; failure
        // hides the list and shows the error status with its message. Other statuses change
        // nothing.
        mViewModel.getInitialLoad().observe(this, networkState -> {
            if (networkState.getStatus() == NetworkState.Status.RUNNING) {
                //正在加载，显示列表
                mRecycler.setVisibility(View.VISIBLE);
                mStatusLayoutView.hideAll();
            } else if ((networkState.getStatus() == NetworkState.Status.SUCCESS)) {
                //加载成功
                mProgressBar.setVisibility(View.GONE);
                mSwipe.setEnabled(true);
                mSwipe.setRefreshing(false);
            } else if ((networkState.getStatus() == NetworkState.Status.FAILED)) {
                //更新UI刷新状态为加载失败
                mRecycler.setVisibility(View.GONE);
                mProgressBar.setVisibility(View.GONE);
                mSwipe.setRefreshing(false);
                mStatusLayoutView.showLoadDataError(networkState.getMsg());
            }
        });
        // A failed later page keeps the list, shows a toast and puts the footer into its error
        // state so a tap can retry.
        mViewModel.getNetworkState().observe(this, (NetworkState networkState) -> {
            if (networkState.getStatus() == NetworkState.Status.FAILED) {
                ToastUtil.showShortToast(requireContext(), networkState.getMsg());
                mProgressItem.setOnError(mAdapter);
            }
        });

        // Swaps the adapter's set for the view model's and rebinds all rows; rows still read
        // selection from the shared view model, not from this set.
        mViewModel.getSelectDrugLiveData().observe(this, new Observer<Set<String>>() {
            @Override
            public void onChanged(Set<String> strings) {
                mAdapter.setSelectGoods(strings);
                mAdapter.notifyDataSetChanged();
            }
        });


        mViewModel.getDataEmpty().observe(this, (Boolean aBoolean) -> {
            if (aBoolean) {
                mRecycler.setVisibility(View.GONE);
                mStatusLayoutView.showNoData();
            } else {
                mRecycler.setVisibility(View.VISIBLE);
                mStatusLayoutView.hideAll();
            }

        });
        // A footer tap retries the page after the adapter's current one.
        mProgressItem.setOnClickListener(v -> {
            mProgressItem.setOnLoading(mAdapter);
            mViewModel.getMore(mAdapter.getEndlessCurrentPage() + 1);
        });
        // Replaces the status listener from initViews; unlike that one, it does not make the swipe
        // layout visible again.
        mStatusLayoutView.setOnStatusClickListener((view, status) -> {
            mStatusLayoutView.hideAll();
            mViewModel.getInit();
        });
        mViewModel.getInit();

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DrugEvent event) {
        // The contains check keeps a good ID from being added twice; notifyDataSetChanged makes
        // every row recompute its added flag.
        if (!mComViewModel.getmSelectDrug().contains(event.getGoodsId())) {
            mComViewModel.getmSelectDrug().add(event.getGoodsId());
        }
        mAdapter.notifyDataSetChanged();

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DrugDelEvent event) {
        // Removing an absent ID changes nothing but still rebinds all rows.
        mComViewModel.getmSelectDrug().remove(event.getGoodsId());
        mAdapter.notifyDataSetChanged();

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshDrugListEvent event) {

        // Only stops the refresh spinner; no data is reloaded here.
        mSwipe.setRefreshing(false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }


    @Override
    public void noMoreLoad(int newItemsSize) {
        // A page with fewer than 20 items is treated as the last, so a no-more-data row is
        // appended. For example, 7 new items with 25 already listed adds the row, while an empty
        // list gets none.
        if (newItemsSize < 20) {
            if (mAdapter.getMainItemCount() > 0) {
                mAdapter.addItem(new TextNoDataItem());
            }

        }
    }

    @Override
    public void onLoadMore(int lastPosition, int currentPage) {
        // Asks for the page after the adapter's current one; current page 2 requests page 3.
        mViewModel.getMore(currentPage + 1);
    }
}
