/*
 * Shows the logged-in member's machine list using MacListViewModel. initView wires the swipe
 * layout, recycler and status view, sets the member id, then observes the load state and the list.
 * The first load is triggered by posting true to setPharmacyRequest, and the status view's click
 * listener does the same for a retry.
 */
package com.selnovio.doctor.activity.maclist;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;

import com.app.base.BaseCommonActivity;
import com.app.base.utils.AdapterUtils;
import com.app.base.utils.RvHelper;
import com.app.base.view.StatusLayoutView;
import com.app.base.widget.eu.davidea.flexibleadapter.FlexibleAdapter;
import com.app.base.widget.eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import com.app.http.model.error.NetworkState;
import com.app.im.db.model.login.LoginManager;
import com.selnovio.doctor.R;

public class MacListActivity extends BaseCommonActivity {

    private SwipeRefreshLayout mSwipe;
    private RecyclerView mRecycler;
    private StatusLayoutView mStatusLayoutView;
    private FlexibleAdapter<AbstractFlexibleItem> mAdapter;
    MacListViewModel mViewModel;

    public static void open(Context context){
        Intent intent = new Intent(context, MacListActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void initView() {
        setToolbarTitle("售货机列表");
        // Scoped to this activity, so the view model and its LiveData survive configuration
        // changes.
        mViewModel = ViewModelProviders.of(this).get(MacListViewModel.class);
        mSwipe = findViewById(R.id.swipe);
        RvHelper.setColorSchemeResources(mSwipe);
        mRecycler = findViewById(com.app.base.R.id.recycler);
        mStatusLayoutView = findViewById(R.id.health_fragment_statuslayout);
        // Starts empty; items arrive only through the list observer.
        mAdapter = new FlexibleAdapter<>(null, null, false);
        AdapterUtils.setDefault(mAdapter);
        RvHelper.setLinearLayoutManager(mRecycler, mAdapter);
        mRecycler.setHasFixedSize(true);
        // Must run before setPharmacyRequest, because the view model reads memberId when the
        // request is handled.
        mViewModel.setMemberId(LoginManager.getInstance().getLoginInfo().memberId);
        // The swipe layout is enabled only while a load is running and disabled once it succeeds
        // or fails, so it works as a progress indicator. Reloads come through the status view
        // instead.
        mViewModel.getNetworkState().observe(this, state -> {
            if (state.getStatus() == NetworkState.Status.RUNNING) {
                mSwipe.setRefreshing(true);
                mSwipe.setEnabled(true);
                mStatusLayoutView.hideAll();
            } else if (state.getStatus() == NetworkState.Status.SUCCESS) {
                mSwipe.setRefreshing(false);
                mSwipe.setEnabled(false);
            } else if (state.getStatus() == NetworkState.Status.FAILED) {
                mSwipe.setRefreshing(false);
                mSwipe.setEnabled(false);
                mStatusLayoutView.showLoadDataError(state.getMsg());
            }
        });
        // Each emission replaces the whole list: clear first, then add the new items. An empty
        // list just leaves the adapter empty.
        mViewModel.getMacLiveData().observe(this, data -> {
            mAdapter.clear();
            mAdapter.onLoadMoreComplete(data);
            mStatusLayoutView.hideAll();
        });
        // A retry posts the same trigger as the first load and does not reset any state in
        // between.
        mStatusLayoutView.setOnStatusClickListener((view1, id) -> mViewModel.setPharmacyRequest(true));
        //加载数据
        mViewModel.setPharmacyRequest(true);
    }


    @Override
    public int getResLayoutId() {
        return R.layout.activity_mac_list;
    }


}
