/*
 * Turns an attachment JSON string into an AutoAttachment subclass chosen by its integer msgType,
 * then fills that object from the same parsed JSON. Any exception yields null instead of
 * propagating. The static packData is the serializing half, used by AutoAttachment.toJson.
 */
package com.netease.nim.uikit.business.session.extension;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;

/**
 * 以JSON格式封装数据的附件的解析器
 */
public class AutoAttachmentParser implements MsgAttachmentParser {
    private static final String KEY_TYPE = "msgType";

    @Override
    public MsgAttachment parse(String json) {
        AutoAttachment attachment = null;
        try {
            JSONObject object = JSON.parseObject(json);
            // getInteger returns a boxed Integer; when msgType is missing, unboxing it throws and
            // parse returns null through the catch below.
            int type = object.getInteger(KEY_TYPE);
            // Codes come from CustomAttachmentType; -1 and -4 both map to NotifAttachment, so
            // after parsing the two differ only in the msgType field the object keeps.
            switch (type) {
                case CustomAttachmentType.SYS_NOTIFY_TEXT:
                    attachment = new NotifAttachment(object);
                    break;
                case CustomAttachmentType.PRESCRIPTION:
                    attachment = new PrescripAttachment(object);
                    break;
                case CustomAttachmentType.TEXT:
                    attachment = new TextAttachment(object);
                    break;

                case CustomAttachmentType.LOCATION:
                    attachment = new LocationAttachment(object);
                    break;

                case CustomAttachmentType.IMAGE:
                    attachment = new ImageAttachment(object);
                    break;

                case CustomAttachmentType.VOICE:
                    attachment = new VoiceAttachment(object);
                    break;

                case CustomAttachmentType.VIDEO:
                    attachment = new VideoAttachment(object);
                    break;

                case CustomAttachmentType.LINK:
                    attachment = new LinkAttachment(object);
                    break;

                case CustomAttachmentType.SHORT_VIDEO:
                    attachment = new ShortVideoAttachment(object);
                    break;

                case CustomAttachmentType.EVENT:
                    attachment = new EventAttachment(object);
                    break;

                case CustomAttachmentType.NOTIFICATION:
                    attachment = new NotificationAttachment(object);
                    break;

                case CustomAttachmentType.SYS_NOTIFY_JSON://系统通知转NotifAttachment
                    attachment = new NotifAttachment(object);
                    break;

                // Unknown codes, e.g. 99, still produce an object (ErrorAttachment) instead of
                // null.
                default:
                    attachment = new ErrorAttachment(object);
                    break;
            }
            // NotifAttachment and PrescripAttachment already parse in their constructors, so for
            // those two this reads the same object a second time.
            attachment.fromJson(object);
        } catch (Exception e) {
        }

        return attachment;
    }

    /**
     * Expects a non-null object; AutoAttachment.toJson passes it the result of a subclass's
     * packData.
     */
    public static String packData(JSONObject data) {
        return data.toJSONString();
    }
}
