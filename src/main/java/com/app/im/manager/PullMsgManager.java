/*
 * Pulls one page of chat history from the app server and stores each message locally as sent or
 * received, depending on who wrote it. pullChatMsgByJava builds the request, reverses the returned
 * page and passes every message to parsePullMsg, which submits a MsgRunnable to a single-thread
 * executor, so messages are saved one at a time in submission order. MsgRunnable compares the
 * lower-cased current user id with the sender id and saves through SendMsgManager or
 * ReceiveMsgManager. Each saved ChatMsg goes into one list shared by the page; once it holds as
 * many messages as the page returned, ReceiveMsgTask jobs are queued for the session and the
 * caller gets the full list.
 */
package com.app.im.manager;

import android.text.TextUtils;

import com.app.http.callback.JsonCallback;
import com.app.http.model.ErrRecorder;
import com.app.http.model.StructureResponse;
import com.app.im.bean.PullMsgList;
import com.app.im.db.model.ChatFriend;
import com.app.im.db.model.ChatMsg;
import com.app.im.view.BaseChatMsgActivity;
import com.app.library.utils.StringUtil;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.base.Request;
import com.netease.nim.uikit.business.session.extension.IMEnum;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * 拉取历史消息的入口
 *
 */
public class PullMsgManager {

    /**
     * Created in getInstance(); volatile so other threads see the finished object.
     */
    private static volatile PullMsgManager mInstance;
    /**
     * Static single-thread executor created by the constructor; every pulled message is saved by
     * this one worker.
     */
    private static ExecutorService mThreadSys;

    private PullMsgManager(){
        // 单线程顺序处理拉取到的消息
        mThreadSys =  Executors.newSingleThreadExecutor();
    }

    public static PullMsgManager  getInstance(){
        // Every call takes the class lock before checking, so the instance and its executor are
        // created at most once.
        synchronized (PullMsgManager.class) {
            if (mInstance == null) {
                synchronized (PullMsgManager.class) {
                    if (mInstance == null) {
                        mInstance = new PullMsgManager();
                    }
                }
            }
        }
        return mInstance;
    }

