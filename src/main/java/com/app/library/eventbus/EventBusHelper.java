/*
 * Wraps greenrobot's default EventBus in a singleton built on the first getInstance() call;
 * register, unRegister, post and postSticky forward to that one bus, and register skips
 * subscribers that are already registered.
 */
package com.app.library.eventbus;

import org.greenrobot.eventbus.EventBus;

public class EventBusHelper {
    private EventBus mEventBus;

    private EventBusHelper() {
        this.mEventBus = EventBus.getDefault();
    }

    public static EventBusHelper getInstance(){
        return EventBusHelperHolder.instance;
    }

    /**
     * 注册
     */
    public void register(Object object) {
        // greenrobot throws when the same subscriber is registered twice, so this check makes
        // repeated register calls harmless; getDefault() returns the same bus that the constructor
        // stored in mEventBus.
        if (!EventBus.getDefault().isRegistered(object)) {
            this.mEventBus.register(object);
        }
    }

    /**
     * 取消注册
     */
    public void unRegister(Object object) {
        this.mEventBus.unregister(object);
    }

    /**
     * 发布
     */
    public void post(Object object){
        this.mEventBus.post(object);
    }

    /**
     * 发布粘性事件
     */
    public void postSticky(Object object) {
        this.mEventBus.postSticky(object);
    }

    private static final class EventBusHelperHolder{
        private static EventBusHelper instance = new EventBusHelper();
    }
}
