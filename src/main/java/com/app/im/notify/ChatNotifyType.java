/*
 * Turns an IM message type code into the phrase used in notification bodies or the bracketed tag
 * used in previews. Both lookups compare the code against the same ten IMEnum types in the same
 * order and index into their own array by position. The first ten entries of each array must
 * therefore stay aligned with that order.
 */
package com.app.im.notify;

import com.netease.nim.uikit.business.session.extension.IMEnum;

public class ChatNotifyType {
  public static final String[] NOTIFY_ARR = {"发来一条文本消息", "发来一张图片", "发来一段语音",
      "发来一段视频", "发来一个链接", "发来一条位置信息", "发来一个事件", "发来一条药品推荐信息", "发来一条推送商品信息", "发来一条邀请开方信息",
      "%1个联系人发来%2条消息"};
  public static final String[] TXT_ARR = {"[文本]", "[图片]", "[语音]", "[视频]", "[链接]",
      "[位置]", "[事件]", "[医生回复提醒]", "[推送商品]", "[邀请开方]", "[问诊信息]", "[追问]"};

  public static final int DEFAULT_CONTENT_TYPE = -10000;

  /**
   * Returns the notification phrase. A code matching none of the ten types yields an empty string
   * rather than null, so concatenating the result never produces the text null.
   */
  public static String getNotifyArr(int msgType) {
    if (IMEnum.MsgType.TEXT.code == msgType) {
      return NOTIFY_ARR[0];
    } else if (IMEnum.MsgType.IMAGE.code == msgType) {
      return NOTIFY_ARR[1];
    } else if (IMEnum.MsgType.VOICE.code == msgType) {
      return NOTIFY_ARR[2];
    } else if (IMEnum.MsgType.VIDEO.code == msgType) {
      return NOTIFY_ARR[3];
    } else if (IMEnum.MsgType.LINK.code == msgType) {
      return NOTIFY_ARR[4];
    } else if (IMEnum.MsgType.LOCATION.code == msgType) {
      return NOTIFY_ARR[5];
    } else if (IMEnum.MsgType.EVENT.code == msgType) {
      return NOTIFY_ARR[6];
    } else if (IMEnum.MsgType.SYS_NOTIFY_NEWS.code == msgType) {
      return NOTIFY_ARR[7];
    } else if (IMEnum.MsgType.PUSH_MEDICINE.code == msgType) {
      return NOTIFY_ARR[8];
    } else if (IMEnum.MsgType.PUSH_DRUG.code == msgType) {
      return NOTIFY_ARR[9];
    } else {
      return "";
    }
  }

  /**
   * Uses the same chain as getNotifyArr but indexes TXT_ARR. For example, the IMAGE code returns
   * TXT_ARR[1], and an unmatched code returns an empty string.
   */
  public static String getTxtArr(int msgType) {
    if (IMEnum.MsgType.TEXT.code == msgType) {
      return TXT_ARR[0];
    } else if (IMEnum.MsgType.IMAGE.code == msgType) {
      return TXT_ARR[1];
    } else if (IMEnum.MsgType.VOICE.code == msgType) {
      return TXT_ARR[2];
    } else if (IMEnum.MsgType.VIDEO.code == msgType) {
      return TXT_ARR[3];
    } else if (IMEnum.MsgType.LINK.code == msgType) {
      return TXT_ARR[4];
    } else if (IMEnum.MsgType.LOCATION.code == msgType) {
      return TXT_ARR[5];
    } else if (IMEnum.MsgType.EVENT.code == msgType) {
      return TXT_ARR[6];
    } else if (IMEnum.MsgType.SYS_NOTIFY_NEWS.code == msgType) {
      return TXT_ARR[7];
    } else if (IMEnum.MsgType.PUSH_MEDICINE.code == msgType) {
      return TXT_ARR[8];
    } else if (IMEnum.MsgType.PUSH_DRUG.code == msgType) {
      return TXT_ARR[9];
    } else {
      return "";
    }
  }
}
