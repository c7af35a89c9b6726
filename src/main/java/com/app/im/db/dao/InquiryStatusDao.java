package com.app.im.db.dao;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.app.im.bean.InquiryBean;
import com.app.im.bean.sys.TextSysBean;
import com.app.im.db.DBHelper;
import com.app.im.db.DBManager;
import com.app.im.db.model.ChatFriend;
import com.app.im.db.model.reception.InquiryStatusModel;
import com.app.im.notify.ChatNotifyEmitter;
import com.app.im.notify.ChatNotifyType;
import com.app.im.notify.type.IEvent;
import com.app.im.utils.GsonUtils;
import com.app.library.eventbus.EventBusHelper;
import com.j256.ormlite.dao.Dao;
import com.netease.nim.uikit.business.session.extension.IMEnum;

import java.util.HashMap;
import java.util.Map;

public class InquiryStatusDao extends BaseDao<InquiryStatusModel, Integer> {
    private final String TAG = "InquiryStatusDao";
    private static Application mAppContext;

    /**
     * 字段名 sessionId
     */
    public static final String COLUMN_SESSION_ID = "sessionId";
    /**
     * 字段名 orderId
     */
    public static final String COLUMN_ORDER_ID = "orderId";
    /**
     * 字段名 toId
     */
    public static final String COLUMN_TO_ID = "toId";
    /**
     * 字段名 userId
     */
    public static final String COLUMN_USER_ID = "userId";
    /**
     * 字段名 direction
     */
    public static final String COLUMN_DIRECTION = "direction";
    /**
     * 字段名 sort
     */
    public static final String COLUMN_SORT = "sort";
    /**
     * sort asc
     */
    public static final boolean SORT_ASC = true;
    /**
     * sort desc
     */
    public static final boolean SORT_DESC = false;

    /**
     *字段名  sessionKey
     */
    public static final String COLUMN_SESSION_Key = "sessionKey";
    /**
     *字段名   fromId
     */
    public static final String COLUMN_FROM_ID = "fromId";
    /**
     *字段名msgType
     */
    public final static String COLUMN_MSG_TYPE = "msgType";


    private InquiryStatusDao(Context context) {
        super(context);
    }

    public static InquiryStatusDao getInstance(Application appContext) {
        InquiryStatusDao.mAppContext = appContext;
        return DaoHolder.instance;
    }

    private static final class DaoHolder {
        private static InquiryStatusDao instance = new InquiryStatusDao(mAppContext);
    }

    @Override
    public Dao<InquiryStatusModel, Integer> getDao() {
        if (mHelper == null || !mHelper.isOpen()) {
            mHelper = null;
            mHelper = DBHelper.getInstance(mAppContext);
        }
        return mHelper.getDao(InquiryStatusModel.class);
    }

    @Override
    public String setLogTag() {
        return TAG;
    }


    public InquiryStatusModel queryInquiryStatusModelBySession(String sessionId) {
        Map<String, Object> conditions = new HashMap<>();
        conditions.put(COLUMN_SESSION_ID, sessionId);
        return DBManager.getInstance().mInquiryStatusDao.queryForFirst(conditions, "id", false);
    }

    public synchronized InquiryStatusModel saveOrSendNewInquiryStatusMsg(String sessionKey, String fromId, String toId,
                                                                         String msgStr, int isSend, int msgType
            , long mTIMESTAMP) {
        if (isSend == 1) {
            return null;
        }
        String sessionId = toId + fromId;
        Map<String, Object> conditions = new HashMap<>();
        conditions.put(COLUMN_SESSION_ID, sessionId);

        InquiryStatusModel mQueryInquiryStatusModel = DBManager.getInstance().mInquiryStatusDao.queryForFirst(conditions, "id", true);


        if (TextUtils.isEmpty(mQueryInquiryStatusModel.fromId) || TextUtils.isEmpty(mQueryInquiryStatusModel.toId)) {
            mQueryInquiryStatusModel.toId = toId;
            mQueryInquiryStatusModel.fromId = fromId;
            mQueryInquiryStatusModel.fromType = isSend;
            Map<String, Object> conditions_search = new HashMap<>();
            conditions_search.put("memberId", mQueryInquiryStatusModel.fromId);
            ChatFriend find_chatFriend = DBManager.getInstance().mChatFriendDao.queryForFirst(conditions_search, "id", true);
            if (find_chatFriend != null) {
                mQueryInquiryStatusModel.nickName = find_chatFriend.name;
                mQueryInquiryStatusModel.userHead = find_chatFriend.avatarUrl;
            }
        }
        mQueryInquiryStatusModel.msgTime = mTIMESTAMP;
        mQueryInquiryStatusModel.sessionKey = sessionKey;
        mQueryInquiryStatusModel.msgTxt = msgStr;
        if (msgType == IMEnum.MsgType.TEXT.code || msgType == IMEnum.MsgType.INQUIRY_JSON.code || msgType == IMEnum.MsgType.NOTIFICATION.code) {
            mQueryInquiryStatusModel.inquiryStatusStr = msgStr;
        } else {
            mQueryInquiryStatusModel.inquiryStatusStr = ChatNotifyType.getTxtArr(msgType);
        }
        if (msgType == IMEnum.MsgType.TEXT.code || msgType == IMEnum.MsgType.INQUIRY_JSON.code || msgType == IMEnum.MsgType.NOTIFICATION.code) {
            mQueryInquiryStatusModel.inquiryStatusStr = msgStr;
        } else {
            mQueryInquiryStatusModel.inquiryStatusStr = ChatNotifyType.getTxtArr(msgType);
        }
        DBManager.getInstance().mInquiryStatusDao.saveOrUpdate(mQueryInquiryStatusModel);

        return mQueryInquiryStatusModel;
    }


