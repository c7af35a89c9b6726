/*
 * Builds and stores chat messages in the local database, either as messages this user is sending
 * or as older messages pulled into a session, and reports each stored row through a callback.
 * Callers go through the singleton's saveSendData, which packs the arguments into a MsgRunnable
 * and submits it to a shared executor. On that executor's thread the runnable picks the send or
 * pull path by isPull, fills a ChatMsg, gives it a sort number relative to the session's existing
 * messages, and saves it. Screen size is read once when the singleton is built and is reused for
 * video thumbnails.
 */
package com.app.im.manager;

import android.graphics.Bitmap;

import com.app.http.media.MediaUtil;
import com.app.im.db.DBManager;
import com.app.im.db.model.ChatMsg;
import com.app.im.utils.ImagePickerUtil;
import com.app.library.utils.ActUtil;
import com.app.library.utils.ScreenUtil;
import com.netease.nim.uikit.business.session.extension.IMEnum;

import java.util.UUID;
import java.util.concurrent.ExecutorService;

/**
 * 发送消息管理类
 */
public class SendMsgManager {

    /**
     * Volatile so that a reference published by getInstance is seen fully built by other threads.
     */
    private static volatile SendMsgManager mInstance = null;
    /**
     * Static, but stays null until the first getInstance call builds the singleton, because only
     * the constructor assigns it.
     */
    private static ExecutorService mThreadSys = null;
    /**
     * Captured once, so a later rotation or size change does not affect the bounds passed to
     * getVideoThumbnail.
     */
    private int mScreenWidth, mScreenHeight;

    private SendMsgManager() {
        mThreadSys = ThreadSysSingleThreadExecutor.getInstance().getThreadSys();
        mScreenWidth = ScreenUtil.getScreenWidth(ActUtil.getInstance().getApplication());
        mScreenHeight = ScreenUtil.getScreenHeight(ActUtil.getInstance().getApplication());
    }

    /**
     * The whole null check runs while holding the class lock, so concurrent first callers cannot
     * build two instances; the inner block takes the same lock again, which Java allows.
     */
    public static SendMsgManager getInstance() {
        synchronized (SendMsgManager.class) {
            if (mInstance == null) {
                synchronized (SendMsgManager.class) {
                    if (mInstance == null) {
                        mInstance = new SendMsgManager();
                    }
                }
            }
            return mInstance;
        }
    }

    /**
     * Returns at once; saving happens later on the executor thread, so callBack also runs there,
     * and callers that touch views must post back to the UI thread themselves. filePath is read
     * only on the send path (isPull false).
     */
    public void saveSendData(String sessionKey,String sessionId, String toId,String notifyToId, String fromId, String fromName,String fromAvatar,
                             String msg, int fromType, int msgType, long msgTime, String filePath,boolean isPull,CallBack callBack) {
        mThreadSys.submit(new MsgRunnable(sessionKey,sessionId, toId,notifyToId,fromId,fromName,fromAvatar, msg, fromType, msgType, msgTime, filePath,isPull,callBack));
    }

    /**
     * Snapshot of one save request, so the arguments stay fixed even though the work runs after
     * saveSendData has returned.
     */
    private class MsgRunnable implements Runnable {

        String sessionKey,sessionId, toId,notifyToId,fromId, fromName,fromAvatar,msg, filePath;
        int fromType, msgType;
        long msgTime;
        boolean isPull;
        CallBack callBack;

        public MsgRunnable(String sessionKey, String sessionId, String toId, String notifyToId, String fromId, String fromName, String fromAvatar, String msg, int fromType, int msgType, long msgTime, String filePath,boolean isPull, CallBack callBack) {
            this.sessionKey = sessionKey;
            this.sessionId = sessionId;
            this.toId = toId;
            this.notifyToId = notifyToId;
            this.fromId = fromId;
            this.fromName = fromName;
            this.fromAvatar = fromAvatar;
            this.msg = msg;
            this.fromType = fromType;
            this.msgType = msgType;
            this.msgTime = msgTime;
            this.filePath = filePath;
            this.isPull = isPull;
            this.callBack = callBack;
        }

