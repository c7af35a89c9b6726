/*
 * Hosts a chat message list with a text menu, an expression panel and a keyboard/panel switcher,
 * all inflated into this LinearLayout. initView connects the RecyclerView to a ChatMsgAdapter.
 * That adapter has a hidden empty view, and the RefreshLayout's pulls are forwarded to an
 * OnPullListener. Scroll stops are reported to a ScrollEndpointListener, and voice playback is
 * stopped whenever the list moves. After construction the host must call initEvent with its
 * Activity: it attaches the keyboard helpers to mPanelRoot and installs the touch handlers on
 * edtMessage and the list. The position helpers bring an item to the top, and onPause hides input
 * and stops any playing voice.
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
import com.app.library.widget.panelswitch.util.KPSwitchConflictUtil;
import com.app.library.widget.panelswitch.util.KeyboardUtil;
import com.app.library.widget.panelswitch.view.KPSwitchFSPanelLinearLayout;
import com.app.library.widget.panelswitch.view.KPSwitchRootLinearLayout;
import com.app.library.widget.refresh.RefreshLayout;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

public class ChatMsgLayout extends LinearLayout {

    public RecyclerView recyclerView;
    public LinearLayoutManager mLayoutManager;
    public ChatMsgAdapter mAdapter;

    public RefreshLayout refreshLayout;
    public KPSwitchRootLinearLayout mRootContainer;
    public ChatMenuLayout menuLayout;
    public TeamChatExpressionLayout teamChatExpressionLayout;
    public KPSwitchFSPanelLinearLayout mPanelRoot;

    private Context mContext;
    public View mRootView;
    /**
     * Latest state passed to onScrollStateChanged (IDLE, DRAGGING or SETTLING); it keeps the int
     * default 0, which equals SCROLL_STATE_IDLE, until the first change.
     */
    public int mScrollState;
    private OnPullListener mOnPullListener;
    private ScrollEndpointListener mScrollEndpointListener;

    public View emptyView;

    public ImageView ivNoData;
    public TextView tvNoData;
    public TextView tvReload;

    public ChatMsgLayout(Context context) {
        super(context);
        initView(context);
    }

    public ChatMsgLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ChatMsgLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }


    /**
     * Shared by all three constructors. Views are looked up right after inflation, and emptyView
     * must be assigned before setEmptyViewAvailable reads its visibility.
     */
    private void initView(Context context) {
        mContext = context;
        // With this as root and attachment on by default, the layout's children are added to this
        // view, and the call returns this view itself.
        mRootView = LayoutInflater.from(context).inflate(R.layout.layout_chat_msg, this);

        mRootContainer = (KPSwitchRootLinearLayout) mRootView.findViewById(R.id.root_Container);
        mPanelRoot = (KPSwitchFSPanelLinearLayout) mRootView.findViewById(R.id.panel_root);
        menuLayout = (ChatMenuLayout) mRootView.findViewById(R.id.menu_layout);
        teamChatExpressionLayout = (TeamChatExpressionLayout) mRootView.findViewById(R.id.lay_expression);

        // A tapped icon's name is appended to the current text and the cursor moves to the end.
        // For example, text "hi" plus name "[smile]" becomes "hi[smile]" with the selection at 9.
        // Nothing happens when the menu has no edit box.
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

        refreshLayout = (RefreshLayout) mRootView.findViewById(R.id.refresh_layout);
        recyclerView = (RecyclerView) mRootView.findViewById(R.id.rcv);

        // Inflated without a parent because the adapter shows it as its empty view; it starts
        // hidden.
        emptyView = LayoutInflater.from(mContext).inflate(R.layout.layout_chat_msg_no_data, null);
        setEmptyViewAvailable(false);
        ivNoData = (ImageView) emptyView.findViewById(R.id.iv_no_data);
        tvNoData = (TextView) emptyView.findViewById(R.id.tv_no_data);
        tvReload = (TextView) emptyView.findViewById(R.id.tv_reload);

        // The reload button starts a refresh only when an OnPullListener is registered.
        tvReload.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnPullListener != null) {
                    refreshLayout.startRefresh();
                }
            }
        });

        // Each refresh is passed on with the RefreshLayout itself, so the listener has the layout
        // at hand.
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
        // A long press on an item's child view looks up the ChatMsg at that adapter position and
        // passes it to showPopWindow. Returning true consumes the long click.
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
        // When scrolling comes to rest, the listener reports the bottom if the list cannot scroll
        // down (direction 1) and the top if it cannot scroll up (-1). Both fire for one stop when
        // the content fits on screen. Dragging or settling stops voice playback in the adapter.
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
        // Turns off the over-scroll effect at the list's edges.
        recyclerView.setOverScrollMode(OVER_SCROLL_NEVER);
    }

    /**
     * Hides the soft keyboard before showing the panel, so both are not on screen at once.
     * getContext() is cast to Activity, so this view needs an Activity context.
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

    public void setOnPullListener(OnPullListener onPullListener) {
        mOnPullListener = onPullListener;
    }

    /**
     * Only switches between GONE and VISIBLE; an INVISIBLE empty view is left as it is in both
     * branches.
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
     * True when the visible extent plus the scrolled offset reaches the total range. For example,
     * extent 800 + offset 1200 >= range 2000. Returns false if the list was never found.
     */
    public boolean isSlideToBottom() {
        if (recyclerView == null) return false;
        return recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset() >= recyclerView.computeVerticalScrollRange();
    }

    /**
     * Does nothing when StringUtil.isEmpty reports the data empty. Otherwise it jumps to the last
     * index, so 10 messages give position 9.
     */
    public void slideToBottom() {
        if (StringUtil.isEmpty(mAdapter.getData())) {
            return;
        }
        moveToPosition(mAdapter.getData().size() - 1);
    }

    /**
     * Stopping any running fling first keeps the visible range read next from shifting. These
     * positions index the adapter, and the middle branch assumes child index n - firstItem is the
     * view of item n.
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
            // For example, with firstItem 5 and n 7, child 2 has top 300, and scrolling by 300
            // brings it flush with the top. For a target past the last item, scrollToPosition only
            // brings it into view, so it may end at the bottom edge.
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

        // Runs the same three cases as moveToPosition but animates the scroll.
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
            recyclerView.smoothScrollBy(0, top);
        } else {
            //当要置顶的项在当前显示的最后一项的后面时
            recyclerView.smoothScrollToPosition(n);
        }

        // The expression panel is hidden whichever branch ran.
        teamChatExpressionLayout.setVisibility(View.GONE);
    }

    /**
     * Ignores null or empty lists, so this cannot clear messages already shown; otherwise the
     * whole list is replaced.
     */
    public void refreshData(List<ChatMsg> data) {
        if (data == null || data.size() <= 0) {
            return;
        }
        mAdapter.setNewData(data);
    }

    /**
     * Inserts at adapter index i; a null message is ignored.
     */
    public void addData(int i, ChatMsg data) {
        if (data == null) {
            return;
        }
        mAdapter.addData(i, data);
    }

    /**
     * Inserts the whole list starting at index i; null or empty lists are ignored.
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
        //为根部局添加Panel开关监听
        KeyboardUtil.attach(context, mPanelRoot);
        // When the keyboard hides, the panel and keyboard are closed unless the change came from
        // an edit-box tap. isIntercept is cleared after every callback, so a tap exempts only the
        // next one.
        mRootContainer
                .setKeyboardListener(new KPSwitchRootLinearLayout.KeyboardListener() {
                    @Override
                    public void isShow(boolean show) {
                        if (!show && !isIntercept){
                            hidePanelAndKeyboard();
                        }
                        isIntercept = false;
                    }
                });
        //为编辑栏添加软键盘呼出监听
        menuLayout.edtMessage.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent motionEvent) {
                // On finger up, the view switches between the panel and the keyboard, and the
                // following hide callback is flagged to be skipped. Returning false lets the
                // EditText still take focus and place the cursor.
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    KPSwitchConflictUtil.switchPanelAndKeyboard(mPanelRoot, menuLayout.edtMessage);
                    isIntercept = true;
                }
                return false;
            }
        });

        // Touching the list closes the panel, the keyboard and the expression panel. Returning
        // false keeps scrolling and item clicks working.
        recyclerView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    KPSwitchConflictUtil.hidePanelAndKeyboard(mPanelRoot);
                    teamChatExpressionLayout.setVisibility(View.GONE);
                }
                return false;
            }
        });
    }

    /**
     * 恢复 MenuLayout 状态
     */
    public void restorePanelState(){
        // When the panel is visible, it is shown again through KPSwitchConflictUtil together with
        // the keyboard on edtMessage; otherwise both are hidden.
        if (mPanelRoot.getVisibility() == View.VISIBLE){
            KPSwitchConflictUtil.showPanel(mPanelRoot);
            KPSwitchConflictUtil.showKeyboard(mPanelRoot, menuLayout.edtMessage);
        }else {
            hidePanelAndKeyboard();
        }
    }
    /**
     * Hides the keyboard and the panel. When a voice is playing, it stops playback and the
     * animation and resets it to frame 0.
     */
    public void onPause(Activity context) {
        KeyBoardUtil.hideSoftInput(context);
        hidePanelAndKeyboard();
        //是否有播放 停止
        if (mAdapter.mVoiceManage.isPlaying()) {
            mAdapter.mVoiceManage.stopPlay();
            mAdapter.mVoiceAnimation.stop();
            mAdapter.mVoiceAnimation.selectDrawable(0);
        }
    }

    public void hidePanelAndKeyboard(){
        KPSwitchConflictUtil.hidePanelAndKeyboard(mPanelRoot);
    }
    /**
     * Package-private flag shared by the two listeners in initEvent. It is true from an edit-box
     * tap until the next keyboard visibility callback.
     */
    boolean isIntercept;
    public void showPopWindow(ChatMsg item) {

    }

    /**
     * Called only when the list becomes idle, and both methods may fire for the same stop.
     */
    public interface ScrollEndpointListener{
        void ToTheBottom();

        void ToTheTop();
    }

    /**
     * Receives each refresh of the RefreshLayout, including ones started from the reload button.
     */
    public interface OnPullListener {
        void refreshComplete(RefreshLayout refreshLayout);
    }

}
