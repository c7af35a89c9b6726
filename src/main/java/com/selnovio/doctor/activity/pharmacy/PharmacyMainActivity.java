/*
 * Hosts the pharmacy home list and leaves loading to PharmacyMainViewModel. initView registers for
 * EventBus, wires the swipe layout, recycler and status view, gives the view model the logged-in
 * member id, observes network state and the item list, and then triggers the first load. Every
 * load starts with setPharmacyRequest(true): on start, on a status-view retry click, and on events
 * 1028 and 2003. The swipe layout acts only as a progress indicator. EventBus registration is
 * undone in unBind.
 */
package com.selnovio.doctor.activity.pharmacy;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.app.base.BaseCommonActivity;
import com.app.base.utils.AdapterUtils;
import com.app.base.utils.RvHelper;
import com.app.base.view.StatusLayoutView;
import com.app.base.widget.eu.davidea.flexibleadapter.FlexibleAdapter;
import com.app.base.widget.eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import com.app.http.model.error.NetworkState;
import com.app.im.db.model.login.LoginManager;
import com.app.library.eventbus.EventBusContent;
import com.selnovio.doctor.R;
import com.selnovio.doctor.activity.seek.DrugTypeSearchActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PharmacyMainActivity extends BaseCommonActivity{

    private StatusLayoutView            mStatusLayoutView;
    private SwipeRefreshLayout          mSwipe;
    private RecyclerView                mRecycler;
    private FlexibleAdapter<AbstractFlexibleItem> mAdapter;

    /**
     * Obtained through ViewModelProviders, so the same instance survives configuration changes of
     * this activity.
     */
    PharmacyMainViewModel mViewModel;

    public static void open(Context context){
        Intent intent = new Intent(context, PharmacyMainActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int getResLayoutId() {
        return R.layout.activity_pharmacy_main;
    }

    @Override
    public void initView() {
        // Pairs with the unregister in unBind; onEvent is then delivered on the main thread.
        EventBus.getDefault().register(this);
        /* start of Google Architecture ViewModel */
        mViewModel = ViewModelProviders.of(this).get(PharmacyMainViewModel.class);
        /* end of Google Architecture ViewModel */

        mSwipe =  findViewById(R.id.swipe);
        RvHelper.setColorSchemeResources(mSwipe);
        mRecycler = findViewById(com.app.base.R.id.recycler);
        mStatusLayoutView =  findViewById(R.id.root);
        // Starts empty; each list from the view model replaces the whole content.
        mAdapter = new FlexibleAdapter<>(null, null, false);
        AdapterUtils.setDefault(mAdapter);
        RvHelper.setLinearLayoutManager(mRecycler, mAdapter);
        mRecycler.setHasFixedSize(true);

        findViewById(R.id.ll_search).setOnClickListener(view -> DrugTypeSearchActivity.openActivity(view.getContext()));

        // Must run before the first setPharmacyRequest, because the view model reads memberId when
        // each request is handled.
        mViewModel.setMemberId(LoginManager.getInstance().getLoginInfo().memberId);
        mViewModel.getNetworkState().observe(this, state -> {
            // The swipe layout is enabled only to show its spinner while RUNNING. It is disabled
            // after success or failure, so reloads come from retry clicks and events rather than
            // pulling.
            if(state.getStatus() == NetworkState.Status.RUNNING){
                mSwipe.setRefreshing(true);
                mSwipe.setEnabled(true);
            } else if (state.getStatus() == NetworkState.Status.SUCCESS){
                mSwipe.setRefreshing(false);
                mSwipe.setEnabled(false);
            } else if (state.getStatus() == NetworkState.Status.FAILED){
                mSwipe.setRefreshing(false);
                mSwipe.setEnabled(false);
                // On FAILED the status view shows the message; its click listener below posts a
                // new request.
                mStatusLayoutView.showLoadDataError(state.getMsg());
            }
        });

        mViewModel.getPharmacyLiveData().observe(this, list -> {
            // Clearing first and then adding the posted list makes each load a full replacement;
            // hideAll removes any error view left from before.
            mAdapter.clear();
            mAdapter.onLoadMoreComplete(list);
            mStatusLayoutView.hideAll();
        });

        mStatusLayoutView.setOnStatusClickListener((view, i) -> mViewModel.setPharmacyRequest(true));

        // Posted after both observers are attached, so the first state and list reach them.
        mViewModel.setPharmacyRequest(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventBusContent event) {
        if (event != null) {
            // Codes 1028 and 2003 both reload the whole list.
            if (event.getEventCode() == 1028) {
                mViewModel.setPharmacyRequest(true);
            } else if (event.getEventCode() == 2003) {
                mViewModel.setPharmacyRequest(true);
            }
        }
    }

    @Override
    protected void unBind() {
        super.unBind();
        EventBus.getDefault().unregister(this);
    }
}
