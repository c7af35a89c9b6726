/*
 * Queues outgoing chat messages on the shared single-thread executor. For each message it notifies
 * listeners that saving has started, stores the message, reports that the save succeeded, and then
 * hands the message to the resources manager. Because the executor has a single thread, each
 * message finishes these steps before the next one begins.
 */
package com.app.im.message;

import com.app.im.db.model.ChatMsg;

import java.util.List;
import java.util.concurrent.ExecutorService;

/**
 * @class describe 消息发送
 */
public class SendMessage{

    private ExecutorService                 mExecutorService;

    private DefaultResourcesManager         mResourcesManager;

    private MessageDbManager                mMessageDbManager;

    private List<IMessageListener>          mIMessageListeners;

    public SendMessage(ExecutorService mExecutorService, DefaultResourcesManager mResourcesManager, MessageDbManager mMessageDbManager, List<IMessageListener> mIMessageListeners) {
        this.mExecutorService = mExecutorService;
        this.mResourcesManager = mResourcesManager;
        this.mMessageDbManager = mMessageDbManager;
        this.mIMessageListeners = mIMessageListeners;
    }

    /**
     * Listeners are notified in order: startSaveData, then saveDataSuccess, then the resources
     * manager's own callbacks. If saveMessage throws, saveDataSuccess and updateResources are
     * skipped for that message and the task ends there.
     */
    public void sendMessage(final ChatMsg chatMsg){

        mExecutorService.execute(new Runnable() {
            @Override
            public void run() {

                startSaveData(chatMsg);

                //保存数据 到本地
                mMessageDbManager.saveMessage(chatMsg);

                saveDataSuccess(chatMsg);

                // The message reaches the resources manager only after it has been saved locally.
                mResourcesManager.updateResources(chatMsg);
            }
        });
    }



    /**
     * Listeners are called synchronously on the executor thread. A slow listener therefore delays
     * this message's save and every message queued after it.
     */
    private void startSaveData(final ChatMsg chatMsg){
        for (final IMessageListener iMessageListener : mIMessageListeners) {
            iMessageListener.startSaveData(chatMsg);
        }
    }

    private void saveDataSuccess(final ChatMsg chatMsg){
        for (final IMessageListener iMessageListener : mIMessageListeners) {
            iMessageListener.saveDataSuccess(chatMsg);
        }
    }
}
