/*
 * Shows a searchable, paged list of agent goods for the logged-in member and acts as the View that
 * a presenter drives. Submitting a search (button, keyboard search key or clearing the box) stores
 * the trimmed keyword and reloads page 1. Swipe-to-refresh and error retry also reload page 1,
 * while endless scroll asks for the next page. The presenter calls back to clear, append, show or
 * hide the empty state and reattach the load-more footer. Errors switch the screen to an error
 * layout or a toast.
 */
package com.selnovio.doctor.activity.agent;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.app.base.BaseCommonActivity;
import com.app.base.utils.AdapterUtils;
import com.app.base.utils.RvHelper;
import com.app.base.view.ProgressItem;
import com.app.base.view.StatusLayoutView;
import com.app.base.widget.eu.davidea.flexibleadapter.FlexibleAdapter;
import com.app.base.widget.eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import com.app.im.db.model.login.LoginManager;
import com.app.library.utils.ToastUtil;
import com.app.library.widget.panelswitch.util.KeyboardUtil;
import com.app.mylibrary.RxStateException;
import com.selnovio.doctor.R;
import com.selnovio.doctor.adapter.item.NewShelfListItem;
import com.selnovio.doctor.adapter.item.TextNoDataItem;
import com.selnovio.doctor.model.cabinet.CabinetManagerModel;
import com.google.gson.Gson;

import java.util.List;

public class DoctorAgentListActivity extends BaseCommonActivity implements DoctorAgentListContract.View, SwipeRefreshLayout.OnRefreshListener, FlexibleAdapter.EndlessScrollListener,View.OnClickListener {

    /**
     * Shared load-more footer item: it is detached during a reload, reattached by setProgressItem,
     * and given its error look by onProgressError.
     */
    ProgressItem mProgressItem = new ProgressItem();
    private FlexibleAdapter<AbstractFlexibleItem> mAdapter;
    private SwipeRefreshLayout mSwipe;
    private DoctorAgentListContract.Presenter mPresenter;
    private RecyclerView mRecycler;
    private StatusLayoutView mStatusLayoutView;
    private FrameLayout mFlKeywords,mFlClose;
    private AppCompatEditText mEdtKeywords;

    /**
     * Keyword used by every request; it changes only when a search is submitted, so typing alone
     * does not alter what refresh or load-more fetch.
     */
    private String mKeywords;


