/*
 * Shows a searchable, paged list of drugs for one recipient and recipe type, keeps the picked
 * drugs marked, and opens the send screen. The arguments Bundle seeds the shared view model.
 * Keyword events and the adapter's endless-scroll callbacks then call the view model, and its
 * LiveData streams fill the adapter and drive the progress, error and empty views. Picks arrive as
 * EventBus events. The count and total shown at the bottom are read from DrugManager, keyed by the
 * recipient id and recipe type. The bus subscription runs from onViewCreated to onDestroyView.
 */
package com.selnovio.doctor.activity.recommenddrug.search;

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
import com.selnovio.doctor.activity.event.DrugCountEvent;
import com.selnovio.doctor.activity.event.DrugDelEvent;
import com.selnovio.doctor.activity.event.DrugEvent;
import com.selnovio.doctor.activity.event.SearchKeyWordEvent;
import com.selnovio.doctor.activity.recommenddrug.send.SendDrugActivity;
import com.selnovio.doctor.adapter.SearchHosOutAdapter;
import com.selnovio.doctor.adapter.item.TextNoDataItem;

import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SearchDrugFragment extends BaseLazyFragment implements FlexibleAdapter.EndlessScrollListener {

    private ProgressBar mProgressBar;
    private AppCompatTextView mTvCount;
    private AppCompatTextView mTvMoney;
    private AppCompatTextView mTvSendDrug;
    private RecyclerView mRecycler;
    /**
     * One footer item serves as both the load-more spinner and the error row; its click handler
     * retries the failed page.
     */
    ProgressItem mProgressItem = new ProgressItem();
    private StatusLayoutView mStatusLayoutView;
    private SearchHosOutAdapter<AbstractFlexibleItem> mAdapter;
    private LinearLayout mLlSend;

    /**
     * Callers must pass a non-null Bundle, because initViews reads its keys through getArguments()
     * without a null check.
     */
    public static SearchDrugFragment newInstance(final Bundle args) {
        final SearchDrugFragment info = new SearchDrugFragment();
        info.setArguments(args);
        return info;
    }

    @Override
    public int getResLayoutId() {
        return R.layout.fragment_search_drug;
    }

    @Override
    protected void setDefaultFragmentTitle(String title) {

    }

    SearchDrugViewModel mViewModel;

    @Override
    protected void initViews(View view) {
        // Scoped to the host activity, so every fragment in that activity gets this same view
        // model instance and its state.
        mViewModel = ViewModelProviders.of(requireActivity()).get(SearchDrugViewModel.class);
        this.mProgressBar = view.findViewById(R.id.tv_tip);
        this.mTvCount = view.findViewById(R.id.tv_count);
        this.mTvMoney = view.findViewById(R.id.tv_money);
        this.mTvSendDrug = view.findViewById(R.id.tv_send_drug);
        this.mRecycler = view.findViewById(com.app.base.R.id.recycler);
        this.mStatusLayoutView = view.findViewById(R.id.statusLayoutView);
        mLlSend = (LinearLayout) view.findViewById(R.id.ll_send);
        mViewModel.setDocUserId(LoginManager.getInstance().getLoginInfo().memberId);

        // Missing keys fall back to an empty id and recipe type 0.
        mViewModel.setBusinessid(getArguments().getString("extras_businessid", ""));
        mViewModel.setToUserid(getArguments().getString("extras_touserid", ""));
        mViewModel.setRecipeType(getArguments().getInt("extras_recipetype", 0));

        this.mAdapter = new SearchHosOutAdapter<>(null, null, false);
        mAdapter.setViewModel(mViewModel);
        // For recipe type 2 the value given to setRefresh is Integer.MAX_VALUE instead of 20; the
        // other arguments are the same.
        if (mViewModel.getRecipeType() == 2) {
            AdapterUtils.setRefresh(mAdapter, this, Integer.MAX_VALUE, mProgressItem, false);
        } else {
            AdapterUtils.setRefresh(mAdapter, this, 20, mProgressItem, false);

        }
        RvHelper.setLinearLayoutManager(mRecycler, mAdapter);


        // Recipe type 1000 hides the whole send bar, including its count, total and send button.
        if (mViewModel.getRecipeType() == 1000) {
            mLlSend.setVisibility(View.GONE);
        } else {
            mLlSend.setVisibility(View.VISIBLE);
        }
        // Fills the summary once at start. It must come after the recipient and recipe type are
        // set above, because the handler reads both and ignores its argument.
        onDrugCountEevent(null);
        mTvSendDrug.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The count is read again on each click, so the check does not depend on the
                // label's current text.
                int count = DrugManager.getInstance().getCount(mViewModel.getToUserid(), mViewModel.getRecipeType());
                if (count <= 0) {
                    ToastUtil.showShortToast(requireContext().getApplicationContext(), "没有添加任何处方！");
                } else {
                    goToSendDrugActivity();
                }
            }
        });
        mStatusLayoutView.setOnStatusClickListener(new StatusLayoutView.OnStatusClickListener() {
            @Override
            public void OnStatus(View v, int status) {
                // The no-argument setKeywordsLiveData call restarts the search after the error
                // view is cleared and the spinner is shown.
                mStatusLayoutView.hideAll();
                mProgressBar.setVisibility(View.VISIBLE);
                mViewModel.setKeywordsLiveData();
            }
        });


        mViewModel.getDrugInitialLiveData().observe(this, list -> {
            // A fresh result set replaces the list. Pages from getDrugLiveData below are appended
            // without clearing.
            mAdapter.clear();
            mAdapter.onLoadMoreComplete(list);
        });


        mViewModel.getDrugLiveData().observe(this, list -> {
            mAdapter.onLoadMoreComplete(list);
        });


        // Covers only the first page. RUNNING shows the list and spinner, SUCCESS hides the
        // spinner, and FAILED hides the list and shows the message in the status view.
        mViewModel.getInitialLoad().observe(this, (NetworkState networkState) -> {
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

        mViewModel.getNetworkState().observe(this, (NetworkState networkState) -> {
            // A failed later page leaves the loaded rows in place, shows a toast, and puts the
            // footer into its error state for the retry below.
            if (networkState.getStatus() == NetworkState.Status.FAILED) {
                ToastUtil.showShortToast(requireContext(), networkState.getMsg());
                mProgressItem.setOnError(mAdapter);
            }
        });


        mViewModel.getSelectDrugLiveData().observe(this, new Observer<Set<String>>() {
            @Override
            public void onChanged(Set<String> strings) {
                // The whole selection set is replaced and every row is redrawn, so each row's
                // marked state follows the view model.
                mAdapter.setSelectGoods(strings);
                mAdapter.notifyDataSetChanged();
            }
        });


        mProgressItem.setOnClickListener((v) -> {
            mProgressItem.setOnLoading(mAdapter);
            // The retry asks for the same page number that onLoadMore was given, that is, the page
            // whose load just failed.
            mViewModel.search(mAdapter.getEndlessCurrentPage());
        });


        //全部没有数据,显示空页面
        mViewModel.getDataEmpty().observe(this, (Evnet<Boolean> evnet) -> {
            // Only a non-null true acts. A null result, meaning nothing is left to handle, is
            // ignored.
            Boolean contentIfNotHandled = evnet.getContentIfNotHandled();
            if (contentIfNotHandled != null && contentIfNotHandled) {
                mStatusLayoutView.showNoData();
            }

        });
        //无更多数据空
        mViewModel.getMoreDataEmpty().observe(this, (Evnet<Boolean> evnet) -> {
            Boolean contentIfNotHandled = evnet.getContentIfNotHandled();
            if (contentIfNotHandled != null && contentIfNotHandled) {
                // Adds an end-of-list row after the last page instead of leaving the footer in
                // place.
                mAdapter.addItem(new TextNoDataItem());
            }
        });

    }


    private void goToSendDrugActivity() {
        SendDrugActivity.open(requireActivity(), mViewModel.getToUserid(), mViewModel.getBusinessid(), mViewModel.getRecipeType());
    }


    /**
     * Delivered on the main thread, so the view model and views are touched from the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SearchKeyWordEvent event) {
        mViewModel.setKeywordsLiveData(event.getKeyWord());
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DrugEvent event) {
        // Only the adapter's local set changes here; the view model's set is not touched.
        mAdapter.addSelectGoods(event.getGoodsId());
        mAdapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DrugDelEvent event) {
        mAdapter.delSelectGoods(event.getGoodsId());
        mAdapter.notifyDataSetChanged();
    }


    /**
     * Example: 3 items with a total of 12.5 show the count label and a visible total line ending
     * in "12.5". A count of 0 shows the empty-list label and hides the total. The double is joined
     * as is, so the text carries no fixed decimal places.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDrugCountEevent(DrugCountEvent countEvent) {
        int count = DrugManager.getInstance().getCount(mViewModel.getToUserid(), mViewModel.getRecipeType());
        double money = DrugManager.getInstance().getMoney(mViewModel.getToUserid(), mViewModel.getRecipeType());
        if (count > 0) {
            String format = "已添加：" + count + "件";
            mTvCount.setText(format);
            mTvMoney.setText("商品总额：" + money + "元");
            mTvMoney.setVisibility(View.VISIBLE);
        } else {
            mTvCount.setText("暂无清单");
            mTvMoney.setText("");
            mTvMoney.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Paired with the register call in onViewCreated. Each view lifetime registers once, which
        // avoids a double registration when the view is rebuilt.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onLoadMore(int lastPosition, int currentPage) {
        // The adapter supplies the next page number, and results come back through
        // getDrugLiveData.
        mViewModel.search(currentPage);
    }

    /**
     * End of data is signalled through getMoreDataEmpty, so this callback does nothing.
     */
    @Override
    public void noMoreLoad(int newItemsSize) {


    }
}
