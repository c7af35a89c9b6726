/*
 * Shows one conversation with the user whose id arrives in the intent. It pages the stored
 * messages into TeamChatMsgLayout from the newest backwards, and asks the server for older ones
 * once the local pages run out. The paging fields mIndex, mLength, mTotalCount, isLoaded and
 * mRecLastTime are shared by the local loader, the server pull and the status refresh.
 * mRecLastTime holds the time of the oldest shown message and anchors the next pull. Messages are
 * sent through SendMsgTask; EventBus events then append sent or received messages, re-read
 * statuses or queue media transfers, and leaving the screen cancels the transfers and clears the
 * unread count.
 */
package com.app.im.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.app.business.SearchMedicineActivity;
import com.app.im.R;
import com.app.im.adapter.ChatMsgAdapter;
import com.app.im.db.DBManager;
import com.app.im.db.model.ChatFriend;
import com.app.im.db.model.ChatMsg;
import com.app.im.db.model.login.LoginManager;
import com.app.im.db.model.reception.InquiryStatusManager;
import com.app.im.db.model.revert.Revert;
import com.app.im.manager.BaseMsgManager;
import com.app.im.manager.PullMsgManager;
import com.app.im.manager.ReceiveMsgTask;
import com.app.im.manager.SendMsgTask;
import com.app.im.notify.ChatNotifyEmitter;
import com.app.im.notify.ChatNotifyManager;
import com.app.im.utils.ImagePickerUtil;
import com.app.im.utils.KeyboardChangeListener;
import com.app.im.widget.RevertDialog;
import com.app.im.widget.TeamChatMenuLayout;
import com.app.im.widget.TeamChatMsgLayout;
import com.app.imagepicker.model.ImageItem;
import com.app.imagepicker.view.ImageGridActivity;
import com.app.library.eventbus.EventBusContent;
import com.app.library.eventbus.EventBusHelper;
import com.app.library.media.Voice;
import com.app.library.thread.ThreadPoolProxyFactory;
import com.app.library.utils.ActUtil;
import com.app.library.utils.KeyBoardUtil;
import com.app.library.utils.StringUtil;
import com.app.library.widget.refresh.RefreshLayout;
import com.app.library.widget.titlebar.TitleBar;
import com.lzy.okserver.OkDownload;
import com.netease.nim.uikit.business.session.extension.IMEnum;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * description: 群消息界面
 */