    /**
     * 拉取服务器的历史消息
     * @param activity 因为需要刷新列表，需要获取当前的界面
     * @param fromType 用户角色
     * @param fromId 登录用户的ID
     * @param toId 聊天窗口的ID
     * @param createTime 拉取所需的时间戳，为 0 时使用当前时间
     * @param curPage 历史消息的页面
     * @param pageSize 历史消息拉去的数量
     * @param callBack 消息获取的回调
     */
    public void pullChatMsgByJava(final BaseChatMsgActivity activity, final int fromType, final String fromId, final String toId, long createTime,
            final int curPage, final int pageSize,final CallBack callBack){
        // The body carries role, both ids, paging and a timestamp; a createTime of 0 is replaced
        // by the current time in milliseconds, and any other value is sent as given.
        HashMap<String,Object> map = new HashMap<>();
        map.put("fromType",fromType);
        map.put("fromId", fromId);
        map.put("toId",toId);
        map.put("curPage", curPage);
        map.put("pageSize", pageSize);
        if(0 != createTime){
            map.put("createTime", createTime);
        }else {
            map.put("createTime", new Date().getTime());
        }
        // 按角色选择消息接口
        String url = (fromType == 0) ? "https://api.host.example/im/message/findMsgAuth" : "https://api.host.example/im/message/findYYMsg";
        // Tagging the request with the activity lets OkGo cancel it by that tag.
        PostRequest<StructureResponse<PullMsgList>> postRequest = OkGo.<StructureResponse<PullMsgList>>post(url)
                .upJson(new JSONObject(map))
                .tag(activity);
        postRequest.execute(new JsonCallback<StructureResponse<PullMsgList>>() {
            // The activity's loading indicator is shown when the request starts and closed in
            // onFinish, which OkGo calls after both success and error.
            @Override
            public void onStart(Request<StructureResponse<PullMsgList>, ? extends Request> request) {
                // 刷新
                activity.showRequestMessage();
            }

            @Override
            public void onError(Response<StructureResponse<PullMsgList>> response) {
                // The error text comes from ErrRecorder, not from the response; with a null
                // callBack it is dropped.
                String errorMsg = ErrRecorder.getInstance().getErrorMsg();
                if(callBack != null)
                    callBack.onError(errorMsg);
            }

            @Override
            public void onSuccess(Response<StructureResponse<PullMsgList>> response) {
                // A missing model, a missing list or an empty list ends the pull with
                // callBack.onFinish and no onSuccess.
                if(response.body().models == null || response.body().models.messageList == null || response.body().models.messageList.isEmpty()){
                    // 没有消息时，取消刷新
                    callBack.onFinish();
                }else {
                    // One session id serves the whole page, built from the requester and chat
                    // target rather than from each message's own ids.
                    String sessionId = BaseMsgManager.createSessionId(fromId, toId);
                    // Shared by every parsePullMsg call of this page; each saved message is
                    // appended, and its size compared with the page length decides when the page
                    // is complete.
                    final List<ChatMsg> chatMsgList = new ArrayList<>();
                    // 重新排序拉取的列表
                    Collections.reverse(response.body().models.messageList);
                    for(PullMsgList.PushMsg pushMsg : response.body().models.messageList){
                        // Missing names, avatars and session keys become empty strings, so later
                        // code gets no nulls from them.
                        String userName = TextUtils.isEmpty(pushMsg.fromName) ? "" : pushMsg.fromName;
                        String userAvatar = TextUtils.isEmpty(pushMsg.fromIcon) ? "" : pushMsg.fromIcon;
                        String sessionKey = TextUtils.isEmpty(pushMsg.sessionKey) ? "" : pushMsg.sessionKey;
                        // 正文为空时使用媒体地址
                        String msgTxt = TextUtils.isEmpty(pushMsg.content) ? pushMsg.mediaUrl : pushMsg.content;
                        // 发件人和目标 id 统一转为小写，便于后续比对
                        String fromsessionId = fromId.toLowerCase();
                        // Both sides of the sender check are lower-cased: a login id "AbC" and a
                        // sender "abc" count as the same user, so the message is saved as sent.
                        // Each call gets the same list and the page length, e.g. 20 for a full
                        // page.
                        parsePullMsg(chatMsgList,
                                sessionId,
                                sessionKey,
                                fromsessionId,
                                pushMsg.fromId.toLowerCase(),
                                pushMsg.toId.toLowerCase(),
                                userName,
                                userAvatar,
                                msgTxt,
                                pushMsg.fromType,
                                pushMsg.msgType,
                                pushMsg.createTime,
                                true,
                                callBack,
                                response.body().models.messageList.size());
                    }
                    // A page shorter than pageSize means no older history, so the caller is told
                    // to stop: with pageSize 20 and 7 messages onFinish is called, with 20 it is
                    // not. This runs right after submitting, so it can come before the executor
                    // has saved the messages.
                    if(response.body().models.messageList.size() < pageSize){
                        // 没有更多消息时，取消刷新
                        callBack.onFinish();
                    }
                }
            }

            @Override
            public void onFinish() {
                // Closes the indicator opened in onStart.
                activity.closeRequestMessage();
            }
        });
    }



    /**
     * 接收消息接口获取到消息之后解析入 DB
     * @param chatMsgList 拉取回来的消息列表
     * @param sessionId 会话 id
     * @param sessionKey 业务类型key
     * @param tag 本机登录用户的 id，用于判断是否本人发件
     * @param fromId 发件人 id
     * @param toId 目标 id
     * @param userName 发件人名字
     * @param userAvatar 发件人头像
     * @param msgTxt 发件的消息
     * @param fromType 发件的角色类型
     * @param msgType 发件的消息类型
     * @param msgTime 发件的消息发送时间
     */
    private void parsePullMsg(final List<ChatMsg> chatMsgList,
              final String sessionId, final String sessionKey, final String tag, final String fromId, final String toId, final String userName,
              final String userAvatar, final String msgTxt,
              final int fromType, final int msgType, final long msgTime, final boolean isPull,
              final CallBack callBack, final int size) {
        // Links one message's save result back to the page: onSuccess appends the saved message,
        // onFinish checks whether the page is complete.
        CallBack innercallBack = new CallBack() {
            @Override
            public void onSuccess(ChatMsg chatMsg) {
                chatMsgList.add(chatMsg);
            }

            @Override
            public void onSuccess(List<ChatMsg> chatMsgList) {

            }

            // Errors are rethrown as IllegalStateException rather than passed to the caller's
            // callBack.
            @Override
            public void onError(String errorMsg) {
                // 抛出异常
                throw new IllegalStateException(errorMsg);
            }

            @Override
            public void onFinish() {
                // Only the call that brings the list size up to the page length passes; with 20
                // messages the first 19 calls do nothing and the 20th queues the tasks and
                // delivers the list. A message whose save fails is never added, so that page's
                // list is not delivered.
                if(chatMsgList.size() == size){
                    // Queues one task per direction, sent and received, for the session once the
                    // page is complete.
                    ReceiveMsgTask.getInstance().addTask(sessionId, IMEnum.DirectionType.SENT.code);
                    ReceiveMsgTask.getInstance().addTask(sessionId, IMEnum.DirectionType.RECEIVE.code);
                    if(callBack != null)
                        callBack.onSuccess(chatMsgList);
                }
            }
        };
        // The caller's isPull flag is passed through; the file path is always empty for pulled
        // messages.
        mThreadSys.submit(new MsgRunnable(tag, sessionKey, sessionId, toId, fromId, userName, userAvatar, msgTxt, fromType, msgType, msgTime, isPull, "", innercallBack));
    }

