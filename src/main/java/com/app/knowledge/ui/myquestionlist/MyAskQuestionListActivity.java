/*
 * Shows the logged-in user's own questions as an endlessly scrolling, pull-to-refreshable list and
 * acts as the View for MyAskQuestionListPresenter. initView builds the adapter, reads the login
 * and creates the presenter, which must exist before any refresh or load-more callback fires.
 * Scrolling to the end calls onLoadMore, which asks the presenter for the next page; it answers
 * through addAdapter. Pull-to-refresh asks the presenter to restart at page one; it answers
 * through refreshAdapter or refreshFailed. The action-bar edit item opens EditQuestionActivity.
 */
package com.app.knowledge.ui.myquestionlist;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;

import com.app.base.BaseCommonActivity;
import com.app.base.utils.RvHelper;
import com.app.base.view.ProgressItem;
import com.app.base.widget.eu.davidea.flexibleadapter.FlexibleAdapter;
import com.app.base.widget.eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import com.app.im.db.model.login.Login;
import com.app.im.db.model.login.LoginManager;
import com.app.knowledge.R;
import com.app.knowledge.ui.editquestion.EditQuestionActivity;
import com.app.library.widget.refresh.RefreshLayout;

import java.util.List;

public class MyAskQuestionListActivity extends BaseCommonActivity implements MyAskQuestionListContract.View, FlexibleAdapter.EndlessScrollListener {

    MyAskQuestionListContract.Presenter mPresenter;
    private RecyclerView mRecyclerView;
    private RefreshLayout mRefresh;
    private FlexibleAdapter<AbstractFlexibleItem> mAdapter;
    private Login mLogin;
    /**
     * The adapter shows this footer while a page is loading; the same instance is registered again
     * on every refresh.
     */
    ProgressItem mProgressItem = new ProgressItem();

    public static void open(Context context) {
        context.startActivity(new Intent(context, MyAskQuestionListActivity.class));
    }

    public Login getLogin() {
        return mLogin;
    }

    @Override
    public int getResLayoutId() {
        return R.layout.activity_my_ask_question_list;
    }

    @Override
    public void initView() {

        mRecyclerView = (RecyclerView) findViewById(R.id.recycler);
        mRefresh = (RefreshLayout) findViewById(R.id.refresh);
        setToolbarTitle(R.string.knowledge_ask_my_question);
        // The adapter starts with no items, so the first page arrives through the endless
        // load-more path rather than the constructor.
        mAdapter = new FlexibleAdapter<>(null, null, false);
        mAdapter.setAutoScrollOnExpand(true)
                .setNotifyMoveOfFilteredItems(true)
                .setNotifyChangeOfUnfilteredItems(true)
                .setAnimationOnForwardScrolling(false)
                .setAnimationOnReverseScrolling(false);
        RvHelper.setLinearLayoutManagerBottomLine(mRecyclerView, mAdapter, R.dimen.y20, getResources().getColor(R.color.knowledge_color_f5f7fa));
        // The endless settings that follow load the first page at startup through onLoadMore and
        // use a page size of 20, kept equal to the presenter's page size.
        mRecyclerView.setHasFixedSize(true);
        //Endless
        mAdapter.setLoadingMoreAtStartUp(true)
                .setEndlessPageSize(20)
                .setEndlessScrollListener(this, mProgressItem)
                .setTopEndless(false);

        // Requires a logged-in user: memberId is read directly and becomes the user id the
        // presenter sends with every request.
        mLogin = LoginManager.getInstance().getLoginInfo();

        mPresenter = new MyAskQuestionListPresenter(this, new MyAskQuestionListModel(),
                mLogin.memberId);
    }

    @Override
    protected void initEevnt() {
        super.initEevnt();
        // A pull resets the presenter to page one and replaces the whole list with that page.
        mRefresh.setRefreshListener(new RefreshLayout.RefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                mPresenter.refreshAskQuestionList();
            }
        });
    }

    @Override
    public void onLoadMore(int lastPosition, int currentPage) {
        mPresenter.getAskQuestionList();
    }

    @Override
    public void noMoreLoad(int newItemsSize) {

    }

    @Override
    public void refreshAdapter(List<AbstractFlexibleItem> items) {
        mAdapter.setEndlessProgressItem(mProgressItem);
        mAdapter.clear();
        mAdapter.onLoadMoreComplete(items);
        mRefresh.refreshComplete(true);
    }

    @Override
    public void addAdapter(List<AbstractFlexibleItem> items) {
        mAdapter.onLoadMoreComplete(items);
    }

    @Override
    public void refreshFailed() {
        mRefresh.refreshComplete(false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.submission_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_edit) {
            EditQuestionActivity.open(this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
