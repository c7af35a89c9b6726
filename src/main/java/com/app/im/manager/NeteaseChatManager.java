/*
 * Runs the NetEase IM session for the app. connect() registers SDK observers for incoming
 * messages, message status changes and online status, and disConnect() removes them. Incoming
 * batches and status updates are handed from the SDK callbacks to two Handlers that share one
 * background HandlerThread, so both kinds are processed one at a time in the order they were
 * posted, then passed to NeteaseChatImp. getNeteaseToken() fetches an IM token from the app server
 * and logs in with it, reporting progress through ChatNotifyEmitter codes; logout() signs out and
 * blanks the stored account and token.
 */
package com.app.im.manager;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.app.http.callback.JsonNetCallback;
import com.app.im.bean.NeteaseToken;
import com.app.im.notify.ChatNotifyEmitter;
import com.app.im.view.BaseChatMsgActivity;
import com.app.library.utils.LogUtil;
import com.lzy.okgo.model.Response;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.impl.preference.NeteaseUserPrefs;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.List;

/**
 * 网易云信 IM的管理类
 *
 */
public class NeteaseChatManager implements Handler.Callback{

    /**
     * Created lazily; getInstance() checks twice so the lock is taken only while the instance is
     * still missing.
     */
    private static NeteaseChatManager instance;

    /**
     * Handler whose callback is this class; it receives the message lists posted by
     * incomingMessageObserver.
     */
    private Handler mHandlerMessage;
    /**
     * Handler for status updates, run by mMessageStatusCallback on the same looper as
     * mHandlerMessage.
     */
    private Handler mHandlerMessageStatus;
    /**
     * Background thread whose looper runs both handlers; it is created on the first connect() and
     * kept for later ones.
     */
    private HandlerThread mHandlerThread;

    private NeteaseChatManager(){

    }

    public static NeteaseChatManager getInstance(){
        if (instance == null) {
            synchronized (NeteaseChatManager.class) {
                if (instance == null) {
                    instance = new NeteaseChatManager();
                }
            }
        }
        return instance;
    }

    /**
     * 连接到网易云信 IM 服务器
     */
    public NeteaseChatManager connect() {
        // Registering observers is all connect() does; the login itself happens in loginNetease().
        registerObservers(true);
        return this;
    }


    /**
     * 从网易云信 IM 服务器断开
     */
    public NeteaseChatManager disConnect() {
        // Only unregisters the observers; the handler thread and handlers stay alive, so a later
        // connect() reuses them.
        registerObservers(false);
        return this;
    }


    /**
     * 监听消息
     * @param register
     */
    private void registerObservers(boolean register) {
        if (register) {
            // The thread and handlers are created before any observer is registered, because the
            // observers post to mHandlerMessage and mHandlerMessageStatus as soon as events
            // arrive.
            if (mHandlerThread == null) {
                mHandlerThread = new HandlerThread("HandlerThread");
                mHandlerThread.start();
            }

            if (mHandlerMessage == null) {
                mHandlerMessage = new Handler(mHandlerThread.getLooper(), this);
            }
            if (mHandlerMessageStatus == null) {
                mHandlerMessageStatus = new Handler(mHandlerThread.getLooper(), mMessageStatusCallback);
            }
            // Each observer is unregistered and then registered again, so a repeated connect()
            // always starts from a removed observer before adding it.
            MsgServiceObserve service = NIMClient.getService(MsgServiceObserve.class);
            service.observeReceiveMessage(incomingMessageObserver, false);
            service.observeMsgStatus(messageStatusObserver, false);
            NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(onlineStatusObserver, false);

            service.observeReceiveMessage(incomingMessageObserver, register);
            service.observeMsgStatus(messageStatusObserver, register);
            NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(onlineStatusObserver, register);
        } else {
            MsgServiceObserve service = NIMClient.getService(MsgServiceObserve.class);
            service.observeReceiveMessage(incomingMessageObserver, register);
            service.observeMsgStatus(messageStatusObserver, register);
            NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(onlineStatusObserver, register);
        }
    }

    /**
     * 接收消息处理
     */
    Observer<List<IMMessage>> incomingMessageObserver = new Observer<List<IMMessage>>() {
        @Override
        public void onEvent(List<IMMessage> messages) {
            // Null or empty batches are dropped; only the first message's attachment is logged,
            // but the whole list is posted.
            if (messages == null || messages.isEmpty()) return;
            LogUtil.i(messages.get(0).getAttachment());

            // Posting the list moves the per-message work off the SDK callback onto
            // mHandlerThread.
            Message message = mHandlerMessage.obtainMessage();
            message.obj = messages;
            mHandlerMessage.sendMessage(message);
        }
    };

    @Override
    public boolean handleMessage(Message message) {
        // The cast holds because only incomingMessageObserver posts to mHandlerMessage; each
        // message goes to NeteaseChatImp in list order, and returning true marks the message as
        // handled.
        List<IMMessage> mMessageList = (List<IMMessage>) message.obj;
        for (IMMessage msg: mMessageList) {
            NeteaseChatImp.receiveMessage(msg);
        }


        return true;
    }

