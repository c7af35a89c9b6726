/*
 * Saves each chat message through the chat message DAO on the DBManager singleton, one save per
 * call.
 */
package com.app.im.message;

import com.app.im.db.DBManager;
import com.app.im.db.model.ChatMsg;

public class DefaultMessageDbManager implements MessageDbManager {

    @Override
    public void saveMessage(ChatMsg chatMsg) {
        DBManager.getInstance().mChatMsgDao.save(chatMsg);
    }
}