    public synchronized InquiryStatusModel saveOrUpdateNewInquiryStatusMsg(String sessionKey,
                                                                           String sessionId, String toId,
                                                                           String msgFromUserId,
                                                                           String nickName, String msgStr,
                                                                           String sendUserHeadUrl, int msgType,
                                                                           int isSend, long mTIMESTAMP) {
        if (isSend == 1) {
            return null;
        }
        Map<String, Object> conditions = new HashMap<>();
        conditions.put(COLUMN_SESSION_ID, sessionId);
        InquiryStatusModel mQueryInquiryStatusModel = DBManager.getInstance().mInquiryStatusDao.queryForFirst(conditions, "id", true);
        if (mQueryInquiryStatusModel == null) {
            mQueryInquiryStatusModel = new InquiryStatusModel();
            mQueryInquiryStatusModel.noReadNum = 1;
        } else {
            //更新未读数
            mQueryInquiryStatusModel.noReadNum += 1;
        }
        //问诊已结束时收到非通知消息, 状态重置为未知
        if ((mQueryInquiryStatusModel.status == IMEnum.InquiryStatusEnum.END_STATUS.getCode())
                && msgType != IMEnum.MsgType.NOTIFICATION.code) {
            mQueryInquiryStatusModel.status = IMEnum.InquiryStatusEnum.UNKNOWN_STATUS.getCode();
        }


        mQueryInquiryStatusModel.sessionKey = sessionKey;
        mQueryInquiryStatusModel.sessionId = sessionId;
        mQueryInquiryStatusModel.userId = msgFromUserId;
        mQueryInquiryStatusModel.msgType = msgType;
        mQueryInquiryStatusModel.msgTxt = msgStr;
        mQueryInquiryStatusModel.nickName = nickName;
        mQueryInquiryStatusModel.fromType = isSend;
        mQueryInquiryStatusModel.msgTime = mTIMESTAMP;
        mQueryInquiryStatusModel.userHead = sendUserHeadUrl;
        mQueryInquiryStatusModel.toId = toId;
        mQueryInquiryStatusModel.fromId = msgFromUserId;
        mQueryInquiryStatusModel.isRead = false;
        if (msgType == IMEnum.MsgType.TEXT.code || msgType == IMEnum.MsgType.INQUIRY_JSON.code || msgType == IMEnum.MsgType.NOTIFICATION.code) {
            mQueryInquiryStatusModel.inquiryStatusStr = msgStr;
        } else {
            mQueryInquiryStatusModel.inquiryStatusStr = ChatNotifyType.getTxtArr(msgType);
        }
        if (msgType == IMEnum.MsgType.INQUIRY_JSON.code) {
            InquiryBean mReceiveChatJsonBean =
                    GsonUtils.fromJson(msgStr, InquiryBean.class);
            if (mReceiveChatJsonBean.getType() == IMEnum.InquiryType.CONTENT_CUSTOMER.getCode()
                    || mReceiveChatJsonBean.getType() == IMEnum.InquiryType.CONTENT__INQUIRY_INFO.getCode()) {
                mQueryInquiryStatusModel.status = IMEnum.InquiryStatusEnum.WAIT_STATUS.getCode();
                mQueryInquiryStatusModel.inquiryStatusStr = "["+IMEnum.InquiryType.CONTENT_CUSTOMER.getStr()+"]";
            } else if (mReceiveChatJsonBean.getType() == IMEnum.InquiryType.CONTENT_INQUIRY_ADD.getCode()) {
                mQueryInquiryStatusModel.inquiryStatusStr = "["+IMEnum.InquiryType.CONTENT_INQUIRY_ADD.getStr()+"]";
            } else {
                mQueryInquiryStatusModel.inquiryStatusStr = "["+IMEnum.InquiryType.CONTENT_INQUIRY_APPRAISE.getStr()+"]";
            }
        }
        if (msgType == IMEnum.MsgType.NOTIFICATION.code) {//通知消息: 问诊中转为问诊结束
            if (mQueryInquiryStatusModel.status == IMEnum.InquiryStatusEnum.NOW_STATUS.getCode()) {
                mQueryInquiryStatusModel.status = IMEnum.InquiryStatusEnum.END_STATUS.getCode();
                EventBusHelper.getInstance().post(new IEvent.InquiryNowToEndEvent());
            }
        }
        DBManager.getInstance().mInquiryStatusDao.saveOrUpdate(mQueryInquiryStatusModel);
        if (msgType == IMEnum.MsgType.INQUIRY_JSON.code) {
            InquiryBean mChatJsonBean = GsonUtils.fromJson(msgStr, InquiryBean.class);
            if (mChatJsonBean.getType() == IMEnum.InquiryType.CONTENT__INQUIRY_INFO.getCode())
                EventBusHelper.getInstance().post(new IEvent.InquiryStatusEvent(IMEnum.InquiryStatusEnum.WAIT_STATUS.getCode(), sessionKey));
        } else if (msgType == IMEnum.MsgType.PUSH_DRUG.code) {//处方
            ChatNotifyEmitter.refreshPrescriptionNews();
        }
        return mQueryInquiryStatusModel;
    }


