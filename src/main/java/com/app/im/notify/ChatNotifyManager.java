/*
 * Shows a status-bar notification for an incoming chat message while the app is in the background,
 * and clears it on request. A lazily created singleton keeps a message counter and the set of
 * sender nicknames between calls. cancelNotification resets both of these along with the
 * notification. Each notification opens a chat screen through an implicit intent whose action
 * depends on the sender's type.
 */
package com.app.im.notify;

import android.content.Intent;
import android.os.Bundle;

import com.app.im.db.model.ChatNotify;
import com.app.library.utils.NotificationUtil;

import java.util.HashSet;

public class ChatNotifyManager {
    public static int FROM_TYPE = -1;
    private int mNum = 0;
    private HashSet<String> mFromUsers = new HashSet<>();

    public static ChatNotifyManager getInstance() {
        return NotificationHolder.instance;
    }

    /**
     * The holder class is initialised on the first getInstance call, and the JVM runs that
     * initialisation only once, even across threads.
     */
    private static final class NotificationHolder {
        private static ChatNotifyManager instance = new ChatNotifyManager();
    }


    public void cancelNotification() {
        mNum = 0;
        mFromUsers.clear();
        NotificationUtil.getInstance().cancelNotification();
    }


    public String getNotifyArr(int msgType) {
        return ChatNotifyType.getNotifyArr(msgType);
    }

    public String getTxtArr(int msgType) {
        return ChatNotifyType.getTxtArr(msgType);
    }

    public void sendNotification(ChatNotify notify) {
        if (!NotificationUtil.getInstance().isAppRunningForeground()) {
            mNum++;
            // The HashSet stores each nickname once, so three messages from one sender leave one
            // entry while mNum reaches 3.
            mFromUsers.add(notify.nickName);
            String title = (String) NotificationUtil.getInstance().getContext()
                    .getPackageManager().getApplicationLabel(NotificationUtil.getInstance()
                            .getContext().getApplicationInfo());
            String body = notify.nickName + " ";
            StringBuffer sb = new StringBuffer();
            // An unknown msgType maps to an empty string, which leaves just the nickname and a
            // space as the body.
            sb.append(body).append(getNotifyArr(notify.msgType));
            body = sb.toString();
            NotificationUtil.getInstance().sendMessageNotification(title, "你有一条新消息", body,
                    createIntent(notify));
        }
    }

    private Intent createIntent(ChatNotify notify) {
        Bundle bundle = new Bundle();
        bundle.putString("toUserId", notify.fromId);
        bundle.putString("toUserName", notify.nickName);
        bundle.putBoolean("FROME_NOTIFICATION", true);
        String action = "";
        // A fromType of 1 opens the team chat action; any other value opens the one-to-one chat
        // action.
        if (notify.fromType == 1) {
            action = "com.app.intent.action.chat.doctor.teamChatMsg";
        } else {
            action = "com.app.intent.action.chat.doctor.chatMsg";
        }
        Intent intent = new Intent();
        intent.setAction(action);
        intent.putExtras(bundle);
        return intent;
    }
}
