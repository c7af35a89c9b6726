/*
 * Sets up the NIM SDK when the application starts. It hands the SDK the saved login so that a
 * previous account can log in automatically, registers the app's parser for custom message
 * payloads, and creates the UIKit observers early.
 */
package com.netease.nim.uikit;

import android.app.Application;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.model.main.LoginSyncDataStatusObserver;
import com.netease.nim.uikit.business.session.extension.CustomAttachParser;
import com.netease.nim.uikit.impl.preference.NeteaseUserPrefs;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.msg.MsgService;

/**
 * 网易云信的初始化（在 Application.onCreate 里调用）
 */
public class NeteaseAgent {

    public static void init(Application application) {
        // 上次登录过的账号自动登录
        NIMClient.init(application, NeteaseUserPrefs.getLoginInfo(application), new SDKOptions());
        // 收到的自定义消息由应用的解析器转成附件
        NIMClient.getService(MsgService.class).registerCustomAttachmentParser(new CustomAttachParser());
        // 登录后的数据同步状态与UIKit的好友、资料监听，在第一条消息和登录结果到来之前注册
        LoginSyncDataStatusObserver.getInstance();
        NimUIKit.getContactProvider();
    }
}
