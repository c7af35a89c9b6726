/*
 * Keeps a patient list view in step with the IM contact data. The constructor subscribes to
 * user-info, contact, login-sync and, when enabled, online-state events. Each event that matters
 * goes to getFriends, which asks the model for contact items and hands every emitted list to the
 * view. Online-state events only ask the view to redraw. At most one model subscription is live at
 * a time, held in mDisposableProviderFriends, and unBind must be called when the view goes away so
 * that the registrations are undone and any pending load is cancelled.
 */
package com.selnovio.doctor.fragment.patienlist;

import android.util.Log;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.model.contact.ContactChangedObserver;
import com.netease.nim.uikit.api.model.main.LoginSyncDataStatusObserver;
import com.netease.nim.uikit.api.model.main.OnlineStateChangeObserver;
import com.netease.nim.uikit.api.model.user.UserInfoObserver;
import com.netease.nim.uikit.business.contact.core.item.AbsContactItem;
import com.netease.nim.uikit.business.contact.core.provider.ContactDataProvider;
import com.netease.nim.uikit.impl.NimUIKitImpl;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.MessageReceipt;

import io.reactivex.disposables.Disposable;

import java.util.List;
import java.util.Set;

public class PatientListPresenter implements PatientListContract.Presenter {
    private PatientListContract.View mView;
    private Disposable mDisposableProviderFriends;
    private PatientListContract.Model mPatientListModel;

    /**
     * Registration happens in the constructor, so events can reach the view as soon as the
     * presenter exists; the model reads contacts through a ContactDataProvider built with the
     * argument 1.
     */
    public PatientListPresenter(PatientListContract.View mView) {
        this.mView = mView;
        mPatientListModel = new PatientListModel(new ContactDataProvider(1));
        registerObserver(true);
        registerOnlineStateChangeListener(true);
    }

    /**
     * The flag decides whether the user-info and contact observers are added or removed; the
     * login-sync observer is handed over on every call.
     */
    private void registerObserver(boolean register) {
        NimUIKit.getUserInfoObservable().registerObserver(userInfoObserver, register);
        NimUIKit.getContactChangedObservable().registerObserver(friendDataChangedObserver, register);
        LoginSyncDataStatusObserver.getInstance().observeSyncDataCompletedEvent(loginSyncCompletedObserver);
    }

    /**
     * User-info changes take the isAdd=false path, so the list reloads only when at least one
     * changed account is currently a friend.
     */
    private UserInfoObserver userInfoObserver = new UserInfoObserver() {
        @Override
        public void onUserInfoChanged(List<String> accounts) {
            reloadWhenDataChanged(accounts, "onUserInfoChanged", true, false);
        }
    };

    /**
     * When login data sync completes, the list is loaded again with a null text.
     */
    private Observer<Void> loginSyncCompletedObserver = new Observer<Void>() {
        @Override
        public void onEvent(Void v) {
            getFriends(null);
        }
    };

    /**
     * 数据同步
     */
    ContactChangedObserver friendDataChangedObserver = new ContactChangedObserver() {
        // All four contact events go through the three-argument overload, which forces isAdd to
        // true, so any non-empty account list triggers a reload: friends added, deleted,
        // blacklisted or removed from the blacklist.
        @Override
        public void onAddedOrUpdatedFriends(List<String> accounts) {
            reloadWhenDataChanged(accounts, "onAddedOrUpdatedFriends", true);
        }

        @Override
        public void onDeletedFriends(List<String> accounts) {
            reloadWhenDataChanged(accounts, "onDeletedFriends", true);
        }

        @Override
        public void onAddUserToBlackList(List<String> account) {
            reloadWhenDataChanged(account, "onAddUserToBlackList", true);
        }

        @Override
        public void onRemoveUserFromBlackList(List<String> account) {
            reloadWhenDataChanged(account, "onRemoveUserFromBlackList", true);
        }
    };

    /**
     * Always takes the unconditional reload path of the four-argument version.
     */
    private void reloadWhenDataChanged(List<String> accounts, String reason, boolean b) {
        reloadWhenDataChanged(accounts, reason, b, true);
    }

    /**
     * Null or empty lists return at once. With isAdd true, any other list reloads; with isAdd
     * false, the loop asks the contact provider about each account and stops at the first friend.
     * Example: accounts ["a","b"], isAdd false, only "b" a friend: "a" leaves needReload false,
     * "b" sets it and breaks, so getFriends(null) runs once.
     */
    private void reloadWhenDataChanged(List<String> accounts, String reason, boolean b, boolean isAdd) {
        boolean needReload = false;
        if (accounts == null || accounts.isEmpty()) {
            return;
        }
        if (!isAdd) {
            for (String account : accounts) {
                if (NimUIKit.getContactProvider().isMyFriend(account)) {
                    needReload = true;
                    break;
                }
            }
        } else {
            needReload = true;
        }
        if (needReload) {
            getFriends(null);
        }
    }

