/*
 * Targets that ShareDialog and ShareSdkUtil branch on to choose a ShareSDK platform.
 */
package com.app.sharesdk.model;

public enum ShareType {
    Sina,       //新浪

    QQ,

    QZone,

    Wechat,

    WechatMoment
}