    /**
     * 消息的内部实现类
     */
    private class MsgRunnable implements Runnable{

        /**本地的发件人 id**/
        String tag;
        /**业务类型key**/
        String sessionKey;
        /**会话 id**/
        String sessionId;
        /**目标 id**/
        String toId;
        /**发件人 id**/
        String fromId;
        /**发件人名字**/
        String fromName;
        /**发件人头像**/
        String fromAvatar;
        /**发件的消息**/
        String msgTxt;
        /**发件的角色类型**/
        int fromType;
        /**发件的消息类型**/
        int msgType;
        /**发件的消息发送时间**/
        long msgTime;
        /**媒体文件地址**/
        String filePath;
        /**是否拉取的消息**/
        boolean isPull;

        /**
         * The per-message link created in parsePullMsg; every forward below checks it for null
         * first.
         */
        CallBack callBack;

        public MsgRunnable(String tag, String sessionKey, String sessionId, String toId, String fromId, String fromName, String fromAvatar, String msgTxt,
            int fromType, int msgType, long msgTime, boolean isPull, String filePath,CallBack callBack){
            this.tag = tag;
            this.sessionKey = sessionKey;
            this.sessionId = sessionId;
            this.toId = toId;
            this.fromId = fromId;
            this.fromName = fromName;
            this.fromAvatar = fromAvatar;
            this.msgTxt = msgTxt;
            this.fromType = fromType;
            this.msgType = msgType;
            this.msgTime = msgTime;
            this.filePath = filePath;
            this.isPull = isPull;
            this.callBack = callBack;
        }

        /**
         * Runs on the executor's single thread, one message at a time. Sent messages use the
         * logged-in user's name and avatar from BaseMsgTask and always pass isPull as true;
         * received messages take name and avatar from the local friend record when one exists.
         * Both paths forward to callBack and rethrow errors.
         */
        @Override
        public void run() {
            // A match between the lower-cased current user id and sender id decides whether this
            // is a sent or a received message.
            if(tag.equals(fromId)){
                // 当前用户发件
                parsePullSendMsg(sessionKey, sessionId, toId, fromId, BaseMsgTask.mUserName, BaseMsgTask.mUserAvatar, msgTxt, fromType, msgType, msgTime, "", true,
                    new CallBack() {
                    @Override
                    public void onSuccess(List<ChatMsg> chatMsgList) {
                        if(callBack != null)
                            callBack.onSuccess(chatMsgList);
                    }

                    @Override
                    public void onSuccess(ChatMsg chatMsg) {
                        if(callBack != null)
                            callBack.onSuccess(chatMsg);
                    }

                    @Override
                    public void onError(String errorMsg) {
                        // 抛出异常
                        throw new IllegalStateException(errorMsg);
                    }

                    @Override
                    public void onFinish() {
                        if(callBack != null)
                            callBack.onFinish();
                    }
                });
            }else{
                // 他人发件
                // 用户或者医生发件
                ChatFriend chatFriend = ChatFriendManager.getFriendInfo(fromId);
                // For a known friend the patient name wins when set, otherwise the friend's name;
                // the avatar comes from the friend record even if it is empty. Unknown senders
                // keep the name and avatar from the pulled message.
                if(chatFriend != null){
                    // 患者:在对话列表显示的当前患者名字
                    fromName = StringUtil.isEmpty(chatFriend.patientName) ? chatFriend.name: chatFriend.patientName;
                    fromAvatar = chatFriend.avatarUrl;
                }
                parsePullReceiveMsg(sessionKey,sessionId, toId, fromId, fromName, fromAvatar, msgTxt, fromType, msgType, msgTime, isPull,
                        new CallBack() {
                    @Override
                    public void onSuccess(List<ChatMsg> chatMsgList) {
                        if(callBack != null)
                            callBack.onSuccess(chatMsgList);
                    }

                    @Override
                    public void onSuccess(ChatMsg chatMsg) {
                        if(callBack != null)
                            callBack.onSuccess(chatMsg);
                    }

                    @Override
                    public void onError(String errorMsg) {
                        // 抛出异常
                        throw new IllegalStateException(errorMsg);
                    }

                    @Override
                    public void onFinish() {
                        if(callBack != null)
                            callBack.onFinish();
                    }
                });
            }
        }
    }

