/*
 * Callbacks for a chat message's progress through resource handling, local saving, updating and
 * sending.
 */
package com.app.im.message;

import com.app.im.db.model.ChatMsg;

/**
 * @class describe  消息状态监听
 */
public interface IMessageListener {

    void onResourcesStart(ChatMsg chatMsg);

    void onResourcesSuccess(ChatMsg chatMsg);

    void onResourcesFail(ChatMsg chatMsg);

    void onResourcesComplete(ChatMsg chatMsg);

    /**
     * SendMessage calls the save callbacks directly on its executor thread, unlike the resource
     * callbacks, which DefaultResourcesManager posts through OkGo's delivery handler.
     */
    void startSaveData(ChatMsg chatMsg);

    void saveDataSuccess(ChatMsg chatMsg);

    void saveDataError(ChatMsg chatMsg);

    void startUpdateData(ChatMsg chatMsg);

    void updateDataSuccess(ChatMsg chatMsg);

    void updateDataError(ChatMsg chatMsg);

    void sendDataSuccess(ChatMsg chatMsg);

    void sendDataError(ChatMsg chatMsg);
}
