package com.app.sharesdk.login;

import cn.sharesdk.framework.Platform;

import com.app.sharesdk.model.ShareType;

public interface ThirdPartLoginCallback {

    /**
     * 成功
     *
     * @param openid
     * @param unionid
     * @param nickname
     * @param headImg
     * @param sex
     */
    void success(String openid, String unionid, String nickname, String headImg, int sex, ShareType shareType);


    /**
     * 错误
     *
     * @param platform
     * @param throwable
     */
    void error(Platform platform, Throwable throwable);


    /**
     * 取消
     *
     * @param platform
     */
    void cancel(Platform platform);
}
