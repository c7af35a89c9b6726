/*
 * Shows a one-to-one chat with a single user and drives the inquiry order attached to that chat.
 * On creation it derives a session id from the logged-in member id and the other user's id. It
 * then pages stored messages from the local database into the chat layout, and picks the waiting
 * menu (with a countdown) or the normal input menu from the inquiry status row stored for that
 * session. Event bus subscribers append sent or received messages, refresh message states and
 * re-read the inquiry status. Network calls accept, finish or reject the order, write the new
 * status back to the same row and lay the menus out again. Menu callbacks send text, voice and
 * image messages through SendMsgTask using the session key held in that row, and other screens are
 * opened by class names built under the package name.
 */
package com.app.im.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.PopupMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.im.R;
import com.app.im.adapter.ChatMsgAdapter;
import com.app.im.adapter.RejectInquiryDialog;
import com.app.im.adapter.SelectModeAdapter;
import com.app.im.bean.DocRecipeType;
import com.app.im.bean.InquiryConfigStatusBean;
import com.app.im.bean.PatientGetUserGroupResponseBean;
import com.app.im.db.DBManager;
import com.app.im.db.model.ChatMsg;
import com.app.im.db.model.login.LoginManager;
import com.app.im.db.model.reception.InquiryStatusManager;
import com.app.im.db.model.reception.InquiryStatusModel;
import com.app.im.db.model.reception.RejectReasonBean;
import com.app.im.db.model.revert.Revert;
import com.app.im.hub.HubConnect;
import com.app.im.manager.BaseMsgManager;
import com.app.im.manager.PullMsgManager;
import com.app.im.manager.ReceiveMsgTask;
import com.app.im.manager.SPManager;
import com.app.im.manager.SendMsgTask;
import com.app.im.net.DocRecipeTypeRepository;
import com.app.im.net.InquiryStatusRepository;
import com.app.im.notify.ChatNotifyEmitter;
import com.app.im.notify.ChatNotifyManager;
import com.app.im.notify.type.IEvent;
import com.app.im.utils.ImagePickerUtil;
import com.app.im.utils.KeyboardChangeListener;
import com.app.im.utils.PrefsRecipeUtils;
import com.app.im.widget.ChatMenuLayout;
import com.app.im.widget.ChatMsgNewLayout;
import com.app.im.widget.ChatWaitMenuLayout;
import com.app.im.widget.RevertDialog;
import com.app.im.widget.SelectModeBottomSheetDialog;
import com.app.imagepicker.model.ImageItem;
import com.app.imagepicker.view.ImageGridActivity;
import com.app.library.eventbus.EventBusContent;
import com.app.library.eventbus.EventBusHelper;
import com.app.library.media.Voice;
import com.app.library.thread.ThreadPoolProxyFactory;
import com.app.library.utils.ActUtil;
import com.app.library.utils.CountTimeUtils;
import com.app.library.utils.KeyBoardUtil;
import com.app.library.utils.LogUtil;
import com.app.library.utils.StringUtil;
import com.app.library.widget.dialog.MDialog;
import com.app.library.widget.popwindow.CustomPopWindow;
import com.app.library.widget.refresh.RefreshLayout;
import com.app.library.widget.titlebar.TitleBar;
import com.app.mylibrary.utils.TagObserver;
import com.lzy.okserver.OkDownload;
import com.netease.nim.uikit.business.session.extension.IMEnum;
import com.pixplicity.sharp.Sharp;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 功能:聊天窗口
 */
