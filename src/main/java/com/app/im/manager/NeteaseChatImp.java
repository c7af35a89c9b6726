/*
 * Bridges the app's chat layer and the messaging SDK in both directions. Outgoing ChatMsg objects
 * are wrapped in a type-specific attachment and sent as custom P2P messages. The ChatMsg is stored
 * on that attachment so that later status callbacks can find it and report success or failure
 * through SendMsgTask. Incoming custom messages are reduced to a HubChat.CacheMsg and handed to
 * HubChat. All methods are static and keep no state of their own.
 */
package com.app.im.manager;

import android.text.TextUtils;

import com.app.im.db.model.ChatMsg;
import com.app.im.hub.HubChat;
import com.netease.nim.uikit.business.session.extension.BaseAttachment;
import com.netease.nim.uikit.business.session.extension.DefaultAttachment;
import com.netease.nim.uikit.business.session.extension.EventAttachment;
import com.netease.nim.uikit.business.session.extension.IMEnum;
import com.netease.nim.uikit.business.session.extension.ImageAttachment;
import com.netease.nim.uikit.business.session.extension.LinkAttachment;
import com.netease.nim.uikit.business.session.extension.LocationAttachment;
import com.netease.nim.uikit.business.session.extension.MedicineAttachment;
import com.netease.nim.uikit.business.session.extension.NotificationToSelfAttachment;
import com.netease.nim.uikit.business.session.extension.PrescriptionAttachment;
import com.netease.nim.uikit.business.session.extension.TextAttachment;
import com.netease.nim.uikit.business.session.extension.VideoAttachment;
import com.netease.nim.uikit.business.session.extension.VoiceAttachment;
import com.netease.nim.uikit.impl.preference.NeteaseUserPrefs;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

public class NeteaseChatImp {

    //接收消息
    public static void receiveMessage(IMMessage imMessage) {
        if (imMessage.getAttachment() == null)
            return;
        if (!(imMessage.getAttachment() instanceof DefaultAttachment))
            return;
        DefaultAttachment baseAttachment = (DefaultAttachment) (imMessage.getAttachment());
        // A blank recipient is filled with the current user's id from BaseMsgTask, which changes
        // the attachment object itself.
        if(TextUtils.isEmpty(baseAttachment.toUserId))
            baseAttachment.toUserId = BaseMsgTask.mUserId;
        //msgType为10的消息不转发
        if(baseAttachment.msgType == 10)
            return;

        // Content has priority, then url, then mediaUrl. For example, with content and url both
        // empty and mediaUrl set, mediaUrl is used.
        String content = "";
        if (!TextUtils.isEmpty(baseAttachment.content))
            content = baseAttachment.content;
        else if (TextUtils.isEmpty(baseAttachment.url))
            content = baseAttachment.mediaUrl;
        else
            content = baseAttachment.url;

        // The SDK message's uuid is passed along with the attachment's own fields.
        HubChat.CacheMsg msg = new HubChat.CacheMsg(
                baseAttachment.sessionKey,
                imMessage.getUuid(),
                baseAttachment.toUserId,
                baseAttachment.fromUserId,
                content,
                baseAttachment.fromType,
                baseAttachment.msgType,
                baseAttachment.timestamp);
        HubChat.receiveFromNeteaseServer(msg);

    }

    //接收消息状态改变通知 sending, success, fail, read, unread...
    public static void receiveStatusMessage(IMMessage imMessage) {
        if (imMessage.getAttachment() == null)
            return;
        if (!(imMessage.getAttachment() instanceof BaseAttachment))
            return;
        BaseAttachment baseAttachment = (BaseAttachment) (imMessage.getAttachment());
        // Only the send path sets chatMsg, so status updates for attachments that carry no ChatMsg
        // are ignored.
        Object object = baseAttachment.chatMsg;
        if (object == null) {
            return;
        }
        ChatMsg msg = (ChatMsg) object;
        sendMessageStatus(imMessage.getStatus(), msg);
    }


