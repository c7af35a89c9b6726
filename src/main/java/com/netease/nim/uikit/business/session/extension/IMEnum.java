/*
 * Groups the integer-coded enums for message row kinds, send direction, message and inquiry types,
 * inquiry status, after-sale reasons, system message kinds, chat kind, and message, sync, file and
 * online status. Each constant pairs a numeric code with a text label, except SysMessageTypeEnum,
 * which holds only a code. Seven of the twelve enums offer two static reverse lookups:
 * getStatusStr returns the label and getStatusEnum returns the constant. Both scan values() in
 * declaration order and return the first match. They differ in what comes back on a miss, either
 * null or a fallback constant or label.
 */
package com.netease.nim.uikit.business.session.extension;

public interface IMEnum {

    /**
     * Sent and received kinds come in pairs: the sent code sits at a base value and the received
     * code at base plus one, such as SENT_IMAGE 200 and RECEIVE_IMAGE 201. Medicine and drug share
     * the 1000 block as 1000/1001 and 1002/1003. NOTIFICATION at 100000 has no direction pair.
     * There is no reverse lookup, so callers read code directly.
     */
    enum RowType {
        SENT_UNKONW(0, "未知型类"),
        SENT_TEXT(100, "文本"),
        RECEIVE_TEXT(101, "文本"),
        SENT_IMAGE(200, "图片"),
        RECEIVE_IMAGE(201, "图片"),
        SENT_VOICE(300, "语音"),
        RECEIVE_VOICE(301, "语音"),
        SENT_VIDEO(400, "视屏"),
        RECEIVE_VIDEO(401, "视屏"),
        SENT_SHORT_VIDEO(500, "短视屏"),
        RECEIVE_SHORT_VIDEO(501, "短视屏"),
        SENT_LINK(600, "链接"),
        RECEIVE_LINK(601, "链接"),
        SENT_LOCATION(700, "位置"),
        RECEIVE_LOCATION(701, "位置"),
        SENT_EVENT(800, "事件"),
        RECEIVE_EVENT(801, "事件"),
        SENT_NEWS(900, "图文消息"),
        RECEIVE_NEWS(901, "图文消息"),
        SENT_MEDICINE(1000, "药品"),
        RECEIVE_MEDICINE(1001, "药品"),
        SENT_DRUG(1002, "处方药"),
        RECEIVE_DRUG(1003, "处方药"),
        NOTIFICATION(100000,"聊天窗口通知");

        public int code;
        public String str;

        RowType(int code, String str) {
            this.code = code;
            this.str = str;
        }

    }




    /**
     * Only two directions exist, 1 for sent and 2 for received, and there is no lookup from code
     * back to constant.
     */
    enum DirectionType {
        SENT(1,"发送"),
        RECEIVE(2,"接受");

        public int code;
        public String str;

        DirectionType(int code, String str) {
            this.code = code;
            this.str = str;
        }

        public int getCode() {
            return code;
        }
    }

    /**
     * Codes 0 to 9 are ordinary chat kinds and the negative codes -1 to -7 are system and push
     * kinds. Every code is distinct, so a lookup can match at most one constant.
     */
    enum MsgType {
        TEXT(0,"文本"),
        LOCATION(1,"位置"),
        IMAGE(2,"图片"),
        VOICE(3,"语音"),
        VIDEO(4,"视屏"),
        LINK(5,"链接"),
        SHORT_VIDEO(6,"短视频"),
        EVENT(7,"事件"),
        NOTIFICATION(8,"聊天通知"),
        SYS_CONTROL(9,"系统控制消息 文本消息"),
        INQUIRY_JSON(-7,"问诊消息"),
        SYS_NOTIFY_TEXT(-1, "系统消息"),
        SYS_NOTIFY_NEWS(-2, "图文消息"),
        SYS_NOTIFY_MACHINE(-3, "机器消息"),
        SYS_NOTIFY_JSON(-4, "系统通知 JSON文本"),
        PUSH_MEDICINE(-5, "药品"),
        PUSH_DRUG(-6, "处方药");

        public int code;
        public String str;

        MsgType(int code, String str) {
            this.code = code;
            this.str = str;
        }

        public int getCode() {
            return code;
        }

        public String getStr() {
            return str;
        }


        /**
         * The Integer argument is unboxed before being compared with the int code, so this is a
         * value comparison even outside the small-Integer cache. A null argument throws
         * NullPointerException at that unboxing. On a miss the method returns null; for example, 3
         * yields VOICE's label and 12 yields null.
         */
        public static String getStatusStr(Integer type) {
            for (MsgType inquiryType : MsgType.values()) {
                if (type == inquiryType.getCode()) {
                    return inquiryType.getStr();
                }
            }

            return null;
        }


        /**
         * Uses the same linear scan but returns the constant: -4 gives SYS_NOTIFY_JSON, while an
         * unknown code such as 10 gives null rather than a default.
         */
        public static MsgType getStatusEnum(Integer typeDesc) {
            for (MsgType inquiryType : MsgType.values()) {
                if (typeDesc == inquiryType.getCode()) {
                    return inquiryType;
                }
            }

            return null;
        }

    }