        @Override
        public void run() {
            // A new random id is made for every task, so two saves of the same content give two
            // rows with different uuids.
            String uuid =  UUID.randomUUID().toString();
            if(isPull){
                savePullDataToDB(uuid,sessionKey, sessionId, toId,notifyToId, fromId, fromName,fromAvatar, msg, fromType, msgType, msgTime, callBack);
            }else{
                saveSendDataToDB(uuid,sessionKey, sessionId, toId,notifyToId, fromId, fromName,fromAvatar, msg, fromType, msgType, msgTime, filePath, callBack);
            }
        }
    }

    /**
     * notifyToid is taken but not stored on the row.
     */
    private void saveSendDataToDB(String uuid,String sessionKey, String sessionId, String toId,String notifyToid, String fromId,String nickName,String avatar,String msgTxt,int fromType,int msgType,long msgTime,String filePath,CallBack back) {
        // Any exception from the media helpers, the DAO or the callback's onCallBack lands in the
        // catch below and is reported through onError; if it is thrown before save, no row is
        // written.
        try {
            ChatMsg chatMsg = new ChatMsg();
            chatMsg.toId = toId;
            chatMsg.sessionKey = sessionKey;
            chatMsg.chatType = IMEnum.ChatType.CHAT.code;
            // Sent rows start in the HAND status, while pulled rows default to SUCCESS.
            chatMsg.msgStatus = IMEnum.MsgStatus.HAND.code;
            chatMsg.msgTxt = msgTxt;
            chatMsg.fromType = fromType;
            chatMsg.msgType = msgType;
            chatMsg.msgTime = msgTime;
            chatMsg.isRead = true;
            chatMsg.isMediaType = false;

            // A msgType that matches none of these branches leaves rowType however ChatMsg
            // initializes it; the rest of the row is still filled and saved.
            if(IMEnum.MsgType.TEXT.code == msgType){
                chatMsg.rowType =  IMEnum.RowType.SENT_TEXT.code;
            }else if(IMEnum.MsgType.IMAGE.code == msgType){
                chatMsg.rowType =  IMEnum.RowType.SENT_IMAGE.code;
                // Image size is read from the local file with no null check on filePath, unlike
                // the video branches; a failure here ends in onError.
                int[] imgWH = MediaUtil.getImgWH(filePath);
                chatMsg.imageWidth = String.valueOf(imgWH[0]);
                chatMsg.imageHeight = String.valueOf(imgWH[1]);
                // Media rows that are sent start as NO_UPLOAD; pulled media rows use download
                // statuses instead.
                chatMsg.fileStatus = IMEnum.FileStatus.NO_UPLOAD.code;
                chatMsg.isMediaType = true;
            }else if(IMEnum.MsgType.VOICE.code == msgType){
                chatMsg.rowType =  IMEnum.RowType.SENT_VOICE.code;
                chatMsg.mediaDuration = MediaUtil.formatVoiceDuration(filePath);
                chatMsg.fileStatus = IMEnum.FileStatus.NO_UPLOAD.code;
                chatMsg.isMediaType = true;
            }else if(IMEnum.MsgType.VIDEO.code == msgType){
                chatMsg.rowType =  IMEnum.RowType.SENT_VIDEO.code;
                /** 获取视频时长 和获取视频第一帧图片 **/
                if(filePath != null && !"".equals(filePath)){
                    chatMsg.mediaDuration = MediaUtil.formatVideoDuration(filePath);
                    Bitmap bitmap = MediaUtil.getVideoThumbnail(filePath,mScreenWidth,mScreenHeight,1);//获取视频第一帧图片
                    // The first frame is written to a file and only its absolute path is kept, so
                    // the row stores the path and not the bitmap.
                    chatMsg.mediaThumbUrl = ImagePickerUtil.getInstance().bitmapToFile(bitmap).getAbsolutePath();
                }
                chatMsg.fileStatus = IMEnum.FileStatus.NO_UPLOAD.code;
                chatMsg.isMediaType = true;
            }else if(IMEnum.MsgType.SHORT_VIDEO.code == msgType){
                chatMsg.rowType =  IMEnum.RowType.SENT_SHORT_VIDEO.code;
                /** 获取视频时长 和获取视频第一帧图片 **/
                if(filePath != null && !"".equals(filePath)){
                    chatMsg.mediaDuration = MediaUtil.formatVideoDuration(filePath);
                    Bitmap bitmap = MediaUtil.getVideoThumbnail(filePath,mScreenWidth,mScreenHeight,1);//获取视频第一帧图片
                    chatMsg.mediaThumbUrl = ImagePickerUtil.getInstance().bitmapToFile(bitmap).getAbsolutePath();
                }
                chatMsg.fileStatus = IMEnum.FileStatus.NO_UPLOAD.code;
                chatMsg.isMediaType = true;
            }else if(IMEnum.MsgType.LINK.code == msgType){
                chatMsg.rowType =  IMEnum.RowType.SENT_LINK.code;
            }else if(IMEnum.MsgType.LOCATION.code == msgType){
                chatMsg.rowType =  IMEnum.RowType.SENT_LOCATION.code;
            }else if(IMEnum.MsgType.EVENT.code == msgType){
                chatMsg.rowType =  IMEnum.RowType.SENT_EVENT.code;
            }else if(IMEnum.MsgType.SYS_NOTIFY_NEWS.code == msgType){
                chatMsg.rowType =  IMEnum.RowType.SENT_NEWS.code;
            }else if(IMEnum.MsgType.SYS_NOTIFY_TEXT.code == msgType){
                // System-notify text is shown with the same sent-text row layout as plain text.
                chatMsg.rowType =  IMEnum.RowType.SENT_TEXT.code;
            }else if(IMEnum.MsgType.NOTIFICATION.code == msgType){
                chatMsg.rowType =  IMEnum.RowType.NOTIFICATION.code;
            }else if(IMEnum.MsgType.PUSH_MEDICINE.code == msgType){
                chatMsg.rowType =  IMEnum.RowType.SENT_MEDICINE.code;
            }else if(IMEnum.MsgType.PUSH_DRUG.code == msgType){
                chatMsg.rowType =  IMEnum.RowType.SENT_DRUG.code;
            }
            chatMsg.filePath = filePath;
            chatMsg.uuid = uuid;
            chatMsg.fromId = fromId;
            chatMsg.nickName = nickName;
            chatMsg.avatar = avatar;
            chatMsg.sessionId = sessionId;
            // Both the send and pull paths mark the row as SENT.
            chatMsg.direction = IMEnum.DirectionType.SENT.code;
            // New sends go after everything already stored: if the session's sort values run from
            // 5 to 12, this row gets 13.
            chatMsg.sort = BaseMsgManager.getMaxSortNum(sessionId) + 1;
            DBManager.getInstance().mChatMsgDao.save(chatMsg);
            if(null != back){ back.onCallBack(chatMsg); }
        } catch (Exception e) {
            if(null != back){ back.onError(e.getMessage()); }
        }
    }

