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
     * @param paramPlatform
     * @param paramThrowable
     */
    void error(Platform paramPlatform, Throwable paramThrowable);


    /**
     * 取消
     *
     * @param paramPlatform
     */
    void cancel(Platform paramPlatform);
}