    public static void open(Context context) {
        Intent intent = new Intent(context, DoctorAgentListActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void initView() {
        setToolbarTitle(R.string.doctor_agent_list_title);
        mSwipe = (SwipeRefreshLayout) findViewById(R.id.swipe);
        mEdtKeywords = (AppCompatEditText) findViewById(R.id.edt_keywords);
        mStatusLayoutView = (StatusLayoutView) findViewById(com.selnovio.doctor.R.id.status_layout_view);
        mFlKeywords = (FrameLayout) findViewById(R.id.fl_keywords);
        mFlClose = (FrameLayout) findViewById(R.id.fl_close);
        RvHelper.setColorSchemeResources(mSwipe);
        mRecycler = (RecyclerView) findViewById(R.id.recycler);
        mAdapter = new FlexibleAdapter<>(null, null, false);
        mFlKeywords.setOnClickListener(this);
        mFlClose.setOnClickListener(this);
        AdapterUtils.setDefault(mAdapter);
        RvHelper.setLinearLayoutManager(mRecycler, mAdapter);
        // The presenter is built with the current login's memberId and unionId, the list model and
        // a cabinet model.
        mPresenter = new DoctorAgentListPresenter(LoginManager.getInstance().getLoginInfo().memberId,
                LoginManager.getInstance().getLoginInfo().unionId,
                this,
                new DoctorAgentListModel(new Gson()),
                new CabinetManagerModel(new Gson()));
        // Page size 20 here matches the presenter's mMaxResultCount of 20, so the adapter's
        // endless-scroll paging lines up with the page size actually requested.
        AdapterUtils.setRefresh(mAdapter, this, 20, mProgressItem, true);
        mSwipe.setOnRefreshListener(this);
        // Starts empty until the first search is submitted.
        mKeywords = "";
        mEdtKeywords.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard search key runs the same path as tapping the search button; other
                // actions fall through to default handling.
                if(actionId == EditorInfo.IME_ACTION_SEARCH){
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
                // The clear button is visible only while the box has text.
                if(TextUtils.isEmpty(s)){
                    mFlClose.setVisibility(View.GONE);
                }else {
                    mFlClose.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        mStatusLayoutView.setOnStatusClickListener(new StatusLayoutView.OnStatusClickListener() {
            @Override
            public void OnStatus(View v, int status) {
                // Retry from the error layout undoes onError's hiding of the list, removes the
                // footer and reloads page 1 with the current keyword.
                mSwipe.setVisibility(View.VISIBLE);
                mSwipe.setRefreshing(true);
                mAdapter.setEndlessProgressItem(null);
                mStatusLayoutView.hideAll();
                mPresenter.getList(1,mKeywords);
            }
        });
    }

    public void showRefreshing(){
        mSwipe.setRefreshing(true);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
    }

    @Override
    public int getResLayoutId() {
        return R.layout.activity_doctor_agent_list;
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
        showLoadingDialog("",true);
    }

    @Override
    public void addResult(List<AbstractFlexibleItem> result) {
        // Stops the pull spinner and hands the page to the adapter, which appends it and ends its
        // load-more state.
        mSwipe.setRefreshing(false);
        mAdapter.onLoadMoreComplete(result);
    }

    @Override
    public void addCabinetSunccecc(NewShelfListItem newShelfListItem) {
        mAdapter.updateItem(newShelfListItem);
    }

    @Override
    public DoctorAgentListContract.Presenter getPresenter() {
        return mPresenter;
    }

    @Override
    public void noMoreLoad(int newItemsSize) {
        // Appends a no-more-data marker at the end of the list once paging is exhausted;
        // newItemsSize is not used.
        mAdapter.addItem(new TextNoDataItem());
    }

    @Override
    protected void unBind() {
        super.unBind();
        // Lets the presenter dispose its subscriptions and cancel pending requests when the screen
        // is torn down.
        mPresenter.unBind();
    }

    @Override
    public void onLoadMore(int lastPosition, int currentPage) {
        // Requests the page after the one the adapter reports, keeping the current keyword; e.g.
        // currentPage 1 asks for page 2.
        mPresenter.getList(++currentPage,mKeywords);
    }

    @Override
    public void onRefresh() {
        // The footer is removed so it cannot trigger load-more during a reload; the presenter puts
        // it back when page 1 arrives.
        mAdapter.setEndlessProgressItem(null);
        mPresenter.getList(1,mKeywords);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_keywords:
                KeyboardUtil.hideKeyboard(mEdtKeywords);
                // The trimmed input becomes the keyword for this and every later request, and the
                // list then reloads from page 1 with the spinner showing.
                mKeywords = mEdtKeywords.getText().toString().trim();
                mSwipe.setRefreshing(true);
                onRefresh();
                break;
            case R.id.fl_close:
                // Clearing the text hides the close button through the text watcher, and the
                // search click then reloads with an empty keyword.
                mEdtKeywords.setText("");
                mFlKeywords.performClick();
                break;
        }
    }

    @Override
    public void showNoData() {
        mStatusLayoutView.showNoData();
    }

    @Override
    public void hideNoData() {
        mStatusLayoutView.hideNoData();
    }

    @Override
    public void onError(Throwable e) {
        // Only RxStateException is handled. A nonzero error-state message swaps the list for the
        // error layout, which offers retry through the status listener, while zero shows the
        // message as a toast. Other errors are ignored here.
        if (e instanceof RxStateException) {
            final RxStateException rxStateException = (RxStateException) e;
            if(rxStateException.getErrorStateMsg() != 0){
                mSwipe.setVisibility(View.GONE);
                mStatusLayoutView.showLoadDataError(rxStateException);
            }else {
                ToastUtil.showLongToast(getApplicationContext(), e.getLocalizedMessage());
            }
        }
    }

    @Override
    public void onProgressError(Throwable e) {
        if (e instanceof RxStateException) {
            // A failed next-page load shows its error on the footer item instead of replacing the
            // list.
            mProgressItem.setOnError(mAdapter);
        }
    }
}
