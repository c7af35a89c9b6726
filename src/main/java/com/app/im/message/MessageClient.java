/*
 * Entry point that holds the sending and receiving parts and exposes them as a lazily built,
 * process-wide singleton.
 */
package com.app.im.message;

import com.app.im.db.model.ChatMsg;

/**
 * @class describe 消息发送
 */
public class MessageClient {

    private SendMessage         mSendMessage;

    private ReceiveMessage      mReceiveMessage;

    /**
     * The field is volatile so the double-checked lock in getInstance never lets another thread
     * see a partly constructed instance.
     */
    private volatile static MessageClient mInstance;

    MessageClient(SendMessage mSendMessage, ReceiveMessage mReceiveMessage) {
        this.mSendMessage = mSendMessage;
        this.mReceiveMessage = mReceiveMessage;
    }

    public static MessageClient getInstance() {
        if (mInstance == null) {
            synchronized (MessageClient.class) {
                if (mInstance == null) {
                    mInstance = new MessageBuilder().createBuilder();
                }
            }
        }
        return mInstance;
    }

    /**
     * Returns once the work is queued, before the message is saved. The return value allows calls
     * to be chained.
     */
    public MessageClient sendMessage(ChatMsg chatMsg) {
        mSendMessage.sendMessage(chatMsg);
        return this;
    }

    /**
     * The ReceiveMessage instance is handed out as its IReceiver view.
     */
    public IReceiver getIReceiver() {
        return mReceiveMessage;
    }
}