    /**
     * CONTENT_UNKNOWN (-100) is returned only when -100 itself is passed. An unmatched code makes
     * both lookups return null, not CONTENT_UNKNOWN.
     */
    enum InquiryType{
        CONTENT_UNKNOWN(-100, "未知消息"),
        CONTENT_CUSTOMER(1, "问诊信息"),
        CONTENT__INQUIRY_INFO(2, "问诊消息"),
        CONTENT_INQUIRY_ADD(3, "追问"),
        CONTENT_INQUIRY_APPRAISE(4, "评价");

        /**
         * The fields are private here, unlike in several sibling enums, so outside code reads them
         * through getCode and getStr.
         */
        private int code;
        private String str;


        InquiryType(int code, String str) {
            this.code = code;
            this.str = str;
        }

        public int getCode() {
            return code;
        }

        public String getStr() {
            return str;
        }


        public static String getStatusStr(Integer type) {
            for (InquiryType inquiryType : InquiryType.values()) {
                if (type == inquiryType.getCode()) {
                    return inquiryType.getStr();
                }
            }

            return null;
        }


        public static InquiryType getStatusEnum(Integer typeDesc) {
            for (InquiryType inquiryType : InquiryType.values()) {
                if (typeDesc == inquiryType.getCode()) {
                    return inquiryType;
                }
            }

            return null;
        }

    }


    /**
     * The real states are codes 1 to 7; -100 serves as the fallback that getStatusEnum returns on
     * a miss.
     */
    enum InquiryStatusEnum {

        UNKNOWN_STATUS(-100, "未知状态"),
        WAIT_PAY(1, "待支付"),
        WAIT_STATUS(2, "待接诊"),
        NOW_STATUS(3, "问诊中"),
        END_STATUS(4, "已结束"),
        FINISH_STATUS(5, "已完成"),
        CANCEL_STATUS(6, "已取消"),
        INVALID_STATUS(7, "已失效");


        private int code;
        private String str;


        InquiryStatusEnum(int code, String str) {
            this.code = code;
            this.str = str;
        }

        public int getCode() {
            return code;
        }

        public String getStr() {
            return str;
        }


        /**
         * Unlike getStatusEnum below, this lookup has no fallback and returns null for an
         * unmatched code.
         */
        public static String getStatusStr(Integer type) {
            for (InquiryStatusEnum inquiryTypes : InquiryStatusEnum.values()) {
                if (type == inquiryTypes.getCode()) {
                    return inquiryTypes.getStr();
                }
            }

            return null;
        }

        public static InquiryStatusEnum getStatusEnum(Integer typeDesc) {
            for (InquiryStatusEnum inquiryTypes : InquiryStatusEnum.values()) {
                if (typeDesc == inquiryTypes.getCode()) {
                    return inquiryTypes;
                }
            }

            // With this fallback, a non-null argument never yields null: 9, for example, falls
            // through the loop and returns UNKNOWN_STATUS.
            return IMEnum.InquiryStatusEnum.UNKNOWN_STATUS;
        }

    }

    /**
     * Both lookups fall back to UNKNOWN_REASON (code 0), so an unmatched non-null code such as 5
     * yields that constant or its reason text instead of null. The fields are read directly rather
     * than through getters.
     */
    enum InquiryRecordAfterVO {

        UNKNOWN_REASON(0, "未知原因"),
        DOCTOR_REJECT(1, "医生拒接"),
        INQUIRY_TIME_OUT(2, "接诊超时"),
        PATIENT_CANCEL(3, "患者取消"),
        SERVER_PROBLEM(4, "服务问题");


        public int code;
        public String reason;

        InquiryRecordAfterVO(int code, String reason) {
            this.code = code;
            this.reason = reason;
        }

        public static String getStatusStr(Integer type) {
            for (InquiryRecordAfterVO inquiryTypes : InquiryRecordAfterVO.values()) {
                if (type == inquiryTypes.code) {
                    return inquiryTypes.reason;
                }
            }

            return UNKNOWN_REASON.reason;
        }

        public static InquiryRecordAfterVO getStatusEnum(Integer typeDesc) {
            for (InquiryRecordAfterVO inquiryTypes : InquiryRecordAfterVO.values()) {
                if (typeDesc == inquiryTypes.code) {
                    return inquiryTypes;
                }
            }

            return UNKNOWN_REASON;
        }

    }

    /**
     * 系统消息
     *
     */
    enum SysMessageTypeEnum {
        /**
         * The lookup below falls back to DEFAULT (code 1): 12 gives INQUIRY_AFTER_SALE_CANCEL,
         * while 2 gives DEFAULT.
         */
        DEFAULT(1),
        INQUIRY_CANCEL(10),//问诊取消
        INQUIRY_TIMEOUT(11),//问诊超时
        INQUIRY_AFTER_SALE_CANCEL(12),//问诊取消售后
        INQUIRY_SETTLEMENT(13),//问诊医生结算；
        ;

        int code;

