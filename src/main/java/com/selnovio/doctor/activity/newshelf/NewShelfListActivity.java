/*
 * Shows a paged list of recently shelved goods backed by NewShelfListViewModel, which the activity
 * drives by setting ids, calling initialLoad and setting the current page. LiveData observers turn
 * the view model's results into adapter updates: the first list replaces the adapter content,
 * later pages are appended through the endless-scroll progress item, and network states drive the
 * swipe indicator, status layout, loading dialog and toasts. EventBus events keep the list in step
 * with other screens: a join event flags one matching item and a cabinet delete event reloads the
 * whole list. Registration happens in initView and is undone in unBind.
 */
package com.selnovio.doctor.activity.newshelf;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.app.base.BaseCommonActivity;
import com.app.base.utils.AdapterUtils;
import com.app.base.utils.RvHelper;
import com.app.base.view.ProgressItem;
import com.app.base.view.StatusLayoutView;
import com.app.base.widget.eu.davidea.flexibleadapter.FlexibleAdapter;
import com.app.base.widget.eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import com.app.http.model.error.NetworkState;
import com.app.im.db.model.login.LoginManager;
import com.app.library.utils.ToastUtil;
import com.selnovio.doctor.R;
import com.selnovio.doctor.activity.event.CabinetDelEvent;
import com.selnovio.doctor.activity.event.JoinDrugEvent;
import com.selnovio.doctor.activity.seek.DrugTypeSearchActivity;
import com.selnovio.doctor.adapter.item.NewShelfListItem;
import com.selnovio.doctor.adapter.item.TextNoDataItem;
import com.selnovio.doctor.beans.RecentlyShelvesListBean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NewShelfListActivity extends BaseCommonActivity
        implements SwipeRefreshLayout.OnRefreshListener,
        FlexibleAdapter.EndlessScrollListener {

    private FlexibleAdapter<AbstractFlexibleItem> mAdapter;
    private SwipeRefreshLayout mSwipe;
    private StatusLayoutView mStatusLayoutView;
    private RecyclerView mRecycler;
    /**
     * Footer item shown while further pages load; its click handler retries loading after an
     * error.
     */
    ProgressItem mProgressItem = new ProgressItem();

    private NewShelfListViewModel mViewModel;

    public static void open(Context cxt) {
        cxt.startActivity(new Intent(cxt, NewShelfListActivity.class));
    }

    @Override
    protected void initData(Bundle bundle) {
        super.initData(bundle);
    }

    @Override
    public void initView() {
        EventBus.getDefault().register(this);

        // Obtained through ViewModelProviders, so the same view model instance is returned across
        // configuration changes of this activity.
        mViewModel = ViewModelProviders.of(this).get(NewShelfListViewModel.class);

        setToolbarTitle(R.string.new_shelf_list_title);


        mSwipe = findViewById(R.id.swipe);
        RvHelper.setColorSchemeResources(mSwipe);
        mStatusLayoutView = findViewById(R.id.status_layout_view);
        mRecycler = findViewById(com.app.base.R.id.recycler);

        // Created empty; items only arrive through the view model observers registered below.
        mAdapter = new FlexibleAdapter<>(null, null, false);

        findViewById(R.id.ll_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 搜索前
                DrugTypeSearchActivity.openActivity(v.getContext());
            }
        });
        RvHelper.setLinearLayoutManager(mRecycler, mAdapter);
        // Sets up endless scrolling with this activity as the listener and a page size of 20, the
        // same size the retry handler divides by.
        AdapterUtils.setRefresh(mAdapter, this, 20, mProgressItem, false);

        mSwipe.setOnRefreshListener(this);
        mStatusLayoutView.setOnStatusClickListener(new StatusLayoutView.OnStatusClickListener() {
            @Override
            public void OnStatus(View view, int status) {
                mSwipe.setVisibility(View.VISIBLE);
                // Retrying from the status layout makes the swipe visible again, shows its spinner
                // and restarts the initial load.
                mSwipe.setRefreshing(true);
                mStatusLayoutView.hideAll();
                onRefresh();
            }
        });

        mProgressItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mProgressItem.setOnLoading(mAdapter);
                // Recomputes the page from the loaded count: 40 items give page 40 / 20 = 2, and
                // integer division drops a partial page, so 45 items also give 2.
                mViewModel.setCurrentPage(mAdapter.getMainItemCount() / 20);
            }
        });


        mViewModel.getDataEmpty().observe(this, isEmpty -> {
            if (isEmpty) {
                mStatusLayoutView.showNoData();
            }
        });

        mViewModel.getDataNoMore().observe(this, isNoMore -> {
            if (isNoMore) {
                // A no-more marker is appended at the end of the list whenever the view model
                // reports that nothing further is available.
                mAdapter.addItem(new TextNoDataItem());
            }
        });

        mViewModel.getInitialNewShelfs().observe(this, list -> {
            // The adapter is cleared, the progress item is attached again so the fresh list can
            // keep paging, and the first items are handed over through onLoadMoreComplete.
            mAdapter.clear();
            mAdapter.setEndlessProgressItem(mProgressItem);
            mAdapter.onLoadMoreComplete(list);
        });

        mViewModel.getNewShelfs().observe(this, list -> {
            mAdapter.onLoadMoreComplete(list);
        });

        // While the first load runs the swipe is enabled and spinning; after success or failure it
        // is stopped and disabled, and a failure also shows the message in the status layout.
        mViewModel.getInitialLoad().observe(this, networkState -> {
            if (networkState.getStatus() == NetworkState.Status.RUNNING) {
                mSwipe.setRefreshing(true);
                mSwipe.setEnabled(true);
            } else if (networkState.getStatus() == NetworkState.Status.SUCCESS) {
                mSwipe.setRefreshing(false);
                mSwipe.setEnabled(false);
            } else if (networkState.getStatus() == NetworkState.Status.FAILED) {
                mSwipe.setRefreshing(false);
                mSwipe.setEnabled(false);
                mStatusLayoutView.showLoadDataError(networkState.getMsg());
            }
        });

        mViewModel.getCabinetState().observe(this, networkState -> {
            if (networkState.getStatus() == NetworkState.Status.RUNNING) {
                // Non-cancelable dialog shown while an item is being added to the common drugs.
                showLoadingDialog("加入常用药...", false);
            } else if (networkState.getStatus() == NetworkState.Status.SUCCESS) {
                ToastUtil.showShortToast(getApplicationContext(), "加入常用药成功");

                hideLoadingDialog();
            } else if (networkState.getStatus() == NetworkState.Status.FAILED) {
                hideLoadingDialog();
                mStatusLayoutView.showLoadDataError(networkState.getMsg());
            }
        });

        mViewModel.getNetworkState().observe(this, networkState -> {
            // Only failures of later pages are handled here: a toast shows the message and the
            // footer switches to its error state, from which a click retries.
            if (networkState.getStatus() == NetworkState.Status.FAILED) {
                ToastUtil.showShortToast(getApplicationContext(), networkState.getMsg());
                mProgressItem.setOnError(mAdapter);
            }
        });

        // Ids from the current login are handed to the view model before the first page is
        // requested.
        mViewModel.setMemberId(LoginManager.getInstance().getLoginInfo().memberId);
        mViewModel.setUnionId(LoginManager.getInstance().getLoginInfo().unionId);
        mViewModel.initialLoad();
    }

    public void showRefreshing() {
        mSwipe.setRefreshing(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(JoinDrugEvent event) {
        // Builds a throwaway item carrying only the goods id and drug type, used just to find the
        // matching adapter entry.
        RecentlyShelvesListBean.ResultBean.ItemsBean itemsBean = new RecentlyShelvesListBean.ResultBean.ItemsBean();
        itemsBean.setGoodsId(event.getGoodid());
        NewShelfListItem probeItem = new NewShelfListItem();
        probeItem.wihtDrugType(event.getDrugType());
        probeItem.wihtRecentlyShelvesListBean(itemsBean);

        // If no item matches, the event is ignored, since the goods are not in this list.
        int position = mAdapter.getGlobalPositionOf(probeItem);
        // The instanceof test guards the cast below, since the adapter also holds progress and
        // no-data items.
        if (position < 0 || !(mAdapter.getItem(position) instanceof NewShelfListItem)) {
            return;
        }
        NewShelfListItem item = (NewShelfListItem) mAdapter.getItem(position);
        // Drug types 3, 1 and 4 each set a different flag on the bean; any other type, such as 2,
        // changes no flag, yet the item is still redrawn.
        if (event.getDrugType() == 3) {
            item.getItemsBean().setIsMacDrugBox(true);
        } else if (event.getDrugType() == 1) {
            item.getItemsBean().setIsInDrugBox(true);
        } else if (event.getDrugType() == 4) {
            item.getItemsBean().setHosOutDrugBox(true);
        }
        mAdapter.updateItem(item);
    }

    @Override
    protected void unBind() {
        super.unBind();
        // Unregisters after the base cleanup so no further events are delivered to this activity
        // once it is unbound.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onLoadMore(int lastPosition, int currentPage) {
        // Endless scroll hands over the adapter's page number; items for that page come back
        // through the getNewShelfs observer.
        mViewModel.setCurrentPage(currentPage);
    }

    @Override
    public int getResLayoutId() {
        return R.layout.activity_new_shelf_list;
    }

    @Override
    public void noMoreLoad(int newItemsSize) {

    }

    @Override
    public void onRefresh() {
        // Any error or no-data view is hidden before reloading so the list area is visible again.
        mStatusLayoutView.hideAll();
        mViewModel.initialLoad();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CabinetDelEvent event) {
        // Any cabinet delete event reloads the whole list instead of updating single items.
        onRefresh();
    }
}
