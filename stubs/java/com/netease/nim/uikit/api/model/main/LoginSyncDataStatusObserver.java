// Stand-in for the NetEase IM UIKit (not served by any registry, and built on the IM SDK that the
// stubs/ stand-in replaces); only the members this app calls.
package com.netease.nim.uikit.api.model.main;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;

import java.util.ArrayList;
import java.util.List;

/**
 * Whether the data sync after login is done. The IM stand-in has no data to sync, so it is done as
 * soon as the account is logged in.
 */
public class LoginSyncDataStatusObserver {

    private static LoginSyncDataStatusObserver instance;

    private final List<Observer<Void>> observers = new ArrayList<>();
    private boolean completed;

    public static synchronized LoginSyncDataStatusObserver getInstance() {
        if (instance == null) {
            instance = new LoginSyncDataStatusObserver();
        }
        return instance;
    }

    private LoginSyncDataStatusObserver() {
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(new Observer<StatusCode>() {
            @Override
            public void onEvent(StatusCode code) {
                onStatus(code);
            }
        }, true);
    }

    /**
     * Returns true if the sync is already done (the observer is then not kept); otherwise the
     * observer is told once, when it is done.
     */
    public synchronized boolean observeSyncDataCompletedEvent(Observer<Void> observer) {
        if (completed) {
            return true;
        }
        observers.add(observer);
        return false;
    }

    private void onStatus(StatusCode code) {
        List<Observer<Void>> done;
        synchronized (this) {
            completed = code == StatusCode.LOGINED;
            if (!completed) {
                return;
            }
            done = new ArrayList<>(observers);
            observers.clear();
        }
        for (Observer<Void> observer : done) {
            observer.onEvent(null);
        }
    }
}
