/*
 * Defines the integer event codes that senders wrap in EventBusContent and subscribers compare
 * against getEventCode() to tell events apart on the shared bus. The codes cover network and
 * instant messaging connection state, chat messages and unread counts, scanning, salesman
 * favorites, patient, doctor, prescription and cabinet refreshes, kinds of logout, and NetEase IM
 * SDK results. Every value is distinct, but the values are neither declared in numeric order nor
 * contiguous: 100 and 101, then 1001 to 1042 with 1004, 1020 and 1027 unassigned, then 2000 to
 * 2008.
 */
package com.app.library.eventbus;

/**
 * Holds only public static final int fields, which are compile-time constants, so the Java
 * compiler copies each value into the classes that use it, and changing a number means recompiling
 * those users too. A new code must take a value not already listed here, since two events sharing
 * a number could not be told apart by a subscriber that switches on the code. Some meanings repeat
 * for a separate flow under another number, such as SCAN_REQUEST 1021 and CARD_PICK_SCAN_REQUEST
 * 2006, so each flow's events stay distinct.
 */
public class EventBusConstant {

    /**
     * 网络连接成功
     */
    public static final int INTERNET_CONNECTED = 1001;

    /**
     * 网络断开连接
     */
    public static final int INTERNET_DISCONNECTED = 1002;

    /**
     * 检查App更新
     */
    public static final int CHECK_VERSION_UPDATE = 1003;

    /**
     * 重置UI
     */
    public static final int RESET_UI = 1005;

    /**
     * 显示底部导航栏
     */
    public static final int VISIBLE_BOTTOM_BAR = 1006;

    /**
     * 隐藏底部导航栏
     */
    public static final int GONE_BOTTOM_BAR = 1007;

    /**
     * 发送一条新消息
     */
    public static final int SEND_NEW_MSG = 1008;

    /**
     * 发送消息成功
     */
    public static final int SEND_NEW_MSG_SUCCESS = 1009;

    /**
     * 发送消息失败
     */
    public static final int SEND_NEW_MSG_ERROR = 1010;

    /**
     * 名称修改
     */
    public static final int SEND_NAME_CHANGE = 1011;

    /**
     * 接收到一条消息
     */
    public static final int RECEIVE_NEW_MSG = 1012;

    /**
     * 修改消息发送状态
     */
    public static final int REFRESH_MSG_STATUS = 1013;

    /**
     * 重新加载多媒体数据
     */
    public static final int RELOAD_MEDIA_FILE = 1014;

    /**
     * 收到系统消息
     */
    public static final int RECEIVE_SYS_MSG = 1015;

    /**
     * 系统消息未读数
     */
    public static final int REFRESH_SYS_MSG_NO_READ_NUM = 1016;

    /**
     * 查看了消息
     */
    public static final int RECEIVE_NEW_MSG_READ = 1017;

    /**
     * 会话消息未读数更新
     */
    public static final int REFRESH_NO_READ_MSG_NUM = 1018;

    /**
     * 昵称修改提醒
     */
    public static final int NICKNAME_MODIFY_NOTICE = 1019;

    /**
     * 取消收藏业务员
     */
    public static final int CANCEL_FAVORITE_BUSINESS = 1028;

    /**
     * 请求扫码
     */
    public static final int SCAN_REQUEST = 1021;

    /**
     * 结束扫码
     */
    public static final int SCAN_COMPLETE = 1022;

    /**
     * 扫描识别本地图片
     */
    public static final int SCAN_LOCAL_PICTURE = 1023;

    /**
     * 刷新电子柜
     */
    public static final int REFRESH_CABINET = 1029;

    /**
     * 收藏业务员
     */
    public static final int FAVORITE_SALESMAN = 1026;

    /**
     * 刷新患者资料
     */
    public static final int REFRESH_PATIENT_INFO = 1024;

    /**
     * 刷新患者列表
     */
    public static final int REFRESH_PATIENT_LIST = 1025;

    /**
     * 刷新是否拥有电子柜
     */
    public static final int REFRESH_IS_HAVE_MACHINE = 2000;

    /**
     * 发布最新的新闻
     */
    public static final int REFRESH_LATEST_NEWS = 2001;

    /**
     * 刷新轮播数据
     */
    public static final int REFRESH_BANNER = 2002;

    /**
     * 医生申请的配送信息中的机型信息
     */
    public static final int REFRESH_DOCTOR_ORDER_MODEL = 2003;

    /**
     * 医生申请配送界面刷新机型信息
     */
    public static final int REFRESH_DOCTOR_ORDER_MODEL_UI = 2004;

    /**
     * 发布最新的处方列表
     */
    public static final int REFRESH_PRESCRIPTION_LATEST_NEWS = 2005;

    /**
     * 请求扫描
     */
    public static final int CARD_PICK_SCAN_REQUEST = 2006;

    /**
     * 扫描识别本地图片
     */
    public static final int CARD_PICK_SCAN_LOCAL_PICTURE = 2007;

    /**
     * 结束扫码
     */
    public static final int CARD_PICK_SCAN_COMPLETE = 2008;

    /**
     * 刷新账户余额
     */
    public static final int REFRESH_ACCOUNT_BALANCE = 1031;

    /**
     * 刷新处方
     */
    public static final int REFRESH_RECIPE = 1030;

    /**
     * 刷新退货单
     */
    public static final int REFRESH_REVERT_LIST = 1032;

    /**
     * 刷新我的页面
     */
    public static final int REFRESH_ME_FRAGMENT = 1033;

    /**
     * 刷新医生信息
     */
    public static final int REFRESH_DOCTOR_INFO = 1034;

    /**
     * 医生信息更改完成
     */
    public static final int DOCTOR_INFO_UPDATE_COMPLETE = 1035;

    /**
     * 刷新医生修改的信息
     */
    public static final int REFRESH_DOCTOR_CHANGE_INFO = 1036;

    /**
     * 超时退出
     */
    public static final int USER_LOGOUT_TIMEOUT = 1037;

    /**
     * 普通退出
     */
    public static final int USER_LOGOUT_RETREAT = 1038;

    /**
     * 停止退出
     */
    public static final int USER_LOGOUT_STOP = 1039;

    /**
     * 即时通讯服务器连接成功
     */
    public static final int INTERNET_IM_CONNECTED = 100;

    /**
     * 即时通讯服务器断开连接
     */
    public static final int INTERNET_IM_DISCONNECTED = 101;

    //====================================================================//
    //                            网易云信SDK                              //
    //====================================================================//

    /**
     * 网易云信
     */
    public static final int INT_NETEASE_IM = 1040;

    /**
     * 网易云信操作成功
     */
    public static final int INT_NETEASE_IM_SUCCESS = 1041;

    /**
     * 网易云信操作失败
     */
    public static final int INT_NETEASE_IM_ERROR = 1042;
}
