/*
 * Lists recipe records page by page, PAGE_SIZE recipes per request, in a FlexibleAdapter with
 * endless scrolling and swipe-to-refresh. Each recipe becomes a top row, up to three goods rows
 * and a bottom row. A load starts from page 1 with a cleared adapter on open, on swipe, on the
 * retry item and on a CardPickScanDelRecipeEvent from the EventBus. onLoadMore advances mPageNo
 * before fetching, and fetchData rolls it back when a later page fails. The progress item is
 * removed when a page returns fewer than PAGE_SIZE recipes.
 */
package com.selnovio.doctor.activity.cardpick;

import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.app.base.BaseActivity;
import com.app.base.utils.AdapterUtils;
import com.app.base.utils.RvHelper;
import com.app.base.view.ProgressItem;
import com.app.base.widget.eu.davidea.flexibleadapter.FlexibleAdapter;
import com.app.base.widget.eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import com.app.library.utils.StringUtil;
import com.app.mylibrary.utils.TagObserver;
import com.selnovio.doctor.R;
import com.selnovio.doctor.activity.event.CardPickScanDelRecipeEvent;
import com.selnovio.doctor.adapter.item.TextNoDataItem;
import com.selnovio.doctor.adapter.item.cardpick.CardPickRecipeBottomItem;
import com.selnovio.doctor.adapter.item.cardpick.CardPickRecipeContentItem;
import com.selnovio.doctor.adapter.item.cardpick.CardPickRecipeTopItem;
import com.selnovio.doctor.beans.cardpick.CardPickRecomBean;
import com.selnovio.doctor.manager.repository.CardPickRepository;
import com.selnovio.doctor.widget.RetryItem;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CardPickRecipeRecordActivity extends BaseActivity implements FlexibleAdapter.EndlessScrollListener,
        SwipeRefreshLayout.OnRefreshListener {

    /**
     * Used both as the request size and as the threshold for deciding that the last page was
     * reached.
     */
    private static final int PAGE_SIZE = 20;

    public static void openActivity(Context context) {
        Intent intent = new Intent(context, CardPickRecipeRecordActivity.class);
        context.startActivity(intent);
    }

    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private ProgressItem mProgressItem;
    private RetryItem mRetryItem;
    private FlexibleAdapter<AbstractFlexibleItem> mAdapter;

    /**
     * One-based page index; every full reload resets it to 1 before clearing the adapter.
     */
    private int mPageNo = 1;

    private TextView tv_toolbar_center_text;

    @Override
    protected void initUI() {
        mTitleBar.setVisibility(View.GONE);
        tv_toolbar_center_text = findViewById(R.id.tv_toolbar_center_text);
        tv_toolbar_center_text.setText("处方记录");
        refreshLayout = findView(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(this);
        recyclerView = findViewById(R.id.rcv);

        mProgressItem = new ProgressItem();
        mRetryItem = new RetryItem();
        mAdapter = new FlexibleAdapter<>(null, null, false);
        // Wires endless scrolling so this activity gets onLoadMore and noMoreLoad callbacks, with
        // mProgressItem as the loading footer.
        AdapterUtils.setRefresh(mAdapter, this, PAGE_SIZE, mProgressItem, false);
        RvHelper.setLinearLayoutManager(recyclerView, mAdapter);

        // Shown when the list is empty; tapping it restarts from page 1 with the spinner on.
        mRetryItem.setOnClickListener(v -> {
            if (isFastDoubleClick()) return;
            refreshLayout.setRefreshing(true);

            mPageNo = 1;
            mAdapter.clear();
            fetchData(mPageNo);
        });
        addClick(R.id.rl_toolbar_back);
    }

    @Override
    protected void onClick(int id, View view) {
        if (isFastDoubleClick()) return;
        if (id == R.id.rl_toolbar_back) {
            finish();
        }
    }

    @Override
    protected boolean isBindEventBus() {
        return true;
    }

    /**
     * Runs on the main thread because it touches views; a recipe hidden on the detail screen
     * triggers a full reload here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveDelRecipeEvent(CardPickScanDelRecipeEvent event) {
        refreshLayout.setRefreshing(true);

        mPageNo = 1;
        mAdapter.clear();
        fetchData(mPageNo);
    }

    @Override
    protected void initData() {
        super.initData();
        refreshLayout.setRefreshing(true);

        mPageNo = 1;
        mAdapter.clear();
        fetchData(mPageNo);
    }

    private void fetchData(int pageNo) {
        // A previous load may have set the progress item to null on reaching the end, so page 1
        // installs it again to re-enable scrolling for more.
        if (pageNo == 1) {
            mAdapter.setEndlessProgressItem(mProgressItem);
        }
        CardPickRepository.INSTANCE.fetchListShortcutRecom(pageNo, PAGE_SIZE, null, null).subscribe(new TagObserver<List<CardPickRecomBean>>(mActivity) {
            @Override
            public void onNext(List<CardPickRecomBean> beanList) {
                List<AbstractFlexibleItem> newItems = new ArrayList<>();
                for (CardPickRecomBean bean : beanList) {
                    // For each recipe, rows are added in order: top, goods, bottom; a recipe with
                    // two goods yields four rows.
                    newItems.add(new CardPickRecipeTopItem().withShopMachineOrderListBean(mActivity, bean));

                    if (!StringUtil.isEmpty(bean.getGoodsVOs())) {
                        for (int i = 0; i < bean.getGoodsVOs().size(); i++) {

                            CardPickRecomBean.GoodsVOBean goodsVO = bean.getGoodsVOs().get(i);
                            // isLast compares against the full goods count, not the number of rows
                            // shown.
                            boolean isFirst = i == 0 ? true : false;
                            boolean isLast = i == bean.getGoodsVOs().size() - 1 ? true : false;

                            newItems.add(new CardPickRecipeContentItem().withShopMachineOrderListBean(mActivity, bean, goodsVO, isFirst, isLast));

                            // Stops after index 2, so at most three goods rows appear per recipe;
                            // a recipe with five goods shows rows for indices 0, 1 and 2.
                            if (i == 2) {
                                break;
                            }
                        }
                    }

                    newItems.add(new CardPickRecipeBottomItem().withShopMachineOrderListBean(mActivity, bean));
                }
                // Appends to what is already shown; reloads are cleared beforehand by the callers.
                mAdapter.onLoadMoreComplete(newItems);

                // A short page ends endless loading: 7 recipes against a page size of 20 removes
                // the progress item, so no further onLoadMore follows.
                if (StringUtil.isEmpty(beanList)) {
                    mAdapter.setEndlessProgressItem(null);
                } else if (beanList.size() < PAGE_SIZE) {
                    mAdapter.setEndlessProgressItem(null);
                }
            }

            @Override
            public void onComplete() {
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onError(Throwable e) {
                refreshLayout.setRefreshing(false);
                // With nothing shown, a failure leaves a retry row; with rows already shown, the
                // footer shows an error and the page counter is rolled back.
                if (mAdapter.getCurrentItems().isEmpty()) {
                    mAdapter.addItem(mRetryItem);
                } else {
                    // If loading page 3 fails, mPageNo returns to 2, so the next onLoadMore
                    // requests page 3 again.
                    mPageNo = pageNo - 1;
                    mProgressItem.setOnError(mAdapter);
                }
            }
        });
    }

    // region FlexibleAdapter.EndlessScrollListener, SwipeRefreshLayout.OnRefreshListener 实现的方法

    @Override
    public void noMoreLoad(int newItemsSize) {
        // Below a full page, an empty list gets the retry row and a non-empty one gets a closing
        // no-data row.
        if (newItemsSize < PAGE_SIZE) {
            if (mAdapter.getMainItemCount() <= 0) {
                mAdapter.addItem(mRetryItem);
            } else {
                mAdapter.addItem(new TextNoDataItem());
            }
        }
    }

    @Override
    public void onLoadMore(int lastPosition, int currentPage) {
        // The page counter is advanced before the request and is rolled back if the request
        // fails.
        mPageNo++;
        fetchData(mPageNo);
    }

    @Override
    public void onRefresh() {
        // The swipe gesture has already shown the spinner, so unlike initData this only resets the
        // page and fetches.
        mPageNo = 1;
        mAdapter.clear();
        fetchData(mPageNo);
    }
    // endregion

    @Override
    protected int getLayoutId() {
        return R.layout.activity_card_pick_recipe_record;
    }

    @Override
    protected boolean isBlackStatusMode() {
        return false;
    }

    @Override
    protected boolean isHideStatusBar() {
        return true;
    }
}