    //发送消息
    public static void sendToNeteaseServer(ChatMsg msg, boolean resend) {
        IMMessage imMessage = null;
        BaseAttachment baseAttachment = null;
        // The attachment class is chosen from msgType: text-like types carry msgTxt, and
        // media-like types carry msgResUrl and msgRes. A type that is not listed leaves
        // baseAttachment null, so nothing is sent.
        IMEnum.MsgType type = IMEnum.MsgType.getStatusEnum(msg.msgType);
        if (type == IMEnum.MsgType.TEXT) {
            baseAttachment = new TextAttachment(msg.msgType, msg.fromId, msg.toId, msg.msgTime, msg.msgTxt);
        } else if (type == IMEnum.MsgType.IMAGE) {
            baseAttachment = new ImageAttachment(msg.msgType, msg.fromId, msg.toId, msg.msgTime, msg.msgResUrl, msg.msgRes);
        } else if (type == IMEnum.MsgType.VOICE) {
            baseAttachment = new VoiceAttachment(msg.msgType, msg.fromId, msg.toId, msg.msgTime, msg.msgResUrl, msg.msgRes);
        } else if (type == IMEnum.MsgType.VIDEO) {
            baseAttachment = new VideoAttachment(msg.msgType, msg.fromId, msg.toId, msg.msgTime, msg.msgResUrl, msg.msgRes);
        } else if (type == IMEnum.MsgType.LOCATION) {
            baseAttachment = new LocationAttachment(msg.msgType, msg.fromId, msg.toId, msg.msgTime, msg.msgResUrl, msg.msgRes);
        } else if (type == IMEnum.MsgType.LINK) {
            baseAttachment = new LinkAttachment(msg.msgType, msg.fromId, msg.toId, msg.msgTime, msg.msgResUrl, msg.msgRes);
        } else if (type == IMEnum.MsgType.EVENT) {
            baseAttachment = new EventAttachment(msg.msgType, msg.fromId, msg.toId, msg.msgTime, msg.msgResUrl, msg.msgRes);
        } else if (type == IMEnum.MsgType.SYS_NOTIFY_NEWS) {
            baseAttachment = new PrescriptionAttachment(msg.msgType, msg.fromId, msg.toId, msg.msgTime, msg.msgTxt);
        } else if (type == IMEnum.MsgType.PUSH_MEDICINE) {
            baseAttachment = new MedicineAttachment(msg.msgType, msg.fromId, msg.toId, msg.msgTime, msg.msgTxt);
        } else if (type == IMEnum.MsgType.NOTIFICATION) {
            //系统通知，发往系统账号
            baseAttachment = new NotificationToSelfAttachment(msg.sessionKey, msg.msgType, msg.fromId, msg.toId, msg.msgTime, msg.msgTxt);
            msg.messageAuth = msg.fromId;
        }
        if (baseAttachment != null) {
            baseAttachment.timestamp = msg.msgTime;
            baseAttachment.createtime = String.valueOf(msg.msgTime);
            baseAttachment.fromType = msg.fromType;
            // Keeps a reference to the local message so that receiveStatusMessage can map the
            // SDK's status back to it.
            baseAttachment.chatMsg = msg;
            // Notifications go to the fixed system account instead of msg.toId. Either recipient
            // id passes through NeteaseUserPrefs.replace before the message is built, and the
            // message's own text content is empty.
            imMessage = MessageBuilder.createCustomMessage(NeteaseUserPrefs.replace(type == IMEnum.MsgType.NOTIFICATION ? "clinicsystemaccount" : msg.toId), SessionTypeEnum.P2P, "", baseAttachment);
            // The resend argument is forwarded unchanged to the SDK's sendMessage call.
            NIMClient.getService(MsgService.class).sendMessage(imMessage, resend);
        }

    }


    private static void sendMessageStatus(MsgStatusEnum status, ChatMsg msg) {
        if (msg == null)
            return;
        // Only the fail and success statuses are forwarded; other statuses, such as sending or
        // read, are ignored.
        switch (status) {
            case fail:
                //消息发送失败
                SendMsgTask.getInstance().sendToServeronError(msg);
                break;
            case success:
                //消息发送成功
                SendMsgTask.getInstance().sendToServeronSuccess(msg);
                break;
        }
    }


}