    /**
     * 拉取到本人发出的消息时，解析入库
     * @param sessionId 会话ID
     * @param toId 目标 id
     * @param fromId 当前用户 id
     * @param nickName 发件人昵称
     * @param msgTxt 发件的消息
     * @param fromType 发件的角色类型
     * @param msgType 发件的消息类型
     * @param msgTime 发件的消息发送时间
     */
    private void parsePullSendMsg(final String sessionKey,
        final String sessionId, final String toId, final String fromId, final String nickName,
                          final String userAvatar, final String msgTxt,
                          final int fromType, final int msgType,
                          final long msgTime, final String filePath, final boolean isPull, final CallBack callBack){
        // 通知消息使用系统账号
        String sessionFromId = (msgType == IMEnum.MsgType.NOTIFICATION.getCode())
                ? "clinicsystemaccount" : "";
        // On success the saved ChatMsg is reported and then onFinish is called, in that order, so
        // the page list already holds the message when its size is checked.
        SendMsgManager.getInstance().saveSendData(sessionKey, sessionId, toId,
                sessionFromId, fromId, nickName, userAvatar, msgTxt,
                fromType, msgType, msgTime, filePath, isPull,
                new SendMsgManager.CallBack() {
            @Override
            public void onCallBack(ChatMsg chatMsg) {
                if(callBack != null){
                    callBack.onSuccess(chatMsg);
                    callBack.onFinish();
                }
            }

            @Override
            public void onError(String msg) {
                if(callBack != null){
                    callBack.onError(msg);
                }
            }
        });
    }


    /**
     * 接收消息时，解析文本消息入库
     * @param sessionId 会话ID
     * @param toId 目标 id
     * @param fromId 发件人 id
     * @param nickName 发件人昵称
     * @param userAvatar 发件人头像
     * @param msgTxt 发件的消息
     * @param fromType 发件的来源用户类型
     * @param msgType 发件的消息类型
     * @param msgTime 发件的消息发送时间
     */
    private void parsePullReceiveMsg(final String sessionKey,
        final String sessionId, final String toId, final String fromId, final String nickName,
                            final String userAvatar, final String msgTxt,
                            final int fromType, final int msgType, final long msgTime, final boolean isPull, final CallBack callBack){
        // Works like the send path but goes through ReceiveMsgManager's message queue; onSuccess
        // again comes before onFinish for the same reason.
        ReceiveMsgManager.getInstance().saveDataToMsgQueue(sessionKey, sessionId, toId, fromId, nickName, userAvatar, msgTxt, fromType, msgType,
            msgTime, isPull, new ReceiveMsgManager.CallBack() {
            @Override
            public void onCallBack(ChatMsg chatMsg) {
                if(callBack != null){
                    callBack.onSuccess(chatMsg);
                    callBack.onFinish();
                }
            }

            @Override
            public void onError(String msg) {
                if(callBack != null){
                    callBack.onError(msg);
                }
            }
        });
    }

    /**
     * 接收消息的回调
     */
    public interface CallBack{
        /**
         * Receives one saved message; in this file it is always followed by onFinish.
         */
        void onSuccess(ChatMsg chatMsg);

        /**
         * Receives the whole page, in the order the saves completed.
         */
        void onSuccess(List<ChatMsg> chatMsgList);

        /**
         * Receives an error text; the inner callbacks here rethrow it instead of forwarding it.
         */
        void onError(String errorMsg);

        /**
         * Marks an end: of the whole pull (no data or a short page) or of one message's save,
         * depending on which callback receives it.
         */
        void onFinish();
    }
}
