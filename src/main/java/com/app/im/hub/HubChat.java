/*
 * Takes incoming messages and persists and announces them on background threads, keeping system
 * notices and chat messages on separate single-thread executors. receiveFromNeteaseServer stages a
 * message in a shared cache list, hands a copy of that list to a CacheRunnable on the matching
 * executor, then clears the list. The system task writes through DBManager's DAOs, while the chat
 * task goes through ReceiveMsgManager and continues in its callback. Either path ends in
 * notifySysMsg or notifyNewMsg, which post notifications and events and call playSound. destroy
 * stops the executors, and the next receive rebuilds them.
 */
package com.app.im.hub;

import com.app.im.db.DBManager;
import com.app.im.db.model.ChatMsg;
import com.app.im.db.model.ChatNotify;
import com.app.im.db.model.sys.SysMsg;
import com.app.im.manager.BaseMsgManager;
import com.app.im.manager.ReceiveMsgManager;
import com.app.im.notify.ChatNotifyEmitter;
import com.app.im.notify.ChatNotifyManager;
import com.app.im.notify.ChatSysNotifyManager;
import com.app.library.eventbus.EventBusContent;
import com.app.library.utils.ActUtil;
import com.app.library.utils.AppUtil;
import com.app.library.utils.SoundPlayUtil;
import com.netease.nim.uikit.business.session.extension.IMEnum;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public class HubChat {
    /**
     * Thread count of mTimeService, the scheduled pool built in initVariable.
     */
    private static final int CORE_POOL_SIZE = 5;

    /**
     * Codes returned by isContainsKeyword; NO_PATIENTS (0) means no keyword matched, so no refresh
     * event is emitted.
     */
    private static final int NO_PATIENTS = 0;//已无关联患者
    private static final int REFRESH_PATIENTS = 1;//刷新患者列表
    private static final int REFRESH_DOCTOR = 2;//刷新用户信息
    private static Map<String, String> mMsgIds = new ConcurrentHashMap<>();

    /**
     * One single-thread executor per category, so each category is processed strictly in
     * submission order while the two run independently; created lazily by initVariable and nulled
     * by destroy.
     */
    private static ExecutorService mQueueThreadSys;
    private static ExecutorService mQueueThreadChat;
    private static ScheduledExecutorService mTimeService;

    /**
     * Millis of the last sound let through by isPlaySound; it starts at 0, so the first call is
     * never throttled.
     */
    private static long mLastPlayTime;
    /**
     * Staging lists that are copied into a CacheRunnable and then cleared in the same call; a
     * queued task reads only its copy, so the clear never empties it.
     */
    private static final List<CacheMsg> CACHE_SYS_MSG = new LinkedList<>();
    private static final List<CacheMsg> CACHE_CHAT_MSG = new LinkedList<>();

    /**
     * String.matches must match the whole text, so each keyword is wrapped in .* to act as a
     * contains test, though . does not cross line breaks. The first keyword wins over the four
     * others: text holding both it and 初审成功 returns REFRESH_PATIENTS.
     */
    private static int isContainsKeyword(String msgText) {
        String aaa[] = new String[]{"已添加您为健康咨询医生"};
        boolean haveReject = msgText.matches(".*" + aaa[0] + ".*");

        String bbb[] = new String[]{"初审成功", "基础认证", "权威认证", "资质变更"};
        boolean haveRefresh =
                msgText.matches(".*" + bbb[0] + ".*")
                        || msgText.matches(".*" + bbb[1] + ".*")
                        || msgText.matches(".*" + bbb[2] + ".*")
                        || msgText.matches(".*" + bbb[3] + ".*");

        if (haveReject) {
            return REFRESH_PATIENTS;
        }

        if (haveRefresh) {
            return REFRESH_DOCTOR;
        }
        return NO_PATIENTS;

    }

    /**
     * Double-checked creation: the unlocked test skips the lock in the common case, and the retest
     * under the lock stops two threads that both saw a missing or stopped executor from each
     * building one. Each executor is checked and replaced on its own.
     */
    private static void initVariable() {
        if (null == mQueueThreadSys || mQueueThreadSys.isShutdown() || mQueueThreadSys.isTerminated()) {
            synchronized (HubChat.class) {
                if (null == mQueueThreadSys || mQueueThreadSys.isShutdown() || mQueueThreadSys.isTerminated()) {
                    mQueueThreadSys = Executors.newSingleThreadExecutor();
                }
            }
        }
        if (null == mQueueThreadChat || mQueueThreadChat.isShutdown() || mQueueThreadChat.isTerminated()) {
            synchronized (HubChat.class) {
                if (null == mQueueThreadChat || mQueueThreadChat.isShutdown() || mQueueThreadChat.isTerminated()) {
                    mQueueThreadChat = Executors.newSingleThreadExecutor();
                }
            }
        }
        if (null == mTimeService || mTimeService.isShutdown() || mTimeService.isTerminated()) {
            synchronized (HubChat.class) {
                if (null == mTimeService || mTimeService.isShutdown() || mTimeService.isTerminated()) {
                    mTimeService = Executors.newScheduledThreadPool(CORE_POOL_SIZE);
                }
            }
        }
    }

    /**
     * shutdownNow interrupts running tasks and drops queued ones, so staged messages not yet
     * processed are lost; the fields are nulled so the next receive rebuilds them.
     */
    public static void destroy() {
        if (null != mQueueThreadChat) {
            mQueueThreadChat.shutdownNow();
            mQueueThreadChat = null;
        }
        if (null != mQueueThreadSys) {
            mQueueThreadSys.shutdownNow();
            mQueueThreadSys = null;
        }
        if (null != mTimeService) {
            mTimeService.shutdownNow();
            mTimeService = null;
        }
    }

    /**
     * Any exception during staging or submission, such as a null msg, is logged rather than thrown
     * to the caller.
     */
    public static void receiveFromNeteaseServer(CacheMsg msg) {
        // destroy leaves these fields null, so this check is what brings the executors back after
        // it.
        if (null == mQueueThreadChat || null == mQueueThreadSys || null == mTimeService) {
            initVariable();
        }
        try {
            if (msg.msgType == IMEnum.MsgType.SYS_NOTIFY_TEXT.code
                    || msg.msgType == IMEnum.MsgType.SYS_NOTIFY_JSON.code
                    || msg.msgType == IMEnum.MsgType.SYS_CONTROL.code) {
                // Of the three system types only JSON notices are staged; text and control notices
                // still submit a system task below, but that task loops over an empty copy.
                if (msg.msgType == IMEnum.MsgType.SYS_NOTIFY_JSON.code) {
                    CACHE_SYS_MSG.add(msg);
                }
            } else {
                CACHE_CHAT_MSG.add(msg);
            }

            if (msg.msgType == IMEnum.MsgType.SYS_NOTIFY_TEXT.code
                    || msg.msgType == IMEnum.MsgType.SYS_NOTIFY_JSON.code
                    || msg.msgType == IMEnum.MsgType.SYS_CONTROL.code) {
                // The constructor copies CACHE_SYS_MSG here, before the clear below, so the task's
                // batch is fixed at submit time.
                mQueueThreadSys.submit(new CacheRunnable(CACHE_SYS_MSG) {
                    @Override
                    public void run() {
                        List<CacheMsg> cacheList = getCacheData();
                        final int size = cacheList.size();
                        for (int i = 0; i < size; i++) {
                            final CacheMsg cacheMsg = cacheList.get(i);
                            // The try sits inside the loop, so a failure in one message's saves or
                            // notifications is logged and the rest of the batch still runs.
                            try {
                            DBManager.getInstance().mInquiryStatusDao.saveOrUpdateNewInquirySysStatusMsg(
                                    cacheMsg.toId,
                                    cacheMsg.sessionKey,
                                    cacheMsg.msgTxt,
                                    cacheMsg.msgType,
                                    cacheMsg.fromType);
                            SysMsg sysMsg = new SysMsg();
                            sysMsg.content = cacheMsg.msgTxt;
                            sysMsg.time = cacheMsg.msgTime;
                            DBManager.getInstance().mSysMsgDao.saveOrUpdate(sysMsg);
                            notifySysMsg(cacheMsg);
                            } catch (Exception e) {
                                HubConnect.getInstance().showLog(e.toString());
                            }
                        }
                    }
                });
                CACHE_SYS_MSG.clear();
            } else {
                mQueueThreadChat.submit(new CacheRunnable(CACHE_CHAT_MSG) {
                    @Override
                    public void run() {
                        List<CacheMsg> cacheList = getCacheData();
                        final int size = cacheList.size();
                        for (int i = 0; i < size; i++) {
                            final CacheMsg cacheMsg = cacheList.get(i);
                            final String sessionId = BaseMsgManager.createSessionId(cacheMsg.toId, cacheMsg.fromId);
                            // Work continues only in the callback, which may run later: a non-null
                            // ChatMsg is written to the inquiry status and notify tables and then
                            // announced.
                            ReceiveMsgManager.getInstance().saveDataToMsgQueue(
                                    cacheMsg.sessionKey,
                                    sessionId,
                                    cacheMsg.toId,
                                    cacheMsg.fromId,
                                    "",
                                    "",
                                    cacheMsg.msgTxt,
                                    cacheMsg.fromType,
                                    cacheMsg.msgType,
                                    cacheMsg.msgTime,
                                    false,
                                    new ReceiveMsgManager.CallBack() {
                                        @Override
                                        public void onCallBack(ChatMsg chatMsg) {
                                            // With a null ChatMsg the callback does nothing: no
                                            // table update, no notification and no sound.
                                            if (null != chatMsg) {
                                                DBManager.getInstance().mInquiryStatusDao.saveOrUpdateNewInquiryStatusMsg(
                                                        cacheMsg.sessionKey,
                                                        chatMsg.sessionId,
                                                        chatMsg.toId,
                                                        chatMsg.fromId,
                                                        chatMsg.nickName,
                                                        chatMsg.msgTxt,
                                                        chatMsg.avatar,
                                                        chatMsg.msgType,
                                                        chatMsg.fromType,
                                                        chatMsg.msgTime);

                                                // The returned ChatNotify row is what notifyNewMsg
                                                // passes to the system notification.
                                                ChatNotify chatNotify = DBManager.getInstance().mChatNotifyDao.saveOrUpdateNewMsg(
                                                        cacheMsg.sessionKey,
                                                        chatMsg.toId,
                                                        chatMsg.fromId,
                                                        chatMsg.nickName,
                                                        chatMsg.avatar,
                                                        chatMsg.msgTxt,
                                                        chatMsg.fromType,
                                                        chatMsg.msgType,
                                                        chatMsg.msgTime,
                                                        chatMsg.sessionId);
                                                notifyNewMsg(chatNotify, chatMsg);
                                            }
                                        }

                                        @Override
                                        public void onError(String errorMsg) {
                                            // Errors from ReceiveMsgManager are only logged; the
                                            // message is neither retried nor staged again.
                                            HubConnect.getInstance().showLog(errorMsg);
                                        }
                                    });
                        }
                    }
                });
                CACHE_CHAT_MSG.clear();
            }
        } catch (Exception e) {
            // Failures inside submitted tasks happen on executor threads and never reach this
            // catch.
            HubConnect.getInstance().showLog(e.getMessage());
        }

    }

    /**
     * At most one refresh event fires, because isContainsKeyword returns a single code; text
     * matching both keyword groups only triggers refreshPatientInfo.
     */
    private static void notifySysMsg(CacheMsg cacheMsg) {
        ChatSysNotifyManager.getInstance().sendNotification();
        ChatNotifyEmitter.receiveSysMsgNotify();
        if (REFRESH_PATIENTS == (isContainsKeyword(cacheMsg.msgTxt))) {
            ChatNotifyEmitter.refreshPatientInfo();
        }

        if (REFRESH_DOCTOR == (isContainsKeyword(cacheMsg.msgTxt))) {
            ChatNotifyEmitter.refreshDoctorInfo();
        }
        playSound();
    }

    /**
     * Posts a notification from the ChatNotify row, emits the ChatMsg wrapped in an
     * EventBusContent with code 1012, then tries to play a sound.
     */
    private static void notifyNewMsg(ChatNotify chatNotify, ChatMsg chatMsg) {
        ChatNotifyManager.getInstance().sendNotification(chatNotify);
        ChatNotifyEmitter.receiveNewMsgNotify(new EventBusContent<>(1012, chatMsg));
        playSound();
    }

    /**
     * The time is recorded before the foreground check, so a message at t=0 with the app in the
     * foreground and another at t=2000 in the background produce no sound.
     */
    private static void playSound() {
        if (isPlaySound(3000L)) {
            return;
        }
        boolean isAppForeground = AppUtil.isAppForeground(ActUtil.getInstance().getApplication());
        //如果app在后台
        if (!isAppForeground) {
            SoundPlayUtil.getInstance().play();
        }
    }


    /**
     * Returns true when the sound is to be skipped. With a last time of 10000, a call at 11500
     * gives elapse 1500 < 3000, so it returns true and keeps 10000. A call at 13500 gives 3500, so
     * it records 13500 and returns false. An elapse of 0 or less is never skipped.
     */
    private static boolean isPlaySound(long interval) {
        long currentTime = System.currentTimeMillis();
        long elapse = currentTime - mLastPlayTime;
        if (elapse > 0 && elapse < interval) {
            return true;
        }
        mLastPlayTime = currentTime;
        return false;
    }

    /**
     * Flat record of one incoming message; its package-private fields are read directly by the
     * executor tasks above.
     */
    public static class CacheMsg implements Serializable {
        String sessionKey;
        String msgId;
        String toId;
        String fromId;
        String msgTxt;
        int fromType;
        int msgType;
        long msgTime;

        public CacheMsg(String sessionKey, String msgId, String toId, String fromId, String msgTxt, int fromType, int msgType, long msgTime) {
            this.sessionKey = sessionKey;
            this.msgId = msgId;
            this.toId = toId;
            this.fromId = fromId;
            this.msgTxt = msgTxt;
            this.fromType = fromType;
            this.msgType = msgType;
            this.msgTime = msgTime;
        }

        @Override
        public String toString() {
            return "----------------" + "\n"
                    + "-----------------------" + "\n"
                    + "msgId = " + msgId + "\n"
                    + "fromType = " + fromType + "\n"
                    + "toId = " + toId + "\n"
                    + "msgTxt = " + msgTxt + "\n"
                    + "msgTime = " + msgTime + "\n"
                    + "fromId = " + fromId + "\n"
                    + "sessionKey = " + sessionKey + "\n";
        }
    }

    /**
     * Setters return this, so an IMMsg and its Body can be built in one chained expression.
     */
    public static class IMMsg implements Serializable {
        private String Id;
        private long MsgTime;
        private int MsgType;
        private IMMsg.Body Body;

        public String getId() {
            return Id;
        }

        public IMMsg setId(String id) {
            Id = id;
            return this;
        }

        public int getMsgType() {
            return MsgType;
        }

        public IMMsg setMsgType(int msgType) {
            MsgType = msgType;
            return this;
        }

        public IMMsg.Body getBody() {
            return Body;
        }

        public IMMsg setBody(IMMsg.Body body) {
            Body = body;
            return this;
        }

        public static class Body implements Serializable {
            private String From;//发件用户ID
            private int FromType ;//发件用户类型
            private String To;//收件用户ID
            private String Content;//消息内容
            private String Url;//图片路径

            public String getFrom() {
                return From;
            }

            public Body setFrom(String from) {
                From = from;
                return this;
            }

            public String getTo() {
                return To;
            }

            public Body setTo(String to) {
                To = to;
                return this;
            }

            public String getContent() {
                return Content;
            }

            public Body setContent(String content) {
                Content = content;
                return this;
            }

            public int getFromType() {
                return FromType;
            }

            public Body setFromType(int fromType) {
                FromType = fromType;
                return this;
            }

            public String getUrl() {
                return Url;
            }

            public Body setUrl(String url) {
                Url = url;
                return this;
            }
        }
    }



    /**
     * Copies the given list at construction, so the caller can clear its own list right after
     * submit; a null or empty list gives an empty copy and zero loop passes.
     */
    private abstract static class CacheRunnable implements Runnable {
        List<CacheMsg> mCacheData = new LinkedList<>();

        CacheRunnable(List<CacheMsg> cacheList) {
            if (null != cacheList && cacheList.size() > 0) {
                mCacheData.addAll(cacheList);
            }
        }

        List<CacheMsg> getCacheData() {
            return mCacheData;
        }
    }
}
