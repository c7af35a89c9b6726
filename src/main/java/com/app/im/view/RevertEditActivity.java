/*
 * Lists saved quick replies (Revert rows) in a RecyclerView, each with a delete icon, and shows an
 * empty view when there are none. onCreate registers the activity with ActUtil, styles the status
 * bar, builds the title bar and adapter, and loads rows from the revert DAO of DBManager. A delete
 * removes the row by id, reloads the list, and sets isChange, so that onPause calls
 * ChatNotifyEmitter.refreshRevertList. onDestroy passes the activity to ActUtil.finishActivity.
 */
package com.app.im.view;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.im.R;
import com.app.im.db.DBManager;
import com.app.im.db.model.revert.Revert;
import com.app.im.notify.ChatNotifyEmitter;
import com.app.library.utils.ActUtil;
import com.app.library.widget.titlebar.TitleBar;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gyf.barlibrary.ImmersionBar;

import java.util.ArrayList;
import java.util.List;

/**
 * description: 设置快捷回复
 */
public class RevertEditActivity extends AppCompatActivity {

    //状态栏
    ImmersionBar mImmersionBar;
    TitleBar mTitleBar;
    RecyclerView mRecyclerView;
    RevertEditAdapter mAdapter;
    List<Revert> mRevertList;

    //EmptyView
    View emptyView;
    ImageView ivNoData;
    TextView tvNoData;

    /**
     * Set only by deleteData and never reset, so after one deletion every later onPause sends the
     * refresh.
     */
    boolean isChange;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActUtil.getInstance().addActivity(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_revert_edit);
        initImmersionBar();
        initViews();
        refreshData();
    }

    protected void initImmersionBar() {
        //设置共同沉浸式样式
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.fitsSystemWindows(true);
        mImmersionBar.statusBarColor(R.color.color_bar_bg);
        mImmersionBar.statusBarDarkFont(true);
        mImmersionBar.init();
    }

    private void initViews() {

        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mTitleBar.setCenterTitleColor(getResources().getColor(R.color.color_title_text));
        mTitleBar.setCenterTitle("设置快捷回复");
        // The centred text comes from setCenterTitle. initToolBar turns off the action-bar title
        // and receives a null title.
        initToolBar(mTitleBar, true, null);

        mRecyclerView = (RecyclerView) findViewById(R.id.rcv);
        emptyView = LayoutInflater.from(this).inflate(R.layout.layout_chat_msg_no_data, null);
        ivNoData = (ImageView) emptyView.findViewById(R.id.iv_no_data);
        tvNoData = (TextView) emptyView.findViewById(R.id.tv_no_data);
        tvNoData.setText("暂无快捷回复内容");

        mAdapter = new RevertEditAdapter();
        mAdapter.setEmptyView(emptyView);
        // All rows load at once, so a load-more request is completed straight away. refreshData
        // also ends load-more with the footer hidden.
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                mAdapter.loadMoreComplete();
            }
        }, mRecyclerView);

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

            }
        });
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        refreshData();
    }

    /**
     * Repeats the base-activity helper, because this class extends AppCompatActivity directly, but
     * uses vector_action_back as the back icon.
     */
    public void initToolBar(Toolbar toolbar, boolean showBack, String title) {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        setTitle(title);
        if (showBack) {
            toolbar.setNavigationIcon(R.drawable.vector_action_back);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });
        }
    }

    private void refreshData() {
        mRevertList = DBManager.getInstance().mRevertDao.queryByColumnsMap(null, "id", false);
        // A null or empty query result becomes a new empty list, so the adapter never receives
        // null and shows emptyView.
        if (mRevertList == null || mRevertList.size() == 0) {
            mRevertList = new ArrayList<>();
        }
        mAdapter.replaceData(mRevertList);
        mAdapter.loadMoreComplete();
        // Passing true to loadMoreEnd hides the "no more data" footer, since the list is always
        // complete.
        mAdapter.loadMoreEnd(true);
    }

    private void deleteData(int id) {
        DBManager.getInstance().mRevertDao.deleteById(id);
        refreshData();
        isChange = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The refresh is sent only when at least one reply was deleted.
        if (isChange) {
            ChatNotifyEmitter.refreshRevertList();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActUtil.getInstance().finishActivity(this);
    }

    /**
     * Binds each Revert to item_revert_edit, shows its content, and wires its delete icon to
     * deleteData.
     */
    private class RevertEditAdapter extends BaseQuickAdapter<Revert, BaseViewHolder> {

        public RevertEditAdapter() {
            super(R.layout.item_revert_edit);
        }

        @Override
        protected void convert(BaseViewHolder holder, final Revert item) {
            holder.setText(R.id.iv_content, item.content);
            ImageView iv_delete = (ImageView) holder.getView(R.id.iv_delete);
            iv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The item captured for this row supplies the id, so the click deletes the row
                    // as it was when bound.
                    deleteData(item.id);
                }
            });
        }
    }

}
