/*
 * Shows a system-message notification while the app is in the background and clears it on request.
 * The singleton counts posts in mNum, which cancelNotification resets to zero. Every notification
 * opens the system message screen through an implicit intent.
 */
package com.app.im.notify;

import android.content.Intent;
import android.os.Bundle;

import com.app.library.utils.NotificationUtil;

public class ChatSysNotifyManager {
  private int mNum = 0;
  private String mSummaryBody = "收到%1条%2";
  private String mTickerText = "系统消息";

  public static ChatSysNotifyManager getInstance() {
    return NotificationHolder.instance;
  }


  private static final class NotificationHolder {
    private static ChatSysNotifyManager instance = new ChatSysNotifyManager();
  }

  public void cancelNotification() {
    mNum = 0;
    NotificationUtil.getInstance().cancelNotification();
  }

  public void sendNotification() {
    if (!NotificationUtil.getInstance().isAppRunningForeground()) {
      mNum++;
      String title = (String) NotificationUtil.getInstance().getContext()
          .getPackageManager().getApplicationLabel(NotificationUtil.getInstance()
              .getContext().getApplicationInfo());
      // The body is always the fixed mTickerText field, so the count in mNum never appears in it.
      String body = mTickerText;
      String tickerText = "你有一条新消息";
      NotificationUtil.getInstance().sendMessageNotification(title, tickerText, body,
          createIntent());
    }
  }

  private Intent createIntent() {
    // The bundle stays empty; the action alone selects the target screen.
    Bundle bundle = new Bundle();

    String action = "com.app.intent.action.chat.doctor.sysMsg";
    Intent intent = new Intent();
    intent.setAction(action);
    intent.putExtras(bundle);
    return intent;
  }


}
