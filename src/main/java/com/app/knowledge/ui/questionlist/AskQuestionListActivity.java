/*
 * Shows a paged list of questions plus a header with the user's own question count, in the view
 * role of the contract below. initView builds the views, the adapter and the presenter, and
 * initData then relies on that presenter. Endless scrolling drives loading: each onLoadMore asks
 * the presenter for the next page, and the result comes back through addAdapter. A swipe refresh
 * goes through the presenter, which resets paging, and refreshAdapter then replaces the list. The
 * logged-in user's id is used for both the paging requests and the count request.
 */
package com.app.knowledge.ui.questionlist;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import com.app.base.BaseCommonActivity;
import com.app.base.utils.AnimationUtils;
import com.app.base.utils.RvHelper;
import com.app.base.view.ProgressItem;
import com.app.base.widget.eu.davidea.flexibleadapter.FlexibleAdapter;
import com.app.base.widget.eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import com.app.im.db.model.login.Login;
import com.app.im.db.model.login.LoginManager;
import com.app.knowledge.R;
import com.app.knowledge.ui.editquestion.EditQuestionActivity;
import com.app.knowledge.ui.myquestionlist.MyAskQuestionListActivity;

import java.util.List;

/**
 * Implements the contract's View, the adapter's endless-scroll callbacks and the click handler for
 * the "my questions" header.
 */
public class AskQuestionListActivity extends BaseCommonActivity implements AskQuestionListContract.View, FlexibleAdapter.EndlessScrollListener, View.OnClickListener {
    RecyclerView mRecyclerView;
    FlexibleAdapter<AbstractFlexibleItem> mAdapter;
    SwipeRefreshLayout mRefresh;
    ProgressItem mProgressItem;

    private Login mLogin;
    private AppCompatTextView mTvMyQuestionCount;
    private LinearLayout mLlMyQuestionSpace;
    private LinearLayout mLlMyQuestion;
    AskQuestionListContract.Presenter mPresenter;

    public static void open(Context context) {
        Intent intent = new Intent(context, AskQuestionListActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int getResLayoutId() {
        return R.layout.activity_ask_question_list;
    }

    @Override
    public void initView() {
        mLlMyQuestion = (LinearLayout) findViewById(R.id.ll_my_question);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler);
        mTvMyQuestionCount = (AppCompatTextView) findViewById(R.id.tv_my_question_count);
        mLlMyQuestionSpace = (LinearLayout) findViewById(R.id.ll_my_question_space);
        mRefresh = (SwipeRefreshLayout) findViewById(R.id.refresh);
        mRefresh.setColorSchemeResources(R.color.base_holo_blue_light
                , R.color.base_holo_purple, R.color.base_holo_green_light, R.color.base_holo_orange_light);
        setToolbarTitle(R.string.knowledge_ask_question_title);
        // The adapter starts with no items; every row arrives later through onLoadMoreComplete.
        mAdapter = new FlexibleAdapter<>(null, null, false);
        mAdapter.setAutoScrollOnExpand(true).setNotifyMoveOfFilteredItems(true).
                setNotifyChangeOfUnfilteredItems(true).setAnimationOnForwardScrolling(false).setAnimationOnReverseScrolling(false);
        RvHelper.setLinearLayoutManagerBottomLine(mRecyclerView, mAdapter, R.dimen.y20, getResources().getColor(R.color.knowledge_color_f5f7fa));
        mRecyclerView.setHasFixedSize(true);
        // memberId is read straight from this object, so a login must exist before the screen
        // opens.
        mLogin = LoginManager.getInstance().getLoginInfo();
        // The presenter uses the logged-in user's id for paging and for choosing each item's
        // question type.
        mPresenter = new AskQuestionListPresenter(this, new AskQuestionListModel(), mLogin.memberId);
        mProgressItem = new ProgressItem();
        // The progress row is the retry control after a failed page. The presenter only advances
        // its page on success, so a tap asks for the same page again.
        mProgressItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.getAskQuestionList();
                mProgressItem.setOnLoading(mAdapter);
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Pull-to-refresh stays off until the first page arrives; refreshAdapter and addAdapter
        // turn it back on.
        mRefresh.setEnabled(false);
        // The page size of 20 matches the presenter's mPageSize, so the adapter's size check on
        // each returned page agrees with what was requested. Loading at startup is what fetches
        // page 1, since nothing else calls the presenter for the list.
        mAdapter.setLoadingMoreAtStartUp(true).setEndlessPageSize(20).setEndlessScrollListener(this, mProgressItem).setTopEndless(false);
        // Count is fetched with the same id the presenter was given.
        mPresenter.getMyQuestionCount(mLogin.memberId);
    }

    @Override
    protected void initEevnt() {
        super.initEevnt();

        mRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mPresenter.refreshAskQuestionList();
            }
        });
        mLlMyQuestion.setOnClickListener(this);
    }

    @Override
    public void refreshAdapter(List<AbstractFlexibleItem> abstractFlexibleItems) {
        // Re-attaching the progress item turns endless loading back on after a refresh, in case an
        // earlier short page had ended it.
        mAdapter.setEndlessProgressItem(mProgressItem);
        // Clearing first makes the refreshed page 1 replace the old rows rather than be added
        // after them.
        mAdapter.clear();
        mAdapter.onLoadMoreComplete(abstractFlexibleItems);
        mRefresh.setRefreshing(false);
        mRefresh.setEnabled(true);
    }

    @Override
    public void addAdapter(List<AbstractFlexibleItem> abstractFlexibleItems) {
        mAdapter.onLoadMoreComplete(abstractFlexibleItems);
        mRefresh.setEnabled(true);
    }

    @Override
    public void showMyQuestionCount(int count) {
        mTvMyQuestionCount.setText(String.valueOf(count));
        // The slide-in animation runs only when the header is hidden, so a later count only
        // updates the text.
        if (mLlMyQuestion.getVisibility() != View.VISIBLE) {
            // Animates over 1000 ms, using the spacer's current height as the distance.
            AnimationUtils.animateTopIn(mLlMyQuestion, 1000L, mLlMyQuestionSpace.getHeight());
        }
    }

    @Override
    public void hideMyQuestionCount() {
        if (mLlMyQuestion.getVisibility() == View.VISIBLE) {
            AnimationUtils.animateHideHeight(mLlMyQuestion, 1000L, mLlMyQuestionSpace.getHeight());
        }
    }

    @Override
    public void onError(Throwable throwable) {
        // Switches the progress row to its error state; tapping it then retries.
        mProgressItem.setOnError(mAdapter);
    }

    @Override
    public void refreshFailed() {
        // Only the spinner stops; the rows already shown stay as they were.
        mRefresh.setRefreshing(false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.submission_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.menu_edit) {
            EditQuestionActivity.open(this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onLoadMore(int lastPosition, int currentPage) {
        mPresenter.getAskQuestionList();
    }

    @Override
    public void noMoreLoad(int newItemsSize) {

    }

    @Override
    public void onClick(View v) {
        // Compares the clicked view's id with the header's id, since this listener is the activity
        // itself.
        if (v.getId() == mLlMyQuestion.getId()) {
            MyAskQuestionListActivity.open(this);
        }
    }
}
