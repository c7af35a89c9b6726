package com.selnovio.doctor.jobs;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.app.im.db.DBManager;
import com.app.im.db.model.ChatFriend;
import com.app.im.db.model.ChatMsg;
import com.app.im.db.model.reception.InquiryStatusManager;
import com.app.im.manager.BaseMsgManager;
import com.app.im.view.ChatMsgActivity;
import com.netease.nim.uikit.business.session.extension.CustomAttachParser;
import com.netease.nim.uikit.business.session.extension.DefaultAttachment;
import com.netease.nim.uikit.impl.preference.NeteaseUserPrefs;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.selnovio.doctor.AppHost;
import com.selnovio.doctor.R;
import com.selnovio.doctor.StandIn;
import com.selnovio.doctor.activity.MainActivity;
import com.selnovio.doctor.activity.PatientInformationActivity;
import com.selnovio.doctor.activity.PatientSearchActivity;
import com.selnovio.doctor.activity.QrCodeActivity;
import com.selnovio.doctor.activity.patient.PatientGroupListActivity;
import com.selnovio.doctor.activity.patient.PatientManageGroupActivity;
import com.selnovio.doctor.activity.patient.PatientMassListActivity;
import com.selnovio.doctor.activity.patient.PatientMassMessageActivity;
import com.selnovio.doctor.fragment.patient.PatientNewFragment;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Jobs 11-18: the 随访 tab (my patients by group), search, remark, groups, mass message, my QR
 * code, a chat with a patient and a paid consultation order in it, each from MainActivity's second tab as a doctor reaches it.
 */
