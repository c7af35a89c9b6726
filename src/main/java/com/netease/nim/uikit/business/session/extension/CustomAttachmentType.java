/*
 * Integer msgType codes that AutoAttachmentParser switches on; negative values mark system
 * notifications and prescriptions, and non-negative values mark the ordinary message kinds.
 */
package com.netease.nim.uikit.business.session.extension;

/**
 * 自定义消息附件的类型
 */
public interface CustomAttachmentType {
    int TEXT = 0;
    int LOCATION = 1;
    int IMAGE = 2;
    int VOICE = 3;
    int VIDEO = 4;
    int LINK = 5;
    int SHORT_VIDEO = 6;
    int EVENT = 7;
    int NOTIFICATION = 8;
    int SYS_NOTIFY_TEXT = -1;
    int SYS_NOTIFY_JSON = -4;//系统通知转NotifAttachment
    int PRESCRIPTION = -2;
}
