/*
 * Callbacks for reporting whether a chat message was received successfully or with an error.
 */
package com.app.im.message;

import com.app.im.db.model.ChatMsg;

/**
 * @class describe 消息接收者
 */
public interface IReceiver {

    void receiverMsgSuccess(ChatMsg chatMsg);

    void receiverMsgError(ChatMsg chatMsg);

}
