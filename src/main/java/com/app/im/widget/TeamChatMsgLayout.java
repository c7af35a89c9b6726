/*
 * Builds the body of a group chat screen: a refreshable message list, the TeamChatMenuLayout input
 * bar and an expression panel. Picking an expression appends its text to the input bar's edit
 * field. Pull-to-refresh and the empty view's reload link go to an OnPullListener. When scrolling
 * stops at either end of the list, a ScrollEndpointListener is told, and dragging or flinging
 * stops voice playback in the adapter. The host calls initEvent separately to install the touch
 * handler that hides the keyboard, and calls onPause when leaving. Several paths cast the context
 * to Activity, so the view must live in an Activity.
 */
package com.app.im.widget;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.im.R;
import com.app.im.adapter.ChatMsgAdapter;
import com.app.im.db.model.ChatMsg;
import com.app.library.utils.KeyBoardUtil;
import com.app.library.utils.StringUtil;
import com.app.library.widget.refresh.RefreshLayout;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

/**
 * 群聊 聊天界面
 */
public class TeamChatMsgLayout extends LinearLayout{

    public View mRootView;

    public TeamChatMenuLayout menuLayout;
    public TeamChatExpressionLayout teamChatExpressionLayout;

    public RefreshLayout refreshLayout;
    public RecyclerView recyclerView;
    public LinearLayoutManager mLayoutManager;
    /**
     * Last state passed to onScrollStateChanged, one of the RecyclerView.SCROLL_STATE_* constants;
     * it is only written there.
     */
    public int mScrollState;
    public ChatMsgAdapter mAdapter;
    public View emptyView;
    public ImageView ivNoData;
    public TextView tvNoData;
    public TextView tvReload;

    private OnPullListener mOnPullListener;
    private ScrollEndpointListener mScrollEndpointListener;


    public TeamChatMsgLayout(Context context) {
        super(context);
        initView(context);
    }

