/*
 * Lists system messages stored in the local database, lets the user mark them read one at a time
 * or all at once, and deletes a message whose row is swiped toward the start. loadHistoryMsg
 * reloads the list from the database and shows or hides the title's all-read button by the unread
 * count. loadNewMsg puts the newest message at the top when an event bus event reports that one
 * has arrived. Each read-state change or deletion is followed by
 * ChatNotifyEmitter.refreshSysMsgNoReadNum. Loading uses the title view and adapter built in
 * initUI and the database handle set in initData.
 */
package com.selnovio.doctor.activity;

import android.graphics.Canvas;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.base.BaseActivity;
import com.app.im.db.DBManager;
import com.app.im.db.model.sys.SysMsg;
import com.app.im.notify.ChatNotifyEmitter;
import com.app.im.notify.ChatSysNotifyManager;
import com.app.library.eventbus.EventBusConstant;
import com.app.library.eventbus.EventBusContent;
import com.app.library.utils.LogUtil;
import com.app.library.utils.StringUtil;
import com.app.library.widget.refresh.RefreshLayout;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback;
import com.chad.library.adapter.base.listener.OnItemDragListener;
import com.chad.library.adapter.base.listener.OnItemSwipeListener;
import com.selnovio.doctor.R;
import com.selnovio.doctor.adapter.SysMsgAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 系统消息页面
 */
public class SysMsgActivity extends BaseActivity {

    RefreshLayout refreshLayout;
    RecyclerView recyclerView;
    View emptyView;
    ImageView ivNoData;
    TextView tvNoData;

    SysMsgAdapter mAdapter;
    LinearLayoutManager mLayoutManager;
    TextView mTitleRightView;

    /**
     * Handed to the adapter in initUI, then reassigned to each query result in loadHistoryMsg;
     * swipes remove items from it.
     */
    List<SysMsg> mSysMsgList;
    DBManager mDBManager;

    /**
     * Every drag callback is empty; only swiping is enabled below.
     */
    OnItemDragListener onItemDragListener = new OnItemDragListener() {
        @Override
        public void onItemDragStart(RecyclerView.ViewHolder viewHolder, int pos) {
        }

        @Override
        public void onItemDragMoving(RecyclerView.ViewHolder source, int from, RecyclerView.ViewHolder target, int to) {
        }

        @Override
        public void onItemDragEnd(RecyclerView.ViewHolder viewHolder, int pos) {
        }
    };

    private OnItemSwipeListener onItemSwipeListener = new OnItemSwipeListener() {
        @Override
        public void onItemSwipeStart(RecyclerView.ViewHolder viewHolder, int pos) {
            LogUtil.d("view swiped start: " + pos);
        }

        @Override
        public void clearView(RecyclerView.ViewHolder viewHolder, int pos) {
            LogUtil.d("View reset: " + pos);
        }

        @Override
        public void onItemSwiped(RecyclerView.ViewHolder viewHolder, int pos) {
            LogUtil.d("View Swiped: " + pos);

            // pos indexes the adapter's data. The message is deleted from the database by entity,
            // then removed from mSysMsgList, and the unread count is refreshed.
            SysMsg sysMsg = mAdapter.getData().get(pos);
            DBManager.getInstance().mSysMsgDao.delete(sysMsg);
            mSysMsgList.remove(sysMsg);
            ChatNotifyEmitter.refreshSysMsgNoReadNum();
        }

        @Override
        public void onItemSwipeMoving(Canvas canvas, RecyclerView.ViewHolder viewHolder, float dX, float dY, boolean isCurrentlyActive) {

        }
    };

