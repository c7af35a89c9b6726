/*
 * Models one chat message both as an ORMLite table row and as a RecyclerView item: getItemType
 * hands rowType to the multi-item adapter, which picks the row layout from it. The integer codes
 * in direction, chatType, msgType and msgStatus follow the value lists in their field comments.
 * Media messages also fill file path, size, duration, thumbnail and image dimensions. Serializable
 * lets a message be passed whole between components, and toString gives a multi-line dump for
 * logging.
 */
package com.app.im.db.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 短链接,数据库聊天消息队列表
 */
@DatabaseTable
public class ChatMsg implements Serializable, MultiItemEntity {

    /**
     * Local key that ORMLite generates on insert, separate from the message uuid; it is 0 until
     * the row is saved.
     */
    @DatabaseField(generatedId = true)
    public int id;

    /** 消息UUID  */
    @DatabaseField
    public String uuid;

    /** 用户id  */
    @DatabaseField
    public String sessionId;

    /** 接收者id  */
    @DatabaseField
    public String toId;

    /** 发送者id  */
    @DatabaseField
    public String fromId;

    /** 发送用户类型  */
    @DatabaseField
    public int fromType;

    /** 消息方向 1->接收信息 2->发送信息  */
    @DatabaseField
    public int direction;

    /** 消息内容类型 1->文本 2->语音 3->视频 4->图片 5->电子病历 6->药品  */
    @DatabaseField
    public int chatType;

    /** 消息类型 1->系统通知 2->普通消息  */
    @DatabaseField
    public int msgType;

    /** 消息状态 1->消息发送中 2->消息发送成功 3->消息发送失败  */
    @DatabaseField
    public int msgStatus;

    /** 消息文本  */
    @DatabaseField
    public String msgTxt;

    /** 药品/病历ID  */
    @DatabaseField
    public String msgRes;

    /** 药品/病历Url  */
    @DatabaseField
    public String msgResUrl;

    /** 消息时间  */
    @DatabaseField
    public long msgTime;

    /** RecyclerView 布局类型 1->TEXT 2->FILE  */
    @DatabaseField
    public int rowType;

    /** 发送语音、视频、图片 :文件路径  */
    @DatabaseField
    public String filePath;

    /** 音频、视频、图片 : 是否已读  */
    @DatabaseField
    public boolean isRead;

    /** 头像  */
    @DatabaseField
    public String avatar;

    /** 昵称  */
    @DatabaseField
    public String nickName;

    /** 发送、接收的用户会话  */
    @DatabaseField
    public String sessionKey;

    /** 消息权限：格式："userKey|userName|imgurl|userType" --> 即医生在web届面，所见流转角度  */
    @DatabaseField
    public String messageAuth;

    /** 是不是媒体类型，除文本以外的，都属于媒体类型  */
    @DatabaseField
    public boolean isMediaType;

    /** 文件消息状态，0代表不在请求状态，1代表在请求状态  */
    @DatabaseField
    public int fileStatus;

    /** 媒体文件大小  */
    @DatabaseField
    public String mediaSize;

    /** 音频、视频时长  */
    @DatabaseField
    public String mediaDuration;

    /** 视频缩略图  */
    @DatabaseField
    public String mediaThumbUrl;

    /** 图片宽  */
    @DatabaseField
    public String imageWidth;

    /** 图片高  */
    @DatabaseField
    public String imageHeight;

    /** 排序  */
    @DatabaseField
    public int sort;

    /**
     * Adapter layout key used by the multi-item adapter when it binds this message.
     */
    @Override
    public int getItemType() {
        // rowType is returned unchanged, so each value in use needs a layout registered in the
        // adapter, for example 1 for text and 2 for file as the rowType comment lists.
        return rowType;
    }

    /**
     * Debug dump for logs, built by plain string concatenation.
     */
    @Override
    public String toString() {
        // Starts with two dashed separator lines, then writes one "name = value" line per listed
        // field; a null field prints as "null" through the concatenation.
        return "" +
                "----------------\n" +
                "-----------------------\n" +
                "srot = " + sort + "\n" +
                "uuid = " + uuid + "\n" +
                "fromType = " + fromType +"\n" +
                "sessionId = " + sessionId + "\n" +
                "toId = " + toId + "\n" +
                "chatType = " + chatType + "\n" +
                "msgStatus = " + msgStatus + "\n" +
                "chatType = " + chatType + "\n" +
                "msgTxt = " + msgTxt + "\n" +
                "msgRes = " + msgRes + "\n" +
                "msgResUrl = " + msgResUrl + "\n" +
                "msgTime = " + msgTime + "\n" +
                "rowType = " + rowType + "\n" +
                "filePath = " + filePath + "\n" +
                "isRead = " + isRead + "\n" +
                "fromId = " + fromId + "\n" +
                "nickName = " + nickName + "\n" +
                "direction = " + direction + "\n" +
                "sessionKey = " + sessionKey + "\n" +
                "isMediaType = " + isMediaType + "\n" +
                "fileStatus = " + fileStatus + "\n" +
                "mediaSize = " + mediaSize + "\n" +
                "mediaDuration = " + mediaDuration + "\n" +
                "isMediaType = " + isMediaType + "\n" +
                "mediaThumbUrl = " + mediaThumbUrl + "\n" +
                "imageHeight = " + imageHeight;
    }
}
