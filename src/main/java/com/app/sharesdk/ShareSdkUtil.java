/*
 * Entry points for social sharing and third-party login through ShareSDK. init must run before the
 * other calls fetch platforms. share opens a ShareDialog filled with the given text and link.
 * thirdPartLogin picks a platform by ShareType and reports the profile through a
 * ThirdPartLoginListener wrapping the caller's callback.
 */
package com.app.sharesdk;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.app.sharesdk.login.ThirdPartLoginCallback;
import com.app.sharesdk.login.ThirdPartLoginListener;
import com.app.sharesdk.model.ShareType;
import com.app.sharesdk.share.ShareCallBack;
import com.app.sharesdk.share.ShareDialog;

public class ShareSdkUtil {


    public static void init(Context context) {
        ShareSDK.initSDK(context);
    }

    /**
     * 分享
     *
     * @param title
     * @param content
     * @param link
     * @param shareCallBack
     */
    public static void share(Context context, String title, String content, String link, ShareCallBack shareCallBack) {
        // Title, content and link are plain fields read when a grid item is clicked, so they must
        // be set before the user picks a target.
        ShareDialog shareDialog = new ShareDialog(context);

        shareDialog.title = title;
        shareDialog.content = content;
        shareDialog.link = link;
        shareDialog.setShareCall(shareCallBack);
        shareDialog.show();
    }

    /**
     * 第三方登录
     */
    public static void thirdPartLogin(ShareType shareType, ThirdPartLoginCallback thirdPartLoginCallback) {
        String shareName = "";
        if (shareType == ShareType.QQ) {
            shareName = QQ.NAME;
        } else if (shareType == ShareType.Wechat) {
            shareName = Wechat.NAME;
        } else if (shareType == ShareType.Sina) {
            shareName = SinaWeibo.NAME;
        }
        // Only QQ, Wechat and Sina map to a platform; any other ShareType, or null, returns here
        // without calling the callback.
        if ("".equals(shareName)) {
            return;
        }
        Platform plat = ShareSDK.getPlatform(shareName);
        plat.setPlatformActionListener(new ThirdPartLoginListener(shareType, thirdPartLoginCallback));
        plat.SSOSetting(false);

        // An existing authorization is removed so showUser(null) starts a fresh login and delivers
        // the user data to the listener set above.
        if (plat.isAuthValid()) {
            plat.removeAccount(true);
        }
        plat.showUser(null);
    }


}