    /**
     * 发送状态的监控处理
     */
    private Observer<IMMessage> messageStatusObserver = new Observer<IMMessage>() {
        @Override
        public void onEvent(IMMessage msg) {
            // Same hand-off as incoming messages but through the status handler, so a status
            // update waits behind any message batch already queued on the shared looper.
            Message message = mHandlerMessageStatus.obtainMessage();
            message.obj = msg;
            mHandlerMessageStatus.sendMessage(message);
        }
    };

    private Handler.Callback mMessageStatusCallback = new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            // Objects that are not an IMMessage are skipped; returning false lets the Handler fall
            // back to its own handleMessage, which a plain Handler leaves empty.
            if (msg.obj instanceof IMMessage) {
                NeteaseChatImp.receiveStatusMessage((IMMessage) msg.obj);
            }
            return false;
        }
    };

    /**
     * 监听账号状态变化
     */
    private Observer<StatusCode> onlineStatusObserver = new Observer<StatusCode>() {
        @Override
        public void onEvent(StatusCode code) {
            code.wontAutoLogin();
        }
    };


    /**
     * netEase IM 账号登陆
     * @param account
     * @param token
     */
    private void loginNetease(final Context context, final String account, final String token) {
        // 登陆
        LoginInfo info = new LoginInfo(account, token);
        // The callbacks run after NimUIKit.login completes and hold only the application context
        // passed in by getNeteaseToken, not the activity.
        RequestCallback<LoginInfo> callback = new RequestCallback<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo param) {
                LogUtil.d("im","网易云登陆成功 :" + param.getAccount());
                // The account and token are stored only after a successful login.
                NeteaseUserPrefs.putAccountAndToken(context.getApplicationContext(), account, token);
                // 网易云登录后回调，通知登录成功
                ChatNotifyEmitter.sendInternetStatus(1041);
            }

            @Override
            public void onFailed(int code) {
                // Codes 302 and 404 are logged as a wrong account or password and any other code
                // as a general failure; both cases emit 1042, the same code the exception path
                // emits.
                if (code == 302 || code == 404) {
                    LogUtil.d("im","网易云帐号或密码错误");
                } else {
                    LogUtil.d("im","网易云登录失败");
                }
                ChatNotifyEmitter.sendInternetStatus(1042);
            }

            @Override
            public void onException(Throwable exception) {
                LogUtil.d("im",exception.getMessage());
                ChatNotifyEmitter.sendInternetStatus(1042);
            }
        };
        NimUIKit.login(info, callback);
    }

    /**
     * 登出
     */
    public void logout(Context context) {
        // The SDK logout and the reset of the stored account and token to empty strings both run
        // only when the preferences report a logged-in user.
        if(NeteaseUserPrefs.isNeteaseLogin(context.getApplicationContext())) {
            NIMClient.getService(AuthService.class).logout();
            NeteaseUserPrefs.putAccountAndToken(context.getApplicationContext(), "", "");
        }
    }

    /**
     * 获取登录所需的网易token
     */
    public void getNeteaseToken(final Activity activity, String accid){
        // 获取网易IM token
        if(NeteaseUserPrefs.isNeteaseLogin(activity.getApplicationContext())){
            // 网易已登录，无需动作
            return;
        }
        // Emitted before the request, so listeners see 1040 first and then 1041 or 1042 from
        // loginNetease or from the failure paths below.
        ChatNotifyEmitter.sendInternetStatus(1040);
        // 发送，请求数据
        NeteaseManager.getNeteaseToken(activity, accid, new JsonNetCallback<NeteaseToken>(NeteaseToken.class) {

            @Override
            public void onSuccess(Response<NeteaseToken> response) {
                // On success the login uses the accid and token returned by the server, not the
                // accid passed in.
                if(response.body().isSuccess()){
                    // A successful response without models or users counts as a failure and never
                    // reaches loginNetease.
                    if(response.body().getModels() == null || response.body().getModels().getUsers() == null){
                        ChatNotifyEmitter.sendInternetStatus(1042);
                        return;
                    }
                    loginNetease(activity.getApplicationContext(), response.body().getModels().getUsers().getAccid(),
                            response.body().getModels().getUsers().getToken());
                }else{
                    ChatNotifyEmitter.sendInternetStatus(1042);
                    // Only a BaseChatMsgActivity can show the server's first error message; other
                    // activities get just the 1042 status.
                    if(activity instanceof BaseChatMsgActivity)
                        ((BaseChatMsgActivity)activity).showMessage(response.body().getErrorMsg()[0]);
                }
            }
            @Override
            public void onError(Response<NeteaseToken> response) {
                // On transport errors the default handling runs first, then the stack trace is
                // printed and 1042 emitted.
                super.onError(response);
                response.getException().printStackTrace();
                ChatNotifyEmitter.sendInternetStatus(1042);
            }
        });
    }
}
