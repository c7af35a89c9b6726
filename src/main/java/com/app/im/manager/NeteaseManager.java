/*
 * Posts a token request for one IM account to the app server and hands the parsed reply to the
 * caller's callback, tagging the request with the activity so OkGo can cancel it by that tag.
 */
package com.app.im.manager;

import android.app.Activity;

import com.app.http.callback.JsonNetCallback;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.PostRequest;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 网易云信业务管理类
 *
 */
public class NeteaseManager {

    /**
     * 数据请求，请求网易云信的 token
     * @param activity 活动界面
     * @param accid 应用程序的账号
     */
    public static <T> void getNeteaseToken(Activity activity, String accid, JsonNetCallback<T> callback){

        // The JSON body is empty; with isSpliceUrl(true) the accid parameter is appended to the
        // URL query instead.
        JSONObject jsonObject = new JSONObject(new HashMap<String, String>());

        PostRequest postRequest = OkGo.<T>post("https://api.host.example/im/user/findToken")
                .tag(activity)
                .isSpliceUrl(true)
                .params("accid", accid)
                .upJson(jsonObject);
                postRequest.execute(callback);
    }
}
