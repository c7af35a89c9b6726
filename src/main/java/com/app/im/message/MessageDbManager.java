/*
 * Abstraction for storing chat messages locally so they can be persisted before any further
 * handling.
 */
package com.app.im.message;

import com.app.im.db.model.ChatMsg;

/**
 * @class describe 消息本地数据管理
 */
public interface MessageDbManager {

    void saveMessage(ChatMsg chatMsg);


}