public class ChatMsgActivity extends BaseChatMsgActivity implements ChatMsgNewLayout.OnPullListener, ChatMsgNewLayout.ScrollEndpointListener
        , ChatMsgAdapter.MsgClickListener, ChatMenuLayout.MenuListener, ChatWaitMenuLayout.WaitMenuListener, CountTimeUtils.CallBack {

    /**
     * Bundle flag, put to true when the courier screen is opened from this chat.
     */
    public static final String FROM_PAGE_IM = "fromPageIM";

    /**
     * Extra key read in onCreate; when true, initData waits for the server's latest order status
     * instead of laying out from the local row at once. A missing key counts as false.
     */
    public static final String FROME_NOTIFICATION = "FROME_NOTIFICATION";
    private boolean isFromNotification = false;

    /**
     * Key under which the inquiry row's session key is passed to the courier, prescription,
     * hospital-out and agent-list screens.
     */
    public static final String TO_SESSION_KEY = "TO_SESSION_KEY";



    /**
     * 进入窗口
     */
    public static void openActivity(Context context, String toUserID, String name, int fromType) {
        // Packs the user id and display name under TO_USER_ID and TO_USER_NAME; onCreate reads
        // them back with empty-string defaults.
        Intent intent = new Intent(context, ChatMsgActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString(TO_USER_ID, toUserID);
        bundle.putString(TO_USER_NAME, name);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }


    // 数据库
    DBManager mDBManager;
    // Hub
    HubConnect mHubConnect;
    // 会话 Key
    private String mSessionKey;
    // 会话 ID
    private String mSessionId;
    // 自己的 ID
    private String mMemberId;
    // 对方或者群ID
    private String mToUserId;

    /**
     * Display name used as the first title and passed on to the inquiry record screen; event 1011
     * can later replace the title, but not this field.
     */
    private String mToUserName;
    // 数据库索引、长度
    int mIndex = 0, mLength = 20;
    // 接收时间
    long mRecLastTime;
    // 消息总记录数
    int mTotalCount;
    // 整个布局View
    private ChatMsgNewLayout mChatMsgLayout;

    // 键盘变化监听
    private KeyboardChangeListener mKeyboardChangeListener;

    /**
     * Same object as this; used where anonymous listeners need the activity for preferences and
     * dialogs.
     */
    private Activity mActivity;
    //toolBar
    private TitleBar mTitleBar;
    /**
     * Tip bar that event code 1002 shows and event code 1001 hides.
     */
    private TextView tvTip;

    /**
     * Recipe-mode bottom sheet created anew by each successful onCommendedClicked; it stays null
     * until first shown, and hideSelectMode dismisses it.
     */
    private BottomSheetDialogFragment mBottomSheetDialogFragment;


    // 是否已经加载聊天记录
    boolean isLoaded;

    /**
     * Public bundle keys for recipe details, shared as constants.
     */
    public static final String RECIPE_TITLE = "title";
    public static final String RECIPE_DESCRIPTION = "description";
    public static final String RECIPE_URL = "url";
    public static final String RECIPE_NO = "recipeNo";
    public static final String RECIPE_ID = "recipeId";
    public static final String RECIPE_VERSION = "version";
    public static final String RECIPE_TYPE = "recipeType";
    public static final String IS_CONTINUE_DRUG = "isContinueDrug";
    public static final String RECIPE_TASK_ID = "taskId";

    /**
     * Put as false for the plain drug screen and the machine-prescription screen, and as true for
     * the collection drug screen and the agent list.
     */
    public static final String IS_COLLECTION = "isCollection";

    /**
     * Keys read by onCreate and written by openActivity; TO_USER_ID also carries the user id to
     * several screens launched from here.
     */
    public static final String TO_USER_ID = "toUserId";
    public static final String TO_USER_NAME = "toUserName";

    /**
     * Carries the patient's group id, taken from the getUserGroup response, to the group-change
     * screen.
     */
    public static final String TO_GROUP_ID = "TO_GROUP_ID";

    /**
     * Title-bar text that layoutWaitingView sets to an enabled 结束 or a disabled 已结束.
     */
    private TextView isFinishTextView;

    /**
     * Title-bar button that opens the popup menu built in showMenu.
     */
    private View addMoreBtn;

    /**
     * Container of the finish text; clicking it finishes the inquiry, and layoutWaitingView hides
     * it unless the status is NOW or END.
     */
    private View isFinishBtn;

    /**
     * Type value passed first to PullMsgManager when history is pulled from the server.
     */
    public static final int FROM_TYPE = 0;


    /**
     * Reject reasons cached after a fetch, so onRejectClicked goes to the server only while this
     * list is empty.
     */
    private List<RejectReasonBean> rejectReasons = new ArrayList<>();

    LayoutInflater mInflater;

    /**
     * Popup wrapper; the drug popup's item clicks dismiss it first when it is non-null.
     */
    CustomPopWindow customPopWindow;

    /**
     * Content view of the drug-selection popup, inflated and wired in createPopWindow.
     */
    View popWindowView;

    /**
     * Recipe modes offered in the bottom sheet; getDocRecipeType clears and refills it from
     * preferences.
     */
    private ArrayList<SelectModeAdapter.ItemBean> mItemBeans = new ArrayList<>();
    /**
     * Countdown for the waiting state; delayStart replaces it, and onDestroy stops it.
     */
    CountTimeUtils mCountTimeUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Adds this screen to ActUtil's stack and finishes any TeamMsgActivity that ActUtil holds.
        ActUtil.getInstance().addActivity(this);
        ActUtil.getInstance().finishActivity(TeamMsgActivity.class);
        mActivity = this;
        // Subscribers below run on the main thread from here on; onDestroy unregisters.
        EventBusHelper.getInstance().register(this);
        mHubConnect = HubConnect.getInstance();
        mDBManager = DBManager.getInstance();
        // The intent must carry extras, as openActivity provides; missing keys fall back to empty
        // strings.
        Bundle b = getIntent().getExtras();
        mToUserId = b.getString(TO_USER_ID, "");
        mToUserName = b.getString(TO_USER_NAME, "");

        isFromNotification = getIntent().getExtras().getBoolean(FROME_NOTIFICATION, false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_msg);




        // Order matters: initView creates the chat layout and title buttons that initData uses,
        // and initData sets mSessionId, which every later inquiry lookup uses.
        initImmersionBar();
        initView();
        initData();
        createPopWindow();
        // Fills mItemBeans from the recipe types already saved in preferences, so the sheet has
        // items before any new fetch.
        getDocRecipeType();
        // Requests the microphone and storage permission groups at runtime for voice and image
        // messages.
        AndPermission.with(this)
                .runtime()
                .permission(Permission.Group.MICROPHONE, Permission.Group.STORAGE)
                .start();
    }

    /**
     * Lays out the bottom menus and the finish button from the inquiry row stored for mSessionId,
     * so a row must exist for the session. The wait status shows the waiting menu and restarts the
     * countdown from surplusTime; any other status shows the normal input menu. The finish button
     * shows an enabled 结束 for NOW and a disabled 已结束 for END, and is hidden for every other
     * status.
     */
    private void layoutWaitingView() {
        InquiryStatusModel inquiryStatusModel = InquiryStatusManager.getInstance().getInquiryStatusDao().queryInquiryStatusModelBySession(mSessionId);

        IMEnum.InquiryStatusEnum enumStatus = IMEnum.InquiryStatusEnum.getStatusEnum(inquiryStatusModel.status);
        // The waiting menu becomes visible at once; the runnables below then decide which of the
        // two menus stays.
        mChatMsgLayout.getChatWaitMenuLayout().setVisibility(View.VISIBLE);
        switch (enumStatus) {
            case WAIT_STATUS:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mChatMsgLayout.getChatMenuLayout().setVisibility(View.GONE);
                        mChatMsgLayout.getChatWaitMenuLayout().setVisibility(View.VISIBLE);
                    }
                });
                // The saved surplusTime becomes the starting count, and onProgress formats each
                // tick with secToHDSStr. Any previous countdown is stopped first inside
                // delayStart.
                delayStart(inquiryStatusModel.surplusTime);
                break;
            default:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mChatMsgLayout.getChatWaitMenuLayout().setVisibility(View.GONE);
                        mChatMsgLayout.getChatMenuLayout().setVisibility(View.VISIBLE);
                    }
                });
                break;

        }

        // Finish-button state depends only on the status code, separate from the menu switch
        // above.
        if (inquiryStatusModel.status == IMEnum.InquiryStatusEnum.NOW_STATUS.getCode()) {
            isFinishBtn.setVisibility(View.VISIBLE);
            isFinishTextView.setEnabled(true);
            isFinishTextView.setText("结束");
        } else if (inquiryStatusModel.status == IMEnum.InquiryStatusEnum.END_STATUS.getCode()) {
            isFinishBtn.setVisibility(View.VISIBLE);
            isFinishTextView.setEnabled(false);
            isFinishTextView.setText("已结束");
        } else {
            isFinishBtn.setVisibility(View.GONE);
        }

    }

    /**
     * 初始化View
     */
    private void initView() {
        // 标题栏
        mTitleBar = findViewById(R.id.title_bar);
        mTitleBar.setCenterTitle(mToUserName);
        mTitleBar.setCenterTitleColor(getResources().getColor(R.color.color_title_text));
        // Custom right-hand title view that holds the more button and the finish button; a tap on
        // the view outside those two opens the patient information screen.
        View view = LayoutInflater.from(this).inflate(R.layout.title_menu, null);
        addMoreBtn = view.findViewById(R.id.lay_menu_msg_image);
        final ImageView menuImage = view.findViewById(R.id.iv_menu_msg_image);
        // Renders the raw SVG resource into the menu icon through Sharp.
        Sharp.loadResource(getResources(), R.raw.load_more_title_right_icon).into(menuImage);
        isFinishBtn = view.findViewById(R.id.lay_menu_msg_text);
        isFinishTextView = view.findViewById(R.id.tv_menu_msg_text);
        addMoreBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showMenu(v);

            }
        });
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context con = ChatMsgActivity.this;
                String pkgRoot = ChatMsgActivity.this.getPackageName();
                // Screens outside this module are started by a class name built under the app's
                // package, passed to ActUtil.launchActivity with the bundle.
                String actClass = pkgRoot + ".activity.PatientInformationActivity";
                Bundle bundle = new Bundle();
                bundle.putString(ChatMsgActivity.TO_USER_ID, mToUserId);
                ActUtil.launchActivity(con, pkgRoot, actClass, bundle);
            }
        });
        mTitleBar.addRightView(view);
        initToolBar(mTitleBar, true, null);
        tvTip = (TextView) findViewById(R.id.tv_tip);
        // 加载布局
        mChatMsgLayout = findViewById(R.id.chat_msg_layout);
        // The chat layout reports pulls, scroll endpoints, menu actions, bubble clicks and
        // waiting-menu actions back to this activity.
        mChatMsgLayout.setOnPullListener(this);
        mChatMsgLayout.setOnScrollEndpointListener(this);
        mChatMsgLayout.getChatMenuLayout().setOnMenuListener(this);
        mChatMsgLayout.initEvent(this);
        mChatMsgLayout.getChatMsgAdapter().setMsgListener(this);
        mChatMsgLayout.getChatWaitMenuLayout().setOnWaitMenuListener(this);
        mChatMsgLayout.getChatWaitMenuLayout().setOnWaitMenuListener(this);

        // 键盘监听器
        mKeyboardChangeListener = new KeyboardChangeListener(this);
        // When the soft keyboard appears, the list scrolls smoothly to the newest message; hiding
        // the keyboard changes nothing.
        mKeyboardChangeListener.setKeyBoardListener(new KeyboardChangeListener.KeyBoardListener() {
            @Override
            public void onKeyboardChange(boolean isShow, int keyboardHeight) {
                if (isShow) {
                    mChatMsgLayout.smoothMoveToBottom();
                }
            }
        });
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // mSessionId combines both ids and keys the message pages, the inquiry row, unread counts
        // and the media tasks.
        mMemberId = LoginManager.getInstance().getLoginInfo().memberId;
        mSessionId = BaseMsgManager.createSessionId(mMemberId, mToUserId);
        // Coming from a notification, the layout waits for the server's latest order status, which
        // is written into the local row first; otherwise it is built at once from the local row.
        if (isFromNotification) {
            requestUserStatus();
        } else {
            layoutWaitingView();
        }
        ImagePickerUtil.getInstance();


        // 加载历史消息
        loadHistoryMsg();

        // Finishing the inquiry uses the same request as accepting it, with false selecting
        // finish.
        isFinishBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setInquiryStatusWaitOrEnd(false);
            }
        });

        mChatMsgLayout.slideToBottom();


        // 下载、上传媒体文件(无消息时不需要开启)
        if (mTotalCount == 0) {
            isNeedAutoLoadHistoryMsg();
        } else {
            downloadMediaFile();
            uploadMediaFile();
        }
    }


    /**
     * Sends accept (isOrder true, from onCommitClicked) or finish (false, from the finish button)
     * for the order id in the session's row. On success the row is re-read, set to NOW, or to END
     * with surplusTime cleared, then saved and laid out again. The loading dialog and request
     * message close on both completion and error; on error the saved status stays unchanged.
     */
    private void setInquiryStatusWaitOrEnd(final boolean isOrder) {
        showLoadingDialog("");
        showRequestMessage();
        InquiryStatusModel inquiryStatusModel = InquiryStatusManager.getInstance().getInquiryStatusDao().queryInquiryStatusModelBySession(mSessionId);
        InquiryStatusRepository.setInquiryAcceptOrFinish(isOrder, inquiryStatusModel.orderId).
                subscribe(new TagObserver<InquiryConfigStatusBean>(this) {
                    @Override
                    public void onNext(InquiryConfigStatusBean result) {
                        if (isOrder) {
                            // The row is re-read inside the callback, so changes saved while the
                            // request ran are kept and only the status fields below are
                            // overwritten.
                            InquiryStatusModel inquiryStatusModel = InquiryStatusManager.getInstance().getInquiryStatusDao().queryInquiryStatusModelBySession(mSessionId);
                            inquiryStatusModel.status = IMEnum.InquiryStatusEnum.NOW_STATUS.getCode();
                            InquiryStatusManager.getInstance().getInquiryStatusDao().saveOrUpdate(inquiryStatusModel);
                            layoutWaitingView();
                        } else {
                            InquiryStatusModel inquiryStatusModel = InquiryStatusManager.getInstance().getInquiryStatusDao().queryInquiryStatusModelBySession(mSessionId);
                            inquiryStatusModel.status = IMEnum.InquiryStatusEnum.END_STATUS.getCode();
                            // Clearing the remaining time leaves no countdown in the saved row
                            // once the inquiry has ended.
                            inquiryStatusModel.surplusTime = 0;
                            InquiryStatusManager.getInstance().getInquiryStatusDao().saveOrUpdate(inquiryStatusModel);
                            layoutWaitingView();
                        }
                    }

                    @Override
                    public void onComplete() {
                        closeLoadingDialog();
                        closeRequestMessage();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The base observer's error handling runs first, then the dialogs are
                        // closed.
                        super.onError(e);
                        closeLoadingDialog();
                        closeRequestMessage();
                    }

                });
    }


    /**
     * 下载需要的 资源文件（图片、语音、文件、视频等）
     */
    private void downloadMediaFile() {
        // Queues on a pool thread the receive task for this session with the RECEIVE direction
        // code; called from initData, for each new incoming message and on event 1014.
        ThreadPoolProxyFactory.getNormalThreadPoolProxy().execute(new Runnable() {
            @Override
            public void run() {
                ReceiveMsgTask.getInstance().addTask(mSessionId, IMEnum.DirectionType.RECEIVE.code);
            }
        });
    }

    /**
     * 上传需要的 资源文件（图片、语音、文件、视频等）
     */
    private void uploadMediaFile() {
        // Queues on a pool thread the pending sends for this session; called only from initData
        // and on event 1001.
        ThreadPoolProxyFactory.getNormalThreadPoolProxy().execute(new Runnable() {
            @Override
            public void run() {
                SendMsgTask.getInstance().addTask(mSessionId);
            }
        });
    }

    /**
     * 是否需要自动获取历史消息
     */
    private void isNeedAutoLoadHistoryMsg() {
        // Skips the automatic refresh when the user has deleted this session's messages, so
        // deleted history is not pulled back in.
        if (!mDBManager.mChatOperationDao.isClickDelete(mSessionId)) {
            mChatMsgLayout.refreshLayout.startRefresh();
        }
    }

    /**
     * 刷新聊天数据
     */
    private void loadHistoryMsg(final List<ChatMsg> tList, final RefreshLayout refreshLayout, final boolean isNoData) {
        // 刷新UI
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The refresh spinner stops whatever the result; when isNoData is set, the header
                // is removed as well.
                if (refreshLayout != null) {
                    if (isNoData) refreshLayout.removeHeader();
                    refreshLayout.refreshComplete(true);
                }

                // A null or empty result ends here, leaving both the list and mRecLastTime
                // unchanged.
                if (StringUtil.isEmpty(tList)) return;
                // Server pages go in at position 0, above what is shown, and the time of their
                // first item becomes the cursor for the next pull.
                mChatMsgLayout.addData(0, tList);
                mRecLastTime = tList.get(0).msgTime;
            }
        });
    }

    /**
     * Prepends one page of stored messages, walking back from the newest. On the first call
     * mTotalCount is counted and the start set so the last mLength rows load: 45 messages give
     * start 25 and rows 25–44. Each later call (scrolling to the top) steps back by mLength: 25 →
     * 5 loads rows 5–24, then 5 − 20 < 0 sets mLength to 5 and the start to 0, loading rows 0–4.
     * After that mIndex is 0 and the call returns. With 20 or fewer messages the first call starts
     * at 0 and later calls return at once.
     */
    private void loadHistoryMsg() {
        // Without the message DAO nothing loads, isLoaded stays false and mTotalCount stays 0.
        if (mDBManager.mChatMsgDao == null) return;
        List<ChatMsg> tList;
        if (!isLoaded) {
            mTotalCount = (int) mDBManager.mChatMsgDao.count("sessionId", mSessionId);
            if (mTotalCount > mLength) {
                mIndex = mTotalCount - mLength;
            }
        } else {
            if (mIndex <= 0) return;
            int index = mIndex - mLength;
            if (index > 0) {
                mIndex = index;
            } else {
                mLength = mIndex;
                mIndex = 0;
            }
        }

        tList = getChatMessages(mIndex, mLength);
        mChatMsgLayout.addData(0, tList);

        if (!isLoaded) {
            // Only the first load scrolls to the bottom; older pages are added above without
            // moving the view.
            isLoaded = true;
            mChatMsgLayout.slideToBottom();
        }

        // The cursor becomes the time of the first message in the page, or 0 when the page is
        // empty, which later lets a live message set it.
        mRecLastTime = tList != null && tList.size() > 0 ? tList.get(0).msgTime : 0L;
    }


    /**
     * 加载新接收的消息
     */
    private void loadReceiveNewMsg(EventBusContent eventBusContent) {
        // New messages go at the end, at the index equal to the current item count.
        int indexAdd = mChatMsgLayout.mAdapter.getData().size();
        ChatMsg chatMsg = (ChatMsg) eventBusContent.getData();
        if (StringUtil.isEmpty(chatMsg)) return;
        // Messages whose fromId differs from this chat partner are ignored, so other sessions'
        // messages never enter this list.
        if (!mToUserId.equals(chatMsg.fromId)) return;
        mChatMsgLayout.addData(indexAdd, chatMsg);
        // Follows the new message only when the list is already at the bottom, so a user reading
        // older messages keeps their place.
        if (mChatMsgLayout.isSlideToBottom()) {
            mChatMsgLayout.slideToBottom();
        }
        // Queues the download of any media the new message carries.
        downloadMediaFile();
        // The cursor is set from a live message only when none was set, for example when the local
        // history was empty.
        if (mRecLastTime == 0) {
            mRecLastTime = chatMsg.msgTime;
        }
    }

    /**
     * 加载新发的消息
     */
    private void loadSendNewMsg(EventBusContent eventBusContent) {
        // Sent messages are appended without a sender check and always scroll the list to the
        // bottom.
        int indexAdd = mChatMsgLayout.mAdapter.getData().size();
        ChatMsg chatMsg = (ChatMsg) eventBusContent.getData();
        if (StringUtil.isEmpty(chatMsg)) return;
        mChatMsgLayout.addData(indexAdd, chatMsg);
        mChatMsgLayout.slideToBottom();
        if (mRecLastTime == 0) {
            mRecLastTime = chatMsg.msgTime;
        }
    }

    /**
     * 刷新消息状态
     */
    private void refreshNewMsgStatus() {
        // Reloads from mIndex as many rows as the adapter now holds and replaces the adapter data,
        // so status changes saved to the database show in the shown bubbles.
        if (mDBManager.mChatMsgDao == null) return;

        // 刷新已存在的消息数据
        mChatMsgLayout.mAdapter.replaceData(getChatMessages(mIndex, mChatMsgLayout.mAdapter.getData().size()));
    }

    /**
     * 查询 本地数据库消息
     */
    private List<ChatMsg> getChatMessages(int index, int len) {
        // Pages the session's rows, ordered by the sort column, from the given index and length; a
        // null or empty result becomes an empty LinkedList, so callers never get null.
        List<ChatMsg> tList = mDBManager.mChatMsgDao.page(mSessionId, 0, "sort", true, index, len);
        if (StringUtil.isEmpty(tList)) {
            tList = new LinkedList<>();
        }
        return tList;
    }

    /**
     * 让该 会话 已读
     */
    private void setSessionMsgAlreadySee() {
        // Clears the shown notification, then on a pool thread zeroes the session's unread counts
        // in both the notify and inquiry tables before emitting the read notice.
        ChatNotifyManager.getInstance().cancelNotification();
        ThreadPoolProxyFactory.getNormalThreadPoolProxy().execute(new Runnable() {
            @Override
            public void run() {
                DBManager.getInstance().mChatNotifyDao.setNoReadNumToZero(0, mSessionId);
                InquiryStatusManager.getInstance().getInquiryStatusDao().setNoReadNumToZero(mSessionId);
                ChatNotifyEmitter.receiveNewMsgReadNotify();
            }
        });
    }

    /**
     * 下拉刷新
     */
    @Override
    public void refreshComplete(RefreshLayout refreshLayout) {
        // Only when every stored page is shown (mIndex 0) does the pull go to the server;
        // otherwise the spinner just stops, because scrolling up still has local pages to load.
        if (mIndex == 0) {
            pullChatMsgByJava(refreshLayout);
        } else {
            if (refreshLayout != null) refreshLayout.refreshComplete(true);
        }
    }

    /**
     * （拉取聊天记录）下拉刷新
     */
    private void pullChatMsgByJava(final RefreshLayout refreshLayout) {
        // Pulls older messages before mRecLastTime for this member and chat partner; results come
        // back through the callbacks below.
        PullMsgManager.getInstance().pullChatMsgByJava(this, FROM_TYPE, mMemberId, mToUserId, mRecLastTime, 1, 20
                , new PullMsgManager.CallBack() {
            @Override
            public void onSuccess(List<ChatMsg> tList) {
                // The pulled list is reversed before being prepended, and the first item after the
                // reversal sets the new cursor.
                Collections.reverse(tList);
                loadHistoryMsg(tList, refreshLayout, false);
            }

            @Override
            public void onSuccess(ChatMsg chatMsg) {

            }

            @Override
            public void onError(String msg) {
                // On error the message is shown, the empty view is allowed and the spinner stops
                // with the header kept.
                showMessage(msg);
                mChatMsgLayout.setEmptyViewAvailable(true);
                loadHistoryMsg(null, refreshLayout, false);
            }

            @Override
            public void onFinish() {
                // On finish the spinner stops and the refresh header is removed.
                loadHistoryMsg(null, refreshLayout, true);
            }
        });
    }

    /**
     * 滚到顶部
     */
    @Override
    public void ToTheTop() {
        // 加载聊天数据
        loadHistoryMsg();
    }

    /**
     * 滚到底部
     */
    @Override
    public void ToTheBottom() {

    }


    /**
     * A WAIT code fetches the latest order from the server. Any other code clears the saved
     * surplusTime, when a row exists, and lays out from the row; the status stored in the row is
     * not changed here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceptInquiryStatusEvent(IEvent.InquiryStatusEvent inquiryStatusEvent) {
        if (inquiryStatusEvent == null) {
            return;
        }
        if (inquiryStatusEvent.getCode() == IMEnum.InquiryStatusEnum.WAIT_STATUS.getCode()) {
            requestUserStatus();
        } else {
            InquiryStatusModel inquiryStatusModel = InquiryStatusManager.getInstance().getInquiryStatusDao().queryInquiryStatusModelBySession(mSessionId);
            if (inquiryStatusModel != null) {
                inquiryStatusModel.surplusTime = 0;
                InquiryStatusManager.getInstance().getInquiryStatusDao().saveOrUpdate(inquiryStatusModel);
            }
            layoutWaitingView();
        }
    }

    /**
     * Copies the server's latest order fields into the existing local row for this session, saves
     * it and lays out again. The row must exist, because the result is written into it rather than
     * saved as is. Completion and errors are ignored, so on failure the menus keep their current
     * layout.
     */
    private void requestUserStatus() {
        final InquiryStatusModel inquiryStatusModel = InquiryStatusManager.getInstance().getInquiryStatusDao().queryInquiryStatusModelBySession(mSessionId);
        InquiryStatusRepository.fetchUserLatestOrderStatus(mToUserId).subscribe(new TagObserver<InquiryStatusModel>(this) {
            @Override
            public void onNext(InquiryStatusModel result) {
                inquiryStatusModel.isReplay = result.isReplay;
                inquiryStatusModel.nickName = result.nickName;
                inquiryStatusModel.orderCode = result.orderCode;
                inquiryStatusModel.orderId = result.orderId;
                inquiryStatusModel.status = result.status;
                inquiryStatusModel.userHead = result.userHead;
                inquiryStatusModel.userId = result.userId;
                inquiryStatusModel.surplusTime = result.surplusTime;
                inquiryStatusModel.sessionKey = result.sessionKey;
                DBManager.getInstance().mInquiryStatusDao.saveOrUpdate(inquiryStatusModel);
                layoutWaitingView();
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {

            }
        });
    }

    /**
     * Takes only the status from the server's latest order; surplusTime and the other fields in
     * the row stay as saved.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceptInquiryStatusToEndEvent(IEvent.InquiryNowToEndEvent inquiryStatusEvent) {
        if (inquiryStatusEvent == null) {
            return;
        }
        final InquiryStatusModel inquiryStatusModel = InquiryStatusManager.getInstance().getInquiryStatusDao().queryInquiryStatusModelBySession(mSessionId);
        InquiryStatusRepository.fetchUserLatestOrderStatus(mToUserId).subscribe(new TagObserver<InquiryStatusModel>(this) {
            @Override
            public void onNext(InquiryStatusModel result) {
                inquiryStatusModel.status = result.status;
                DBManager.getInstance().mInquiryStatusDao.saveOrUpdate(inquiryStatusModel);
                layoutWaitingView();
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {

            }
        });
    }

    // 事件码由消息模块发出
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyEventReceived(EventBusContent eventBusContent) {
        // Each event code is handled by the case below that names it; codes not listed are
        // ignored.
        int eventCode = eventBusContent.getEventCode();
        switch (eventCode) {

            // Hides the tip bar if it is shown and queues this session's pending uploads again.
            case 1001:
                if (tvTip.getVisibility() == View.VISIBLE) {
                    tvTip.setVisibility(View.GONE);
                }
                uploadMediaFile();
                break;

            // Shows the tip bar if it is hidden.
            case 1002:
                if (tvTip.getVisibility() == View.GONE) {
                    tvTip.setVisibility(View.VISIBLE);
                }
                break;

            // Queues this session's pending downloads.
            case 1014:
                downloadMediaFile();
                break;

            case 1008:
                LogUtil.i("size:" + "onNotifyEventReceived");
                // Clears the input box before appending the sent message.
                mChatMsgLayout.getChatMenuLayout().edtMessage.setText("");
                loadSendNewMsg(eventBusContent);
                break;
            // All three codes reload the status of the shown rows from the database.
            case 1009:
            case 1010:
            case 1013:
                refreshNewMsgStatus();
                break;
            // Appends an incoming message, but only if it comes from this chat partner.
            case 1012:
                loadReceiveNewMsg(eventBusContent);
                break;

            case 1011:
                // The data is expected to be a map whose "name" entry becomes the title; an empty
                // map ends the handler without a change.
                Map<String, String> nickNameMap = (Map<String, String>) eventBusContent.getData();
                if (StringUtil.isEmpty(nickNameMap)) return;
                String sessionNickName = nickNameMap.get("name");
                // 设置标题
                mTitleBar.setCenterTitle(sessionNickName);
                break;
            default:
                break;
        }
    }

    /**
     * 点击消息气泡
     */
    @Override
    public void onBubbleClicked(ChatMsg msg, int msgType) {
        if (IMEnum.MsgType.TEXT.code == msgType) {

        } else if (IMEnum.MsgType.IMAGE.code == msgType) {

        } else if (IMEnum.MsgType.VOICE.code == msgType) {

        } else if (IMEnum.MsgType.VIDEO.code == msgType || IMEnum.MsgType.SHORT_VIDEO.code == msgType) {

        } else if (IMEnum.MsgType.LINK.code == msgType) {

        } else if (IMEnum.MsgType.LOCATION.code == msgType) {

        } else if (IMEnum.MsgType.EVENT.code == msgType) {

        } else if (IMEnum.MsgType.SYS_NOTIFY_NEWS.code == msgType || IMEnum.MsgType.PUSH_MEDICINE.code == msgType
                || IMEnum.MsgType.PUSH_DRUG.code == msgType) {

        }
    }

    /**
     * 点击消息异常状态图标
     *
     * @param id id
     */
    @Override
    public void onStatusIconClicked(int id) {
        // Resends a failed message: the row is marked HAND and, for media, NO_UPLOAD, so the file
        // is uploaded again. It is saved before the list refresh so the new state shows at once,
        // then queued on SendMsgTask.
        ChatMsg chatMsg = mDBManager.mChatMsgDao.queryById(id);
        chatMsg.msgStatus = IMEnum.MsgStatus.HAND.code;
        if (chatMsg.isMediaType) {
            chatMsg.fileStatus = IMEnum.FileStatus.NO_UPLOAD.code;
        }
        mDBManager.mChatMsgDao.saveOrUpdate(chatMsg);
        refreshNewMsgStatus();
        SendMsgTask.getInstance().addTask(chatMsg);
    }


    /**
     * 点击表情图标
     */
    @Override
    public void onExpressionClicked() {
        mChatMsgLayout.toggleExpressionLayout();
    }

    /**
     * 点击发送按钮
     */
    @Override
    public void onSendClicked(String text) {
        // The text is sent in every status. When the inquiry is neither waiting nor in progress, a
        // local notice is also added saying the patient received the message but cannot reply
        // before starting an inquiry.
        InquiryStatusModel inquiryStatusModel = InquiryStatusManager.getInstance().getInquiryStatusDao().queryInquiryStatusModelBySession(mSessionId);
        if (inquiryStatusModel.status != IMEnum.InquiryStatusEnum.WAIT_STATUS.getCode()
                && inquiryStatusModel.status != IMEnum.InquiryStatusEnum.NOW_STATUS.getCode()) {
            SendMsgTask.getInstance().sendTextMessage(inquiryStatusModel.sessionKey, 0, mToUserId, text);
            SendMsgTask.getInstance().sendNotificationMessageToSelf(inquiryStatusModel.sessionKey, 0, mToUserId
                    , "患者已收到消息，在对方未发起问诊前无法回复您");
        } else {
            SendMsgTask.getInstance().sendTextMessage(inquiryStatusModel.sessionKey, 0, mToUserId, text);
        }

    }

    private void sendMessageToSelf(String text) {
        InquiryStatusModel inquiryStatusModel = InquiryStatusManager.getInstance().getInquiryStatusDao().queryInquiryStatusModelBySession(mSessionId);
        SendMsgTask.getInstance().sendNotificationMessageToSelf(inquiryStatusModel.sessionKey, 0, mToUserId, text);
    }


    /**
     * 点击快捷回复
     */
    @Override
    public void onRevertClicked() {
        // A chosen quick reply is sent as plain text under the session key, with no status check.
        RevertDialog revertDialog = new RevertDialog(this);
        revertDialog.showDialog(new RevertDialog.SelectListener() {

            @Override
            public void onSelectClick(Revert revert) {
                InquiryStatusModel inquiryStatusModel = InquiryStatusManager.getInstance().getInquiryStatusDao().queryInquiryStatusModelBySession(mSessionId);
                SendMsgTask.getInstance().sendTextMessage(inquiryStatusModel.sessionKey, 0, mToUserId, revert.content);
            }
        });
    }

    /**
     * 点击录音
     */
    @Override
    public void onVoiceClicked(Voice voice) {
        // Sends the recorded file's path as a voice message under the session key from the inquiry
        // row.
        InquiryStatusModel inquiryStatusModel = InquiryStatusManager.getInstance().getInquiryStatusDao().queryInquiryStatusModelBySession(mSessionId);
        SendMsgTask.getInstance().sendVoiceMessage(inquiryStatusModel.sessionKey, 0, mToUserId, voice.filePath);
    }

    /**
     * 点击相册图标
     */
    @Override
    public void onAlbumClicked() {
        ImagePickerUtil.getInstance().selectMultiImage(this, 6);
    }

    /**
     * 点击拍照图标
     */
    @Override
    public void onCameraClicked() {
        // Opens the picker grid in capture mode with request code 1001.
        Intent intent = new Intent(this, ImageGridActivity.class);
        intent.putExtra("TAKE", true);
        startActivityForResult(intent, 1001);
    }

    /**
     * 点击视频图标
     */
    @Override
    public void onVideoClicked() {

    }

    /**
     * 拉取医生处方类型并弹出处方方式选择
     */
    @Override
    public void onCommendedClicked(View v) {
        // Fetches the prescription types allowed for the logged-in member, mirrors them into
        // preferences, rebuilds mItemBeans and shows the mode sheet. The loading dialog opens on
        // subscribe and closes on completion or error.
        DocRecipeTypeRepository.
                getDocRecipeTypeRepository(LoginManager.getInstance().getLoginInfo().memberId)
                .subscribe(new TagObserver<DocRecipeType>(this) {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        showLoadingDialog("");
                        showRequestMessage();
                    }

                    @Override
                    public void onNext(DocRecipeType result) {

                        // All four flags and names are reset first, so a type missing from this
                        // response does not remain from an earlier one.
                        PrefsRecipeUtils.putIsHaveComm(mActivity, false);
                        PrefsRecipeUtils.putIsHaveCommName(mActivity, null);

                        PrefsRecipeUtils.putIsHaveOther(mActivity, false);
                        PrefsRecipeUtils.putHaveOtherName(mActivity, null);

                        PrefsRecipeUtils.putIsHaveMachine(mActivity, false);
                        PrefsRecipeUtils.putHaveMachineName(mActivity, null);

                        PrefsRecipeUtils.putIsHaveHospitalout(mActivity, false);
                        PrefsRecipeUtils.putHaveHospitaloutName(mActivity, null);

                        // Ids 0 to 3 each set one flag and name pair; any other id is ignored.
                        for (DocRecipeType.RecipeTypeBean recipeTypeBean : result.getResult()) {
                            if (recipeTypeBean.getId() == 0) {
                                PrefsRecipeUtils.putIsHaveComm(mActivity, true);
                                PrefsRecipeUtils.putIsHaveCommName(mActivity, recipeTypeBean.getName());
                            } else if (recipeTypeBean.getId() == 1) {
                                PrefsRecipeUtils.putIsHaveOther(mActivity, true);
                                PrefsRecipeUtils.putHaveOtherName(mActivity, recipeTypeBean.getName());
                            } else if (recipeTypeBean.getId() == 2) {
                                PrefsRecipeUtils.putIsHaveMachine(mActivity, true);
                                PrefsRecipeUtils.putHaveMachineName(mActivity, recipeTypeBean.getName());
                            } else if (recipeTypeBean.getId() == 3) {
                                PrefsRecipeUtils.putIsHaveHospitalout(mActivity, true);
                                PrefsRecipeUtils.putHaveHospitaloutName(mActivity, recipeTypeBean.getName());
                            }
                        }
                        // Rebuilds the sheet items from the preferences just written.
                        getDocRecipeType();

                        // With no allowed types, a reminder dialog tells the user the prescription
                        // list could not be loaded and to go back to the home screen and pull to
                        // refresh.
                        if (mItemBeans.isEmpty()) {
                            MDialog.getInstance().showRemindDialog(mActivity, "提示", "获取医生处方列表失败，请退到首页界面，下拉刷新再进试试！", "知道了", new MDialog.ResultBack() {
                                        @Override
                                        public void onPositive() {

                                        }

                                        @Override
                                        public void onNegative() {

                                        }
                                    }
                                    , true);
                        } else {
                            FragmentManager fm = getSupportFragmentManager();
                            // A new sheet is created each time and kept so hideSelectMode can
                            // dismiss it.
                            mBottomSheetDialogFragment = SelectModeBottomSheetDialog.newInstance(mItemBeans);
                            mBottomSheetDialogFragment.show(fm, mBottomSheetDialogFragment.getClass().getSimpleName());

                            ChatNotifyEmitter.refreshDoctorOrderModelUI();
                        }


                    }

                    @Override
                    public void onComplete() {
                        closeRequestMessage();
                        closeLoadingDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        closeRequestMessage();
                        closeLoadingDialog();
                    }

                });


    }


    /**
     * Opens the courier screen with the user id, the FROM_PAGE_IM flag, the session key from the
     * inquiry row and fixed order-type and bottom-box values; the row must exist.
     */
    public void goToCourierActivity(View v) {
        Context con = v.getContext();
        String pkgRoot = con.getPackageName();
        String actClass = pkgRoot + ".activity.CourierActivity";
        Bundle bundle = new Bundle();
        bundle.putString(ChatMsgActivity.TO_USER_ID, mToUserId);
        bundle.putBoolean(FROM_PAGE_IM, true);
        InquiryStatusModel inquiryStatusModel = InquiryStatusManager.getInstance().getInquiryStatusDao().queryInquiryStatusModelBySession(mSessionId);
        bundle.putString(TO_SESSION_KEY, inquiryStatusModel.sessionKey);
        bundle.putInt("KEY_ORDER_TYPE_COURIER", 0);
        bundle.putBoolean("KEY_IS_SHOW_BOTTOM_BOX", true);
        ActUtil.launchActivity(con, pkgRoot, actClass, bundle);
    }

    /**
     * Opens drug recommendation with recipe type 2, the same id that getDocRecipeType gives the
     * machine entry, plus the session key and a false collection flag.
     */
    public void goToMacDrug(View v) {
        Context con = v.getContext();
        String pkgRoot = con.getPackageName();
        String actClass = pkgRoot + ".activity.recommenddrug.SelectRecommendDrugActivity";
        Bundle bundle = new Bundle();
        bundle.putString("extras_touserid", mToUserId);
        bundle.putString("extras_businessid", "");
        bundle.putInt("extras_recipetype", 2);
        InquiryStatusModel inquiryStatusModel = InquiryStatusManager.getInstance().getInquiryStatusDao().queryInquiryStatusModelBySession(mSessionId);
        bundle.putString(TO_SESSION_KEY, inquiryStatusModel.sessionKey);
        bundle.putBoolean(IS_COLLECTION, false);
        ActUtil.launchActivity(con, pkgRoot, actClass, bundle);
    }

    /**
     * Opens hospital-out selection with the user id under extras_touserid and the session key from
     * the inquiry row.
     */
    public void goToSelectHospitalOut(View v){
        Context con = v.getContext();
        String pkgRoot = con.getPackageName();
        String actClass = pkgRoot + ".activity.hospitalout.select.SelectHospitalOutActivity";
        Bundle bundle = new Bundle();
        bundle.putString("extras_touserid", mToUserId);
        InquiryStatusModel inquiryStatusModel = InquiryStatusManager.getInstance().getInquiryStatusDao().queryInquiryStatusModelBySession(mSessionId);
        bundle.putString(TO_SESSION_KEY, inquiryStatusModel.sessionKey);
        ActUtil.launchActivity(con, pkgRoot, actClass, bundle);

    }

    public void goToDoctorDrugAgentListActivity(View v) {
        Context con = v.getContext();
        String pkgRoot = con.getPackageName();
        String actClass = pkgRoot + ".activity.agent.drug.DoctorDrugAgentListActivity";
        // Until SPManager records the feature as used, NewFeaturesActivity opens in place of the
        // agent list with the same bundle.
        String activityClassStr = !SPManager.getInstance().isAlreadyUsed(con) ?
                pkgRoot + ".activity.NewFeaturesActivity" : actClass;
        Bundle bundle = new Bundle();
        bundle.putString(TO_USER_ID, mToUserId);
        bundle.putBoolean(IS_COLLECTION, true);
        InquiryStatusModel inquiryStatusModel = InquiryStatusManager.getInstance().getInquiryStatusDao().queryInquiryStatusModelBySession(mSessionId);
        bundle.putString(TO_SESSION_KEY, inquiryStatusModel.sessionKey);
        ActUtil.launchActivity(con, pkgRoot, activityClassStr, bundle);
    }

    /**
     * Safe before the sheet was ever created, because a null sheet is skipped.
     */
    public void hideSelectMode() {
        if (mBottomSheetDialogFragment != null) {
            mBottomSheetDialogFragment.dismiss();
        }
    }

    /**
     * Builds the drug popup: both entries open DrugActivity with the user id. The collection entry
     * sets IS_COLLECTION to true and goes to NewFeaturesActivity until the feature is marked used.
     */
    private void createPopWindow() {
        mInflater = LayoutInflater.from(this);
        popWindowView = mInflater.inflate(R.layout.select_pop_window, null);
        TextView recommend = (TextView) popWindowView.findViewById(R.id.tv_recommend);
        recommend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The popup is dismissed before the next screen starts.
                if (!StringUtil.isEmpty(customPopWindow)) {
                    customPopWindow.dismiss();
                }
                Context con = ChatMsgActivity.this;
                String pkgRoot = ChatMsgActivity.this.getPackageName();
                String actClass = pkgRoot + ".activity.DrugActivity";
                Bundle bundle = new Bundle();
                bundle.putString(ChatMsgActivity.TO_USER_ID, mToUserId);
                bundle.putBoolean(IS_COLLECTION, false);
                ActUtil.launchActivity(con, pkgRoot, actClass, bundle);
            }
        });
        TextView isCollection = (TextView) popWindowView.findViewById(R.id.tv_is_collection);
        isCollection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!StringUtil.isEmpty(customPopWindow)) {
                    customPopWindow.dismiss();
                }
                Context con = ChatMsgActivity.this;
                String pkgRoot = ChatMsgActivity.this.getPackageName();
                String actClass = pkgRoot + ".activity.DrugActivity";
                String activityClassStr = !SPManager.getInstance().isAlreadyUsed(con) ?
                        pkgRoot + ".activity.NewFeaturesActivity" : actClass;
                Bundle bundle = new Bundle();
                bundle.putString(ChatMsgActivity.TO_USER_ID, mToUserId);
                bundle.putBoolean(IS_COLLECTION, true);
                ActUtil.launchActivity(con, pkgRoot, activityClassStr, bundle);
            }
        });
    }


    @Override
    public void onToggleLayout() {
        // Switching input panels hides the soft keyboard.
        KeyBoardUtil.hideSoftInput(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Lets the chat layout pause its own work along with the activity.
        mChatMsgLayout.onPause(this);
    }

    @Override
    public void onBackPressed() {
        // The keyboard is hidden before the default back handling closes the screen.
        KeyBoardUtil.hideSoftInput(this);
        super.onBackPressed();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Picker results (RESULT_CODE_ITEMS for REQUEST_CODE_SELECT) replace the stored selection,
        // and the images are sent one by one off the main thread.
        if (resultCode == ImageGridActivity.RESULT_CODE_ITEMS) {
            if (data != null && requestCode == ImagePickerUtil.REQUEST_CODE_SELECT) {
                ImagePickerUtil.getInstance().curSelImages = (ArrayList) data.getSerializableExtra("extra_result_items");
                final ArrayList<ImageItem> imageItems = ImagePickerUtil.getInstance().curSelImages;
                if (imageItems == null) return;
                ThreadPoolProxyFactory.getNormalThreadPoolProxy().execute(new Runnable() {
                    @Override
                    public void run() {
                        int count = imageItems.size();
                        for (int i = 0; i < count; i++) {
                            // While isContinuous() returns true the index steps back, so the same
                            // image is tried again on the next pass; each image is sent only once
                            // it returns false, in selection order.
                            if (isContinuous()) {
                                i--;
                            } else {
                                // The inquiry row is read again for each image to get the current
                                // session key.
                                InquiryStatusModel inquiryStatusModel = InquiryStatusManager.getInstance().getInquiryStatusDao().queryInquiryStatusModelBySession(mSessionId);
                                SendMsgTask.getInstance().sendImageMessage(ChatMsgActivity.this, inquiryStatusModel.sessionKey, 0, mToUserId, imageItems.get(i).path);
                            }
                        }
                    }
                });

            }
        } else if (resultCode == 1005) {
            // Preview results only update the stored selection; nothing is sent.
            if (data != null && requestCode == ImagePickerUtil.REQUEST_CODE_PREVIEW) {
                ImagePickerUtil.getInstance().curSelImages = (ArrayList) data.getSerializableExtra("extra_image_items");
            }
        }
    }

    /**
     * Popup with three actions: remark opens patient information, modify group fetches the
     * patient's group before opening the change screen, and order opens the inquiry record list
     * for this user.
     */
    private void showMenu(View v) {
        PopupMenu pop = new PopupMenu(this, v);
        pop.getMenuInflater()
                .inflate(R.menu.pop_up_add_more_menu, pop.getMenu());
        // The click listener is only attached when the popup's menu is a MenuBuilder.
        if (pop.getMenu() instanceof MenuBuilder) {
            pop.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    if (item.getItemId() == R.id.item_remark) {
                        Context con = ChatMsgActivity.this;
                        String pkgRoot = ChatMsgActivity.this.getPackageName();
                        String actClass = pkgRoot + ".activity.PatientInformationActivity";
                        Bundle bundle = new Bundle();
                        bundle.putString(ChatMsgActivity.TO_USER_ID, mToUserId);
                        ActUtil.launchActivity(con, pkgRoot, actClass, bundle);
                    } else if (item.getItemId() == R.id.item_modify_group) {
                        DocRecipeTypeRepository.getUserGroup(mToUserId).subscribe(new TagObserver<PatientGetUserGroupResponseBean>(ChatMsgActivity.this.mActivity) {
                            @Override
                            public void onSubscribe(Disposable d) {
                                super.onSubscribe(d);
                                ChatMsgActivity.this.showLoadingDialog("");
                            }

                            @Override
                            public void onNext(PatientGetUserGroupResponseBean result) {
                                ChatMsgActivity.this.closeLoadingDialog();
                                // A null group result shows a retry message instead of opening the
                                // group screen.
                                if (result.getResult() == null) {
                                    ChatMsgActivity.this.showMessage("未获取到分组信息，请重试");
                                } else {
                                    Context con = ChatMsgActivity.this;
                                    String pkgRoot = ChatMsgActivity.this.getPackageName();
                                    String actClass = pkgRoot + ".activity.patient.PatientModifyGroupActivity";
                                    Bundle bundle = new Bundle();
                                    bundle.putString(ChatMsgActivity.TO_USER_ID, mToUserId);
                                    bundle.putString(ChatMsgActivity.TO_GROUP_ID, result.getResult().getGroupId());
                                    ActUtil.launchActivity(con, pkgRoot, actClass, bundle);
                                }
                            }

                            @Override
                            public void onComplete() {
                                ChatMsgActivity.this.closeLoadingDialog();
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                ChatMsgActivity.this.closeLoadingDialog();
                            }
                        });

                    } else if (item.getItemId() == R.id.item_order) {
                        Context con = ChatMsgActivity.this;
                        String pkgRoot = ChatMsgActivity.this.getPackageName();
                        String actClass = pkgRoot + ".activity.InquiryRecordActivity";
                        Bundle bundle = new Bundle();
                        bundle.putInt("INQUIRY_RECORD_TYPE", 2);
                        bundle.putString("INQUIRY_RECORD_USER_ID", mToUserId);
                        bundle.putString("INQUIRY_RECORD_USER_NAME", mToUserName);
                        ActUtil.launchActivity(con, pkgRoot, actClass, bundle);

                    }
                    return true;
                }
            });
        }

        pop.show();
    }

    @Override
    public void onRejectClicked() {
        // Reasons are fetched only while the cache is empty; a cached list opens the dialog at
        // once.
        if (rejectReasons.size() == 0) {
            showLoadingDialog("");
            showRequestMessage();
            InquiryStatusRepository.fetchRejectresonList().subscribe(new TagObserver<List<RejectReasonBean>>(this) {
                @Override
                public void onNext(List<RejectReasonBean> result) {

                    // The fetched list replaces the cache; if it is empty, the next click fetches
                    // again.
                    rejectReasons = result;
                    showRejectDialog(rejectReasons);

                }

                @Override
                public void onComplete() {
                    closeLoadingDialog();
                    closeRequestMessage();

                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    closeLoadingDialog();
                    closeRequestMessage();
                }
            });
        } else {
            showRejectDialog(rejectReasons);
        }
    }

    private void showRejectDialog(List<RejectReasonBean> beanList) {
        RejectInquiryDialog.show(getSupportFragmentManager(), beanList, new RejectInquiryDialog.RejectInquiryDialogListener() {
            @Override
            public void onClickItem(final BottomSheetDialog dialogIn, RejectReasonBean rejectReasonBean) {
                showLoadingDialog("");
                showRequestMessage();
                final InquiryStatusModel inquiryStatusModel = InquiryStatusManager.getInstance().getInquiryStatusDao().queryInquiryStatusModelBySession(mSessionId);
                // Rejects the order from the inquiry row with the chosen reason's item id. On
                // success the dialog closes and the row is saved as END with no time left, then
                // laid out again.
                InquiryStatusRepository.setInquiryReject(rejectReasonBean.getItemId(), inquiryStatusModel.orderId).subscribe(new TagObserver<InquiryConfigStatusBean>(this) {
                    @Override
                    public void onNext(InquiryConfigStatusBean result) {
                        dialogIn.dismiss();
                        InquiryStatusModel inquiryStatusModel = InquiryStatusManager.getInstance().getInquiryStatusDao().queryInquiryStatusModelBySession(mSessionId);
                        inquiryStatusModel.status = IMEnum.InquiryStatusEnum.END_STATUS.getCode();
                        inquiryStatusModel.surplusTime = 0;
                        InquiryStatusManager.getInstance().getInquiryStatusDao().saveOrUpdate(inquiryStatusModel);
                        layoutWaitingView();
                    }


                    @Override
                    public void onComplete() {
                        closeLoadingDialog();
                        closeRequestMessage();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        closeLoadingDialog();
                        closeRequestMessage();
                    }
                });

            }
        });
    }

    @Override
    public void onCommitClicked() {
        // Accepting the inquiry sends the accept request, which sets the row to NOW on success.
        setInquiryStatusWaitOrEnd(true);
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Rebuilds the sheet items in the fixed order ids 0, 2, 3, 1, including only those whose
     * preference flag is set. Items at even positions get a right divider: with all four, ids 0
     * and 3 do. Every item gets this chat's user id.
     */
    private void getDocRecipeType() {
        mItemBeans.clear();
        if (PrefsRecipeUtils.getHaveComm(getApplicationContext())) {
            mItemBeans.add(new SelectModeAdapter.ItemBean(0, PrefsRecipeUtils.getHaveCommName(getApplicationContext()), R.drawable.icon_kdyj));
        }
        if (PrefsRecipeUtils.getHaveMachine(getApplicationContext())) {
            mItemBeans.add(new SelectModeAdapter.ItemBean(2, PrefsRecipeUtils.getHaveMachineName(getApplicationContext()), R.drawable.icon_shjzq));
        }
        if (PrefsRecipeUtils.getHaveHospitalout(getApplicationContext())) {
            mItemBeans.add(new SelectModeAdapter.ItemBean(3, PrefsRecipeUtils.getHaveHospitaloutName(getApplicationContext()), R.drawable.icon_yfzq));
        }
        if (PrefsRecipeUtils.getHaveOther(getApplicationContext())) {
            mItemBeans.add(new SelectModeAdapter.ItemBean(1, PrefsRecipeUtils.getHaveOtherName(getApplicationContext()), R.drawable.icon_ysds));
        }
        for (int i = 0; i < mItemBeans.size(); i++) {
            if (i % 2 == 0) {
                mItemBeans.get(i).setShowRightLine(true);
            }
            mItemBeans.get(i).setToUserId(mToUserId);
        }
    }

    /**
     * Formats seconds as hh:mm:ss. 3725 is not a whole hour and exceeds 3600, so hour 1, minute
     * 125 / 60 = 2 and seconds 5 give "01:02:05". 7200 is a whole hour and gives "02:00:00". 125
     * gives "00:02:05", and 0 gives "00:00:00". Each part is padded to at least two digits, so 100
     * hours or more print three hour digits.
     */
    public String secToHDSStr(long second) {
        long hour = 0;
        long minute = 0;
        long last = 0;
        String HDSStr = "";
        if (second % 3600 == 0) {
            if (second >= 3600) {
                hour = second / 3600;
            } else {
                minute = second / 60;
            }
        } else {
            if (second > 3600) {
                hour = second / 3600;

                if (second % 3600 >= 60) {
                    minute = (second % 3600) / 60;
                    if ((second % 3600) % 60 != 0) {
                        last = (second % 3600) % 60;
                    }

                } else {
                    last = second % 3600;
                }
            } else {
                minute = second / 60;
                if (second % 60 != 0) {
                    last = second % 60;
                }
            }
        }
        HDSStr = String.format("%02d:%02d:%02d", hour, minute, last);
        return HDSStr;
    }

    /**
     * Stops and drops any running countdown before starting a new one from time, so only one
     * countdown ever calls back into this activity.
     */
    private void delayStart(int time) {
        if (mCountTimeUtils != null) {
            mCountTimeUtils.stop();
            mCountTimeUtils = null;
        }

        mCountTimeUtils = new CountTimeUtils(time);
        mCountTimeUtils.start(ChatMsgActivity.this);
    }

    @Override
    public void onProgress(long time) {
        // Each tick is formatted as hh:mm:ss and put into the waiting menu's countdown string
        // resource.
        final String timeHs = secToHDSStr(time);
        String format = getResources().getString(R.string.inquiry_wait_inquiry_countdown);
        mChatMsgLayout.getChatWaitMenuLayout().timeTextView.setText(String.format(format, timeHs));


    }

    @Override
    public void onFinishCount() {
        // When the countdown ends, the input menu replaces the waiting menu, and the row is saved
        // as INVALID with no remaining time.
        mChatMsgLayout.getChatMenuLayout().setVisibility(View.VISIBLE);
        mChatMsgLayout.getChatWaitMenuLayout().setVisibility(View.GONE);
        InquiryStatusModel inquiryStatusModel = InquiryStatusManager.getInstance().getInquiryStatusDao().queryInquiryStatusModelBySession(mSessionId);
        inquiryStatusModel.status = IMEnum.InquiryStatusEnum.INVALID_STATUS.getCode();
        inquiryStatusModel.surplusTime = 0;
        InquiryStatusManager.getInstance().getInquiryStatusDao().saveOrUpdate(inquiryStatusModel);

    }

    @Override
    protected void onDestroy() {
        if (mImmersionBar != null)
            mImmersionBar.destroy();
        InquiryStatusModel inquiryStatusModel = InquiryStatusManager.getInstance().getInquiryStatusDao().queryInquiryStatusModelBySession(mSessionId);
        // The saved remaining time is cleared on leaving; a later layout from this row alone
        // starts its countdown at zero until a server fetch fills it again.
        inquiryStatusModel.surplusTime = 0;
        InquiryStatusManager.getInstance().getInquiryStatusDao().saveOrUpdate(inquiryStatusModel);
        mKeyboardChangeListener.destroy();
        EventBusHelper.getInstance().unRegister(this);
        // Cancels the send and receive tasks and removes every task from OkDownload's manager, not
        // only this session's.
        SendMsgTask.getInstance().cancelTask();
        ReceiveMsgTask.getInstance().cancelTask();
        OkDownload.getInstance().removeAll();
        // Marks the session read as the screen closes, so its unread counts and notification are
        // cleared.
        setSessionMsgAlreadySee();
        ActUtil.getInstance().finishActivity(this);

        // The countdown is stopped so its callbacks no longer touch this activity's views after it
        // is destroyed.
        if (mCountTimeUtils != null) {
            mCountTimeUtils.stop();
        }
        super.onDestroy();
    }

}