public class TeamMsgActivity extends BaseChatMsgActivity implements TeamChatMsgLayout.OnPullListener,
        TeamChatMsgLayout.ScrollEndpointListener, ChatMsgAdapter.MsgClickListener, TeamChatMenuLayout.MenuListener {
    /**
     * Bundle keys read back in onCreate; openActivity fills both of them.
     */
    public static final String TO_USER_ID = "toUserId";
    public static final String TO_USER_NAME = "toUserName";
    /**
     * Extra key under which the medicine picker returns its result string, read in
     * onActivityResult for REQUEST_CODE.
     */
    public static final String REQUEST_MEDICINE = "MEDICINE";
    public static final int FROM_TYPE = 1;//群聊消息类型
    /**
     * Request code for SearchMedicineActivity; only a RESULT_OK carrying this code sends the
     * returned medicine.
     */
    public static final int REQUEST_CODE = 9999;
    /**
     * Logged-in member id and the session id built from it and mToUserId in initData; every DB
     * query, task and unread reset here is keyed by the session id.
     */
    private String mMemberId;
    private String mSessionId;

    private String mToUserId;
    private String mToUserName;
    private DBManager mDBManager;
    private TeamChatMsgLayout mChatMsgLayout;
    private TextView tvTip;
    private KeyboardChangeListener mKeyboardChangeListener;

    /**
     * Puts the target id and display name into the extras; onCreate expects the extras bundle to
     * exist, so any other launcher must supply it too.
     */
    public static void openActivity(Context context, String toUserId, String toUserName) {
        Intent intent = new Intent(context, TeamMsgActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString(TO_USER_ID, toUserId);
        bundle.putString(TO_USER_NAME, toUserName);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registers with ActUtil and asks it to finish ChatMsgActivity before this screen is set
        // up.
        ActUtil.getInstance().addActivity(this);
        ActUtil.getInstance().finishActivity(ChatMsgActivity.class);
        // This subscription is paired with the unRegister call in onDestroy.
        EventBusHelper.getInstance().register(this);
        mDBManager = DBManager.getInstance();
        Bundle bundle = getIntent().getExtras();
        // Missing keys fall back to empty strings, and an empty mToUserId still produces a session
        // id in initData.
        mToUserId = bundle.getString(TO_USER_ID, "");
        mToUserName = bundle.getString(TO_USER_NAME, "");
        // The intent is read before super.onCreate, so both fields are already set when the base
        // class runs its setup.
        super
                .onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_msg);
        initImmersionBar();
        initView();
        // initData must come after initView because it loads messages straight into
        // mChatMsgLayout.
        initData();

        // 检查权限
        AndPermission.with(this)
                .runtime()
                .permission(Permission.Group.MICROPHONE, Permission.Group.STORAGE)
                .start();
    }

    private void initView() {
        // When the friend record has no number, the icon gets its plain drawable and is disabled,
        // so the dial listener only fires when a number exists.
        AppCompatImageView imgPhone = (AppCompatImageView) LayoutInflater.from(this).inflate(R.layout.title_menu_img, null);
        if (TextUtils.isEmpty(getPhone())) {
            imgPhone.setImageResource(R.drawable.chat_msg_phone_nomal);
            imgPhone.setEnabled(false);
        }
        imgPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL only opens the dialer with the number filled in; getPhone queries
                // the database again at click time.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + StringUtil.convertToString(getPhone())));
                startActivity(intent);
            }
        });
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setCenterTitle(mToUserName);
        titleBar.setCenterTitleColor(getResources().getColor(R.color.color_title_text));
        titleBar.addRightView(imgPhone);
        initToolBar(titleBar, true, null);

        tvTip = (TextView) findViewById(R.id.tv_tip);
        mChatMsgLayout = (TeamChatMsgLayout) findViewById(R.id.chat_msg_layout);
        mChatMsgLayout.setOnPullListener(this);
        mChatMsgLayout.setOnScrollEndpointListener(this);
        // This activity acts as pull, scroll-endpoint, menu and bubble-click listener for the
        // layout and its adapter.
        mChatMsgLayout.getChatMenuLayout().setOnMenuListener(this);
        mChatMsgLayout.initEvent();
        mChatMsgLayout.getChatMsgAdapter().setMsgListener(this);

        mKeyboardChangeListener = new KeyboardChangeListener(this);
        mKeyboardChangeListener.setKeyBoardListener(new KeyboardChangeListener.KeyBoardListener() {
            @Override
            public void onKeyboardChange(boolean isShow, int keyboardHeight) {
                // Keeps the newest message in view whenever the soft keyboard opens.
                if (isShow) {
                    mChatMsgLayout.smoothMoveToBottom();
                }
            }
        });
    }

    private void initData() {
        // The session id is derived from both member ids, making it the same key used below by the
        // DAOs, SendMsgTask and ReceiveMsgTask.
        mMemberId = LoginManager.getInstance().getLoginInfo().memberId;
        mSessionId = BaseMsgManager.createSessionId(mMemberId, mToUserId);
        // The result is discarded; the call only makes sure the picker singleton exists before the
        // album button uses it.
        ImagePickerUtil.getInstance();

        loadHistoryMsg();
        mChatMsgLayout.slideToBottom();
        // With no stored messages the screen may start a refresh; otherwise it resumes any pending
        // media downloads and uploads for the stored ones.
        if (mTotalCount == 0) {
            isNeedAutoLoadHistoryMsg();
        } else {
            downloadMediaFile();
            uploadMediaFile();
        }
    }

    /**
     * Returns tel of the first ChatFriend whose memberId equals mToUserId, ordered by id, or ""
     * when there is no such record.
     */
    private String getPhone() {
        Map<String, Object> map = new HashMap<>();
        map.put("memberId", mToUserId);
        ChatFriend chatFriend = DBManager.getInstance().mChatFriendDao.queryForFirst(map, "id", true);
        if (chatFriend == null) {
            return "";
        }
        return chatFriend.tel;
    }

    /**
     * 下载接收文件（图片，语音，视频，短视频）
     */
    private void downloadMediaFile() {
        // Queued on a pool thread with the RECEIVE direction code and this session id.
        ThreadPoolProxyFactory.getNormalThreadPoolProxy().execute(new Runnable() {
            @Override
            public void run() {
                ReceiveMsgTask.getInstance().addTask(mSessionId, IMEnum.DirectionType.RECEIVE.code);
            }
        });
    }

    /**
     * 上传发送文件（图片，语音，视频，短视频）
     */
    private void uploadMediaFile() {
        ThreadPoolProxyFactory.getNormalThreadPoolProxy().execute(new Runnable() {
            @Override
            public void run() {
                SendMsgTask.getInstance().addTask(mSessionId);
            }
        });
    }

    /**
     * 判断是否需要自动加载历史聊天消息
     */
    private void isNeedAutoLoadHistoryMsg() {
        // Skipped when mChatOperationDao records a delete click for this session, so a cleared
        // conversation is not refreshed automatically.
        if (!mDBManager.mChatOperationDao.isClickDelete(mSessionId)) {
            mChatMsgLayout.refreshLayout.startRefresh();//自动加载历史消息
        }
    }

    /**
     * Finishes a server pull on the UI thread, so callbacks from any thread can touch views. It
     * ends the refresh, optionally removing its header, and prepends the pulled list, whose first
     * element becomes the new mRecLastTime anchor. Calling it with null only closes the refresh.
     */
    private void loadHistoryMsg(final List<ChatMsg> chatMsgs, final RefreshLayout refreshLayout,
                                final boolean isRemoveHeader) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (refreshLayout != null) {
                    if (isRemoveHeader) {
                        refreshLayout.removeHeader();
                    }
                    refreshLayout.refreshComplete(true);
                }

                if (!StringUtil.isEmpty(chatMsgs)) {
                    mChatMsgLayout.addData(0, chatMsgs);
                    mRecLastTime = chatMsgs.get(0).msgTime;
                }
            }
        });
    }

    /**
     * mIndex is the offset of the oldest loaded row, mLength the page size, and isLoaded marks
     * that the first page is in; mTotalCount is only counted on the first load.
     */
    boolean isLoaded;
    int mIndex = 0;
    int mLength = 20;
    int mTotalCount;
    long mRecLastTime;

    /**
     * 加载历史聊天消息
     */
    private void loadHistoryMsg() {
        // Nothing is loaded while the message DAO is unavailable.
        if (mDBManager.mChatMsgDao == null) {
            return;
        }

        // Pages backwards from the end of the session. With 45 rows and mLength 20, the first call
        // sets mIndex 25 and loads rows 25–44, and the next sets mIndex 5 and loads rows 5–24. The
        // next finds 5−20 negative, so mLength becomes 5 and mIndex 0, loading rows 0–4. After
        // that, mIndex 0 returns at once. With 20 rows or fewer, mIndex stays 0 and one page holds
        // them all.
        if (!isLoaded) {//加载第一页数据
            mTotalCount = (int) mDBManager.mChatMsgDao.count("sessionId", mSessionId);
            if (mTotalCount > mLength) {
                mIndex = mTotalCount - mLength;
            }
        } else {//加载更多数据
            if (mIndex <= 0) {
                return;
            } else {
                int tempIndex = mIndex - mLength;
                if (tempIndex > 0) {
                    mIndex = tempIndex;
                } else {
                    // Last partial page: mLength is cut to the remaining row count and is not
                    // restored afterwards.
                    mLength = mIndex;
                    mIndex = 0;
                }
            }
        }

        List<ChatMsg> chatMsgList = getChatMessages(mIndex, mLength);
        // Each page is inserted at position 0, ahead of the rows already shown.
        mChatMsgLayout.addData(0, chatMsgList);

        if (!isLoaded) {
            isLoaded = true;
            mChatMsgLayout.slideToBottom();
        }

        if (chatMsgList != null && chatMsgList.size() > 0) {
            // The page's first row is the oldest one shown, so its time anchors the next server
            // pull; 0 means no anchor yet.
            mRecLastTime = chatMsgList.get(0).msgTime;
        } else {
            mRecLastTime = 0;
        }
    }

    /**
     * 加载接收新消息
     */
    private void loadReceiveNewMsg(EventBusContent eventBusContent) {
        // Only messages whose fromId equals mToUserId are appended; all others are dropped.
        ChatMsg chatMsg = (ChatMsg) eventBusContent.getData();

        //不是同一个人发送的消息不显示
        if (!mToUserId.equals(chatMsg.fromId)) {
            return;
        }

        if (StringUtil.isEmpty(chatMsg)) {
            return;
        }

        int size = mChatMsgLayout.mAdapter.getData().size();
        mChatMsgLayout.addData(size, chatMsg);
        // Scrolls only when the list is already at the bottom, so reading older messages is not
        // interrupted.
        if (mChatMsgLayout.isSlideToBottom()) {
            mChatMsgLayout.slideToBottom();
        }

        // Queues media downloads for the session, and sets the pull anchor if none was set yet.
        downloadMediaFile();
        if (mRecLastTime == 0) {
            mRecLastTime = chatMsg.msgTime;
        }
    }

    /**
     * 加载发送新消息
     */
    private void loadSendNewMsg(EventBusContent eventBusContent) {
        // Sent messages always scroll to the bottom, unlike received ones.
        ChatMsg chatMsg = (ChatMsg) eventBusContent.getData();
        if (StringUtil.isEmpty(chatMsg)) {
            return;
        }

        int size = mChatMsgLayout.mAdapter.getData().size();
        mChatMsgLayout.addData(size, chatMsg);
        mChatMsgLayout.slideToBottom();
        if (mRecLastTime == 0) {
            mRecLastTime = chatMsg.msgTime;
        }
    }

    /**
     * 刷新消息状态
     */
    private void refreshNewMsgStatus() {
        if (mDBManager.mChatMsgDao == null) {
            return;
        }
        // Re-reads the window now on screen, from mIndex for as many rows as the adapter holds,
        // and replaces the adapter data so changed statuses show. For example, mIndex 25 with 20
        // rows shown re-reads rows 25–44.
        List<ChatMsg> chatMsgList = getChatMessages(mIndex,
                mChatMsgLayout.mAdapter.getData().size());
        mChatMsgLayout.mAdapter.replaceData(chatMsgList);
    }

    /**
     * 获取消息
     *
     * @param index 起始位置
     * @param len   加载长度
     */
    private List<ChatMsg> getChatMessages(int index, int len) {
        // Fetches len rows of this session starting at index, ordered by the sort column; a null
        // or empty result becomes an empty LinkedList, so callers never get null.
        List<ChatMsg> chatMsgList = mDBManager.mChatMsgDao.page(mSessionId, 1, "sort", true, index,
                len);
        if (StringUtil.isEmpty(chatMsgList)) {
            chatMsgList = new LinkedList<>();
        }
        return chatMsgList;
    }

    /**
     * 设置对话的消息已读
     */
    private void setSessionMsgAlreadySee() {
        // The notification is cancelled on the calling thread; both unread counters are zeroed on
        // a pool thread before the read notify is emitted.
        ChatNotifyManager.getInstance().cancelNotification();

        ThreadPoolProxyFactory.getNormalThreadPoolProxy().execute(new Runnable() {
            @Override
            public void run() {
                DBManager.getInstance().mChatNotifyDao.setNoReadNumToZero(1, mSessionId);
                InquiryStatusManager.getInstance().getInquiryStatusDao().setNoReadNumToZero
                        (mSessionId);
                ChatNotifyEmitter.receiveNewMsgReadNotify();
            }
        });
    }

    @Override
    public void refreshComplete(RefreshLayout refreshLayout) {
        // While mIndex is above 0, local rows remain, so the pull just ends; at 0 every stored row
        // is shown and the server is asked instead.
        if (mIndex == 0) {
            pullChatMsgByJava(refreshLayout);
        } else {
            if (refreshLayout != null) {
                refreshLayout.refreshComplete(true);
            }
        }
    }

    /**
     * 调用java服务器拉取聊天消息
     */
    private void pullChatMsgByJava(final RefreshLayout refreshLayout) {
        // Passes mRecLastTime, the time of the oldest shown message, along with both member ids.
        PullMsgManager.getInstance().pullChatMsgByJava(this, 1, mMemberId, mToUserId,
                mRecLastTime, 1, 20, new PullMsgManager.CallBack() {
                    @Override
                    public void onSuccess(ChatMsg chatMsg) {
                    }

                    @Override
                    public void onSuccess(List<ChatMsg> chatMsgList) {
                        // After the reversal, element 0 is the one whose time loadHistoryMsg
                        // stores as the next anchor.
                        Collections.reverse(chatMsgList);//反转集合，必须反转
                        loadHistoryMsg(chatMsgList, refreshLayout, false);
                    }

                    @Override
                    public void onError(String msg) {
                        // On error the empty view is enabled and the refresh is closed without
                        // data.
                        showMessage(msg);
                        mChatMsgLayout.setEmptyViewAvailable(true);
                        loadHistoryMsg(null, refreshLayout, false);
                    }

                    @Override
                    public void onFinish() {
                        // onFinish closes the refresh and also removes its header.
                        loadHistoryMsg(null, refreshLayout, true);
                    }
                });
    }

    @Override
    public void ToTheTop() {
        loadHistoryMsg();
    }

    @Override
    public void ToTheBottom() {

    }

    /**
     * Delivered on the main thread, so views and the adapter are updated directly. 1001 hides the
     * tip and resumes uploads, and 1002 shows the tip. 1014 resumes downloads, and 1008 clears the
     * input and appends a sent message. 1009, 1010 and 1013 re-read statuses, and 1012 appends a
     * received message.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyEventReceived(EventBusContent eventBusContent) {
        int eventCode = eventBusContent.getEventCode();
        if (eventCode == 1001) {
            if (tvTip.getVisibility() == View.VISIBLE) {
                tvTip.setVisibility(View.GONE);
            }
            uploadMediaFile();
        } else if (eventCode == 1002) {
            if (tvTip.getVisibility() == View.GONE) {
                tvTip.setVisibility(View.VISIBLE);
            }
        } else if (eventCode == 1014) {
            downloadMediaFile();
        } else if (eventCode == 1008) {
            mChatMsgLayout.getChatMenuLayout().edtMessage.setText("");
            loadSendNewMsg(eventBusContent);
        } else if (eventCode == 1009 || eventCode ==
                1010 || eventCode == 1013) {
            refreshNewMsgStatus();
        } else if (eventCode == 1012) {
            loadReceiveNewMsg(eventBusContent);
        }
    }

    @Override
    public void onBubbleClicked(ChatMsg chatMsg, int msgType) {
        if (IMEnum.MsgType.TEXT.code == msgType) {

        } else if (IMEnum.MsgType.IMAGE.code == msgType) {

        } else if (IMEnum.MsgType.VOICE.code == msgType) {

        } else if (IMEnum.MsgType.VIDEO.code == msgType) {

        } else if (IMEnum.MsgType.SHORT_VIDEO.code == msgType) {

        } else if (IMEnum.MsgType.LINK.code == msgType) {

        } else if (IMEnum.MsgType.LOCATION.code == msgType) {

        } else if (IMEnum.MsgType.EVENT.code == msgType) {

        } else if (IMEnum.MsgType.SYS_NOTIFY_NEWS.code == msgType) {

        } else if (IMEnum.MsgType.PUSH_DRUG.code == msgType) {

        } else if (IMEnum.MsgType.PUSH_MEDICINE.code == msgType) {

        }
    }

    @Override
    public void onStatusIconClicked(int id) {
        // Resend: the stored message is reset to the HAND status, and media also to NO_UPLOAD. It
        // is then saved, redrawn with its new status and queued again in SendMsgTask.
        ChatMsg chatMsg = mDBManager.mChatMsgDao.queryById(id);
        chatMsg.msgStatus = IMEnum.MsgStatus.HAND.code;
        if (chatMsg.isMediaType) {
            chatMsg.fileStatus = IMEnum.FileStatus.NO_UPLOAD.code;
        }
        mDBManager.mChatMsgDao.saveOrUpdate(chatMsg);
        refreshNewMsgStatus();
        SendMsgTask.getInstance().addTask(chatMsg);
    }

    /*******************************编辑消息接口回调**************************************/

    @Override
    public void onExpressionClicked() {
        mChatMsgLayout.toggleExpressionLayout();
    }

    @Override
    public void onSendClicked(String msgContent) {
        // Every send call in this activity passes an empty first argument together with FROM_TYPE
        // and mToUserId.
        SendMsgTask.getInstance().sendTextMessage("", FROM_TYPE, mToUserId, msgContent);
    }

    @Override
    public void onRevertClicked() {
        RevertDialog revertDialog = new RevertDialog(this);
        revertDialog.showDialog(new RevertDialog.SelectListener() {
            @Override
            public void onSelectClick(Revert revert) {
                SendMsgTask.getInstance().sendTextMessage("", FROM_TYPE, mToUserId, revert.content);
            }
        });
    }

    @Override
    public void onVoiceClicked(Voice voice) {
        SendMsgTask.getInstance().sendVoiceMessage("", FROM_TYPE, mToUserId, voice.filePath);
    }

    @Override
    public void onAlbumClicked() {
        // Allows up to 6 images; the result returns to onActivityResult under REQUEST_CODE_SELECT.
        ImagePickerUtil.getInstance().selectMultiImage(this, 6);
    }

    @Override
    public void onCameraClicked() {
        Intent intent = new Intent(this, ImageGridActivity.class);
        intent.putExtra("TAKE", true);
        // Opens the picker in capture mode with request code 1001.
        startActivityForResult(intent, 1001);
    }

    @Override
    public void onCommendedClicked(View view) {
        SearchMedicineActivity.openActivity(this, REQUEST_CODE);
    }

    @Override
    public void onVideoClicked() {}

    @Override
    public void onToggleLayout() {
        KeyBoardUtil.hideSoftInput(this);
    }

    /**************************************************************************/

    @Override
    protected void onPause() {
        super.onPause();
        mChatMsgLayout.onPause(this);
    }

    @Override
    public void onBackPressed() {
        KeyBoardUtil.hideSoftInput(this);
        super.onBackPressed();
    }

    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //这里是拍照返回 和 选择照的结果处理
        if (resultCode == ImageGridActivity.RESULT_CODE_ITEMS) {
            //添加图片返回
            if (data != null && requestCode == ImagePickerUtil.REQUEST_CODE_SELECT) {
                // The selection is stored in the picker singleton so a later preview can read it.
                ImagePickerUtil.getInstance().curSelImages = (ArrayList<ImageItem>) data.getSerializableExtra
                        ("extra_result_items");
                final ArrayList<ImageItem> images = ImagePickerUtil.getInstance().curSelImages;
                if (images == null) {
                    return;
                }

                ThreadPoolProxyFactory.getNormalThreadPoolProxy().execute(new Runnable() {
                    @Override
                    public void run() {
                        int curSize = images.size();
                        for (int i = 0; i < curSize; i++) {
                            // While isContinuous reports true, the index is stepped back so the
                            // same image is retried on the next pass; each image is thus sent
                            // once, in order, on a pool thread.
                            if (BaseChatMsgActivity.isContinuous()) {
                                --i;
                            } else {
                                SendMsgTask.getInstance().sendImageMessage(TeamMsgActivity.this, "",
                                        FROM_TYPE, mToUserId, images.get(i).path);
                            }
                        }
                    }
                });
            }
        } else if (resultCode == 1005) {
            //预览图片返回
            if (data != null && requestCode == ImagePickerUtil.REQUEST_CODE_PREVIEW) {
                // Returning from the preview only updates the stored selection; nothing is sent.
                ImagePickerUtil.getInstance().curSelImages = (ArrayList<ImageItem>) data.getSerializableExtra
                        ("extra_image_items");
            }
        } else if (resultCode == RESULT_OK) {
            if (data != null && requestCode == REQUEST_CODE) {
                // Sends the string returned by SearchMedicineActivity as a medicine message.
                String medicine = data.getStringExtra(REQUEST_MEDICINE);
                SendMsgTask.getInstance().sendMedicineMessage("", FROM_TYPE, mToUserId, medicine);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Events are unregistered before send, receive and download work is cancelled, and only
        // then is the session marked read and the activity removed from ActUtil.
        if (mImmersionBar != null) {
            mImmersionBar.destroy();
        }
        mKeyboardChangeListener.destroy();
        EventBusHelper.getInstance().unRegister(this);
        SendMsgTask.getInstance().cancelTask();
        ReceiveMsgTask.getInstance().cancelTask();
        OkDownload.getInstance().removeAll();
        setSessionMsgAlreadySee();
        ActUtil.getInstance().finishActivity(this);
        super.onDestroy();
    }
}
