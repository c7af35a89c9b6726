/*
 * Asks the provider behind a fixed content URI to open a mini program, passing the static app id,
 * user name, page path and type as query selection arguments.
 */
package com.app.sharesdk;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;

public class WXLaunchMiniUtil {
    private final Activity mActivity;
    public static String userName = "YOUR_MINI_PROGRAM_USERNAME";   //拉起的小程序的username
    public static String path = "pages/index";                  //拉起小程序页面的路径
    public static String miniProgramType = "0";                 //拉起小程序的类型
    public static String appId = "YOUR_WECHAT_APP_ID";          //微信的AppID

    public WXLaunchMiniUtil(Activity activity) {
        mActivity = activity;
    }

    /**
     * 发送jump参数到微信
     *
     * @param pathSuffix 拼接在 path 之后
     */
    public void sendReq(String pathSuffix) {
        Uri uri = Uri.parse("content://com.tencent.mm.sdk.comm.provider/launchWXMiniprogram");
        // The suffix is appended as is: path pages/index with suffix ?id=1 sends pages/index?id=1.
        String data = path + pathSuffix;
        String[] selectionArgs = new String[]{appId, userName, data, miniProgramType, ""};
        Cursor cursor = mActivity.getContentResolver().query(uri, null, null, selectionArgs, null);
        if (cursor != null) cursor.close();
    }
}
