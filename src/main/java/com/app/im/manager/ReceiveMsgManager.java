/*
 * Turns incoming chat messages into ChatMsg rows and stores them away from the caller's thread.
 * saveDataToMsgQueue turns away location and event messages and empty notifications, then queues a
 * MsgRunnable on the shared executor. If the sender name is missing, the runnable first looks it
 * up through ChatFriendManager, then calls saveDataToDB. saveDataToDB maps the message type to a
 * row type and download state, places the row at one end of its session's sort order, and saves it
 * through DBManager. It reports the row, or the exception message, through CallBack. Voice and
 * video rows are saved as not yet downloaded, which is the state ReceiveMsgTask queries to fetch
 * their files.
 */
package com.app.im.manager;

import android.text.TextUtils;

import com.app.im.db.DBManager;
import com.app.im.db.model.ChatMsg;
import com.app.im.hub.HubConnect;
import com.netease.nim.uikit.business.session.extension.IMEnum;

import java.util.UUID;
import java.util.concurrent.ExecutorService;

public class ReceiveMsgManager {

    /**
     * Executor taken from ThreadSysSingleThreadExecutor when the singleton is built; every queued
     * message runs on it.
     */
    private static ExecutorService mThreadSys;

    private static volatile ReceiveMsgManager mInstance = null;

    /**
     * Built on first use; the second null check inside the lock stops two threads that both passed
     * the first check from each creating an instance.
     */
    public static ReceiveMsgManager getInstance() {
        if (mInstance == null) {
            synchronized (ReceiveMsgManager.class) {
                if (mInstance == null) {
                    mInstance = new ReceiveMsgManager();
                }
            }
        }
        return mInstance;
    }

    private ReceiveMsgManager() {
        mThreadSys = ThreadSysSingleThreadExecutor.getInstance().getThreadSys();
    }

    /**
     * onCallBack gets the saved row and onError gets the rejection text or an exception message,
     * which may be null. Rejected location and event messages are reported on the caller's thread.
     * Everything else is reported from the executor or from the profile lookup's callback. Neither
     * method is called for an empty notification or a type 10 message.
     */
    public interface CallBack {
        void onCallBack(ChatMsg chatMsg);

        void onError(String msg);
    }

    /**
     * @param sessionKey sessionKey
     * @param sessionId  个人ID或群ID
     * @param toId       个人/患者ID或群ID
     * @param fromId     好友或群员ID
     * @param msg        文本消息或资源服务器的资源URL
     * @param fromType   发送者类型
     * @param msgType    消息类型
     * @param msgTime    消息时间
     * @param isRead     是否已读
     * @param callBack   回调消息体
     */
    public void saveDataToMsgQueue(String sessionKey, String sessionId, String toId, String fromId, String fromName, String fromAvatar, String msg, int fromType, int msgType, long msgTime, boolean isRead, CallBack callBack) {
        // Refused before queuing, so these types are never saved and only onError tells the
        // caller.
        if (IMEnum.MsgType.LOCATION.code == msgType || IMEnum.MsgType.EVENT.code == msgType) {// 暂不支持位置、事件的消息类型
            if (callBack != null)
                callBack.onError("暂不支持位置、事件的消息类型");
            return;
        }
        // A notification with an empty body is dropped without any callback.
        if(IMEnum.MsgType.NOTIFICATION.code == msgType && TextUtils.isEmpty(msg)){
            return;
        }
        // The isRead flag travels into MsgRunnable as isPull and reaches saveDataToDB as isRead.
        mThreadSys.submit(new MsgRunnable(sessionKey, sessionId, toId, fromId, fromName, fromAvatar, msg, fromType, msgType, msgTime, isRead, callBack));
    }

    private class MsgRunnable implements Runnable {

        String sessionKey;
        String uuid;
        String sessionId;
        String toId;
        String fromId;
        String fromName;
        String fromAvatar;
        String msg;
        int fromType;
        int msgType;
        long msgTime;
        boolean isPull;
        CallBack callBack;