    public synchronized InquiryStatusModel saveOrUpdateNewInquirySysStatusMsg(String toId,
                                                                              String sessionKey,
                                                                              String msgStr,
                                                                              int msgType,
                                                                              int isSend) {

        if (isSend == 1) {
            return null;
        }

        Map<String, Object> conditions = new HashMap<>();
        conditions.put(COLUMN_SESSION_Key, sessionKey);
        InquiryStatusModel mQueryInquiryStatusModel = DBManager.getInstance().mInquiryStatusDao.queryForFirst(conditions, "id", true);
        if (mQueryInquiryStatusModel == null)//该SessionKey已删除无法查询到数据  无返回结果
            return null;

        //类型为 问诊过期或问诊退款或问诊取消时 :改变问诊状态为过期/取消
        if (msgType == IMEnum.MsgType.SYS_NOTIFY_JSON.code) {
            TextSysBean mTextSysBean = GsonUtils.fromJson(msgStr, TextSysBean.class);
            switch (IMEnum.SysMessageTypeEnum.getStatusEnum(mTextSysBean.getType())) {
                case INQUIRY_TIMEOUT:
                    mQueryInquiryStatusModel.status = IMEnum.InquiryStatusEnum.INVALID_STATUS.getCode();
                    break;
                case INQUIRY_AFTER_SALE_CANCEL:
                    mQueryInquiryStatusModel.status = IMEnum.InquiryStatusEnum.CANCEL_STATUS.getCode();
                case INQUIRY_CANCEL:
                    mQueryInquiryStatusModel.status = IMEnum.InquiryStatusEnum.CANCEL_STATUS.getCode();
                    break;
            }
        }
        DBManager.getInstance().mInquiryStatusDao.saveOrUpdate(mQueryInquiryStatusModel);

        //类型为 问诊过期或问诊退款或问诊取消时  :
        if (msgType == IMEnum.MsgType.SYS_NOTIFY_JSON.code) {
            TextSysBean mTextSysBean = GsonUtils.fromJson(msgStr, TextSysBean.class);
            switch (IMEnum.SysMessageTypeEnum.getStatusEnum(mTextSysBean.getType())) {
                case INQUIRY_TIMEOUT://问诊超时发送Event进行Sys刷新
                    EventBusHelper.getInstance().post(new IEvent.InquiryStatusEvent(IMEnum.InquiryStatusEnum.INVALID_STATUS.getCode(), sessionKey));
                    break;
                case INQUIRY_AFTER_SALE_CANCEL://退款成功发送Event进行Sys刷新
                    EventBusHelper.getInstance().post(new IEvent.InquiryStatusEvent(IMEnum.InquiryStatusEnum.CANCEL_STATUS.getCode(), sessionKey));
                case INQUIRY_CANCEL:
                    EventBusHelper.getInstance().post(new IEvent.InquiryStatusEvent(IMEnum.InquiryStatusEnum.CANCEL_STATUS.getCode(), sessionKey));
                    break;
            }
        }
        return mQueryInquiryStatusModel;
    }

    public synchronized void setNoReadNumToZero(String sessionId) {
        InquiryStatusModel mQueryInquiryStatusModel = queryInquiryStatusModelBySession(sessionId);
        if (mQueryInquiryStatusModel == null) return;
        mQueryInquiryStatusModel.noReadNum = 0;
        mQueryInquiryStatusModel.isRead = true;
        DBManager.getInstance().mInquiryStatusDao.saveOrUpdate(mQueryInquiryStatusModel);
    }
}
