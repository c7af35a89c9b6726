/*
 * Shows one page-by-page list of search results in a RecyclerView and keeps each row's "selected"
 * mark in step with EventBus events. newInstance packs the user id and type into the arguments,
 * and initViews builds the adapter and reads them back. The presenter pushes pages in through
 * setAdapter, and onLoadMore asks it for the next page. Event handlers ignore events of another
 * type, then either update the adapter's set of selected ids (when a user id is present) or flip
 * the add flag on the matching item. initViews must run before any setter or event handler,
 * because until then mAdapter is null.
 */
package com.selnovio.doctor.activity.search.drug.express;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.app.base.BaseLazyFragment;
import com.app.base.utils.AdapterUtils;
import com.app.base.utils.RvHelper;
import com.app.base.view.MultiSwipeRefreshLayout;
import com.app.base.view.ProgressItem;
import com.app.base.widget.eu.davidea.flexibleadapter.FlexibleAdapter;
import com.app.base.widget.eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import com.app.im.utils.PrefsRecipeUtils;
import com.selnovio.doctor.R;
import com.selnovio.doctor.activity.event.DrugDelEvent;
import com.selnovio.doctor.activity.event.DrugEvent;
import com.selnovio.doctor.activity.event.JoinDrugEvent;
import com.selnovio.doctor.activity.search.drug.DrugSearchResultContract;
import com.selnovio.doctor.adapter.DrugAdapter;
import com.selnovio.doctor.adapter.item.TextNoDataItem;
import com.selnovio.doctor.adapter.item.history.DrugSearchResultItem;
import com.selnovio.doctor.beans.ExpressGoodsDetailsBean;

