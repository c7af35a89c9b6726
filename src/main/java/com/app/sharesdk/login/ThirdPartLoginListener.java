/*
 * Adapts ShareSDK login events to a ThirdPartLoginCallback, remembering which ShareType started
 * the login so success can report it. Each event is dropped when the callback is null.
 */
package com.app.sharesdk.login;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.app.sharesdk.model.ShareType;

import java.util.HashMap;

public class ThirdPartLoginListener implements PlatformActionListener {

    private ShareType mShareType;

    private ThirdPartLoginCallback mThirdPartLoginCallback;

    public ThirdPartLoginListener(ShareType shareType, ThirdPartLoginCallback thirdPartLoginCallback) {
        mShareType = shareType;
        mThirdPartLoginCallback = thirdPartLoginCallback;
    }

    @Override
    public void onComplete(Platform paramPlatform, int paramInt, HashMap<String, Object> res) {
        if (mThirdPartLoginCallback != null) {
            // Profile values come from the platform's result map by key, and a missing string key
            // yields null. The sex entry must be an Integer, because unboxing null throws
            // NullPointerException.
            String openid = (String) res.get("openid");
            String unionid = (String) res.get("unionid");
            String nickname = (String) res.get("nickname");
            String headImgUrl = (String) res.get("headimgurl");
            int sex = (Integer) res.get("sex");
            mThirdPartLoginCallback.success(openid, unionid, nickname, headImgUrl, sex, mShareType);
        }
    }

    @Override
    public void onError(Platform platform, int i, Throwable t) {
        if (mThirdPartLoginCallback != null) {
            // The error code is not forwarded; only the platform and throwable reach the callback.
            mThirdPartLoginCallback.error(platform, t);
        }
    }

    @Override
    public void onCancel(Platform platform, int paramInt) {
        if (mThirdPartLoginCallback != null) {
            mThirdPartLoginCallback.cancel(platform);
        }
    }
}
