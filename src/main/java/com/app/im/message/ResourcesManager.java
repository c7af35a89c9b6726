/*
 * Declares two operations on a chat message's resources: downResources and updateResources.
 */
package com.app.im.message;

import com.app.im.db.model.ChatMsg;

/**
 * @class describe  资源管理
 */
public interface ResourcesManager {

    void downResources(ChatMsg chatMsg);

    void updateResources(ChatMsg chatMsg);
}