        public MsgRunnable(String sessionKey, String sessionId, String toId, String fromId, String fromName, String fromAvatar, String msg, int fromType, int msgType, long msgTime, boolean isPull, CallBack callBack) {
            this.sessionKey = sessionKey;
            // The UUID is fixed when the message is queued, so the stored row keeps it whichever
            // save path run() takes.
            this.uuid = UUID.randomUUID().toString();
            this.sessionId = sessionId;
            this.toId = toId;
            this.fromId = fromId;
            this.fromName = fromName;
            this.fromAvatar = fromAvatar;
            this.msg = msg;
            this.fromType = fromType;
            this.msgType = msgType;
            this.msgTime = msgTime;
            this.isPull = isPull;
            this.callBack = callBack;
        }

        @Override
        public void run() {
            // With no sender name the profile is fetched first. If that lookup fails, a log line
            // is written and the message is saved with the name and avatar it arrived with.
            if (TextUtils.isEmpty(fromName)) {
                ChatFriendManager chatFriendManager = new ChatFriendManager();
                // Whichever callback the lookup fires performs the save, so in this path the row
                // is written on the thread that callback runs on.
                chatFriendManager.getData(fromType, toId, fromId, new ChatFriendManager.CallBack() {
                    @Override
                    public void onSuccess(String nickname, String userAvatar) {
                        saveDataToDB(sessionKey, uuid, sessionId, toId, fromId, nickname, userAvatar, msg, fromType, msgType, msgTime, isPull, callBack);
                    }

                    @Override
                    public void onError(String msg) {
                        HubConnect.getInstance().showLog(msg);
                        // The callback's own msg parameter is the error text, so
                        // MsgRunnable.this.msg is needed to save the message body.
                        saveDataToDB(sessionKey, uuid, sessionId, toId, fromId, fromName, fromAvatar, MsgRunnable.this.msg, fromType, msgType, msgTime, isPull, callBack);
                    }

                    // Empty on purpose: the save happens only in onSuccess or onError.
                    @Override
                    public void onFinish() {

                    }
                });
            } else {
                saveDataToDB(sessionKey, uuid, sessionId, toId, fromId, fromName, fromAvatar, msg, fromType, msgType, msgTime, isPull, callBack);
            }
        }
    }