@RunWith(RobolectricTestRunner.class)
public class PatientJobTest {
    /**
     * Member id of the logged-in doctor; expected in request bodies and used to derive chat
     * session ids.
     */
    private static final String DOCTOR = "10023561";
    /**
     * Patient row template for row(): memberId, name, patientName and remark in that order.
     * patientName may be empty, as for 20032015, whose rows then show only the name.
     */
    private static final String PATIENT_ROW = "{\"memberId\":\"%s\",\"name\":\"%s\",\"patientName\":\"%s\",\"avatarUrl\":\"\",\"birthday\":\"1968-04-12\",\"sex\":1,\"tel\":\"13900000000\",\"remark\":\"%s\"}";
    private static StandIn server;
    /**
     * Default searchMyPatients body, read once from the server's data file so tests that override
     * that endpoint can put it back.
     */
    private static String patients;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StandIn();
        // Decoded as UTF-8 because the rows contain Chinese text.
        patients = new String(Files.readAllBytes(server.data.resolve("ms/api/users/apiuser/searchMyPatients.json")), "UTF-8");
        // Two groups with patient counts 2 and 1; the group screen's title later shows the first
        // count in brackets.
        server.answer("ms/api/users/doctor/HomeDoctorGroup", "{\"success\":true,\"error\":null,\"result\":["
                + "{\"doctorGroupId\":\"g1\",\"groupName\":\"高血压组\",\"patientNumber\":2},"
                + "{\"doctorGroupId\":\"g2\",\"groupName\":\"糖尿病组\",\"patientNumber\":1}]}");
        // The page for a group holds 20031847 and 20032015 but not 20031902, so the group screen
        // test can tell this page from the tab's full list.
        server.answer("ms/api/users/doctor/getGroupPatientPage", "{\"success\":true,\"error\":null,\"result\":{\"total\":2,\"rows\":["
                + row("20031847", "李明华", "李明华", "高血压") + "," + row("20032015", "陈建国", "", "") + "]}}");
        // Default latest order for 20031847: status 3, no time left and session key sk-20031847,
        // which the chat test later finds stored with the sent message.
        server.answer("ms/api/clinic/doc/order/getUserNewOrder", "{\"success\":true,\"error\":null,\"result\":"
                + "{\"userId\":\"20031847\",\"nickName\":\"李明华\",\"status\":3,\"surplusTime\":0,\"sessionKey\":\"sk-20031847\",\"orderId\":\"o-1\",\"orderCode\":\"A1\"}}");
        // name and doctorVO.patientName differ, so the info screen test can tell the hint (the
        // name) from the edited field (the doctor's patientName).
        server.answer("ms/api/users/apiuser/getPatientDoctorInfo", "{\"success\":true,\"error\":null,\"result\":"
                + "{\"name\":\"李明华\",\"doctorVO\":{\"patientName\":\"李叔\",\"remark\":\"高血压\"}}}");
        server.answer("ms/api/users/patient/setPatientFlag", "{\"success\":true,\"error\":null}");
        server.answer("ms/api/users/doctor/getMyGroupList", "{\"success\":true,\"error\":null,\"result\":["
                + "{\"doctorGroupId\":\"g1\",\"groupName\":\"高血压组\",\"isDel\":0},{\"doctorGroupId\":\"g2\",\"groupName\":\"糖尿病组\",\"isDel\":0}]}");
        // The reply to adding a group is the new group g3, which the manage screen is expected to
        // list afterwards.
        server.answer("ms/api/users/doctor/addDoctorGroup", "{\"success\":true,\"error\":null,\"result\":"
                + "{\"doctorGroupId\":\"g3\",\"groupName\":\"术后复查\",\"isDel\":0}}");
        // One of three sends used, so mass messaging is allowed by default; the quota test
        // switches this to three of three.
        server.answer("im/app/message/canSendBatchMessage", "{\"success\":true,\"errorMsg\":[],\"errorCodes\":[],\"models\":{\"maxSendCount\":3,\"sendCount\":1}}");
        // Three patients across two groups, one of them with group id "0", so select-all counts 3.
        // The batch's toAccid lists them in this order.
        server.answer("ms/api/users/doctor/getSendPatientList", "{\"success\":true,\"error\":null,\"result\":["
                + "{\"doctorGroupId\":\"g1\",\"groupName\":\"高血压组\",\"patientVOS\":[" + row("20031847", "李明华", "李明华", "高血压")
                + "," + row("20031902", "王秀英", "王秀英", "") + "]},"
                + "{\"doctorGroupId\":\"0\",\"groupName\":\"未分组\",\"patientVOS\":[" + row("20032015", "陈建国", "", "") + "]}]}");
        server.answer("im/app/message/batchSendMessage", "{\"success\":true,\"errorMsg\":[],\"errorCodes\":[]}");
        // The QR link points back at the api.host property, so fetching the image shows up in this
        // server's request log as /files/qr.png.
        server.answer("ms/api/users/qrCoderSpreads/getQrCoderByDocId", "{\"success\":true,\"error\":null,\"result\":\""
                + System.getProperty("api.host") + "/files/qr.png\"}");
        // Accepting, finishing and refusing an order all get the same plain success reply.
        for (String done : new String[]{"receiveOrder", "finishOrder", "refuseOrder"}) {
            server.answer("ms/api/clinic/doc/order/" + done, "{\"success\":true,\"error\":null}");
        }
        // Two refuse reasons; the reject test picks the second, itemId 12.
        server.answer("ms/api/clinic/doc/order/getRefuseList", "{\"success\":true,\"error\":null,\"result\":["
                + "{\"itemId\":11,\"content\":\"非本科室问题\"},{\"itemId\":12,\"content\":\"需线下就诊\"}]}");
        // the chat pulls its history first: none yet
        server.answer("im/message/findMsgAuth", "{\"success\":true,\"models\":{\"messageList\":[]}}");
        // Puts a real PNG from the app's resources at files/qr.png under the server data
        // directory, so the QR image request finds a file.
        Files.createDirectories(server.data.resolve("files"));
        Files.copy(Paths.get("src/main/res/drawable-xxhdpi/academic_pic_other.png"), server.data.resolve("files/qr.png"));
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    private static String row(String id, String name, String patientName, String remark) {
        // Fills PATIENT_ROW in the order id, name, patientName, remark.
        return String.format(PATIENT_ROW, id, name, patientName, remark);
    }

    // ---- browse my patients by group --------------------------------------------------