    public TeamChatMsgLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TeamChatMsgLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {

        // Attaches the inflated children to this layout; the value returned is this layout itself.
        mRootView = LayoutInflater.from(context).inflate(R.layout.layout_team_chat_msg,this);

        menuLayout = mRootView.findViewById(R.id.menu_layout);
        teamChatExpressionLayout = mRootView.findViewById(R.id.lay_expression);
        teamChatExpressionLayout.setCallBack(new TeamChatExpressionLayout.CallBack(){

            @Override
            public void onClickIcon(String expression) {
                // The picked expression is always appended to the end of the text, not inserted at
                // the cursor.
                EditText editText = menuLayout.edtMessage;
                if (editText == null){
                    return;
                }
                if (TextUtils.isEmpty(editText.getText())){
                    editText.setText(expression);
                }else {
                    editText.setText(editText.getText().toString() + expression);
                }
                // Moves the cursor to the end of the new text; for example "hi" plus a
                // two-character expression puts the cursor at 4.
                editText.setSelection(editText.getText().toString().length());
            }

            @Override
            public void onClickClose() {
                toggleExpressionLayout();
            }
        });

        refreshLayout = (RefreshLayout) mRootView.findViewById(R.id.refresh_layout);
        recyclerView = (RecyclerView) mRootView.findViewById(R.id.rcv);

        // Inflated with no parent, so the view is only placed on screen once the adapter takes it
        // as its empty view.
        emptyView = LayoutInflater.from(context).inflate(R.layout.layout_chat_msg_no_data,null);
        // Starts hidden; the host shows it later with setEmptyViewAvailable(true).
        setEmptyViewAvailable(false);

        ivNoData = (ImageView) emptyView.findViewById(R.id.iv_no_data);
        tvNoData = (TextView) emptyView.findViewById(R.id.tv_no_data);
        tvReload = (TextView) emptyView.findViewById(R.id.tv_reload);

        tvReload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnPullListener == null){
                    return;
                }
                // The reload link starts the refresh layout only when a pull listener exists;
                // otherwise the tap is ignored.
                refreshLayout.startRefresh();
            }
        });

        refreshLayout.setRefreshListener(new RefreshLayout.RefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                if (mOnPullListener == null){
                    return;
                }
                // Hands the refresh layout to the listener. Nothing in this class ends the refresh
                // itself.
                mOnPullListener.refreshComplete(refreshLayout);
            }
        });

        // 聊天消息
        mAdapter = new ChatMsgAdapter(context);
        mAdapter.setEmptyView(emptyView);
        // The adapter's load-more footer is turned off, so the list never pages from the bottom.
        mAdapter.setEnableLoadMore(false);
        mAdapter.setOnItemChildLongClickListener(new BaseQuickAdapter.OnItemChildLongClickListener() {
            @Override
            public boolean onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {
                // The position indexes the adapter's data, and the cast assumes every item is a
                // ChatMsg.
                ChatMsg chatMsg = (ChatMsg) adapter.getData().get(position);
                showPopWindow(chatMsg);
                // Returning true consumes the long press so no other handler sees it.
                return true;
            }
        });

        //创建并设置Adapter
        mLayoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(mAdapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Ends are checked only when scrolling stops. A drag or fling start instead stops
                // the adapter's voice playback.
                mScrollState = newState;
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (mScrollEndpointListener != null) {
                        //滑到底部即下滑到屏幕不能下下滑（canScrollVertically(1)返回，若true表示可以下滑，false表示不可以下滑）
                        if (!recyclerView.canScrollVertically(1)) {
                            mScrollEndpointListener.ToTheBottom();
                        }
                        //滑到顶部即上滑到屏幕不能上滑（canScrollVertically(-1)返回，若true表示可以上滑，false表示不可以上滑）
                        if (!recyclerView.canScrollVertically(-1)) {
                            mScrollEndpointListener.ToTheTop();
                        }
                    }
                } else if (RecyclerView.SCROLL_STATE_DRAGGING == newState) {
                    //拖动
                    mAdapter.stopPlay();
                } else if (RecyclerView.SCROLL_STATE_SETTLING == newState) {
                    //滑动
                    mAdapter.stopPlay();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        //去掉滚动阴影
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);

    }

    /** 返回 聊天底部布局 */
    public TeamChatMenuLayout getChatMenuLayout(){
        return menuLayout;
    }

    /** 返回 聊天内容适配器 */
    public ChatMsgAdapter getChatMsgAdapter(){
        return mAdapter;
    }

    public void setOnPullListener(OnPullListener onPullListener) { mOnPullListener = onPullListener; }


    public interface OnPullListener{
        /**
         * 刷新数据回调
         */
        void refreshComplete(RefreshLayout refreshLayout);
    }

    /**
     * 显示/隐藏表情布局
     */
    public void toggleExpressionLayout(){
        // Anything other than GONE, INVISIBLE included, counts as shown and gets hidden. The soft
        // keyboard is hidden before the panel appears so the two are not open together.
        if (teamChatExpressionLayout.getVisibility() == View.GONE){
            KeyBoardUtil.hideSoftInput((Activity) getContext());
            teamChatExpressionLayout.setVisibility(View.VISIBLE);
        }else {
            teamChatExpressionLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Only VISIBLE and GONE are switched. An INVISIBLE empty view is left as it is either way.
     */
    public void setEmptyViewAvailable(boolean isShow){
        if (isShow){
            if (emptyView.getVisibility() == View.GONE){
                emptyView.setVisibility(View.VISIBLE);
            }
        }else {
            if (emptyView.getVisibility() ==View.VISIBLE){
                emptyView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Replaces any earlier listener; null turns off end-of-list reporting.
     */
    public void setOnScrollEndpointListener(ScrollEndpointListener mScrollEndpointListener) {this.mScrollEndpointListener = mScrollEndpointListener;}

    public interface ScrollEndpointListener {
        void ToTheTop();// 滑动到顶部

        void ToTheBottom();// 滑动到底部
    }

    /**
     * 判断是否在底部
     * */
    public boolean isSlideToBottom(){
        if (recyclerView == null){
            return false;
        }
        // At the bottom when the visible height plus the scrolled distance reaches the total
        // content height. For example, range 2000, extent 800 and offset 1200 give 2000 >= 2000,
        // which is true.
        if((recyclerView.computeVerticalScrollExtent()+recyclerView.computeVerticalScrollOffset())>=recyclerView.computeVerticalScrollRange()){
            return true;
        }
        return false;
    }

    /**
     * 滑动到底部
     * */
    public void slideToBottom(){
        // Does nothing when the adapter holds no data, which avoids passing -1 as a position.
        if (StringUtil.isEmpty(mAdapter.getData())){
            return;
        }

        // Targets the last message, index size - 1.
        moveToPosition(mAdapter.getData().size() - 1);

    }

    /**
     * 移动到指定位置，控制滚动到顶部还是底部
     * */
    public void moveToPosition(int position) {
        // Stops any fling first so the visible positions read next do not change under the
        // calculation.
        recyclerView.stopScroll();
        //先从RecyclerView的LayoutManager中获取第一项和最后一项的Position
        int firstItem = mLayoutManager.findFirstVisibleItemPosition();
        // These positions pick the case below: the target is before the screen, on the screen, or
        // after the last visible item.
        int lastItem = mLayoutManager.findLastVisibleItemPosition();
        //然后区分情况
        if (position <= firstItem) {
            //当要置顶的项在当前显示的第一个项的前面时
            recyclerView.scrollToPosition(position);
        } else if (position <= lastItem) {
            //当要置顶的项已经在屏幕上显示时
            int top = recyclerView.getChildAt(position - firstItem).getTop();
            // The child index counts from the first visible item, so with firstItem 10 and
            // position 13 it is child 3. Scrolling by its top offset brings that row to the top
            // edge.
            recyclerView.scrollBy(0, top);
        } else {
            //当要置顶的项在当前显示的最后一项的后面时
            recyclerView.scrollToPosition(position);
        }
    }

    /**
     * 滚动到底部并隐藏表情布局
     */
    public void smoothMoveToBottom() {
        // Scrolls without animation, and only when the adapter reports at least one item.
        if (recyclerView.getAdapter().getItemCount() > 0) {
            recyclerView.scrollToPosition(recyclerView.getAdapter().getItemCount() - 1);
        }
        // The expression panel is hidden even when the list is empty.
        teamChatExpressionLayout.setVisibility(View.GONE);
    }

    /**
     * 刷新数据
     */
    public void refreshData(List<ChatMsg> data) {
        // A null or empty list is ignored, so this method cannot clear the messages.
        if (data != null && data.size() > 0) {
            mAdapter.setNewData(data);
        }
    }

    /**
     * 添加数据
     */
    public void addData(int position,ChatMsg chatMsg) {
        if (chatMsg != null) {
            // The position goes straight to the adapter, so it must lie within the current data
            // range.
            mAdapter.addData(position,chatMsg);
        }
    }

    /**
     * 添加数据
     */
    public void addData(int position, List<ChatMsg> data) {
        // An empty or null batch is skipped; otherwise the whole list is inserted starting at
        // position.
        if (data != null && data.size() > 0) {
            mAdapter.addData(position,data);
        }
    }

    /***
     * 事件监听
     * **/
    public void initEvent(){

        //实例方法实现 使用setOnTouchListener实现
        recyclerView.setOnTouchListener(new OnTouchListener(){
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Reacts only to the first touch. Returning false leaves the event to the
                // RecyclerView, so scrolling still works.
                if(event.getAction()==MotionEvent.ACTION_DOWN){//点击了列表，键盘发生隐藏
                    KeyBoardUtil.hideSoftInput((Activity) v.getContext());
                    teamChatExpressionLayout.setVisibility(View.GONE);
                }
                return false;
            }
        });
    }

    /**
     * Hides the keyboard, and stops any playing voice message with its animation reset to the
     * first frame.
     */
    public void onPause(Activity activity){
        KeyBoardUtil.hideSoftInput(activity);
        // Playback is stopped and the animation reset only when something is playing.
        if (mAdapter.mVoiceManage.isPlaying()){
            mAdapter.mVoiceManage.stopPlay();
            mAdapter.mVoiceAnimation.stop();
            mAdapter.mVoiceAnimation.selectDrawable(0);
        }
    }

    /**
     * Called from the adapter's long-press handler with the message that was pressed.
     */
    public void showPopWindow(ChatMsg chatMsg) {

    }

}
