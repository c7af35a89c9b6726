/*
 * Builds a chat screen in this LinearLayout from a message list, a text menu, a waiting-state menu
 * and an expression panel, without the panel switcher. initView connects the RecyclerView to a
 * ChatMsgAdapter with a hidden empty view. RefreshLayout pulls go to an OnPullListener, idle
 * scroll endpoints go to a ScrollEndpointListener, and list movement stops voice playback. After
 * construction the host calls initEvent, so touching the list dismisses the keyboard and the
 * expression panel. Helpers bring an item to the top or jump to the newest message, and onPause
 * hides the keyboard and stops playback.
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

public class ChatMsgNewLayout extends LinearLayout {

    public RecyclerView recyclerView;
    public LinearLayoutManager mLayoutManager;
    public ChatMsgAdapter mAdapter;

    public RefreshLayout refreshLayout;
    public ChatMenuLayout menuLayout;
    public TeamChatExpressionLayout teamChatExpressionLayout;
    public ChatWaitMenuLayout waitMenuLayout;

    private Context mContext;
    public View mRootView;
    /**
     * Holds the last scroll state reported to the listener below, and starts at 0, the same value
     * as SCROLL_STATE_IDLE.
     */
    public int mScrollState;
    private OnPullListener mOnPullListener;
    private ScrollEndpointListener mScrollEndpointListener;
    boolean isIntercept;

    public View emptyView;

    public ImageView ivNoData;
    public TextView tvNoData;
    public TextView tvReload;

    public ChatMsgNewLayout(Context context) {
        super(context);
        initView(context);
    }

    public ChatMsgNewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ChatMsgNewLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }


    /**
     * Used by every constructor, and every lookup assumes layout_chat_new_msg contains these ids.
     */
    private void initView(Context context) {
        mContext = context;
        // Because this is passed as root, the children join this layout and the returned view is
        // this layout.
        mRootView = LayoutInflater.from(context).inflate(R.layout.layout_chat_new_msg, this);

        menuLayout = (ChatMenuLayout) mRootView.findViewById(R.id.menu_layout);
        teamChatExpressionLayout = (TeamChatExpressionLayout) mRootView.findViewById(R.id.lay_expression);
        
        // Appends the chosen icon's name and places the cursor at the end. For example, "ok" plus
        // "[hug]" gives "ok[hug]" with the selection at 7. Close toggles the panel, which hides it
        // when shown.
        teamChatExpressionLayout.setCallBack(new TeamChatExpressionLayout.CallBack() {
            @Override
            public void onClickIcon(String name) {
                if (menuLayout.edtMessage == null) {
                    return;
                }
                if (TextUtils.isEmpty(menuLayout.edtMessage.getText())) {
                    menuLayout.edtMessage.setText(name);
                } else {
                    String text = menuLayout.edtMessage.getText().toString();
                    text += name;
                    menuLayout.edtMessage.setText(text);
                }
                menuLayout.edtMessage.setSelection(menuLayout.edtMessage.getText().toString().length());
            }

            @Override
            public void onClickClose() {
                toggleExpressionLayout();
            }
        });

        // Exposed through getChatWaitMenuLayout for callers.
        waitMenuLayout = (ChatWaitMenuLayout) mRootView.findViewById(R.id.wait_menu_layout);
        refreshLayout = (RefreshLayout) mRootView.findViewById(R.id.refresh_layout);
        recyclerView = (RecyclerView) mRootView.findViewById(R.id.rcv);

        // Has no parent since the adapter displays it when empty, and it is hidden at once, which
        // requires the field set first.
        emptyView = LayoutInflater.from(mContext).inflate(R.layout.layout_chat_msg_no_data, null);
        setEmptyViewAvailable(false);
        ivNoData = (ImageView) emptyView.findViewById(R.id.iv_no_data);
        tvNoData = (TextView) emptyView.findViewById(R.id.tv_no_data);
        tvReload = (TextView) emptyView.findViewById(R.id.tv_reload);

        // Reload starts the RefreshLayout only if someone is listening for pulls.
        tvReload.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnPullListener != null) {
                    refreshLayout.startRefresh();
                }
            }
        });

        // Forwards every refresh, with the layout itself, to the registered listener.
        refreshLayout.setRefreshListener(new RefreshLayout.RefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                if (mOnPullListener != null) {
                    mOnPullListener.refreshComplete(refreshLayout);
                }
            }
        });

        mAdapter = new ChatMsgAdapter(mContext);
        mAdapter.setEmptyView(emptyView);
        mAdapter.setEnableLoadMore(false);
        // Looks up the long-pressed ChatMsg by adapter position and passes it to showPopWindow,
        // consuming the event.
        mAdapter.setOnItemChildLongClickListener(new BaseQuickAdapter.OnItemChildLongClickListener() {
            @Override
            public boolean onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {
                ChatMsg item = (ChatMsg) adapter.getData().get(position);
                showPopWindow(item);
                return true;
            }
        });

        mLayoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(mAdapter);
        // At rest, the listener reports the bottom when downward scrolling is impossible and the
        // top when upward scrolling is impossible, so short lists trigger both. Any dragging or
        // settling stops voice playback.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                mScrollState = newState;
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (mScrollEndpointListener != null) {
                        if (!recyclerView.canScrollVertically(1)) {
                            mScrollEndpointListener.ToTheBottom();
                        }
                        if (!recyclerView.canScrollVertically(-1)) {
                            mScrollEndpointListener.ToTheTop();
                        }
                    }
                }else if (RecyclerView.SCROLL_STATE_DRAGGING == newState){
                    mAdapter.stopPlay();
                }
                else if (RecyclerView.SCROLL_STATE_SETTLING == newState){
                    mAdapter.stopPlay();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        recyclerView.setOverScrollMode(OVER_SCROLL_NEVER);
    }

    /**
     * The keyboard is hidden before the panel appears; getContext() must be an Activity for the
     * cast.
     */
    public void toggleExpressionLayout() {
        if (teamChatExpressionLayout.getVisibility() == GONE) {
            KeyBoardUtil.hideSoftInput((Activity) getContext());
            teamChatExpressionLayout.setVisibility(VISIBLE);
        } else {
            teamChatExpressionLayout.setVisibility(GONE);
        }
    }

    public ChatMenuLayout getChatMenuLayout(){
        return menuLayout;
    }

    public ChatMsgAdapter getChatMsgAdapter(){
        return mAdapter;
    }

    public ChatWaitMenuLayout getChatWaitMenuLayout() {
        return waitMenuLayout;
    }

    public void setOnPullListener(OnPullListener onPullListener) {
        mOnPullListener = onPullListener;
    }

    /**
     * Moves only between GONE and VISIBLE and never alters an INVISIBLE state.
     */
    public void setEmptyViewAvailable(boolean available) {
        if (available) {
            if (emptyView.getVisibility() == View.GONE) {
                emptyView.setVisibility(View.VISIBLE);
            }
        } else {
            if (emptyView.getVisibility() == View.VISIBLE) {
                emptyView.setVisibility(View.GONE);
            }
        }
    }

    public void setOnScrollEndpointListener(ScrollEndpointListener listener){
        mScrollEndpointListener = listener;
    }

    /**
     * Compares extent plus offset against range; for instance, 600 + 900 >= 1500 counts as the
     * bottom.
     */
    public boolean isSlideToBottom() {
        if (recyclerView == null) return false;
        return recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset() >= recyclerView.computeVerticalScrollRange();
    }

    /**
     * Skips empty data; with 4 messages it moves to index 3.
     */
    public void slideToBottom() {
        if (StringUtil.isEmpty(mAdapter.getData())) {
            return;
        }
        moveToPosition(mAdapter.getData().size() - 1);
    }

    /**
     * Halts scrolling before reading the visible range, which is then used to pick between a jump
     * and a pixel scroll.
     */
    public void moveToPosition(int n) {
        //先从RecyclerView的LayoutManager中获取可视区域的第一个和最后一个的Item位置
        recyclerView.stopScroll();

        int firstItem = mLayoutManager.findFirstVisibleItemPosition();
        int lastItem = mLayoutManager.findLastVisibleItemPosition();
        //然后区分情况
        if (n <= firstItem) {
            //当要置顶的项在当前显示的第一个项的前面时
            recyclerView.scrollToPosition(n);
        } else if (n <= lastItem) {
            //当要置顶的项已经在屏幕上显示时
            int top = recyclerView.getChildAt(n - firstItem).getTop();
            // For example, with firstItem 2 and n 4, the child at index 2 with top 180 is scrolled
            // up 180 pixels to the top. A target beyond lastItem is only scrolled into view.
            recyclerView.scrollBy(0, top);
        } else {
            //当要置顶的项在当前显示的最后一项的后面时
            recyclerView.scrollToPosition(n);
        }
    }


    /**
     * 使指定的项置顶
     *
     * @param n
     */
    public void smoothMoveToPosition(int n) {
        // Returns before touching the scroll when the list's adapter reports no items.
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        int itemCount = adapter.getItemCount();
        if (itemCount <= 0){
            return;
        }

        recyclerView.stopScroll();
        //先从RecyclerView的LayoutManager中获取可视区域的第一个和最后一个的Item位置
        int firstItem = mLayoutManager.findFirstVisibleItemPosition();
        int lastItem = mLayoutManager.findLastVisibleItemPosition();
        //然后区分情况
        if (n <= firstItem) {
            //当要置顶的项在当前显示的第一个项的前面时
            recyclerView.smoothScrollToPosition(n);
        } else if (n <= lastItem) {
            //当要置顶的项已经在屏幕上显示时
            int top = recyclerView.getChildAt(n - firstItem).getTop();
            // The same offset rule as moveToPosition, applied with an animated scroll.
            recyclerView.smoothScrollBy(0, top);
        } else {
            //当要置顶的项在当前显示的最后一项的后面时
            recyclerView.smoothScrollToPosition(n);
        }
    }

    /**
     * Despite the smooth naming, this performs an immediate scrollToPosition to the last adapter
     * item. It then hides the expression panel even when the list is empty.
     */
    public void smoothMoveToBottom() {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        int itemCount = adapter.getItemCount();
        if (itemCount > 0){
            recyclerView.scrollToPosition(recyclerView.getAdapter().getItemCount() - 1);
        }

        teamChatExpressionLayout.setVisibility(View.GONE);
    }

    /**
     * Null or empty input leaves the current messages in place; otherwise the adapter's data is
     * replaced.
     */
    public void refreshData(List<ChatMsg> data) {
        if (data == null || data.size() <= 0) {
            return;
        }
        mAdapter.setNewData(data);
    }

    /**
     * Adds one message at index i, ignoring null.
     */
    public void addData(int i, ChatMsg data) {
        if (data == null) {
            return;
        }
        mAdapter.addData(i, data);
    }

    /**
     * Adds the list at index i, ignoring null or empty lists.
     */
    public void addData(int i, List<ChatMsg> data) {
        if (data == null || data.size() <= 0) {
            return;
        }
        mAdapter.addData(i, data);
    }


    /**
     * 初始化事件
     *
     * @param context
     */
    public void initEvent(Activity context) {
        // A press on the list hides the keyboard of the Activity that owns the touched view, and
        // closes the expression panel. Returning false leaves scrolling intact.
        recyclerView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    Activity activity = (Activity) view.getContext();
                    KeyBoardUtil.hideSoftInput(activity);
                    teamChatExpressionLayout.setVisibility(View.GONE);
                }
                return false;
            }
        });
    }

    /**
     * Hides the keyboard. When a voice is playing, it stops playback and resets the animation to
     * its first frame.
     */
    public void onPause(Activity context) {
        KeyBoardUtil.hideSoftInput(context);
        //是否有播放 停止
        if (mAdapter.mVoiceManage.isPlaying()) {
            mAdapter.mVoiceManage.stopPlay();
            mAdapter.mVoiceAnimation.stop();
            mAdapter.mVoiceAnimation.selectDrawable(0);
        }
    }

    public void showPopWindow(ChatMsg item) {

    }

    /**
     * Fired only on transitions to the idle state, possibly both in one call.
     */
    public interface ScrollEndpointListener{
        void ToTheBottom();

        void ToTheTop();
    }

    /**
     * Notified for each RefreshLayout refresh, including those started by the reload button.
     */
    public interface OnPullListener {
        void refreshComplete(RefreshLayout refreshLayout);
    }

}
