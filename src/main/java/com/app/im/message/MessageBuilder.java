/*
 * Builds the object graph behind MessageClient. The two setters are optional, and createBuilder
 * supplies a default for each one left null. All the parts that send and receive share one
 * listener list, one message store, one resources manager and one executor.
 */
package com.app.im.message;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * @class describe 消息发送
 */
public class MessageBuilder {

    private List<IMessageListener>          mIMessageListeners;

    private DefaultResourcesManager         mResourcesManager;

    private MessageDbManager                mMessageDbManager;


    private SendMessage                     mSendMessage;
    private ReceiveMessage                  mReceiveMessage;


    public MessageBuilder setMessageDbManager(MessageDbManager mMessageDbManager) {
        this.mMessageDbManager = mMessageDbManager;
        return this;
    }

    public MessageBuilder setResourcesManager(DefaultResourcesManager mResourcesManager) {
        this.mResourcesManager = mResourcesManager;
        return this;
    }

    /**
     * Package-private. MessageClient.getInstance calls this on a fresh builder without using the
     * setters, so the singleton always gets the defaults.
     */
    MessageClient createBuilder(){

        if (mMessageDbManager == null) {
            mMessageDbManager = new DefaultMessageDbManager();
        }
        // A new list is created on every call and shared by reference. Only the default
        // OkResourcesManager is built with it; a manager passed to setResourcesManager keeps the
        // list it was constructed with.
        mIMessageListeners = new ArrayList<>();

        if (mResourcesManager == null) {
            mResourcesManager = new OkResourcesManager(mIMessageListeners,mMessageDbManager);
        }
        // SendMessage and ReceiveMessage share this single-thread executor, so their queued tasks
        // run one at a time, in the order they were submitted.
        ExecutorService sendMessageExecutor = Executors.newSingleThreadExecutor();

        mSendMessage = new SendMessage(sendMessageExecutor,mResourcesManager,mMessageDbManager,mIMessageListeners);
        mReceiveMessage = new ReceiveMessage(mIMessageListeners,sendMessageExecutor,mResourcesManager,mMessageDbManager);
        return new MessageClient(mSendMessage,mReceiveMessage);
    }

}