    /**
     * 保存拉取信息到数据库
     */
    private void savePullDataToDB(String uuid,String sessionKey, String sessionId, String toId,String notifyToid, String fromId,String nickName,String avatar,String msgTxt,int fromType,int msgType,long msgTime,CallBack back) {
        try {
            ChatMsg chatMsg = new ChatMsg();
            chatMsg.sessionKey = sessionKey;
            chatMsg.toId = toId;
            chatMsg.chatType = IMEnum.ChatType.CHAT.code;
            chatMsg.msgStatus = IMEnum.MsgStatus.SUCCESS.code;
            chatMsg.msgTxt = msgTxt;
            chatMsg.fromType = fromType;
            chatMsg.msgType = msgType;
            // Pulled rows get an empty msgRes, which the send path never sets.
            chatMsg.msgRes = "";
            chatMsg.msgTime = msgTime;
            chatMsg.isRead = true;
            chatMsg.isMediaType = false;
            chatMsg.msgStatus = IMEnum.MsgStatus.SUCCESS.code;
            if(IMEnum.MsgType.TEXT.code == msgType){
                chatMsg.rowType =  IMEnum.RowType.SENT_TEXT.code;
            }else if(IMEnum.MsgType.IMAGE.code == msgType){
                chatMsg.rowType =  IMEnum.RowType.SENT_IMAGE.code;
                // For pulled images the message text is stored as the file path.
                chatMsg.filePath = chatMsg.msgTxt;
                chatMsg.msgStatus = IMEnum.MsgStatus.SUCCESS.code;
                // Images are marked NEARLY_COMPLETE with SUCCESS status, while voice and video
                // below are set back to HAND with NO_DOWNLOAD, so they still need a download.
                chatMsg.fileStatus = IMEnum.FileStatus.NEARLY_COMPLETE.code;
                chatMsg.isMediaType = true;
            }else if(IMEnum.MsgType.VOICE.code == msgType){
                chatMsg.rowType =  IMEnum.RowType.SENT_VOICE.code;
                chatMsg.msgStatus = IMEnum.MsgStatus.HAND.code;
                chatMsg.fileStatus = IMEnum.FileStatus.NO_DOWNLOAD.code;
                chatMsg.isMediaType = true;
            }else if(IMEnum.MsgType.VIDEO.code == msgType){
                chatMsg.rowType =  IMEnum.RowType.SENT_VIDEO.code;
                chatMsg.msgStatus = IMEnum.MsgStatus.HAND.code;
                chatMsg.fileStatus = IMEnum.FileStatus.NO_DOWNLOAD.code;
                chatMsg.isMediaType = true;
            }else if(IMEnum.MsgType.SHORT_VIDEO.code == msgType){
                chatMsg.rowType =  IMEnum.RowType.SENT_SHORT_VIDEO.code;
                chatMsg.msgStatus = IMEnum.MsgStatus.HAND.code;
                chatMsg.fileStatus = IMEnum.FileStatus.NO_DOWNLOAD.code;
                chatMsg.isMediaType = true;
            }else if(IMEnum.MsgType.LINK.code == msgType){
                chatMsg.rowType =  IMEnum.RowType.SENT_LINK.code;
            }else if(IMEnum.MsgType.LOCATION.code == msgType){
                chatMsg.rowType =  IMEnum.RowType.SENT_LOCATION.code;
            }else if(IMEnum.MsgType.EVENT.code == msgType){
                chatMsg.rowType =  IMEnum.RowType.SENT_EVENT.code;
            }else if(IMEnum.MsgType.SYS_NOTIFY_NEWS.code == msgType){
                chatMsg.rowType =  IMEnum.RowType.SENT_NEWS.code;
            }else if(IMEnum.MsgType.NOTIFICATION.code == msgType){
                chatMsg.rowType =  IMEnum.RowType.NOTIFICATION.code;
            }else if(IMEnum.MsgType.PUSH_MEDICINE.code == msgType){
                chatMsg.rowType =  IMEnum.RowType.SENT_MEDICINE.code;
            }else if(IMEnum.MsgType.PUSH_DRUG.code == msgType){
                chatMsg.rowType =  IMEnum.RowType.SENT_DRUG.code;
            }
            chatMsg.uuid = uuid;
            chatMsg.fromId = fromId;
            chatMsg.nickName = nickName;
            chatMsg.avatar = avatar;
            chatMsg.sessionId = sessionId;
            chatMsg.direction = IMEnum.DirectionType.SENT.code;
            // Pulled messages go before everything already stored: if sort values run from 5 to
            // 12, this row gets 4, and a second pull then gets 3, keeping earlier history on top.
            chatMsg.sort = BaseMsgManager.getMinSortNum(sessionId) - 1;
            DBManager.getInstance().mChatMsgDao.save(chatMsg);
            if(null != back){ back.onCallBack(chatMsg); }
        } catch (Exception e) {
            if(null != back){ back.onError(e.getMessage()); }
        }
    }

    /**
     * Exactly one of these methods is called per task when a callback is given, and both run on
     * the executor thread; onError receives the exception's message, which may be null.
     */
    public interface CallBack {
        void onCallBack(ChatMsg chatMsg);
        void onError(String msg);
    }
}
