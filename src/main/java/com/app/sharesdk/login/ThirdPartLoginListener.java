package com.app.sharesdk.login;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.app.sharesdk.model.ShareType;

import java.util.HashMap;

/**
 * Adapts ShareSDK login events to ThirdPartLoginCallback, tagging success with the type that
 * started the login.
 */
public class ThirdPartLoginListener implements PlatformActionListener {

    private ShareType mShareType;

    private ThirdPartLoginCallback mThirdPartLoginCallback;

    public ThirdPartLoginListener(ShareType shareType, ThirdPartLoginCallback thirdPartLoginCallback) {
        mShareType = shareType;
        mThirdPartLoginCallback = thirdPartLoginCallback;
    }

    @Override
    public void onComplete(Platform paramPlatform, int paramInt, HashMap<String, Object> paramHashMap) {
        if (mThirdPartLoginCallback != null) {
            // Keys are read as WeChat-style names; platforms that use other keys yield null
            // fields.
            String openid = (String) paramHashMap.get("openid");
            String unionid = (String) paramHashMap.get("unionid");
            String nickname = (String) paramHashMap.get("nickname");
            String headImgUrl = (String) paramHashMap.get("headimgurl");
            // Unboxing throws NullPointerException if the map has no "sex" entry, so success is
            // then never delivered.
            int sex = (Integer) paramHashMap.get("sex");
            mThirdPartLoginCallback.success(openid, unionid, nickname, headImgUrl, sex, mShareType);
        }
    }

    @Override
    public void onError(Platform paramPlatform, int i, Throwable paramThrowable) {
        // A null callback makes every event a silent no-op.
        if (mThirdPartLoginCallback != null) {
            mThirdPartLoginCallback.error(paramPlatform, paramThrowable);
        }
    }

    @Override
    public void onCancel(Platform paramPlatform, int paramInt) {
        if (mThirdPartLoginCallback != null) {
            mThirdPartLoginCallback.cancel(paramPlatform);
        }
    }
}
