// Stand-in for the NetEase IM UIKit (not served by any registry, and built on the IM SDK that the
// stubs/ stand-in replaces); only the members this app calls.
package com.netease.nim.uikit.api;

import com.netease.nim.uikit.api.model.contact.ContactChangedObserver;
import com.netease.nim.uikit.api.model.main.LoginSyncDataStatusObserver;
import com.netease.nim.uikit.api.model.user.UserInfoObserver;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * UIKit entry. Friends are the accounts this client has exchanged messages with (the IM stand-in
 * keeps no friend list of its own); profiles hold no avatar.
 */
public class NimUIKit {

    /**
     * Keeps one shared provider and observable of each kind for the whole process. Its static
     * block makes friends of accounts this client exchanges messages with: the sender of each
     * received message, and the session id of each message whose status is reported. Only accounts
     * not already known are passed to the contact-change observers, in the order they first
     * appear.
     */
    private static final UserInfoProvider userInfoProvider = new UserInfoProvider();
    private static final ContactProvider contactProvider = new ContactProvider();
    private static final UserInfoObservable userInfoObservable = new UserInfoObservable();
    private static final ContactChangedObservable contactChangedObservable = new ContactChangedObservable();

    static {
        MsgServiceObserve service = NIMClient.getService(MsgServiceObserve.class);
        service.observeReceiveMessage(new Observer<List<IMMessage>>() {
            @Override
            public void onEvent(List<IMMessage> messages) {
                List<String> accounts = new ArrayList<>();
                for (IMMessage message : messages) {
                    accounts.add(message.getFromAccount());
                }
                contactProvider.addFriends(accounts);
            }
        }, true);
        service.observeMsgStatus(new Observer<IMMessage>() {
            @Override
            public void onEvent(IMMessage message) {
                contactProvider.addFriends(Collections.singletonList(message.getSessionId()));
            }
        }, true);
    }

    /**
     * Logs the IM account in; the callback gets the result.
     */
    public static void login(LoginInfo loginInfo, RequestCallback<LoginInfo> callback) {
        // 数据同步状态随这次登录更新
        LoginSyncDataStatusObserver.getInstance();
        NIMClient.getService(AuthService.class).login(loginInfo, callback);
    }

    public static UserInfoProvider getUserInfoProvider() {
        return userInfoProvider;
    }

    public static ContactProvider getContactProvider() {
        return contactProvider;
    }

    public static UserInfoObservable getUserInfoObservable() {
        return userInfoObservable;
    }

    public static ContactChangedObservable getContactChangedObservable() {
        return contactChangedObservable;
    }

    public static class UserInfoProvider {
        public UserInfo getUserInfo(String account) {
            return new UserInfo() {
                @Override
                public String getAvatar() {
                    return null;
                }
            };
        }
    }

    public static class ContactProvider {
        private final Set<String> friends = new LinkedHashSet<>();

        public synchronized boolean isMyFriend(String account) {
            return friends.contains(account);
        }

        /** friend accounts, in the order they became known */
        public synchronized List<String> getFriendAccounts() {
            return new ArrayList<>(friends);
        }

        private void addFriends(List<String> accounts) {
            List<String> added = new ArrayList<>();
            synchronized (this) {
                for (String account : accounts) {
                    if (account != null && friends.add(account)) {
                        added.add(account);
                    }
                }
            }
            if (!added.isEmpty()) {
                contactChangedObservable.notifyAddedOrUpdated(added);
            }
        }
    }

    /**
     * The stand-in keeps no profiles, so they never change and observers are never told.
     */
    public static class UserInfoObservable {
        private final List<UserInfoObserver> observers = new CopyOnWriteArrayList<>();

        public void registerObserver(UserInfoObserver observer, boolean register) {
            if (register) {
                observers.add(observer);
            } else {
                observers.remove(observer);
            }
        }
    }

    public static class ContactChangedObservable {
        private final List<ContactChangedObserver> observers = new CopyOnWriteArrayList<>();

        public void registerObserver(ContactChangedObserver observer, boolean register) {
            if (register) {
                observers.add(observer);
            } else {
                observers.remove(observer);
            }
        }

        private void notifyAddedOrUpdated(List<String> accounts) {
            for (ContactChangedObserver observer : observers) {
                observer.onAddedOrUpdatedFriends(accounts);
            }
        }
    }
}
