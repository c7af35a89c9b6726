/*
 * Stores outgoing chat messages and then sends them to the server on a worker thread. Each public
 * send method passes its content to saveSendData. That method saves the message through
 * SendMsgManager, updates the inquiry and chat-list tables, emits a new-message event and queues
 * the message through addTask. A worker sends text messages directly, but uploads a media file
 * first and sends only after the upload returns a media id and a download URL. The mChatMsgsCheck
 * set stops the same message from being sent twice at once: its uuid is claimed before work starts
 * and released when the send succeeds or fails, or when the upload fails.
 */
package com.app.im.manager;

import android.content.Context;
import android.text.TextUtils;

import com.app.im.bean.ImMediaBean;
import com.app.im.db.DBManager;
import com.app.im.db.model.ChatMsg;
import com.app.im.hub.HubConnect;
import com.app.im.net.MediaRepository;
import com.app.im.notify.ChatNotifyEmitter;
import com.app.im.utils.ImagePickerUtil;
import com.app.library.utils.TimeUtil;
import com.app.imagepicker.model.ImageItem;
import com.app.library.eventbus.EventBusContent;
import com.app.library.thread.ThreadPoolProxyFactory;
import com.app.library.utils.LogUtil;
import com.app.library.utils.StringUtil;
import com.app.luban.OnCompressListener;
import com.app.mylibrary.utils.TagObserver;
import com.lzy.okgo.OkGo;
import com.lzy.okserver.OkDownload;
import com.netease.nim.uikit.business.session.extension.IMEnum;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 发消息任务
 */

public class SendMsgTask extends BaseMsgTask {
    /**
     * Created lazily by getInstance.
     */
    private static volatile SendMsgTask mInstance; // 实例
    /**
     * Time in milliseconds when isContinuous last let a call through. It starts at 0 and is
     * static, so throttling is shared by every scan.
     */
    private static long mLastTime; // 上次调用时间

    /**
     * Session scanned by examineTask and checkTask. Each addTask sets it and cancelTask clears it.
     * Writes happen on the caller's thread while reads happen on a pool thread.
     */
    private String mSessionId; // 会话
    /**
     * Maps a message id to the local file path of each upload that doingTask started. An entry is
     * removed when its upload stream completes. Iterating it needs an explicit lock on the map, as
     * cancelTask does.
     */
    private Map<Integer, String> mTask = Collections.synchronizedMap(new LinkedHashMap<Integer, String>()); // 任务列表
    /**
     * Uuids of messages now being uploaded or sent. HashSet is not thread-safe, so every access is
     * wrapped in synchronized (mChatMsgsCheck).
     */
    private Set<String> mChatMsgsCheck = new HashSet<String>();  // 检查过的消息

    /**
     * The whole null check runs under the class lock, so concurrent first calls still create only
     * one instance.
     */
    public static SendMsgTask getInstance() {
        synchronized (SendMsgTask.class) {
            if (mInstance == null) {
                synchronized (SendMsgTask.class) {
                    if (mInstance == null) {
                        mInstance = new SendMsgTask();
                    }
                }
            }
            return mInstance;
        }
    }

    // return true if chatMsgs already there
    private boolean containsCheck(String chatMsgs) {
        // Not synchronized itself; every caller in this class already holds the lock on
        // mChatMsgsCheck.
        return mChatMsgsCheck.contains(chatMsgs);
    }

    // return false if chatMsgs already there
    private boolean addCheck(String chatMsgs) {
        return mChatMsgsCheck.add(chatMsgs);
    }

    // return false if chatMsgs not exist in set
    private boolean removeCheck(String chatMsgs) {
        return mChatMsgsCheck.remove(chatMsgs);
    }

    // 保存文本消息
    public void sendTextMessage(String receiveName, int fromType, String toId, String msgTxt) {
        saveSendData(receiveName, fromType, toId, IMEnum.MsgType.TEXT.getCode(), msgTxt, "");
    }

    // 保存系统提示消息
    public void sendNotificationMessageToSelf(String receiveName, int fromType, String toId, String msgTxt) {
        // saveSendData gives only this message type the fixed system sender account.
        saveSendData(receiveName, fromType, toId, IMEnum.MsgType.NOTIFICATION.getCode(), msgTxt, "");
    }