    /**
     * @param sessionKey sessionKey
     * @param uuid       uuid
     * @param sessionId  个人ID或群ID
     * @param toId       个人/患者ID或群ID
     * @param fromId     好友或群员ID
     * @param msgTxt     文本消息或资源服务器的资源URL
     * @param fromType   发送者类型
     * @param msgType    消息类型
     * @param msgTime    消息时间
     * @param isRead     是否已读，已读时排序号排在最前，否则排在最后
     * @param callBack   回调消息体
     */
    private void saveDataToDB(String sessionKey, String uuid, String sessionId, String toId, String fromId, String nickName, String avatar, String msgTxt, int fromType, int msgType, long msgTime, boolean isRead, CallBack callBack) {
        // Any exception while building, sorting or saving the row is caught below and passed to
        // onError.
        try {
            // The defaults describe a received single-chat row; the type branches below set the
            // row type and, for media, the status and download state.
            ChatMsg chatMsg = new ChatMsg();
            chatMsg.toId = toId;// 好友ID
            chatMsg.chatType = IMEnum.ChatType.CHAT.code;// 单聊消息
            chatMsg.msgStatus = IMEnum.MsgStatus.SUCCESS.code;// 消息状态
            chatMsg.msgTxt = msgTxt;// 消息文本
            chatMsg.fromType = fromType;// 消息发送类型
            chatMsg.msgType = msgType;// 消息类型
            chatMsg.msgRes = "";// 消息资源文件URL
            chatMsg.msgTime = msgTime;// 消息时间
            chatMsg.isRead = isRead;// 是否已读
            chatMsg.isMediaType = false;// 是否是多媒体资源文件消息类型
            if (IMEnum.MsgType.TEXT.code == msgType || IMEnum.MsgType.INQUIRY_JSON.code == msgType) {// 文本
                chatMsg.rowType = IMEnum.RowType.RECEIVE_TEXT.code;
            } else if (IMEnum.MsgType.IMAGE.code == msgType) {// 图片
                chatMsg.rowType = IMEnum.RowType.RECEIVE_IMAGE.code;
                // Images keep their URL as filePath and are marked NEARLY_COMPLETE, so the
                // NO_DOWNLOAD query in ReceiveMsgTask never selects them.
                chatMsg.filePath = chatMsg.msgTxt;
                chatMsg.msgStatus = IMEnum.MsgStatus.SUCCESS.code;
                chatMsg.fileStatus = IMEnum.FileStatus.NEARLY_COMPLETE.code;
                chatMsg.isMediaType = true;
            } else if (IMEnum.MsgType.VOICE.code == msgType) {// 音频
                // Voice, video and short video are saved as media rows in HAND status with
                // NO_DOWNLOAD, the exact state ReceiveMsgTask.checkTask selects for downloading.
                chatMsg.rowType = IMEnum.RowType.RECEIVE_VOICE.code;
                chatMsg.msgStatus = IMEnum.MsgStatus.HAND.code;
                chatMsg.fileStatus = IMEnum.FileStatus.NO_DOWNLOAD.code;
                chatMsg.isMediaType = true;
            } else if (IMEnum.MsgType.VIDEO.code == msgType) {// 视频
                chatMsg.rowType = IMEnum.RowType.RECEIVE_VIDEO.code;
                chatMsg.msgStatus = IMEnum.MsgStatus.HAND.code;
                chatMsg.fileStatus = IMEnum.FileStatus.NO_DOWNLOAD.code;
                chatMsg.isMediaType = true;
            } else if (IMEnum.MsgType.SHORT_VIDEO.code == msgType) {// 短视频
                chatMsg.rowType = IMEnum.RowType.RECEIVE_SHORT_VIDEO.code;
                chatMsg.msgStatus = IMEnum.MsgStatus.HAND.code;
                chatMsg.fileStatus = IMEnum.FileStatus.NO_DOWNLOAD.code;
                chatMsg.isMediaType = true;
            } else if (IMEnum.MsgType.LINK.code == msgType) {// 链接
                chatMsg.rowType = IMEnum.RowType.RECEIVE_LINK.code;
            } else if (IMEnum.MsgType.LOCATION.code == msgType) {// 位置
                chatMsg.rowType = IMEnum.RowType.RECEIVE_LOCATION.code;
            } else if (IMEnum.MsgType.EVENT.code == msgType) {// 事件
                chatMsg.rowType = IMEnum.RowType.RECEIVE_EVENT.code;
            } else if (IMEnum.MsgType.SYS_NOTIFY_NEWS.code == msgType) {// 系统促销公告
                chatMsg.rowType = IMEnum.RowType.RECEIVE_NEWS.code;
            } else if (IMEnum.MsgType.SYS_NOTIFY_TEXT.code == msgType) {// 系统文本通知
                chatMsg.rowType = IMEnum.RowType.RECEIVE_TEXT.code;
            } else if (IMEnum.MsgType.NOTIFICATION.code == msgType) {// 群聊通知
                chatMsg.rowType = IMEnum.RowType.NOTIFICATION.code;
            } else if (IMEnum.MsgType.PUSH_MEDICINE.code == msgType) {
                chatMsg.rowType = IMEnum.RowType.RECEIVE_MEDICINE.code;
            } else if (IMEnum.MsgType.PUSH_DRUG.code == msgType) {
                chatMsg.rowType = IMEnum.RowType.RECEIVE_DRUG.code;
            }else if(msgType == 10){// 不保存进数据库
                return;
            }
            chatMsg.uuid = uuid;// 消息唯一标识符
            chatMsg.fromId = fromId;
            chatMsg.nickName = nickName;
            chatMsg.avatar = avatar;
            chatMsg.sessionId = sessionId;
            chatMsg.sessionKey = sessionKey;
            chatMsg.direction = IMEnum.DirectionType.RECEIVE.code;
            // Read messages go before the session's first row and unread ones after its last. With
            // sort numbers 5 to 12 in the session, a read message gets 4 and an unread one gets
            // 13.
            if (isRead)
                chatMsg.sort = BaseMsgManager.getMinSortNum(sessionId) - 1;
            else
                chatMsg.sort = BaseMsgManager.getMaxSortNum(sessionId) + 1;
            DBManager.getInstance().mChatMsgDao.save(chatMsg);
            if (callBack != null)
                callBack.onCallBack(chatMsg);
        } catch (Exception e) {
            if (callBack != null)
                callBack.onError(e.getMessage());
        }
    }
}