import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DrugSearchResultFragment extends BaseLazyFragment implements FlexibleAdapter.EndlessScrollListener {

    /**
     * Type code for this list. Any event carrying a different type is dropped, type 1 picks
     * getGoodsList when paging and any other type picks getMacineGoodsList, and type 3 gates the
     * no-data footer.
     */
    private int mDrugType;

    private RecyclerView mRecycler;
    private DrugAdapter<AbstractFlexibleItem> mAdapter;

    private MultiSwipeRefreshLayout mSwipe;
    /**
     * A single footer instance is shared by setRefresh and clearAdapter, so the same object is put
     * back after a clear.
     */
    ProgressItem mProgressItem = new ProgressItem();//设置加载中

    private DrugSearchResultContract.Presenter mPresenter;

    /**
     * When not empty, selection is tracked as a set of ids in the adapter; when empty, it is
     * tracked as a flag on each item's bean.
     */
    private String mToUserId;


    /**
     * Returns this so newInstance can chain the call. The presenter is not stored in the Bundle,
     * so it does not come back with the arguments.
     */
    public DrugSearchResultFragment setPresenter(DrugSearchResultContract.Presenter presenter) {
        mPresenter = presenter;
        return this;
    }

    public void setDrugType(int drugType) {
        mDrugType = drugType;
    }

    public void setToUserId(String toUserId) {
        mToUserId = toUserId;
    }

    public int getDrugType() {
        return mDrugType;
    }

    private static final String ARGUMENTS_DRUGTYPE = "arguments_drugtype";
    public static final String ARGUMENTS_USERID = "arguments_userid";

    public static Fragment newInstance(String toUserId, int drugType, DrugSearchResultContract.Presenter presenter) {
        Bundle bundle = new Bundle();
        bundle.putString(ARGUMENTS_USERID, toUserId);
        bundle.putInt(ARGUMENTS_DRUGTYPE, drugType);
        DrugSearchResultFragment fragment = new DrugSearchResultFragment().setPresenter(presenter);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void setDefaultFragmentTitle(String title) {

    }

    @Override
    public int getResLayoutId() {
        return R.layout.fragment_drug_search_result;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initViews(View v) {
        mSwipe = (MultiSwipeRefreshLayout) v.findViewById(R.id.swipe);
        mRecycler = (RecyclerView) v.findViewById(com.app.base.R.id.recycler);
        mAdapter = new DrugAdapter<AbstractFlexibleItem>(null, null, false);
        AdapterUtils.setDefault(mAdapter);
        RvHelper.setLinearLayoutManager(mRecycler, mAdapter);
        // Page size 20 must match the threshold in noMoreLoad, or the footer logic will misjudge
        // the last page.
        AdapterUtils.setRefresh(mAdapter, this, 20, mProgressItem, false);

        // Reading the arguments here overwrites any value given earlier through setDrugType or
        // setToUserId.
        mDrugType = getArguments().getInt(ARGUMENTS_DRUGTYPE);
        mToUserId = getArguments().getString(ARGUMENTS_USERID);
    }

    /**
     * With a user id, the goods id is added to the selected set and the whole list is redrawn.
     * Otherwise a probe item holding only that id is used to find the row on screen, and a null
     * result means the row is not loaded, so nothing changes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DrugEvent event) {
        if (mDrugType != event.getDrugType()) {
            return;
        }
        if (!TextUtils.isEmpty(mToUserId)) {
            mAdapter.addSelectGoods(event.getGoodsId());
            mAdapter.notifyDataSetChanged();
        } else {
            ExpressGoodsDetailsBean.ResultBean.ItemsBean goodsBean = new ExpressGoodsDetailsBean.ResultBean.ItemsBean();
            goodsBean.setGoodId(event.getGoodsId());
            DrugSearchResultItem item = new DrugSearchResultItem().wihtMacineGoodsDetail(goodsBean);
            DrugSearchResultItem searchItem = (DrugSearchResultItem) mAdapter.getItem(mAdapter.getGlobalPositionOf(item));
            if (searchItem == null) {
                return;
            }
            searchItem.getItemsBean().setAdd(true);
            mAdapter.updateItem(searchItem);
        }
    }

    /**
     * Unlike DrugEvent, this always uses the id set, whether or not a user id is present.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(JoinDrugEvent event) {
        if (mDrugType != event.getDrugType()) {
            return;
        }
        mAdapter.addSelectGoods(event.getGoodid());
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Mirror of the DrugEvent handler: it removes the id from the set, or clears the add flag on
     * the matching row.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DrugDelEvent event) {
        if (mDrugType != event.getDrugType()) {
            return;
        }
        if (!TextUtils.isEmpty(mToUserId)) {
            mAdapter.delSelectGoods(event.getGoodsId());
            mAdapter.notifyDataSetChanged();
        } else {
            ExpressGoodsDetailsBean.ResultBean.ItemsBean goodsBean = new ExpressGoodsDetailsBean.ResultBean.ItemsBean();
            goodsBean.setGoodId(event.getGoodsId());
            DrugSearchResultItem item = new DrugSearchResultItem().wihtMacineGoodsDetail(goodsBean);
            DrugSearchResultItem searchItem = (DrugSearchResultItem) mAdapter.getItem(mAdapter.getGlobalPositionOf(item));
            if (searchItem == null) {
                return;
            }
            searchItem.getItemsBean().setAdd(false);
            mAdapter.updateItem(searchItem);
        }
    }


    /**
     * Replaces the whole selected set and then redraws every row, since any visible row may
     * change.
     */
    public void setGoodsAdapter(Set<String> goodsSet) {
        mAdapter.setSelectGoods(goodsSet);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Passes the page to the adapter's load-more completion, which appends the items.
     */
    public void setAdapter(List<AbstractFlexibleItem> items) {
        mAdapter.onLoadMoreComplete(items);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    public void clearAdapter() {
        // Clearing also drops the progress footer, so it is set again to keep endless loading
        // working for a new search.
        mAdapter.clear();
        mAdapter.setEndlessProgressItem(mProgressItem);
    }

    public void notifyDataSetChanged() {
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void noMoreLoad(int onePagerSize) {
        // fewer than a full page: append the no-data footer
        if (onePagerSize < 20) {
            // For type 3 the footer is added only when the stored machine flag is true.
            if (mDrugType == 3) {
                if (!PrefsRecipeUtils.getHaveMachine(getContext())) {
                    return;
                }
            }
            mAdapter.addItem(new TextNoDataItem());
        }
    }

    @Override
    public void onLoadMore(int lastPosition, int currentPage) {
        if (mDrugType == 1) {
            // Asks for the page after currentPage, so when currentPage is 1, page 2 is requested.
            mPresenter.getGoodsList(currentPage + 1);
        } else {
            mPresenter.getMacineGoodsList(currentPage + 1);
        }
    }

}