        SysMessageTypeEnum(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }

        /**
         * Takes a primitive int, so unlike the Integer-based lookups there is no unboxing and no
         * null case.
         */
        public static SysMessageTypeEnum getStatusEnum(int code) {
            for (SysMessageTypeEnum e : SysMessageTypeEnum.values()
                    ) {
                if (code == e.getCode()) {
                    return e;
                }
            }
            return DEFAULT;
    }}



    /**
     * Chat kinds are coded 1 to 3. The enum has no getters or lookup, and callers read the public
     * fields.
     */
    enum ChatType {
        CHAT(1,"单聊"),
        GROUP_CHAT(2,"群聊"),
        CHAT_ROOM(3,"聊天室");

        public int code;
        public String str;

        ChatType(int code, String str) {
            this.code = code;
            this.str = str;
        }
    }





    /**
     * Codes run from -1 (draft) to 4, with distinct values. Both lookups return null when nothing
     * matches.
     */
    enum MsgStatus {

        DRAFT(-1,"草稿"), HAND(0,"处理中"), SUCCESS(1,"成功"), FAIL(2,"失败"), READ(3,"消息已读"), UNREAD(4,"未读状态");

        public int code;
        public String str;

        MsgStatus(int code, String str) {
            this.code = code;
            this.str = str;
        }

        public int getCode() {
            return code;
        }

        public String getStr() {
            return str;
        }


        public static String getStatusStr(Integer type) {
            for (MsgStatus inquiryTypes : MsgStatus.values()) {
                if (type == inquiryTypes.getCode()) {
                    return inquiryTypes.getStr();
                }
            }

            return null;
        }


        public static MsgStatus getStatusEnum(Integer typeDesc) {
            for (MsgStatus inquiryTypes : MsgStatus.values()) {
                if (typeDesc == inquiryTypes.getCode()) {
                    return inquiryTypes;
                }
            }

            return null;
        }

    }

    /**
     * The constructor takes Integer and unboxes it into the int field, and the codes 0, 1 and 2
     * follow the order of a sync. Both lookups return null on a miss.
     */
    enum DataStatus {

        NO_BEGIN(0, "数据未同步"),
        BEGIN_SYNC(1, "数据正在同步"),
        SYNC_COMPLETED(2, "数据同步完成");


        DataStatus(Integer code, String str) {
            this.code = code;
            this.str = str;
        }

        int code;
        String str;

        public int getCode() {
            return code;
        }

        public String getStr() {
            return str;
        }

        public static String getStatusStr(Integer integer) {
            for(DataStatus status:DataStatus.values()){
                if(integer == status.getCode()){
                    return status.getStr();
                }
            }

            return null;
        }


        public static DataStatus getStatusEnum(Integer integer) {
            for(DataStatus status:DataStatus.values()){
                if(integer == status.getCode()){
                    return status;
                }
            }

            return null;
        }

    }





    /**
     * 文件状态 File Status
     *
     */
    enum FileStatus {
        /**
         * The codes are 0, 1, 3 and 4, and no constant has code 2. No reverse lookup is declared,
         * so a raw code has to be matched by hand.
         */
        NEARLY_COMPLETE(0, "已完成"),
        NO_DOWNLOAD(1, "资源未下载"),
        NO_UPLOAD(3, "资源未上传"),
        INVALID_RESOURCE(4, "无效资源");


        public int code;
        public String str;

        FileStatus(int i, String s) {
            this.code = i;
            this.str = s;
        }

        public int getCode() {
            return code;
        }
    }





    /**
     * The codes run from 0 to 11. Both lookups fall back to INVALID (0), so an unknown code such
     * as 20 gives INVALID or its label "未定义" rather than null.
     */
    enum OnLineStatus{
        INVALID(0, "未定义"),
        UNLOGIN(1, "未登录或登录失败"),
        NET_BROKEN(2, "网络连接已断开"),
        CONNECTING(3, "正在连接服务器"),
        LOGINING(4, "正在登录中"),
        SYNCING(5, "正在同步数据"),
        LOGINED(6, "已成功登录"),
        KICKOUT(7, "被其他端的登录踢掉"),
        KICK_BY_OTHER_CLIENT(8, "被同时在线的其他端主动踢掉"),
        FORBIDDEN(9, "被服务器禁止登录"),
        VER_ERROR(10, "客户端版本错误"),
        PWD_ERROR(11, "用户名或密码错误");

        int code;
        String str;

        OnLineStatus(Integer code, String str) {
            this.code = code;
            this.str = str;
        }


        public int getCode() {
            return code;
        }

        public String getStr() {
            return str;
        }

        public static String getStatusStr(Integer integer) {
            for(OnLineStatus status: OnLineStatus.values()){
                if(integer == status.getCode()){
                    return status.getStr();
                }
            }

            return INVALID.getStr();
        }

        public static OnLineStatus getStatusEnum(Integer integer) {
            for(OnLineStatus status: OnLineStatus.values()){
                if(integer == status.getCode()){
                    return status;
                }
            }

            return INVALID;
        }

    }
}
