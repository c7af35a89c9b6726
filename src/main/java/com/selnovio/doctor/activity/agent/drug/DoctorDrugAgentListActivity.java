/*
 * Shows a paged, searchable list of drugs from the collection for one target user, with a footer
 * summing what has been added to that user's list. The activity connects a SwipeRefreshLayout and
 * an endless-scrolling FlexibleAdapter to a presenter. Pull-to-refresh, the search box and
 * DrugEvent all ask for page 1, and scrolling asks for the next page, each with the current
 * keywords. The presenter sends results back through clearItem, setProgressItem and addResult.
 * Footer totals come from DrugManager and the selected marks from DrugDbRepository; both are read
 * again when DrugCountEvent or DrugDelEvent arrives.
 */
package com.selnovio.doctor.activity.agent.drug;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.base.BaseCommonActivity;
import com.app.base.utils.AdapterUtils;
import com.app.base.utils.RvHelper;
import com.app.base.view.ProgressItem;
import com.app.base.widget.eu.davidea.flexibleadapter.FlexibleAdapter;
import com.app.base.widget.eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import com.app.im.db.model.login.LoginManager;
import com.app.im.manager.DrugManager;
import com.app.library.utils.ToastUtil;
import com.app.library.widget.panelswitch.util.KeyboardUtil;
import com.app.mylibrary.utils.TagObserver;
import com.selnovio.doctor.R;
import com.selnovio.doctor.activity.event.DrugCountEvent;
import com.selnovio.doctor.activity.event.DrugDelEvent;
import com.selnovio.doctor.activity.event.DrugEvent;
import com.selnovio.doctor.activity.recommenddrug.repository.DrugDbRepository;
import com.selnovio.doctor.activity.recommenddrug.search.SearchDrugActivity;
import com.selnovio.doctor.activity.recommenddrug.send.SendDrugActivity;
import com.selnovio.doctor.adapter.SearchHosOutAdapter;
import com.selnovio.doctor.adapter.item.NewShelfListItem;
import com.selnovio.doctor.adapter.item.TextNoDataItem;
import com.selnovio.doctor.model.cabinet.CabinetManagerModel;
import com.google.gson.Gson;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DoctorDrugAgentListActivity extends BaseCommonActivity implements DoctorDrugAgentListContract.View, SwipeRefreshLayout.OnRefreshListener, FlexibleAdapter.EndlessScrollListener, View.OnClickListener {
    private SwipeRefreshLayout mSwipe;
    private RecyclerView mRecycler;
    private SearchHosOutAdapter<AbstractFlexibleItem> mAdapter;
    /**
     * One progress footer object, reused by setRefresh, setProgressItem and addResult, so the
     * endless-load indicator is always the same instance.
     */
    ProgressItem mProgressItem = new ProgressItem();
    private DoctorDrugAgentListContract.Presenter mPresenter;
    /**
     * Keywords of the last search; set to empty in initView, so refreshes and page loads before
     * any search fetch the unfiltered list.
     */
    private String mKeywords;
    private AppCompatEditText mEdtKeywords;
    private FrameLayout mFlKeywords;
    private FrameLayout mFlClose;
    private LinearLayout mLlSendDrug;
    private AppCompatTextView mTvCount;
    private AppCompatTextView mTvMoney;
    private AppCompatTextView mTvSendDrug;
    /**
     * Target user read from the launching intent; it scopes the list query, the selected-goods
     * lookup and the footer totals.
     */
    private String mToUserId;
    private LinearLayout ll_search;

    /**
     * Starts the screen for one target user; initView reads toUserId back from these extras.
     */
    public static void open(Context context, String toUserId, boolean isCollection) {
        Intent intent = new Intent(context, DoctorDrugAgentListActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("toUserId", toUserId);
        bundle.putBoolean("isCollection", isCollection);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    public int getResLayoutId() {
        return R.layout.activity_doctor_drug_agent_list;
    }

    @Override
    public void initView() {
        setToolbarTitle(R.string.doctor_agent_list_title);
        mSwipe = findViewById(R.id.swipe);
        mEdtKeywords = findViewById(R.id.edt_keywords);
        mFlKeywords = findViewById(R.id.fl_keywords);
        mFlClose = findViewById(R.id.fl_close);
        mLlSendDrug = (LinearLayout) findViewById(R.id.ll_send_drug);
        mTvCount = (AppCompatTextView) findViewById(R.id.tv_count);
        mTvMoney = (AppCompatTextView) findViewById(R.id.tv_money);
        mTvSendDrug = (AppCompatTextView) findViewById(R.id.tv_send_drug);
        ll_search = (LinearLayout) findViewById(R.id.ll_search);
        ll_search.setOnClickListener(this);
        RvHelper.setColorSchemeResources(mSwipe);
        mRecycler = findViewById(com.app.base.R.id.recycler);
        mAdapter = new SearchHosOutAdapter<>(null, null, false);
        mFlKeywords.setOnClickListener(this);
        mFlClose.setOnClickListener(this);
        findViewById(R.id.tv_send_drug).setOnClickListener(this);
        AdapterUtils.setDefault(mAdapter);
        RvHelper.setLinearLayoutManager(mRecycler, mAdapter);
        // Precondition: the activity was started through open, so the extras bundle exists and
        // carries toUserId.
        Bundle extras = getIntent().getExtras();
        mToUserId = extras.getString("toUserId");
        // The logged-in doctor's memberId goes to the presenter, which passes it to the model in
        // the merchantId slot.
        mPresenter = new DoctorDrugAgentListPresenter(mToUserId, LoginManager.getInstance().getLoginInfo().memberId, LoginManager.getInstance().getLoginInfo().unionId, this, new DoctorDrugAgentListModel(new Gson()), new CabinetManagerModel(new Gson()));
        AdapterUtils.setRefresh(mAdapter, this, 20, mProgressItem, true);
        mSwipe.setOnRefreshListener(this);
        mKeywords = "";

        // Registered here and unregistered in unBind; the three onEvent handlers rely on this
        // registration.
        EventBus.getDefault().register(this);

        mEdtKeywords.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's search key runs the same path as tapping the search button,
                // through the fl_keywords case in onClick.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    mFlKeywords.performClick();
                    return true;
                }
                return false;
            }
        });

        mEdtKeywords.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear button shows only while the box holds text.
                if (TextUtils.isEmpty(s))
                    mFlClose.setVisibility(View.GONE);
                else
                    mFlClose.setVisibility(View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Marks already chosen goods at startup; refreshDrugNum and DrugDelEvent repeat this
        // later.
        setSelectGoods();
    }

    public void showRefreshing() {
        mSwipe.setRefreshing(true);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Fills the footer totals from DrugManager; needs mToUserId, which initView sets.
        refreshDrugNum();
    }

    @Override
    public void closedRefresh() {
        mSwipe.setRefreshing(false);
    }

    @Override
    public void clearItem() {
        mAdapter.clear();
    }

    @Override
    public void setProgressItem() {
        mAdapter.setEndlessProgressItem(mProgressItem);
    }

    @Override
    public void showLoadingDialog() {
        showLoadingDialog("", true);
    }

    @Override
    public void addResult(List<AbstractFlexibleItem> res) {
        // Stops any pull-to-refresh spinner, re-attaches the progress footer and hands the page to
        // the adapter's load-more completion, which appends it.
        mSwipe.setRefreshing(false);
        mAdapter.setEndlessProgressItem(mProgressItem);
        mAdapter.onLoadMoreComplete(res);
    }

    /**
     * Loads the set of goods ids stored for mToUserId with type 2. On the main thread it gives the
     * set to the adapter and redraws every row, so the added marks match the database.
     */
    public void setSelectGoods() {
        DrugDbRepository drugDbRepository = new DrugDbRepository();
        drugDbRepository.getDrugGoods(mToUserId, 2)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new TagObserver<Set<String>>(this) {
                    @Override
                    public void onNext(Set<String> goodsIds) {
                        mAdapter.setSelectGoods(goodsIds);
                        mAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void addCabinetSunccecc(NewShelfListItem listItem) {
        mAdapter.updateItem(listItem);
    }

    @Override
    public DoctorDrugAgentListContract.Presenter getPresenter() {
        return mPresenter;
    }

    /**
     * Called by the endless scroll when no more pages come; it appends a no-data text row at the
     * end.
     */
    @Override
    public void noMoreLoad(int newItemsSize) {
        mAdapter.addItem(new TextNoDataItem());
    }

    /**
     * Stops the presenter's work, then leaves EventBus so no further events reach this screen.
     */
    @Override
    protected void unBind() {
        super.unBind();
        mPresenter.unBind();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onLoadMore(int lastPosition, int currentPage) {
        // Asks for the page after currentPage, using the keywords of the last search.
        mPresenter.getList(currentPage + 1, mKeywords);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DrugEvent event) {
        onRefresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DrugDelEvent event) {
        setSelectGoods();
    }

    @Override
    public void onRefresh() {
        // Page 1 makes the presenter clear the list before adding, so this replaces the rows
        // instead of appending.
        mPresenter.getList(1, mKeywords);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_close:
                // Clearing the box and running the search again sets mKeywords to empty and
                // reloads the full list.
                mEdtKeywords.setText("");
                mFlKeywords.performClick();
                break;
            case R.id.fl_keywords:
                KeyboardUtil.hideKeyboard(mEdtKeywords);
                // Keywords are trimmed, so a box holding only spaces searches with an empty
                // filter.
                mKeywords = mEdtKeywords.getText().toString().trim();
                mSwipe.setRefreshing(true);
                onRefresh();
                break;
            case R.id.tv_send_drug:

                // Same count as the footer; the send screen opens only if at least one drug has
                // been added, otherwise a toast reports that none was.
                int count = DrugManager.getInstance().getCount(mToUserId, 1);
                if (count > 0) {
                    SendDrugActivity.open(v.getContext(), mToUserId, "", 1);
                } else
                    ToastUtil.showShortToast(getApplicationContext(), "没有添加任何处方！");
                break;
            case R.id.ll_search:
                SearchDrugActivity.open(this, mToUserId, "", 1);
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DrugCountEvent event) {
        // Count changes refresh both the footer text and the selection marks.
        refreshDrugNum();
    }

    private void refreshDrugNum() {

        setSelectGoods();

        int count = DrugManager.getInstance().getCount(mToUserId, 1);
        double money = DrugManager.getInstance().getMoney(mToUserId, 1);
        // Example: 3 drugs totalling 45.5 show "已添加：3件" and "商品总额：45.5元"; a count of 0 shows
        // "暂无清单" and hides the money line.
        if (count > 0) {
            mTvCount.setText("已添加：" + count + "件");
            mTvMoney.setText("商品总额：" + money + "元");
            mTvMoney.setVisibility(View.VISIBLE);
        } else {
            mTvCount.setText("暂无清单");
            mTvMoney.setText("");
            mTvMoney.setVisibility(View.GONE);
        }
    }
}