    /**
     * When online state is disabled in the UIKit both registration and unregistration are skipped,
     * so the constructor and unBind stay symmetric.
     */
    private void registerOnlineStateChangeListener(boolean register) {
        if (!NimUIKitImpl.enableOnlineState()) {
            return;
        }
        NimUIKitImpl.getOnlineStateChangeObservable().registerOnlineStateChangeListeners(onlineStateChangeObserver, register);
    }

    /**
     * Unlike the other observers, this one does not reload from the model; it only asks the view
     * to redraw its current items.
     */
    OnlineStateChangeObserver onlineStateChangeObserver = new OnlineStateChangeObserver() {
        @Override
        public void onlineStateChange(Set<String> accounts) {
            // 更新
            mView.notifyDataSetChanged();
        }
    };

    /**
     * Reverses the constructor's registrations and cancels any load still in flight so that its
     * result is not delivered.
     */
    @Override
    public void unBind() {
        registerObserver(false);
        registerOnlineStateChangeListener(false);
        disposableProviderFriends();
    }

    @Override
    public void initFriends() {
        getFriends(null);
    }

    /**
     * Cancels the previous subscription first, so when changes arrive in quick succession only the
     * latest load can push a list into the view; onSubscribe stores the new Disposable so that the
     * next call or unBind can cancel it.
     */
    private void getFriends(String text) {
        disposableProviderFriends();
        mPatientListModel.providerFriends(text).subscribe(new io.reactivex.Observer<List<AbsContactItem>>() {
            @Override
            public void onSubscribe(Disposable d) {
                mDisposableProviderFriends = d;
            }

            @Override
            public void onNext(List<AbsContactItem> patientDatas) {
                mView.setNewPatientDatas(patientDatas);
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Does nothing when no load has started or the last one is already disposed, so it can run
     * before every load and again in unBind.
     */
    private void disposableProviderFriends() {
        if (mDisposableProviderFriends != null && !mDisposableProviderFriends.isDisposed()) {
            mDisposableProviderFriends.dispose();
        }
    }

    private UserInfoObserver uinfoObserver;

    /**
     * 注册用户信息更新监听
     */
    private void registerUserInfoObserver() {
        if (uinfoObserver == null) {
            uinfoObserver = new UserInfoObserver() {
                @Override
                public void onUserInfoChanged(List<String> accounts) {
                }
            };
        }
        NimUIKit.getUserInfoObservable().registerObserver(uinfoObserver, true);
    }

    private void unregisterUserInfoObserver() {
        if (uinfoObserver != null) {
            NimUIKit.getUserInfoObservable().registerObserver(uinfoObserver, false);
        }
    }

    private void registerObservers(boolean register) {
        MsgServiceObserve service = NIMClient.getService(MsgServiceObserve.class);
        service.observeReceiveMessage(incomingMessageObserver, register);
        if (NimUIKitImpl.getOptions().shouldHandleReceipt) {
            service.observeMessageReceipt(messageReceiptObserver, register);
        }
    }

    /**
     * 消息接收观察者
     */
    Observer<List<IMMessage>> incomingMessageObserver =
            new Observer<List<IMMessage>>() {
                @Override
                public void onEvent(List<IMMessage> messages) {
                    if (messages == null || messages.isEmpty()) {
                        return;
                    }
                    mView.updateView("getContent:" + messages.get(0).getContent() + "  getFromAccount:" + messages.get(0).getFromAccount()
                            + "  getFromNick:" + messages.get(0).getFromNick() + "  getPushContent:" + messages.get(0).getPushContent() + "  getUuid:" + messages.get(0).getUuid());
                    Log.i("marlo", "getContent:" + messages.get(0).getContent() + "  getFromAccount:" + messages.get(0).getFromAccount()
                            + "  getFromNick:" + messages.get(0).getFromNick() + "  getPushContent:" + messages.get(0).getPushContent() + "  getUuid:" + messages.get(0).getUuid());
                }
            };
    private Observer<List<MessageReceipt>> messageReceiptObserver = new Observer<List<MessageReceipt>>() {
        @Override
        public void onEvent(List<MessageReceipt> messageReceipts) {
        }
    };
}
