// Stand-in for the NetEase IM SDK (basesdk), not usable here (it needs NetEase's servers and
// Android native libraries); only the members this app calls, plus deliver and getSentMessages,
// which play the IM server's part.
package com.netease.nimlib.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.MessageReceipt;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Entry of the IM SDK. All services are one in-process client: login takes the account and token
 * it is given, sent messages are kept and reported sent, and deliver hands in incoming messages as
 * the IM server would. Observers and callbacks run on the main thread.
 */
public class NIMClient {

    private static final Client CLIENT = new Client();

    /**
     * Starts the SDK; with the account and token of an earlier login it logs in again by itself.
     */
    public static void init(Context context, LoginInfo info, SDKOptions options) {
        if (info != null && !TextUtils.isEmpty(info.getAccount()) && !TextUtils.isEmpty(info.getToken())) {
            CLIENT.login(info, null);
        }
    }

    /**
     * AuthService, AuthServiceObserver, MsgService or MsgServiceObserve.
     */
    public static <T> T getService(Class<T> clazz) {
        if (!clazz.isInstance(CLIENT)) {
            throw new IllegalArgumentException("no such service: " + clazz.getName());
        }
        return clazz.cast(CLIENT);
    }

    /**
     * As the IM server does: an incoming custom message from fromAccount, its attachment parsed
     * from attachmentJson by the registered MsgAttachmentParser (null if none is registered), is
     * handed to the observeReceiveMessage observers (posted to the main thread).
     */
    public static IMMessage deliver(String fromAccount, String attachmentJson) {
        MsgAttachmentParser parser = CLIENT.parser;
        IMMessage message = new IMMessage(fromAccount, fromAccount, "", parser == null ? null : parser.parse(attachmentJson));
        message.setStatus(MsgStatusEnum.success);
        List<IMMessage> messages = new ArrayList<>();
        messages.add(message);
        post(CLIENT.receiveObservers, messages);
        return message;
    }

    /**
     * The messages sent through MsgService.sendMessage, oldest first.
     */
    public static List<IMMessage> getSentMessages() {
        return Collections.unmodifiableList(new ArrayList<>(CLIENT.sent));
    }

    private static <T> void post(final List<Observer<T>> observers, final T event) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (Observer<T> observer : observers) {
                    observer.onEvent(event);
                }
            }
        });
    }

    private static <T> void observe(List<Observer<T>> observers, Observer<T> observer, boolean register) {
        if (register) {
            if (!observers.contains(observer)) {
                observers.add(observer);
            }
        } else {
            observers.remove(observer);
        }
    }

    private static class Client implements AuthService, AuthServiceObserver, MsgService, MsgServiceObserve {
        final List<Observer<StatusCode>> statusObservers = new CopyOnWriteArrayList<>();
        final List<Observer<List<IMMessage>>> receiveObservers = new CopyOnWriteArrayList<>();
        final List<Observer<IMMessage>> msgStatusObservers = new CopyOnWriteArrayList<>();
        final List<Observer<List<MessageReceipt>>> receiptObservers = new CopyOnWriteArrayList<>();
        final List<IMMessage> sent = new CopyOnWriteArrayList<>();
        volatile MsgAttachmentParser parser;
        volatile String account;

        @Override
        public void login(final LoginInfo info, final RequestCallback<LoginInfo> callback) {
            // 302: account or token refused, as the IM server answers an empty one
            final boolean refused = TextUtils.isEmpty(info.getAccount()) || TextUtils.isEmpty(info.getToken());
            account = refused ? null : info.getAccount();
            post(statusObservers, refused ? StatusCode.PWD_ERROR : StatusCode.LOGINED);
            if (callback != null) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (refused) {
                            callback.onFailed(302);
                        } else {
                            callback.onSuccess(info);
                        }
                    }
                });
            }
        }

        @Override
        public void logout() {
            account = null;
            post(statusObservers, StatusCode.UNLOGIN);
        }

        @Override
        public void observeOnlineStatus(Observer<StatusCode> observer, boolean register) {
            observe(statusObservers, observer, register);
        }

        @Override
        public void sendMessage(IMMessage message, boolean resend) {
            message.setFromAccount(account);
            if (!sent.contains(message)) {
                sent.add(message);
            }
            message.setStatus(MsgStatusEnum.success);
            post(msgStatusObservers, message);
        }

        @Override
        public void registerCustomAttachmentParser(MsgAttachmentParser parser) {
            this.parser = parser;
        }

        @Override
        public void observeReceiveMessage(Observer<List<IMMessage>> observer, boolean register) {
            observe(receiveObservers, observer, register);
        }

        @Override
        public void observeMsgStatus(Observer<IMMessage> observer, boolean register) {
            observe(msgStatusObservers, observer, register);
        }

        @Override
        public void observeMessageReceipt(Observer<List<MessageReceipt>> observer, boolean register) {
            observe(receiptObservers, observer, register);
        }
    }
}
