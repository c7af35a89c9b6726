/*
 * Base class for resource handlers that tell the shared listener list about a message's resource
 * work. Subclasses implement the two abstract resource operations and call the four protected
 * notify methods to report start, success, failure and completion. Each notify method hands one
 * runnable per listener to OkGo's delivery handler rather than calling the listener directly.
 * Listeners therefore run on that handler's thread, in list order, after the notify method has
 * already returned.
 */
package com.app.im.message;

import com.app.im.db.model.ChatMsg;
import com.lzy.okgo.OkGo;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class DefaultResourcesManager {

    private List<IMessageListener>          mIMessageListeners;

    protected MessageDbManager              mMessageDbManager;

    protected ExecutorService               mExecutorService;

    /**
     * The listener list is kept by reference, not copied, so listeners added to it after
     * construction are notified as well. Each instance creates its own single-thread executor,
     * separate from the one MessageBuilder gives to SendMessage.
     */
    public DefaultResourcesManager(List<IMessageListener> mIMessageListeners,MessageDbManager mMessageDbManager) {
        this.mIMessageListeners = mIMessageListeners;
        this.mMessageDbManager = mMessageDbManager;
        this.mExecutorService = Executors.newSingleThreadExecutor();
    }

    abstract void updateResources(ChatMsg chatMsg);


    abstract void downResources(ChatMsg chatMsg);

    /**
     * Each listener is captured in its own final variable, so each posted runnable calls a
     * different listener. With three listeners, three runnables are queued.
     */
    protected void onResourcesStart(final ChatMsg chatMsg) {
        for (final  IMessageListener iMessageListener:mIMessageListeners) {
            OkGo.getInstance().getDelivery().post(new Runnable() {
                @Override
                public void run() {
                    iMessageListener.onResourcesStart(chatMsg);
                }
            });
        }
    }

    protected void onResourcesSuccess(final ChatMsg chatMsg ) {
        for (final  IMessageListener iMessageListener:mIMessageListeners) {
            OkGo.getInstance().getDelivery().post(new Runnable() {
                @Override
                public void run() {
                    iMessageListener.onResourcesSuccess(chatMsg);
                }
            });
        }
    }

    protected void onResourcesFail(final ChatMsg chatMsg) {
        for (final  IMessageListener iMessageListener:mIMessageListeners) {
            OkGo.getInstance().getDelivery().post(new Runnable() {
                @Override
                public void run() {
                    iMessageListener.onResourcesFail(chatMsg);
                }
            });
        }
    }

    protected void onResourcesComplete(final ChatMsg chatMsg) {
        for (final  IMessageListener iMessageListener:mIMessageListeners) {
            OkGo.getInstance().getDelivery().post(new Runnable() {
                @Override
                public void run() {
                    iMessageListener.onResourcesComplete(chatMsg);
                }
            });
        }
    }
}