    // 保存图片消息
    public void sendImageMessage(Context context, final String receiveName, final int fromType, final String toId, final String imageLocalPath) {
        // The image is compressed before anything is saved, so the message is queued only from the
        // compressor's callback.
        ImageItem imageItem = new ImageItem();
        imageItem.path = imageLocalPath;
        ImagePickerUtil.getInstance().compressImage(context, imageItem, new OnCompressListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(File file) {
                // Saves the path of the compressed file rather than the original.
                saveSendData(receiveName, fromType, toId, IMEnum.MsgType.IMAGE.getCode(), "", file.getAbsolutePath());
            }

            @Override
            public void onError(Throwable e) {
                // If compression fails, the original path is used so the message is still saved
                // and queued.
                saveSendData(receiveName, fromType, toId, IMEnum.MsgType.IMAGE.getCode(), "", imageLocalPath);
            }
        });
    }

    // 保存语音消息
    public void sendVoiceMessage(String receiveName, int fromType, String toId, String voiceLocalPath) {
        // The voice file path goes in filePath, and msgTxt is left empty.
        saveSendData(receiveName, fromType, toId, IMEnum.MsgType.VOICE.getCode(), "", voiceLocalPath);
    }

    // 保存视频消息
    public void sendVideoMessage(String receiveName, int fromType, String toId, String imageLocalPath) {
        saveSendData(receiveName, fromType, toId, IMEnum.MsgType.VIDEO.getCode(), "", imageLocalPath);
    }

    // 保存短视频消息
    public void sendShortVideoMessage(String receiveName, int fromType, String toId, String imageLocalPath) {
        saveSendData(receiveName, fromType, toId, IMEnum.MsgType.SHORT_VIDEO.getCode(), "", imageLocalPath);
    }

    // 保存链接消息
    public void sendLinkMessage(String receiveName, int fromType, String toId, String imageLocalPath) {
        // The argument goes in msgTxt, not in filePath.
        saveSendData(receiveName, fromType, toId, IMEnum.MsgType.LINK.getCode(), imageLocalPath, "");
    }

    // 保存位置消息
    public void sendLocationMessage(String receiveName, int fromType, String toId, String location) {
        saveSendData(receiveName, fromType, toId, IMEnum.MsgType.LOCATION.getCode(), location, "");
    }

    // 保存自定义事件消息
    public void sendEventMessage(String receiveName, int fromType, String toId, String msgTxt) {
        saveSendData(receiveName, fromType, toId, IMEnum.MsgType.EVENT.getCode(), msgTxt, "");
    }

    // 保存通知消息
    public void saveNotificationMessage(String receiveName, String dicom) {
    }

    // 保存新闻消息
    public void sendNewsMessage(String receiveName, int fromType, String toId, String msgTxt) {
        saveSendData(receiveName, fromType, toId, IMEnum.MsgType.SYS_NOTIFY_NEWS.getCode(), msgTxt, "");
    }

    // 保存健康用药消息
    public void sendMedicineMessage(String receiveName, int fromType, String toId, String msgTxt) {
        saveSendData(receiveName, fromType, toId, IMEnum.MsgType.PUSH_MEDICINE.getCode(), msgTxt, "");
    }

    // 保存发送的消息
    private synchronized void saveSendData(String receiveName, final int fromType, String toId, final int msgType, String msgTxt, String filePath) {
        // The session id comes from the receiver id. Synchronizing the method makes saves,
        // examineTask and checkTask share the instance lock.
        String sessionId = BaseMsgManager.createSessionId(toId);
        long msgTime = TimeUtil.currentTimeMillis();
        // Notification messages get the fixed system account as sender; every other type passes an
        // empty sender.
        String fromAccount = msgType == IMEnum.MsgType.NOTIFICATION.getCode() ? "clinicsystemaccount" : "";
        // The sender id, name and avatar are the current user's, taken from the inherited fields.
        SendMsgManager.getInstance().saveSendData(receiveName, sessionId, toId, fromAccount, mUserId, mUserName, mUserAvatar, msgTxt, fromType,
                msgType, msgTime, filePath, false, new SendMsgManager.CallBack() {
                    @Override
                    public void onCallBack(ChatMsg msg) {
                        // Runs in this order: inquiry status, chat-list entry, new-message event
                        // (code 1008), then the send task. A null message is skipped without a
                        // log.
                        if (msg != null) {
                            //问诊会话
                            DBManager.getInstance().mInquiryStatusDao.saveOrSendNewInquiryStatusMsg(msg.sessionKey, msg.toId, msg.fromId,
                                    msg.msgTxt, msg.fromType, msg.msgType, msg.msgTime);
                            //消息会话保存
                            DBManager.getInstance().mChatNotifyDao.saveOrUpdateSendMsg(msg.sessionKey, msg.toId,
                                    msg.fromId, msg.msgTxt, msg.fromType, msg.msgType, msg.msgTime);
                            //发送通知
                            ChatNotifyEmitter.sendNewMsgNotify(new EventBusContent<ChatMsg>(1008, msg));
                            //添加任务
                            addTask(msg);
                        }
                    }

                    @Override
                    public void onError(String errorMsg) {
                        // A failed save is only logged, and the message is never queued.
                        LogUtil.e(errorMsg);
                    }
                });
    }

    // 添加任务
    public void addTask(final ChatMsg chatMsg) {
        // Records the message's session for later scans, then hands the message to the normal pool
        // and returns at once.
        mSessionId = chatMsg.sessionId;
        ThreadPoolProxyFactory.getNormalThreadPoolProxy().execute(new Runnable() {
            @Override
            public void run() {
                taskRun(chatMsg);
            }
        });
    }

    // 添加任务
    public void addTask(String sessionId) {
        // Sets the session that the scan will query, then runs the full scan on the pool.
        mSessionId = sessionId;
        ThreadPoolProxyFactory.getNormalThreadPoolProxy().execute(new Runnable() {
            @Override
            public void run() {
                taskRun();
            }
        });
    }

    /**
     * Claims the message's uuid under the lock. If another task already holds it, nothing happens.
     * Media messages go through doingTask (upload, then send); the rest are sent at once.
     */
    private void taskRun(ChatMsg chatMsg) {
        boolean got = false;
        synchronized (mChatMsgsCheck) {
            if (containsCheck(chatMsg.uuid)) {
                // we already got it
                got = false;
            } else {
                got = addCheck(chatMsg.uuid);
            }
        }
        if (got) {
            if (chatMsg.isMediaType) {
                List<ChatMsg> listChatMsg = new ArrayList<>();
                listChatMsg.add(chatMsg);
                doingTask(listChatMsg);
            } else {
                sendToServer(chatMsg);
            }
        }
    }

    /**
     * 执行任务
     */
    private void taskRun() {
        LogUtil.i("taskRun:" + Thread.currentThread().getName() + " begin");
        // Unsent text messages are those still in HAND status; unsent media messages are those
        // whose file is still NO_UPLOAD.
        List<ChatMsg> listChatMsgEx = examineTask(); // 待发送文本消息
        List<ChatMsg> listChatMsgCh = checkTask(); // 待上传的文件数据
        List<Integer> listId = new ArrayList<Integer>();
        if (listChatMsgEx != null && listChatMsgEx.size() > 0) {
            for (int i = 0, size = listChatMsgEx.size(); i < size; i++) {
                listId.add(listChatMsgEx.get(i).id);
            }
        }
        if (listChatMsgCh != null && listChatMsgCh.size() > 0) {
            for (int i = 0, size = listChatMsgCh.size(); i < size; i++) {
                listId.add(listChatMsgCh.get(i).id);
            }
        }
        int total = listId.size();
        if (total > 0) {
            // Ids from both lists are merged and sorted ascending, so text and media messages go
            // out together in database id order.
            Collections.sort(listId);

            boolean check = false;
            for (int i = 0; i < total; i++) {
                // Throttle: when the last message let through was under 1500 ms ago, i-- retries
                // the same index. The loop spins until the gap passes, so each message goes out at
                // least 1.5 s after the previous one.
                if (isContinuous()) {
                    i--;
                    continue;
                }
                ChatMsg chatMsg;
                synchronized (mChatMsgsCheck) {
                    check = false; // chatMsg is not checked
                    // Reloads the row so the status is current. A message already in flight or
                    // already SUCCESS is skipped.
                    chatMsg = DBManager.getInstance().mChatMsgDao.queryById(listId.get(i));
                    if (containsCheck(chatMsg.uuid)) {
                        check = true; // chatMsg is checked
                        continue;
                    } else if (chatMsg.msgStatus == IMEnum.MsgStatus.SUCCESS.getCode()) {
                        check = true; // chatMsg is checked
                        continue;
                    }
                    // check is true only if this thread newly claimed the uuid.
                    check = addCheck(chatMsg.uuid); // chatMsg is checked
                }
                if (check) {
                    if (chatMsg.isMediaType) {
                        List<ChatMsg> listChatMsg = new ArrayList<>();
                        listChatMsg.add(chatMsg);
                        doingTask(listChatMsg);
                    } else {
                        sendToServer(chatMsg);
                    }
                }
            }
        }
    }

    public void cancelTask() {
        // Later scans will query with a null session.
        mSessionId = null;
        synchronized (mTask) {
            for (Map.Entry<Integer, String> entry : mTask.entrySet()) {
                // For each upload still recorded, cancels OkGo requests tagged with its file path,
                // but only when OkDownload has a task under that path.
                if (OkDownload.getInstance().hasTask(entry.getValue())) {
                    OkGo.getInstance().cancelTag(entry.getValue());
                }
            }
        }
    }

    /**
     * 待处理的发送文本消息
     * 条件：消息方向是送出、状态为 HAND、非媒体类型
     */
    private synchronized List<ChatMsg> examineTask() {
        // The query matches on column equality with the current mSessionId. The caller treats a
        // null result like an empty list.
        Map<String, Object> mapColumns = new HashMap<>();
        mapColumns.put("sessionId", mSessionId);
        mapColumns.put("direction", IMEnum.DirectionType.SENT.getCode());
        mapColumns.put("msgStatus", IMEnum.MsgStatus.HAND.getCode());
        mapColumns.put("isMediaType", false);

        return DBManager.getInstance().mChatMsgDao.queryByColumnsMap(mapColumns);
    }

    /**
     * 待处理的上传文件消息
     */
    private synchronized List<ChatMsg> checkTask() {
        // Unlike examineTask, this query does not filter on msgStatus, so a media message that
        // failed but is still NO_UPLOAD is picked up again.
        Map<String, Object> mapColumns = new HashMap<>();
        mapColumns.put("sessionId", mSessionId);
        mapColumns.put("direction", IMEnum.DirectionType.SENT.getCode());
        mapColumns.put("fileStatus", IMEnum.FileStatus.NO_UPLOAD.getCode()); // 未上传
        mapColumns.put("isMediaType", true);

        return DBManager.getInstance().mChatMsgDao.queryByColumnsMap(mapColumns);
    }

    // 数据处理
    private void doingTask(List<ChatMsg> listChatMsg) {
        List<ChatMsg> listUpdate = new ArrayList<>();
        Map<Integer, String> mapLaunchTask = new HashMap<>();

        for (ChatMsg chatMsg : listChatMsg) {
            // The message is marked failed and its file NEARLY_COMPLETE, so it no longer matches
            // checkTask.
            if (TextUtils.isEmpty(chatMsg.filePath)) { // 此异常数据不处理，直接更改数据状态
                chatMsg.msgStatus = IMEnum.MsgStatus.FAIL.getCode();
                chatMsg.fileStatus = IMEnum.FileStatus.NEARLY_COMPLETE.getCode();
                listUpdate.add(chatMsg);
            } else {
                // Recorded in mTask before the upload starts, so cancelTask can find it.
                mTask.put(chatMsg.id, chatMsg.filePath);
                mapLaunchTask.put(chatMsg.id, chatMsg.filePath);
            }
        }
        if (listUpdate.size() > 0) {
            DBManager.getInstance().mChatMsgDao.saveOrUpdateList(listUpdate);
            notificationPageRefresh();
        }

        // 批量发起上传
        for (Map.Entry<Integer, String> entry : mapLaunchTask.entrySet()) {
            uploadResourceFileServer(entry.getKey(), entry.getValue());
        }
    }

    // 上传资源
    private void uploadResourceFileServer(final int tag, final String filePath) {
        // The tag is the message id; the row is reloaded so the upload callbacks update the
        // current record.
        final ChatMsg chatMsg = DBManager.getInstance().mChatMsgDao.queryById(tag);
        MediaRepository.uploadImFile(filePath, chatMsg.msgType).subscribe(new TagObserver<ImMediaBean>(filePath) {
            @Override
            public void onNext(ImMediaBean imMediaBean) {
                // An incomplete result marks the message failed and releases its uuid, as an
                // upload error does.
                if (StringUtil.isEmpty(imMediaBean.getResult())
                        || StringUtil.isEmpty(imMediaBean.getResult().getFileDownloadUrl())
                        || StringUtil.isEmpty(imMediaBean.getResult().getMediaId())) {
                    chatMsg.msgStatus = IMEnum.MsgStatus.FAIL.getCode();
                    DBManager.getInstance().mChatMsgDao.saveOrUpdate(chatMsg);
                    ChatNotifyEmitter.refreshMsgStatus();
                    synchronized (mChatMsgsCheck) {
                        removeCheck(chatMsg.uuid);
                    }
                    return;
                }
                // The media id is stored as msgRes, and the download URL goes in both msgResUrl
                // and msgTxt. The uuid stays claimed until sendToServeronSuccess or
                // sendToServeronError releases it.
                chatMsg.msgRes = imMediaBean.getResult().getMediaId();
                chatMsg.msgResUrl = imMediaBean.getResult().getFileDownloadUrl();
                chatMsg.msgTxt = imMediaBean.getResult().getFileDownloadUrl();
                DBManager.getInstance().mChatMsgDao.saveOrUpdate(chatMsg);
                HubConnect.getInstance().showLog("资源上传成功");
                sendToServer(chatMsg);
            }

            @Override
            public void onComplete() {
                // Drops the id from mTask once the upload stream completes.
                mTask.remove(tag);
            }

            @Override
            public void onError(Throwable e) {
                // fileStatus is left unchanged, so the message still matches checkTask and a later
                // session scan can upload it again once its uuid is released below.
                chatMsg.msgStatus = IMEnum.MsgStatus.FAIL.getCode();
                DBManager.getInstance().mChatMsgDao.saveOrUpdate(chatMsg);
                ChatNotifyEmitter.refreshMsgStatus();
                HubConnect.getInstance().showLog("资源上传失败");
                synchronized (mChatMsgsCheck) {
                    removeCheck(chatMsg.uuid);
                }
            }
        });
    }

    // 发送消息到服务器成功
    public void sendToServeronSuccess(ChatMsg chatMsg) {
        // Media messages also move to NEARLY_COMPLETE, so no scan picks them up again. The uuid is
        // released after the row is saved.
        chatMsg.msgStatus = IMEnum.MsgStatus.SUCCESS.getCode();
        if (chatMsg.isMediaType) {
            chatMsg.fileStatus = IMEnum.FileStatus.NEARLY_COMPLETE.getCode();
        }
        DBManager.getInstance().mChatMsgDao.saveOrUpdate(chatMsg);
        synchronized (mChatMsgsCheck) {
            removeCheck(chatMsg.uuid);
        }
        notificationPageRefresh();
    }

    // 发送消息到服务器失败
    public void sendToServeronError(final ChatMsg chatMsg) {
        // A failed text message leaves HAND and a media message leaves NO_UPLOAD, so neither
        // matches a later scan.
        chatMsg.msgStatus = IMEnum.MsgStatus.FAIL.getCode();
        if (chatMsg.isMediaType) {
            chatMsg.fileStatus = IMEnum.FileStatus.NEARLY_COMPLETE.getCode();
        }
        DBManager.getInstance().mChatMsgDao.saveOrUpdate(chatMsg);
        synchronized (mChatMsgsCheck) {
            removeCheck(chatMsg.uuid);
        }
        notificationPageRefresh();
    }

    private void sendToServer(ChatMsg chatMsg) {
        // Only a text message whose status is FAIL is sent with the flag true. For example, a
        // failed media message or a new text message goes with false.
        if (chatMsg.msgStatus == IMEnum.MsgStatus.FAIL.getCode() && !chatMsg.isMediaType) {
            NeteaseChatImp.sendToNeteaseServer(chatMsg, true);
            return;
        }
        NeteaseChatImp.sendToNeteaseServer(chatMsg, false);
    }

    /**
     * Returns true only when 0 < elapsed < 1500 ms, and then mLastTime stays unchanged. For
     * example, with mLastTime 10000, a call at 10800 returns true, and a call at 11600 returns
     * false and sets mLastTime to 11600. A zero or negative gap passes.
     */
    public static boolean isContinuous() {
        long now = System.currentTimeMillis();
        long elapsed = now - mLastTime;
        if (0 < elapsed && elapsed < 1500) {
            return true;
        }
        mLastTime = now;
        return false;
    }
}
