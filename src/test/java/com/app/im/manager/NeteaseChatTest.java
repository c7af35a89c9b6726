/*
 * Robolectric tests of the chat path between the app's message store and the IM SDK. setUp sets
 * the doctor identity, starts the IM agent, connects the chat manager and takes the chat message
 * DAO. Incoming tests deliver a JSON payload to the IM client. They poll the DAO with waitFor
 * until a ChatMsg is stored under DOCTOR joined to the patient id. Outgoing tests send through
 * SendMsgTask, read back what the IM client recorded and parse it with CustomAttachParser. Other
 * cases feed a failed send status or a failed receive straight to their handlers.
 */
package com.app.im.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.app.im.db.DBManager;
import com.app.im.db.dao.ChatMsgDao;
import com.app.im.db.model.ChatFriend;
import com.app.im.db.model.ChatMsg;
import com.app.im.db.model.reception.InquiryStatusModel;
import com.app.im.message.MessageClient;
import com.app.library.utils.ActUtil;
import com.netease.nim.uikit.NeteaseAgent;
import com.netease.nim.uikit.business.session.extension.CustomAttachParser;
import com.netease.nim.uikit.business.session.extension.DefaultAttachment;
import com.netease.nim.uikit.business.session.extension.IMEnum;
import com.netease.nim.uikit.business.session.extension.TextAttachment;
import com.netease.nim.uikit.impl.preference.NeteaseUserPrefs;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.Callable;

