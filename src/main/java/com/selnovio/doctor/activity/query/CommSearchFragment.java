/*
 * Shows one tab of product search results in a refreshable, paged list and passes paging and
 * add-to-cabinet replies between a SearchPresenter and a MultipleSearchAdapter. beforeInitUI
 * restores the search type and the row list from saved state, and initUI builds the adapter from
 * them. The presenter reads the offset and page number through getSkipCount and getPageNum, then
 * hands results back through responseSearchData. Pull-to-refresh empties the adapter before asking
 * again, so the offset restarts at zero. The four onEvent handlers mark the row last tapped as
 * added or not added.
 */
package com.selnovio.doctor.activity.query;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.base.BaseFragment;
import com.app.library.widget.refresh.RefreshLayout;
import com.selnovio.doctor.R;
import com.selnovio.doctor.activity.event.CabinetDelEvent;
import com.selnovio.doctor.activity.event.DrugDelEvent;
import com.selnovio.doctor.activity.event.DrugEvent;
import com.selnovio.doctor.activity.event.JoinDrugEvent;
import com.selnovio.doctor.activity.query.adapter.MultipleSearchAdapter;
import com.selnovio.doctor.activity.query.adapter.MultipleSearchItem;
import com.selnovio.doctor.activity.query.contract.SearchContract;
import com.selnovio.doctor.activity.query.enums.SearchTypeEnum;
import com.selnovio.doctor.activity.query.presenter.SearchPresenter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CommSearchFragment extends BaseFragment implements SearchContract.View {

    /**
     * Bundle keys shared by getInstance's arguments and the saved-state lookup in beforeInitUI;
     * the type is stored as an int code and turned back into the enum by
     * SearchTypeEnum.getStatusEnum.
     */
    static final String SEARCH_TYPE = "searchType";
    static final String SEARCH_DATA = "searchData";

    RecyclerView mRecyclerView;
    RefreshLayout mRefreshLayout;
    TextView mTvNoData;
    ImageView mIvNoData;
    LayoutInflater mLayoutInflater;

    /**
     * Picks the empty-view text, the adapter's badges and stock rules, and the code from
     * getSearchType; initUI switches on it, so it must be set before initUI runs.
     */
    SearchTypeEnum mSearchType;

    SearchPresenter mSearchPresenter;

    /**
     * Initial rows handed to the adapter's constructor; their count decides in initUI whether more
     * pages can load.
     */
    List<MultipleSearchItem> mData;
    MultipleSearchAdapter mMultipleSearchAdapter;

    View mEmptyView;

    /**
     * JoinDrugEvent and DrugEvent mark the row last tapped as added, and CabinetDelEvent and
     * DrugDelEvent mark it as not added; ThreadMode.MAIN lets the adapter call notifyItemChanged
     * on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(JoinDrugEvent event) {
        mMultipleSearchAdapter.ChangeDrugStatus(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CabinetDelEvent event) {
        mMultipleSearchAdapter.ChangeDrugStatus(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DrugEvent event) {
        mMultipleSearchAdapter.ChangeDrugStatus(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DrugDelEvent event) {
        mMultipleSearchAdapter.ChangeDrugStatus(false);
    }

    /**
     * Packs the type code and first page of rows into the fragment arguments under the same keys
     * used for saved state.
     */
    public static CommSearchFragment getInstance(int type, ArrayList<MultipleSearchItem> data) {
        CommSearchFragment fragment = new CommSearchFragment();
        Bundle argument = new Bundle();
        argument.putInt(SEARCH_TYPE, type);
        argument.putParcelableArrayList(SEARCH_DATA, data);
        fragment.setArguments(argument);
        return fragment;
    }

    @Override
    protected int setLayoutViewId() {
        return R.layout.comm_refresh_layout;
    }

    @Override
    protected boolean isBindEventBus() {
        return true;
    }

    @Override
    protected void beforeInitUI(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            mSearchType = SearchTypeEnum.getStatusEnum(savedInstanceState.getInt(SEARCH_TYPE));
            mData = savedInstanceState.getParcelableArrayList(SEARCH_DATA);
        }
    }


    @Override
    protected void initUI() {
        mLayoutInflater = LayoutInflater.from(mActivity);
        mRefreshLayout = findView(R.id.refresh_layout);
        // Clearing the list first makes getSkipCount and getPageNum report 0 for the new request,
        // and the presenter's pending request is cancelled before a new one starts.
        mRefreshLayout.setRefreshListener(layout -> {
            mMultipleSearchAdapter.setNewData(null);
            mSearchPresenter.cancel();
            mSearchPresenter.requestSearch(mActivity);
        });
        mRecyclerView = findView(R.id.rcv);
        // Inflated with no parent because the adapter attaches it as its empty view.
        mEmptyView = mLayoutInflater.inflate(R.layout.comm_no_data, null);
        mIvNoData = mEmptyView.findViewById(R.id.iv_no_data);
        mTvNoData = mEmptyView.findViewById(R.id.tv_no_data);

        // Created before the adapter, which takes it to send add-to-cabinet requests.
        mSearchPresenter = new SearchPresenter(getLifecycle(), this);
        // 设置空数据提示
        switch (mSearchType) {
            // Every listed type sets the same image and text; any other type keeps what
            // comm_no_data defines.
            case COURIER_MAIL:
                mIvNoData.setImageResource(R.drawable.img_no_data_status);
                mTvNoData.setText("没有相关数据");
                break;
            case MACHINE_INVITE:
                mIvNoData.setImageResource(R.drawable.img_no_data_status);
                mTvNoData.setText("没有相关数据");
                break;
            case PHARMACY_INVITE:
                mIvNoData.setImageResource(R.drawable.img_no_data_status);
                mTvNoData.setText("没有相关数据");
                break;
            case MY_COLLECTION:
                mIvNoData.setImageResource(R.drawable.img_no_data_status);
                mTvNoData.setText("没有相关数据");
                break;
        }

        mMultipleSearchAdapter = new MultipleSearchAdapter(mActivity, mSearchType, mSearchPresenter, mData);
        mMultipleSearchAdapter.setEmptyView(mEmptyView);
        mMultipleSearchAdapter.setOnLoadMoreListener(() -> mSearchPresenter.requestSearch(mActivity), mRecyclerView);
        // A first page shorter than 10 rows means nothing more to fetch, so load-more ends at
        // once; 10 is the page size also used by responseSearchData and getPageNum.
        if (mData.size() < 10) {
            mMultipleSearchAdapter.loadMoreEnd();
        } else {
            mMultipleSearchAdapter.loadMoreComplete();
        }
        // Starts the next load when 3 rows remain below the visible end of the list.
        mMultipleSearchAdapter.setPreLoadNumber(3);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        mRecyclerView.setAdapter(mMultipleSearchAdapter);

        mActivity.setOverScrollMode(mRecyclerView);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Hiding the tab stops the refresh indicator and ends a load-more in progress; the null
        // checks cover calls that arrive before initUI has built the views.
        if (!isVisibleToUser) {
            if (mRefreshLayout != null) {
                mRefreshLayout.refreshComplete(false);
            }
            if (mMultipleSearchAdapter != null && mMultipleSearchAdapter.isLoading()) {
                mMultipleSearchAdapter.loadMoreComplete();
            }
        }
    }

    @Override
    public void responseSearchData(ArrayList<MultipleSearchItem> toArray, boolean success, String str) {
        // On success the page is appended and a short page ends paging: 10 rows keep load-more on,
        // 7 rows show the end footer. On failure both indicators stop, the message is shown, and
        // rows already loaded stay.
        if (success) {
            // 刷新完成
            mRefreshLayout.refreshComplete(true);
            // 接口成功
            if (mMultipleSearchAdapter == null) return;
            mMultipleSearchAdapter.addData(toArray);
            if (toArray.size() < 10) {
                mMultipleSearchAdapter.loadMoreEnd();
            } else {
                mMultipleSearchAdapter.loadMoreComplete();
            }
        } else {
            mRefreshLayout.refreshComplete(false);
            mMultipleSearchAdapter.loadMoreComplete();
            mActivity.showMessage(str);
        }
    }

    @Override
    public void responseTabData(Map<SearchTypeEnum, String> tabName, Map<SearchTypeEnum, ArrayList<MultipleSearchItem>> tabData, boolean success, String str) {

    }

    @Override
    public void responseAddDrug(String goodsId, boolean success, String str) {
        // The adapter holds the tapped row and the progress view, so the reply goes straight to
        // it; goodsId is not used here.
        mMultipleSearchAdapter.responseAddDrug(success, str);
    }

    @Override
    public int getSearchType() {
        return mSearchType.getCode();
    }

    /**
     * Offset for the next request: the number of rows the adapter holds, or 0 before initUI.
     */
    @Override
    public int getSkipCount() {
        int count = 0;
        if (mMultipleSearchAdapter != null) {
            count = mMultipleSearchAdapter.getData().size();
        }
        return count;
    }

    @Override
    public int getPageNum() {
        int pageNum = 0;
        if (mMultipleSearchAdapter != null) {
            int size = mMultipleSearchAdapter.getData().size();
            if (size != 0) {
                pageNum = size / 10;
                if (size % 10 != 0) pageNum++;
            }
        }
        return pageNum;
    }

    /**
     * Empties the list and resets the load-more footer so the next search starts from offset 0.
     */
    public void cleanData() {
        if (mMultipleSearchAdapter != null) {
            mMultipleSearchAdapter.setNewData(null);
            mMultipleSearchAdapter.loadMoreComplete();
        }
    }

}
