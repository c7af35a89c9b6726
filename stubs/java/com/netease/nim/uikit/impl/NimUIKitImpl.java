// Stand-in for the NetEase IM UIKit (not served by any registry, and built on the IM SDK that the
// stubs/ stand-in replaces); only the members this app calls.
package com.netease.nim.uikit.impl;

import android.content.Context;

import com.netease.nim.uikit.api.model.main.OnlineStateChangeObserver;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * UIKit settings and shared listeners.
 */
public class NimUIKitImpl {

    private static final Options options = new Options();
    private static final ContactEventListener contactEventListener = new ContactEventListener();
    private static final OnlineStateChangeObservable onlineStateChangeObservable = new OnlineStateChangeObservable();

    /**
     * Online state of contacts needs a subscription service that the IM stand-in does not have.
     */
    public static boolean enableOnlineState() {
        return false;
    }

    public static Options getOptions() {
        return options;
    }

    public static ContactEventListener getContactEventListener() {
        return contactEventListener;
    }

    public static OnlineStateChangeObservable getOnlineStateChangeObservable() {
        return onlineStateChangeObservable;
    }

    public static class Options {
        /** 是否处理消息已读回执 */
        public boolean shouldHandleReceipt = true;
        /** 输入框最多字数（见 StringUtil.counterChars） */
        public int maxInputTextLength = 5000;
    }

    /**
     * Click on a contact. The app sets no handler of its own and the UIKit's contact screens are
     * not part of it, so a click opens nothing.
     */
    public static class ContactEventListener {
        public void onItemClick(Context context, String account) {
        }
    }

    /**
     * Online state never changes here (see enableOnlineState), so listeners are never told.
     */
    public static class OnlineStateChangeObservable {
        private final List<OnlineStateChangeObserver> observers = new CopyOnWriteArrayList<>();

        public void registerOnlineStateChangeListeners(OnlineStateChangeObserver observer, boolean register) {
            if (register) {
                observers.add(observer);
            } else {
                observers.remove(observer);
            }
        }
    }
}