/**
 * Chat through the IM stand-in: an incoming message is parsed by the app's attachment parser and
 * stored as a chat message of its session; a sent message goes out through the IM service and is
 * recorded with the status the IM service reports.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // AppApplication's own start-up is not part of these jobs
public class NeteaseChatTest {

    /**
     * Logged-in doctor id; session ids below are this id followed by the other party's id.
     */
    private static final String DOCTOR = "3f2c7a10-0d1e-4c55-9b1a-6a7e2f0c1d01";
    private ChatMsgDao mDao;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        ActUtil.getInstance().setApplication(app);
        // Sets the doctor identity the message tasks use; the send test expects DOCTOR as
        // fromUserId on the wire.
        BaseMsgTask.configure(DOCTOR, "王医生", "");
        NeteaseAgent.init(app);
        NeteaseChatManager.getInstance().connect();
        mDao = DBManager.getInstance().mChatMsgDao;
    }

    @Test
    public void incomingMessageIsParsedAndStoredAsChatMessage() throws Exception {
        String patient = "patient-in-1";
        // The stored friend supplies the name; the test expects the message's nickName to come
        // from patientName.
        ChatFriend friend = new ChatFriend();
        friend.memberId = patient;
        friend.patientName = "李四";
        DBManager.getInstance().mChatFriendDao.save(friend);

        JSONObject data = new JSONObject();
        data.put("msgType", IMEnum.MsgType.TEXT.code);
        data.put("fromUserId", patient);
        data.put("toUserId", DOCTOR);
        data.put("fromType", 1);
        data.put("sessionKey", "sk-in-1");
        data.put("content", "医生您好，我头疼两天了");
        data.put("timestamp", 1700000000000L);
        // Delivered from the patient's IM account, which is the member id passed through
        // NeteaseUserPrefs.replace.
        IMMessage delivered = NIMClient.deliver(NeteaseUserPrefs.replace(patient), data.toJSONString());
        // The app's attachment parser must turn the JSON body into a DefaultAttachment.
        assertTrue(delivered.getAttachment() instanceof DefaultAttachment);

        // Storage happens off the test thread, so the DAO is polled for the newest message of that
        // session.
        ChatMsg msg = waitFor(() -> mDao.getNewMsg(DOCTOR + patient));
        assertNotNull("the message was not stored", msg);
        assertEquals("医生您好，我头疼两天了", msg.msgTxt);
        assertEquals(IMEnum.RowType.RECEIVE_TEXT.code, msg.rowType);
        assertEquals(IMEnum.DirectionType.RECEIVE.code, msg.direction);
        assertEquals(IMEnum.MsgStatus.SUCCESS.code, msg.msgStatus);
        assertEquals(patient, msg.fromId);
        assertEquals("李四", msg.nickName);
        assertEquals("sk-in-1", msg.sessionKey);
        // msgTime comes from the payload's timestamp, not from the time of storing.
        assertEquals(1700000000000L, msg.msgTime);
    }

    @Test
    public void sentMessageGoesOutThroughImAndIsRecordedSent() throws Exception {
        String patient = "7d9e4b21-5a6c-4f3e-8b2d-1c0a9e8f7b62";
        // the chat screen is only opened on an inquiry session the app has stored (see PatientFragment)
        InquiryStatusModel inquiry = new InquiryStatusModel();
        inquiry.userId = patient;
        inquiry.sessionId = BaseMsgManager.createSessionId(DOCTOR, patient);
        inquiry.sessionKey = "sk-out-1";
        DBManager.getInstance().mInquiryStatusDao.saveOrUpdate(inquiry);
        // Arguments: session key, 0, patient id and text; the key matches the inquiry saved above.
        SendMsgTask.getInstance().sendTextMessage("sk-out-1", 0, patient, "请按时服药");

        // Polls until the latest message has SUCCESS status; a row with any other status counts as
        // not yet done.
        ChatMsg msg = waitFor(() -> {
            ChatMsg m = mDao.getNewMsg(DOCTOR + patient);
            return m != null && m.msgStatus == IMEnum.MsgStatus.SUCCESS.code ? m : null;
        });
        assertNotNull("the message was not recorded as sent", msg);
        assertEquals("请按时服药", msg.msgTxt);
        assertEquals(IMEnum.DirectionType.SENT.code, msg.direction);

        IMMessage sent = null;
        // Keeps the last sent message addressed to the patient's IM account, not the first.
        for (IMMessage m : NIMClient.getSentMessages()) {
            if (m.getSessionId().equals(NeteaseUserPrefs.replace(patient))) {
                sent = m;
            }
        }
        assertNotNull("nothing was sent to the patient's IM account", sent);
        // The expected IM account is the member id with its hyphens removed.
        assertEquals("7d9e4b215a6c4f3e8b2d1c0a9e8f7b62", sent.getSessionId());
        // what the patient's side receives
        DefaultAttachment onWire = (DefaultAttachment) new CustomAttachParser().parse(sent.getAttachment().toJson(true));
        assertEquals(IMEnum.MsgType.TEXT.code, onWire.msgType);
        assertEquals("请按时服药", onWire.content);
        assertEquals(DOCTOR, onWire.fromUserId);
        assertEquals(patient, onWire.toUserId);
        // The timestamp on the wire must equal the stored msgTime, boxed to Long to match the
        // attachment's field.
        assertEquals(Long.valueOf(msg.msgTime), onWire.timestamp);
    }

    @Test
    public void sendFailureReportedByImIsRecordedAsFailed() {
        ChatMsg msg = new ChatMsg();
        msg.uuid = "u-fail-1";
        msg.toId = "patient-fail-1";
        msg.fromId = DOCTOR;
        msg.sessionId = DOCTOR + msg.toId;
        msg.msgType = IMEnum.MsgType.TEXT.code;
        msg.msgTxt = "复诊时间改到周五";
        msg.msgTime = 1700000100000L;
        msg.msgStatus = IMEnum.MsgStatus.HAND.code;
        // The row is saved first in HAND status, so the status handler has an existing row, with
        // its id, to change.
        mDao.save(msg);
        TextAttachment attachment = new TextAttachment(msg.msgType, msg.fromId, msg.toId, msg.msgTime, msg.msgTxt);
        // Links the attachment to the saved row; receiveStatusMessage is then given only the
        // IMMessage.
        attachment.chatMsg = msg;
        IMMessage imMessage = MessageBuilder.createCustomMessage(msg.toId, SessionTypeEnum.P2P, "", attachment);

        // Nothing is sent; only the status is set to fail and the handler is called directly.
        imMessage.setStatus(MsgStatusEnum.fail);
        NeteaseChatImp.receiveStatusMessage(imMessage);

        // Checked right after the call without waitFor, so the update must be done before
        // receiveStatusMessage returns.
        assertEquals(IMEnum.MsgStatus.FAIL.code, mDao.queryById(msg.id).msgStatus);
    }

    @Test
    public void parserReadsEveryFieldTheSenderPacks() {
        // Every field set on the sender side is checked after a toJson/parse round trip, including
        // createtime kept as text.
        TextAttachment sent = new TextAttachment(IMEnum.MsgType.TEXT.code, DOCTOR, "patient-2", 1700000200000L, "明天来复查");
        sent.fromType = 2;
        sent.sessionKey = "sk-2";
        sent.createtime = "1700000200000";

        DefaultAttachment received = (DefaultAttachment) new CustomAttachParser().parse(sent.toJson(true));

        assertEquals(IMEnum.MsgType.TEXT.code, received.msgType);
        assertEquals(DOCTOR, received.fromUserId);
        assertEquals("patient-2", received.toUserId);
        assertEquals(Long.valueOf(1700000200000L), received.timestamp);
        assertEquals("明天来复查", received.content);
        assertEquals(2, received.fromType);
        assertEquals("sk-2", received.sessionKey);
        assertEquals("1700000200000", received.createtime);
        // links carry their address in url
        assertEquals("https://example.org/a", ((DefaultAttachment) new CustomAttachParser()
                .parse("{\"msgType\":5,\"url\":\"https://example.org/a\"}")).url);
        // a body that is not JSON has no attachment
        assertNull(new CustomAttachParser().parse("hello"));
    }

    /** Lets the main looper and the IM/database threads work until the query answers (10 s at most). */
    private static ChatMsg waitFor(Callable<ChatMsg> query) throws Exception {
        // Deadline 10 s ahead; each round idles the main looper, runs the query, then sleeps 50
        // ms.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            // Robolectric does not run tasks posted to the main looper until it is idled, so
            // main-thread handlers run here.
            shadowOf(Looper.getMainLooper()).idle();
            ChatMsg msg = query.call();
            if (msg != null) {
                return msg;
            }
            Thread.sleep(50);
        }
        // Null on timeout, so the caller's assertNotNull fails with its own message.
        return null;
    }

    @Test
    public void aFailedReceivedMessageIsStoredWhenNoListenerIsSet() throws Exception {
        ChatMsg msg = new ChatMsg();
        msg.uuid = "u-recv-fail-1";
        msg.fromId = "patient-recv-fail-1";
        msg.toId = DOCTOR;
        msg.sessionId = DOCTOR + msg.fromId;
        msg.msgType = IMEnum.MsgType.TEXT.code;
        msg.msgTxt = "药快吃完了";
        msg.msgTime = 1700000300000L;
        msg.msgStatus = IMEnum.MsgStatus.FAIL.code;

        // With no listener registered in this test, the failed message is still expected to reach
        // the DAO through the receiver's error path.
        MessageClient.getInstance().getIReceiver().receiverMsgError(msg);

        // Looked up by the session id built above, DOCTOR followed by the sender id.
        ChatMsg stored = waitFor(() -> mDao.getNewMsg(msg.sessionId));
        assertNotNull("the failed message was not stored", stored);
        assertEquals("药快吃完了", stored.msgTxt);
    }
}