    @Override
    protected void initUI() {

        // Inflated without a parent and added to the title bar; loadHistoryMsg hides it when no
        // message is unread.
        mTitleRightView = (TextView) LayoutInflater.from(mActivity).inflate(R.layout.title_right_view, null);
        mTitleBar.addRightView(mTitleRightView);
        mTitleRightView.setText("全部已读");
        //全部已读
        mTitleRightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks every stored message read and refreshes the count, then reloads the list,
                // which also hides this button because the unread count is now zero.
                mDBManager.mSysMsgDao.setALLMsgAlreadyRead();

                ChatNotifyEmitter.refreshSysMsgNoReadNum();
                loadHistoryMsg();
            }
        });

        refreshLayout = (RefreshLayout) findView(R.id.refresh_layout);
        refreshLayout.setRefreshListener(new RefreshLayout.RefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Loading reads the database directly on this thread, so the refresh can be
                // completed right after it.
                loadHistoryMsg();
                refreshLayout.refreshComplete(true);
                ChatNotifyEmitter.refreshSysMsgNoReadNum();
            }
        });

        recyclerView = (RecyclerView) findView(R.id.rcv);
        emptyView = LayoutInflater.from(mActivity).inflate(R.layout.comm_no_data, null);
        ivNoData = (ImageView) emptyView.findViewById(R.id.iv_no_data);
        tvNoData = (TextView) emptyView.findViewById(R.id.tv_no_data);
        tvNoData.setText("暂无消息记录");

        // The adapter starts on an empty list; rows arrive when initData calls loadHistoryMsg.
        mSysMsgList = new ArrayList<>();
        mAdapter = new SysMsgAdapter(mSysMsgList);
        mAdapter.setEmptyView(emptyView);
        mAdapter.openLoadAnimation();//默认为渐显效果
        mAdapter.openLoadAnimation(2);

        // Every message is loaded at once, so load-more requests do nothing.
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
            }
        }, recyclerView);

        // 侧划删除
        ItemDragAndSwipeCallback itemDragAndSwipeCallback = new ItemDragAndSwipeCallback(mAdapter);
        // Swiping is limited to the start direction. The callback drives the adapter's swipe
        // handling, and onItemSwipeListener does the database delete.
        itemDragAndSwipeCallback.setSwipeMoveFlags(ItemTouchHelper.START);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(itemDragAndSwipeCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
        mAdapter.enableSwipeItem();
        mAdapter.setOnItemSwipeListener(onItemSwipeListener);
        mAdapter.setOnItemDragListener(onItemDragListener);

        //设置item的点击
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A tapped message is marked read in memory, the whole list is redrawn and the
                // message is saved; the all-read button stays as it is until the next reload.
                SysMsg sysMsg = (SysMsg) adapter.getData().get(position);
                sysMsg.isRead = true;
                mAdapter.notifyDataSetChanged();
                DBManager.getInstance().mSysMsgDao.saveOrUpdate(sysMsg);
                //更新title的显示
                ChatNotifyEmitter.refreshSysMsgNoReadNum();
            }
        });

        mLayoutManager = new LinearLayoutManager(mActivity);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(mAdapter);
        //去除滑到边缘的阴影
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);

    }

    @Override
    protected void initData() {

        setTitle("系统消息");

        //取消消息提示
        ChatSysNotifyManager.getInstance().cancelNotification();

        // mDBManager must be set before loadHistoryMsg, and the all-read button and
        // pull-to-refresh also depend on it.
        mDBManager = DBManager.getInstance();
        loadHistoryMsg();

    }

    /**
     * 载入历史
     */
    private void loadHistoryMsg() {

        showLoadingDialog("请稍后...");
        // Queried by id with the ordering flag false, while new messages are later inserted at
        // index 0. An empty result leaves the adapter's current rows unchanged.
        mSysMsgList = mDBManager.mSysMsgDao.queryByColumnsMap(null, "id", false);
        if (!StringUtil.isEmpty(mSysMsgList)) {
            mAdapter.replaceData(mSysMsgList);
            mAdapter.loadMoreComplete();
            mAdapter.loadMoreEnd(true);
        }

        //查询是否有未读取的消息
        int msgNum = mDBManager.mSysMsgDao.getNoReadMsgNum();
        // The all-read button is visible only while at least one message is unread.
        if (msgNum == 0) {
            mTitleRightView.setVisibility(View.GONE);
        } else {
            mTitleRightView.setVisibility(View.VISIBLE);
        }

        closeLoadingDialog();

    }

    /**
     * 载入最新的消息
     */
    private void loadNewMsg() {

        // Fetches the newest message and does nothing if there is none; otherwise it goes in at
        // position 0 and the all-read button is shown.
        SysMsg sysMsg = mDBManager.mSysMsgDao.getNewMsg();
        if (StringUtil.isEmpty(sysMsg)) {
            return;
        }

        mAdapter.addData(0, sysMsg);
        mAdapter.loadMoreComplete();
        mAdapter.loadMoreEnd(true);
        if (mTitleRightView.getVisibility() == View.GONE) {
            mTitleRightView.setVisibility(View.VISIBLE);
        }

        recyclerView.canScrollVertically(1);

        //已在列表顶部时，滑到顶部以显示新消息
        if (!recyclerView.canScrollVertically(-1)) {
            // canScrollVertically(-1) being false means the list is already at its top, so
            // scrolling shows the new row; a user who has scrolled down keeps their place.
            slideToTop();
        }

    }

    /**
     * 滑到列表顶部
     */
    public void slideToTop() {
        // An empty list returns early, so no position is computed for it.
        if (StringUtil.isEmpty(mAdapter.getData())) {
            return;
        }
        smoothMoveToPosition(0);
    }

    /**
     * 滑到列表底部
     */
    public void slideToBottom() {
        if (StringUtil.isEmpty(mAdapter.getData())) {
            return;
        }
        // The last index is size minus one; for three messages that is position 2.
        smoothMoveToPosition(mAdapter.getData().size() - 1);
    }

    /**
     * 前期准备。将要跳转的项目先移动到可见区域的第一项
     */
    public void moveToPosition(int n) {
        // 先从RecyclerView的LayoutManager中获取第一项和最后一项的Position
        recyclerView.stopScroll();
        // Same three cases as smoothMoveToPosition, but jumps without animation.
        int firstItem = mLayoutManager.findFirstVisibleItemPosition();
        int lastItem = mLayoutManager.findLastVisibleItemPosition();
        //然后区分情况
        if (n <= firstItem) {
            //当<第一项的时候，就使用scrollToPosition()跳转
            recyclerView.scrollToPosition(n);
        } else if (n <= lastItem) {
            //在可见范围内时，用scrollBy()把该项滚动到顶部
            int top = recyclerView.getChildAt(n - firstItem).getTop();
            recyclerView.scrollBy(0, top);
        } else {
            //当>最后一项的时候，先用scrollToPosition()跳转
            recyclerView.scrollToPosition(n);
        }
    }

    /**
     * 平滑滚动，将要跳转的项目移动到可见区域的第一项
     */
    public void smoothMoveToPosition(int n) {
        // 先从RecyclerView的LayoutManager中获取第一项和最后一项的Position
        recyclerView.stopScroll();
        // Example: first visible 3, last visible 8. For n 5, child index 2 is item 5 and
        // smoothScrollBy its top offset brings it to the top. For n 10, smoothScrollToPosition
        // scrolls until it is visible rather than pinning it to the top. For n 2 it scrolls back
        // to it.
        int firstItem = mLayoutManager.findFirstVisibleItemPosition();
        int lastItem = mLayoutManager.findLastVisibleItemPosition();
        //然后区分情况
        if (n <= firstItem) {
            //当<第一项的时候，就使用smoothScrollToPosition()跳转
            recyclerView.smoothScrollToPosition(n);
        } else if (n <= lastItem) {
            //在可见范围内时，用smoothScrollBy()把该项滚动到顶部
            int top = recyclerView.getChildAt(n - firstItem).getTop();
            recyclerView.smoothScrollBy(0, top);
        } else {
            //当>最后一项的时候，用smoothScrollToPosition()跳转
            recyclerView.smoothScrollToPosition(n);
        }
    }


    /**
     * eventbus的事件接收方法
     */
    @Override
    protected void onEventComing(EventBusContent eventBusModel) {
        // Only RECEIVE_SYS_MSG events are handled; isBindEventBus returning true is what
        // subscribes this screen.
        if (eventBusModel.getEventCode() == EventBusConstant.RECEIVE_SYS_MSG) {
            loadNewMsg();
        }
    }

    @Override
    protected boolean isBindEventBus() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.comm_refresh_layout;
    }

}