    @Test
    public void tab随访ShowsTheGroupsAndThePatients_thenAGroupOpensItsPatients() throws Exception {
        AppHost host = new AppHost();
        Activity main = patientTab(host);
        List<String> texts = texts(main);
        // The group names come from HomeDoctorGroup. The patients and remarks come from the
        // searchMyPatients data file, which is why texts not written in startServer are expected
        // here.
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("我的患者", "高血压组", "糖尿病组", "李明华", "王秀英", "陈建国", "高血压", "糖尿病随访")));
        assertTrue(server.requests(), server.requests().contains("/ms/api/users/doctor/HomeDoctorGroup"));
        // the tab asks for the doctor's first page of 15
        assertTrue(server.requests().contains("\"pageSize\":15"));

        // rowOf climbs from the group's text to its clickable row; settle then returns the new
        // front activity.
        rowOf(main, "高血压组").performClick();
        Activity group = host.settle();
        assertTrue("front: " + group, group instanceof PatientGroupListActivity);
        texts = texts(group);
        // The title joins the group name with its patientNumber from HomeDoctorGroup, 2 for g1.
        assertTrue(texts.toString(), texts.contains("高血压组(2)"));
        // Only the two patients of getGroupPatientPage show, while 20031902 from the tab's full
        // list does not.
        assertTrue(texts.toString(), texts.contains("李明华") && texts.contains("陈建国") && !texts.contains("王秀英"));
        // The page request names the tapped group by its doctorGroupId.
        assertTrue(server.requests(), server.requests().contains("\"groupId\":\"g1\""));
    }

    // a doctor with no patients and no groups sees the empty view; once the server has patients a pull-to-refresh hides it and shows them
    @Test
    public void aRefreshThatBringsPatientsHidesTheEmptyView() throws Exception {
        // Keeps the HomeDoctorGroup data file's content so the finally block can answer with it
        // again.
        String groups = new String(Files.readAllBytes(server.data.resolve("ms/api/users/doctor/HomeDoctorGroup.json")), "UTF-8");
        // Empty groups and an empty patient page together put the tab into its empty state.
        server.answer("ms/api/users/doctor/HomeDoctorGroup", "{\"success\":true,\"error\":null,\"result\":[]}");
        server.answer("ms/api/users/apiuser/searchMyPatients", "{\"success\":true,\"error\":null,\"result\":{\"total\":0,\"rows\":[]}}");
        try {
            AppHost host = new AppHost();
            Activity main = patientTab(host);
            // The empty view and the refresh layout belong to the PatientNewFragment, so the test
            // finds that fragment among MainActivity's fragments and works inside its view.
            View tab = ((MainActivity) main).getSupportFragmentManager().getFragments().stream()
                    .filter(f -> f instanceof PatientNewFragment).findFirst().get().getView();
            View empty = tab.findViewById(R.id.comm_no_data);
            assertEquals(View.VISIBLE, empty.getVisibility());

            // Patients are switched back on before the refresh, so the refresh's request gets
            // rows.
            server.answer("ms/api/users/apiuser/searchMyPatients", patients);
            ((SmartRefreshLayout) tab.findViewById(R.id.srl_refresh)).autoRefresh();
            host.settle();
            assertEquals("the empty view after a refresh with patients", View.GONE, empty.getVisibility());
            assertTrue(texts(main).toString(), texts(main).contains("李明华"));
        } finally {
            // Restores both endpoints whether or not the assertions passed.
            server.answer("ms/api/users/apiuser/searchMyPatients", patients);
            server.answer("ms/api/users/doctor/HomeDoctorGroup", groups);
        }
    }

    // ---- search a patient --------------------------------------------------------------

    @Test
    public void searchingByKeywordListsTheServersMatches_andARowOpensTheChat() throws Exception {
        AppHost host = new AppHost();
        Activity main = patientTab(host);
        // Opens search through the title bar's left clickable view (see clickTitleLeft).
        clickTitleLeft(main);
        Activity search = host.settle();
        assertTrue("front: " + search, search instanceof PatientSearchActivity);

        // One match whose patientName and remark differ from its name, so the list is seen to show
        // the display name and remark.
        server.answer("ms/api/users/apiuser/searchMyPatients", "{\"success\":true,\"error\":null,\"result\":{\"total\":1,\"rows\":["
                + row("20031902", "王秀英", "王阿姨", "糖尿病随访") + "]}}");
        try {
            ((EditText) search.findViewById(R.id.edt_keywords)).setText("王");
            search.findViewById(R.id.tv_search).performClick();
            host.settle();
        } finally {
            // Restored right after the search so a failing assertion below cannot leave the
            // single-row answer in place.
            server.answer("ms/api/users/apiuser/searchMyPatients", patients);
        }
        List<String> texts = texts(search);
        assertTrue(texts.toString(), texts.contains("王阿姨") && texts.contains("糖尿病随访"));
        // A patient from the default list is absent, so the list holds only what the search
        // returned.
        assertFalse(texts.toString(), texts.contains("李明华"));
        // The typed keyword goes out in the JSON body.
        assertTrue(server.requests(), server.requests().contains("\"keyWord\":\"王\""));

        // Tapping a search result is expected to open the chat with that patient.
        rowOf(search, "王阿姨").performClick();
        Activity chat = host.settle();
        assertTrue("front: " + chat, chat instanceof ChatMsgActivity);
    }

    @Test
    public void anEmptyKeywordIsRefusedWithoutAsking() throws Exception {
        AppHost host = new AppHost();
        host.launchLoggedIn();
        // The search screen is started directly, since this check does not need the tab.
        Activity search = host.start(new android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(), PatientSearchActivity.class));
        // The request count is taken before the tap; whitespace-only input must count as empty, so
        // the count must not grow.
        int before = server.count("searchMyPatients");
        ((EditText) search.findViewById(R.id.edt_keywords)).setText("   ");
        search.findViewById(R.id.tv_search).performClick();
        host.settle();
        assertEquals("请输入要搜索的患者昵称与备注", ShadowToast.getTextOfLatestToast());
        assertEquals(before, server.count("searchMyPatients"));
    }

    // ---- remark / display name ---------------------------------------------------------

    @Test
    public void theAvatarOpensPatientInformation_andSavingSendsNameAndRemark() throws Exception {
        AppHost host = new AppHost();
        Activity main = patientTab(host);
        View row = rowOf(main, "李明华");
        // The avatar inside the row, not the row itself, opens the information screen.
        row.findViewById(R.id.iv_avatar).performClick();
        Activity info = host.settle();
        assertTrue("front: " + info, info instanceof PatientInformationActivity);
        EditText name = info.findViewById(R.id.edit_name);
        EditText note = info.findViewById(R.id.edit_note);
        // The field holds doctorVO.patientName and the hint holds the patient's own name from
        // getPatientDoctorInfo.
        assertEquals("李叔", name.getText().toString());
        assertEquals("李明华", name.getHint().toString());
        assertEquals("高血压", note.getText().toString());
        // The info lookup passes the patient id as a memberId form field.
        assertTrue(server.requests(), server.requests().contains("memberId=20031847"));

        name.setText("李老师");
        // Surrounding spaces are typed on purpose; the request and the stored friend are expected
        // to carry the remark trimmed.
        note.setText(" 每周三复诊 ");
        textView(info, "确定").performClick();
        host.settle();
        // Saving is expected to close the information screen.
        assertTrue(info.isFinishing());
        String flag = lastRequest("setPatientFlag");
        assertTrue(flag, flag.contains("\"remarkName\":\"李老师\"") && flag.contains("\"remark\":\"每周三复诊\"")
                && flag.contains("\"patientId\":\"20031847\"") && flag.contains("\"doctorId\":\"" + DOCTOR + "\""));
        // chats show the new name
        ChatFriend friend = DBManager.getInstance().mChatFriendDao.queryForFirst(
                java.util.Collections.<String, Object>singletonMap("memberId", "20031847"), "id", true);
        assertEquals("李老师", friend.patientName);
        assertEquals("每周三复诊", friend.remark);
        // back on 随访, the row shows the new name at once
        List<String> texts = texts(host.settle());
        assertTrue(texts.toString(), texts.contains("李老师") && texts.contains("每周三复诊") && !texts.contains("李明华"));
    }

    // ---- organise patient groups -------------------------------------------------------

    @Test
    public void manageGroupsListsMyGroups_andAddingOneShowsIt() throws Exception {
        AppHost host = new AppHost();
        Activity main = patientTab(host);
        // Picks the manage-groups item from the title bar's popup menu (see menu).
        menu(main, R.id.item_manage_group);
        Activity manage = host.settle();
        assertTrue("front: " + manage, manage instanceof PatientManageGroupActivity);
        List<String> texts = texts(manage);
        assertTrue(texts.toString(), texts.contains("高血压组") && texts.contains("糖尿病组"));

        // ll_add opens an input dialog, which is then reached as the latest dialog.
        manage.findViewById(R.id.ll_add).performClick();
        host.settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_first)).setText("术后复查");
        dialog.findViewById(R.id.sb_confirm).performClick();
        host.settle();
        // The typed name goes out as groupName in the addDoctorGroup body.
        assertTrue(server.requests(), lastRequest("addDoctorGroup").contains("\"groupName\":\"术后复查\""));
        texts = texts(manage);
        // The group returned by the server, g3, appears in the list without reopening the screen.
        assertTrue(texts.toString(), texts.contains("术后复查"));
    }

    @Test
    public void anEmptyGroupNameIsRefusedWithoutAsking() throws Exception {
        AppHost host = new AppHost();
        Activity main = patientTab(host);
        // The add-group dialog is opened from the tab's menu, not from the manage screen.
        menu(main, R.id.item_add_group);
        host.settle();
        int before = server.count("addDoctorGroup");
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Confirming with the field left empty.
        dialog.findViewById(R.id.sb_confirm).performClick();
        host.settle();
        assertEquals("请输入分组名", ShadowToast.getTextOfLatestToast());
        // The count matches the one taken before the tap, so no addDoctorGroup request went out.
        assertEquals(before, server.count("addDoctorGroup"));
    }

    // ---- mass message ------------------------------------------------------------------

    @Test
    public void massMessageToAllChosenPatientsSendsOneBatch() throws Exception {
        AppHost host = new AppHost();
        Activity main = patientTab(host);
        menu(main, R.id.item_mass_group);
        Activity list = host.settle();
        assertTrue("front: " + list, list instanceof PatientMassListActivity);
        // The send-list request carries the doctor's id as a memberId form field.
        assertTrue(server.requests(), server.requests().contains("memberId=" + DOCTOR));

        // Select-all covers both groups, including the one with id "0", so the count is 3.
        list.findViewById(R.id.ll_select_all).performClick();
        host.settle();
        assertEquals("3", ((TextView) list.findViewById(R.id.tv_count)).getText().toString());
        list.findViewById(R.id.ll_next_step).performClick();
        Activity compose = host.settle();
        assertTrue("front: " + compose, compose instanceof PatientMassMessageActivity);
        // The compose screen shows the count and the names joined by ", " in the order
        // getSendPatientList gave them.
        assertEquals("共3位患者", ((TextView) compose.findViewById(R.id.tv_count)).getText().toString());
        assertEquals("李明华, 王秀英, 陈建国", ((TextView) compose.findViewById(R.id.tv_names)).getText().toString());

        ((EditText) compose.findViewById(R.id.edt_message)).setText("本周六义诊，欢迎复查");
        compose.findViewById(R.id.btn_send).performClick();
        host.settle();
        String batch = lastRequest("batchSendMessage");
        // One batch request carries every id comma-joined in toAccid, with the doctor as
        // fromAccid.
        assertTrue(batch, batch.contains("\"toAccid\":\"20031847,20031902,20032015\"") && batch.contains("本周六义诊，欢迎复查")
                && batch.contains("\"fromAccid\":\"" + DOCTOR + "\""));
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
        // After a successful send both the compose screen and the list screen finish, returning
        // the doctor to the tab.
        assertTrue(compose.isFinishing());
        assertTrue(list.isFinishing());
    }

    @Test
    public void theMassMessageQuotaRefusesWhenTodaysSendsAreUsedUp() throws Exception {
        AppHost host = new AppHost();
        Activity main = patientTab(host);
        // The quota is changed after the tab has loaded, so only the menu tap sees three of three
        // used.
        server.answer("im/app/message/canSendBatchMessage", "{\"success\":true,\"errorMsg\":[],\"errorCodes\":[],\"models\":{\"maxSendCount\":3,\"sendCount\":3}}");
        try {
            menu(main, R.id.item_mass_group);
            Activity front = host.settle();
            // MainActivity stays in front, so no list screen was opened.
            assertTrue("front: " + front, front instanceof MainActivity);
            assertEquals("抱歉，您在24小时内只能使用3次群发功能！", ShadowToast.getTextOfLatestToast());
        } finally {
            // Puts the one-of-three quota back for the other tests.
            server.answer("im/app/message/canSendBatchMessage", "{\"success\":true,\"errorMsg\":[],\"errorCodes\":[],\"models\":{\"maxSendCount\":3,\"sendCount\":1}}");
        }
    }

    // ---- invite patients with my QR code -----------------------------------------------

    @Test
    public void inviteShowsMyQrCodeFromTheServersLink() throws Exception {
        AppHost host = new AppHost();
        Activity main = patientTab(host);
        menu(main, R.id.item_invite);
        Activity qr = host.settle();
        assertTrue("front: " + qr, qr instanceof QrCodeActivity);
        // The doctor id travels as the last path segment of the QR lookup.
        assertTrue(server.requests(), server.requests().contains("/ms/api/users/qrCoderSpreads/getQrCoderByDocId/" + DOCTOR));
        assertTrue(texts(qr).toString(), texts(qr).contains("二维码"));
        // the image is fetched from the link the server gave
        for (int i = 0; i < 100 && !server.requests().contains("/files/qr.png"); i++) {
            host.settle();
        }
        assertTrue(server.requests(), server.requests().contains("/files/qr.png"));
    }

    // ---- chat with a patient -----------------------------------------------------------

    @Test
    public void aPatientRowOpensTheChat_andATextGoesOutThroughIm() throws Exception {
        AppHost host = new AppHost();
        Activity main = patientTab(host);
        rowOf(main, "李明华").performClick();
        Activity chat = host.settle();
        assertTrue("front: " + chat, chat instanceof ChatMsgActivity);
        // Opening the chat looks up the patient's latest order with the patient id in the path.
        assertTrue(server.requests(), server.requests().contains("/ms/api/clinic/doc/order/getUserNewOrder/20031847"));
        assertTrue(texts(chat).toString(), texts(chat).contains("李明华"));

        ((EditText) chat.findViewById(R.id.edt_message)).setText("请按时服药");
        chat.findViewById(R.id.btn_send).performClick();
        // The same session id the app uses for this doctor and patient, needed to read the stored
        // message.
        String sessionId = BaseMsgManager.createSessionId(DOCTOR, "20031847");
        ChatMsg stored = null;
        IMMessage sent = null;
        // Polls up to 100 settles until the IM client reports a message whose session is the
        // patient id passed through NeteaseUserPrefs.replace; the newest stored message is re-read
        // on each pass.
        for (int i = 0; i < 100 && sent == null; i++) {
            host.settle();
            stored = DBManager.getInstance().mChatMsgDao.getNewMsg(sessionId);
            for (IMMessage m : NIMClient.getSentMessages()) {
                if (m.getSessionId().equals(NeteaseUserPrefs.replace("20031847"))) sent = m;
            }
        }
        assertNotNull("nothing reached the patient's IM account", sent);
        // The attachment is parsed back with the app's own parser, so the checks see the fields as
        // they go out.
        DefaultAttachment onWire = (DefaultAttachment) new CustomAttachParser().parse(sent.getAttachment().toJson(true));
        assertEquals("请按时服药", onWire.content);
        assertEquals(DOCTOR, onWire.fromUserId);
        assertEquals("20031847", onWire.toUserId);
        assertNotNull(stored);
        assertEquals("请按时服药", stored.msgTxt);
        // The session key comes from the getUserNewOrder answer, sk-20031847.
        assertEquals("sk-20031847", stored.sessionKey);
        assertTrue(texts(chat).toString(), texts(chat).contains("请按时服药"));
    }

    @Test
    public void aPulledMedicineMessageWithoutTextIsListedInTheChat() throws Exception {
        // The history holds one message of type -5 from the patient with empty content and an
        // empty mediaUrl.
        server.answer("im/message/findMsgAuth", "{\"success\":true,\"models\":{\"messageList\":[{\"id\":\"m-1\",\"createTime\":1700000000000,"
                + "\"fromType\":1,\"fromId\":\"20031847\",\"fromName\":\"李明华\",\"toId\":\"" + DOCTOR + "\",\"msgType\":-5,"
                + "\"content\":\"\",\"mediaUrl\":\"\",\"sessionKey\":\"sk-20031847\"}]}}");
        try {
            AppHost host = new AppHost();
            Activity main = patientTab(host);
            rowOf(main, "李明华").performClick();
            Activity chat = host.settle();
            assertTrue("front: " + chat, chat instanceof ChatMsgActivity);
            android.support.v7.widget.RecyclerView list = chat.findViewById(R.id.rcv);
            // The history arrives some settles after the chat opens, so the test polls until the
            // adapter holds an item.
            for (int i = 0; i < 100 && list.getAdapter().getItemCount() == 0; i++) host.settle();
            assertEquals(1, list.getAdapter().getItemCount());
            // After a layout exactly one child is drawn, so the row without text still inflates.
            layout(chat);
            assertEquals(1, list.getChildCount());
        } finally {
            // Puts back the empty history so other chats start with no messages.
            server.answer("im/message/findMsgAuth", "{\"success\":true,\"models\":{\"messageList\":[]}}");
        }
    }

    // ---- a paid consultation order in the chat ----------------------------------------

    @Test
    public void aWaitingOrderIsAcceptedInTheChat_thenFinished() throws Exception {
        AppHost host = new AppHost();
        // Opens 20031902's chat with a waiting order o-2 and 600 s left (see waitingOrderChat).
        Activity chat = waitingOrderChat(host, "o-2");
        // the countdown starts from the server's 600 s left
        assertTrue(texts(chat).toString(), texts(chat).stream().anyMatch(t -> t.matches("等待接诊，剩余 00:(10:00|09:[0-5]\\d)")));
        TextView finish = chat.findViewById(R.id.tv_menu_msg_text);
        // While the order waits, the finish control stays hidden.
        assertFalse(finish.isShown());

        chat.findViewById(R.id.tv_wait_menu_commit).performClick();
        host.settle();
        // Accepting is a POST with the order id as the last path segment.
        assertTrue(server.requests(), server.requests().contains("POST /ms/api/clinic/doc/order/receiveOrder/o-2"));
        // A fresh layout is needed before isShown reflects the visibility changes the accept
        // caused.
        layout(chat);
        assertFalse(chat.findViewById(R.id.tv_wait_menu_commit).isShown());
        assertTrue(finish.isShown() && finish.isEnabled());
        assertEquals("结束", finish.getText().toString());

        // The finish control is tapped through its container lay_menu_msg_text.
        chat.findViewById(R.id.lay_menu_msg_text).performClick();
        host.settle();
        assertTrue(server.requests(), server.requests().contains("POST /ms/api/clinic/doc/order/finishOrder/o-2"));
        assertEquals("已结束", finish.getText().toString());
        assertFalse(finish.isEnabled());
        // The inquiry status stored for this session reads 4 after finishing; the reject test
        // expects the same value.
        assertEquals(4, storedOrderStatus());
    }

    @Test
    public void rejectingAWaitingOrderSendsTheChosenReason() throws Exception {
        AppHost host = new AppHost();
        Activity chat = waitingOrderChat(host, "o-3");
        // Rejecting first requests the list of refuse reasons, then shows them in a dialog.
        chat.findViewById(R.id.tv_wait_menu_reject).performClick();
        host.settle();
        assertTrue(server.requests(), server.requests().contains("/ms/api/clinic/doc/order/getRefuseList"));
        Dialog sheet = ShadowDialog.getLatestDialog();
        View root = sheet.getWindow().getDecorView();
        // The sheet's window is laid out so find sees its rows as visible.
        layout(root);
        find(root, "需线下就诊").performClick();
        sheet.findViewById(R.id.btn_sure_reject_inquiry_dialog).performClick();
        host.settle();
        String refuse = lastRequest("refuseOrder");
        // The chosen reason is sent by itemId, 12 for the second entry, together with the order
        // id.
        assertTrue(refuse, refuse.contains("\"itemId\":12") && refuse.contains("\"orderId\":\"o-3\""));
        assertFalse(sheet.isShowing());
        layout(chat);
        // After rejecting, the wait controls are hidden and the status text shows the finished
        // state.
        assertFalse(chat.findViewById(R.id.tv_wait_menu_reject).isShown());
        assertEquals("已结束", ((TextView) chat.findViewById(R.id.tv_menu_msg_text)).getText().toString());
        assertEquals(4, storedOrderStatus());
    }

    /** Taps 王秀英 on the 随访 tab, whose latest order (the server says) waits for the doctor with 600 s left. */
    private static Activity waitingOrderChat(AppHost host, String orderId) throws Exception {
        // Waiting order for 20031902: status 2 with 600 s left, against the default status 3 with
        // none left.
        server.answer("ms/api/clinic/doc/order/getUserNewOrder/20031902", "{\"success\":true,\"error\":null,\"result\":{\"userId\":\"20031902\","
                + "\"nickName\":\"王秀英\",\"status\":2,\"surplusTime\":600,\"sessionKey\":\"sk-20031902\",\"orderId\":\"" + orderId + "\"}}");
        Activity main = patientTab(host);
        rowOf(main, "王秀英").performClick();
        Activity chat = host.settle();
        assertTrue("front: " + chat, chat instanceof ChatMsgActivity);
        return chat;
    }

    private static int storedOrderStatus() {
        // Reads the stored inquiry status of the doctor–20031902 session, keyed by the same
        // session id the app builds.
        return InquiryStatusManager.getInstance().getInquiryStatusDao()
                .queryInquiryStatusModelBySession(BaseMsgManager.createSessionId(DOCTOR, "20031902")).status;
    }

    // ---- helpers -------------------------------------------------------------------------------

    /** Logs in and taps the 随访 tab of the bottom navigation. */
    private static Activity patientTab(AppHost host) throws Exception {
        // launchLoggedIn returns the front activity, which must be MainActivity before the tab can
        // be tapped.
        Activity main = host.launchLoggedIn();
        assertTrue("front: " + main, main instanceof MainActivity);
        // the user allows the microphone the chat asks for (storage is allowed at the guide)
        org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions("android.permission.RECORD_AUDIO");
        // The bottom navigation's first child holds the items; index 1 is the second tab.
        ViewGroup items = (ViewGroup) ((ViewGroup) main.findViewById(R.id.bottom_navigation)).getChildAt(0);
        items.getChildAt(1).performClick();
        host.settle();
        // The tab is laid out before returning, so callers can search its texts and views at once.
        layout(main);
        return main;
    }

    private static void clickTitleLeft(Activity main) {
        // the search entry is the left view of the tab's title bar (the right one holds "more")
        View bar = main.findViewById(R.id.fragmentContainer).findViewById(R.id.title_bar);
        List<View> clickable = new ArrayList<>();
        collectClickable(bar, clickable);
        for (View v : clickable) {
            // The "more" view contains title_item_view, so the first clickable view without it is
            // taken as the search entry.
            if (v.findViewById(R.id.title_item_view) == null) {
                v.performClick();
                return;
            }
        }
        // Fails the test when every clickable view in the bar contains title_item_view.
        throw new AssertionError("no search entry in the title bar");
    }

    private static void collectClickable(View v, List<View> out) {
        // Only visible views with click listeners are collected, depth-first, so the list follows
        // the order of the view tree.
        if (v.hasOnClickListeners() && v.getVisibility() == View.VISIBLE) out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collectClickable(((ViewGroup) v).getChildAt(i), out);
        }
    }

    /** Opens the tab's "more" popup menu and picks an item the way a tap on it does. */
    private static void menu(Activity main, int itemId) throws Exception {
        // The clickable "more" entry is the parent of title_item_view.
        View more = (View) main.findViewById(R.id.fragmentContainer).findViewById(R.id.title_item_view).getParent();
        more.performClick();
        // The popup is the latest one Robolectric's application shadow recorded after the tap.
        PopupWindow popup = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull("no popup menu", popup);
        ListView list = findList(popup.getContentView());
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // The adapter's items are MenuItems, matched by id.
            if (((android.view.MenuItem) adapter.getItem(i)).getItemId() == itemId) {
                // performItemClick with a freshly built row view fires the list's item click
                // listener as a tap on that row would.
                list.performItemClick(adapter.getView(i, null, list), i, adapter.getItemId(i));
                return;
            }
        }
        // Fails with the requested id when the popup has no such item.
        throw new AssertionError("no menu item " + itemId);
    }

    private static ListView findList(View v) {
        // Depth-first search that returns the first ListView found, or null if there is none.
        if (v instanceof ListView) return (ListView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ListView l = findList(((ViewGroup) v).getChildAt(i));
                if (l != null) return l;
            }
        }
        return null;
    }

    private static void layout(Activity a) {
        layout(a.getWindow().getDecorView());
    }

    private static void layout(View root) {
        // Three passes of an exact 1080x1920 measure and layout, each followed by draining the
        // main looper, let posted work and the relayouts it causes take effect.
        for (int i = 0; i < 3; i++) {
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        }
    }

    private static List<String> texts(Activity a) {
        // Laying out first makes the collected texts reflect current visibility.
        layout(a);
        return AppHost.visibleTexts(a);
    }

    private static TextView textView(Activity a, String text) {
        layout(a);
        TextView v = find(a.getWindow().getDecorView(), text);
        // On failure the message lists every visible text, so a renamed label is easy to spot.
        assertNotNull("no view shows " + text + " in " + AppHost.visibleTexts(a), v);
        return v;
    }

    private static TextView find(View v, String text) {
        // A non-visible view hides its whole subtree, so the search skips it.
        if (v.getVisibility() != View.VISIBLE) return null;
        // The shown text is trimmed before an exact comparison.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString().trim())) return (TextView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = find(((ViewGroup) v).getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }

    /** The tappable row that shows the given text: a patient row's R.id.lay_content, else the list's item. */
    private static View rowOf(Activity a, String name) {
        View v = textView(a, name);
        // Climbs parents until it reaches a lay_content view or a direct child of a RecyclerView;
        // it ends with null once it passes the root.
        while (v != null && v.getId() != R.id.lay_content && !(v.getParent() instanceof android.support.v7.widget.RecyclerView)) {
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        assertNotNull("no row for " + name, v);
        return v;
    }

    /** The printed request (with its body) of the last call whose path contains the part. */
    private static String lastRequest(String part) {
        // StandIn.request returns the recorded request for the path part; null when none was made.
        String found = server.request(part);
        assertNotNull("no request to " + part + " in " + server.requests(), found);
        return found;
    }

    // the quick replies hide while the add dialog is open; backing out of the add dialog brings them back
    @Test
    public void backOnTheAddQuickReplyDialogShowsTheQuickRepliesAgain() throws Exception {
        AppHost host = new AppHost();
        Activity main = patientTab(host);
        rowOf(main, "李明华").performClick();
        Activity chat = host.settle();
        assertTrue("front: " + chat, chat instanceof ChatMsgActivity);
        // btn_revert opens the quick-reply dialog, and tv_increase inside it opens the add dialog
        // on top.
        chat.findViewById(R.id.btn_revert).performClick();
        Dialog replies = ShadowDialog.getLatestDialog();
        View repliesView = replies.getWindow().getDecorView();
        replies.findViewById(R.id.tv_increase).performClick();
        Dialog add = ShadowDialog.getLatestDialog();
        assertTrue(add != replies && add.isShowing());
        // While the add dialog shows, the quick-reply dialog's decor view is GONE.
        assertEquals(View.GONE, repliesView.getVisibility());

        // Back on the add dialog closes it, and the quick replies are expected to be VISIBLE
        // again.
        add.onBackPressed();
        host.settle();
        assertFalse(add.isShowing());
        assertEquals("the quick replies stay hidden", View.VISIBLE, repliesView.getVisibility());
    }
}
