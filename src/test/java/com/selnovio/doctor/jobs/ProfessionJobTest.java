/*
 * Drives the doctor app through certification, qualification change, consultation settings,
 * consultation records, reviews and system notices under Robolectric, checking what each screen
 * shows and what each request carries. One static server is started once for the class and answers
 * API paths with canned JSON. Tests rewrite individual answers, often mid-flow, to steer the
 * screens that follow. Each test builds an AppHost, taps views and calls settle() to reach the
 * next front activity. Assertions then read the visible texts, or the server's request log through
 * between(), to check the bodies that were sent.
 */
package com.selnovio.doctor.jobs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.app.im.db.DBManager;
import com.app.imagepicker.model.ImageItem;
import com.app.library.widget.tabbar.ahbottomnavigation.AHBottomNavigation;
import com.netease.nimlib.sdk.NIMClient;
import com.selnovio.doctor.AppHost;
import com.selnovio.doctor.R;
import com.selnovio.doctor.StandIn;
import com.selnovio.doctor.activity.AccountInquiryActivity;
import com.selnovio.doctor.activity.AuthorityCertificateActivity;
import com.selnovio.doctor.activity.BasicCertificateActivity;
import com.selnovio.doctor.activity.CertificateResultsActivity;
import com.selnovio.doctor.activity.InquiryAppraiseActivity;
import com.selnovio.doctor.activity.InquiryParticularsComplainActivity;
import com.selnovio.doctor.activity.InquiryReceptionActivity;
import com.selnovio.doctor.activity.InquiryReceptionMoneyActivity;
import com.selnovio.doctor.activity.InquiryReceptionPublicActivity;
import com.selnovio.doctor.activity.InquiryRecordActivity;
import com.selnovio.doctor.activity.InquiryRecordParticularsActivity;
import com.selnovio.doctor.activity.JobActivity;
import com.selnovio.doctor.activity.QualificationChangeActivity;
import com.selnovio.doctor.activity.SysMsgActivity;
import com.selnovio.doctor.activity.UserInfoActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 7, 8, 9, 19, 20, 21, 40: certification, qualification change, consultation settings, records and reviews, system notices, from the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfessionJobTest {
    /**
     * Shared by every test in the class, so answers set by one test stay in place for later ones
     * and the request log keeps growing; each test sets the answers it relies on itself.
     */
    private static StandIn server;
    /**
     * Base address read from the api.host system property; canned answers embed it so that image
     * URLs the app receives can be found again in the requests it sends.
     */
    private static String host;
    /**
     * Raw text of the doctor record file, kept unchanged as a template that doctorStates() edits
     * for each test.
     */
    private static String doctor;

    /**
     * Runs once before any test, so the answers registered here are the defaults for the whole
     * class.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        server = new StandIn();
        host = System.getProperty("api.host");
        // The record is read from the server's data directory rather than answered inline, so its
        // exact formatting is what the text replacements in doctorStates() must match.
        doctor = new String(Files.readAllBytes(server.data.resolve("ms/api/users/apiuser/getByMemberId.json")), StandardCharsets.UTF_8);
        server.answer("ms/api/users/doctor/setDoctorInfo", "{\"success\":true,\"error\":null,\"result\":null}");
        server.answer("ms/api/users/doctor/setDocAuthorityState", "{\"success\":true,\"error\":null,\"result\":null}");
        // The default head image URL is later expected inside the basic certification request,
        // which shows the form falls back to it.
        server.answer("ms/api/users/doctor/getDefaultHeadImg", "{\"success\":true,\"error\":null,\"result\":\"" + host + "/files/head_default.png\"}");
        // Any upload answers with this fixed address, and the authority test expects that exact
        // address to reappear in the certification request.
        server.answer("jFile/upload", "{\"success\":true,\"error\":null,\"result\":\"" + host + "/files/cert_uploaded.png\"}");
        // The consultation hub (问诊管理) loads the reception settings and the order counts.
        server.answer("ms/api/clinic/doc/diagnosis/getDocDiagnosisInfo", "{\"success\":true,\"error\":null,\"result\":"
                + "{\"id\":7,\"memberId\":\"10023561\",\"clinicStatus\":1,\"amount\":30.0,\"defBeginTime\":\"09:00\",\"defEndTime\":\"18:00\"}}");
        // The body is HTML, and the protocol sheet test expects only its text, 服务协议, to be shown.
        server.answer("ms/api/clinic/web/agreementFile/getAgreementFile", "{\"success\":true,\"error\":null,\"result\":{\"content\":\"<p>服务协议</p>\"}}");
        server.answer("ms/api/clinic/doc/bizFee/getDocFeeCharge", "{\"success\":true,\"error\":null,\"result\":\"6\"}");
        server.answer("ms/api/clinic/doc/order/getOrderStatusCount", "{\"success\":true,\"error\":null,\"result\":{\"totalCount\":3}}");
    }

    /**
     * Stops the shared server once, after the last test in the class.
     */
    @AfterClass
    public static void stopServer() {
        // Closes the server that startServer() opened; no test uses it after this point.
        server.stop();
    }

    /** The doctor record the server keeps, with the certification states given. */
    private static void doctorStates(int checkState, int tempState, int authorityState) throws Exception {
        // Each replace only takes effect where the template contains that exact text, such as
        // "tempState": 2 with one space after the colon. A call with 2 for every state therefore
        // leaves those fields as they are. The empty workLicenseImg array is always replaced with
        // one work licence image at host/files/work.png, and later assertions look for that URL in
        // outgoing requests.
        server.answer("ms/api/users/apiuser/getByMemberId", doctor
                .replace("\"tempState\": 2", "\"tempState\": " + tempState)
                .replace("\"checkState\": 2", "\"checkState\": " + checkState)
                .replace("\"authorityState\": 2", "\"authorityState\": " + authorityState)
                .replace("\"workLicenseImg\": []", "\"workLicenseImg\": [{\"id\":\"w1\",\"licenseType\":0,\"sort\":0,\"newVersion\":true,\"licenseImg\":\"" + host + "/files/work.png\"}]"));
    }

    /** Logs in and opens the 我的 tab as the user taps it. */
    private static Activity meTab(AppHost app) throws Exception {
        // Starts the app already logged in; the home screen it returns is the one that holds the
        // bottom navigation.
        Activity main = app.launchLoggedIn();
        ((AHBottomNavigation) main.findViewById(R.id.bottom_navigation)).setCurrentItem(3);
        // settle() returns whichever activity is in front once pending work is done, and that
        // activity is what the callers use.
        return app.settle();
    }

    /** Logs in and opens 我的 → 问诊管理. */
    private static Activity inquiryHub(AppHost app) throws Exception {
        // Sets all three states to 2 before entering, so every test that goes through the hub
        // starts from the same doctor record whatever earlier tests left behind.
        doctorStates(2, 2, 2);
        meTab(app).findViewById(R.id.lay_inquiry).performClick();
        Activity hub = app.settle();
        // Fails early with the actual front activity named in the message if the tap did not reach
        // the hub.
        assertTrue("front: " + hub, hub instanceof AccountInquiryActivity);
        return hub;
    }

    /** The list row (a RecyclerView's child) that shows exactly the text, or null. */
    private static View row(View view, String text) {
        // contentEquals needs the whole text to match, so searching for "屏蔽" never hits a view
        // showing "已屏蔽". The match must sit inside a RecyclerView, because the climb only stops at
        // a parent of that type.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            while (!(view.getParent() instanceof RecyclerView)) view = (View) view.getParent();
            return view;
        }
        // Depth first, in child order, so the first matching row in layout order is the one
        // returned.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = row(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** The log from the last request to the path on, with the JSON body's escaped slashes read back. */
    private static String between(String log, String from) {
        // lastIndexOf picks the most recent request to the path, so an earlier request in the
        // shared log cannot satisfy the check. The returned text runs from there to the end of the
        // log. An absent path gives "", which makes the caller's contains checks fail and print
        // the empty text.
        int i = log.lastIndexOf(from);
        // JSON encoders may write "/" as "\/"; undoing that lets a plain URL such as host +
        // "/files/work.png" be found in the body.
        return i < 0 ? "" : log.substring(i).replace("\\/", "/");
    }

    @Test
    public void basicCertificationSubmitsTheFormAndShowsInReview() throws Exception {
        // With every state at 0 the 我的 tab offers the basic certification entry that the next tap
        // uses.
        doctorStates(0, 0, 0);
        AppHost app = new AppHost();
        Activity main = meTab(app);
        main.findViewById(R.id.lay_basics_certification).performClick();
        Activity basic = app.settle();
        assertTrue("front: " + basic, basic instanceof BasicCertificateActivity);
        // The form holds what the server keeps: hospital, department, title.
        List<String> texts = AppHost.visibleTexts(basic);
        // These values come from the record file, so the form is shown filled from the server
        // before the user types anything.
        assertTrue(texts.toString(), texts.contains("广州市第一人民医院") && texts.contains("心血管内科") && texts.contains("副主任医师"));

        ((EditText) basic.findViewById(R.id.edt_doctor_name)).setText("李华");
        // Choosing the woman option is what the later "sex":2 check verifies.
        basic.findViewById(R.id.rb_woman).performClick();
        basic.findViewById(R.id.tv_submit).performClick();
        Activity result = app.settle();

        String sent = between(server.requests(), "/ms/api/users/doctor/setDoctorInfo");
        // The body must carry the typed name, the chosen sex, the hospital id and work licence
        // image taken from the record, and the default head image from getDefaultHeadImg, because
        // the user never picked a head image.
        assertTrue(sent, sent.contains("李华") && sent.contains("\"sex\":2") && sent.contains("\"hospitalId\":\"h1024\"")
                && sent.contains(host + "/files/work.png") && sent.contains(host + "/files/head_default.png"));
        assertTrue("front: " + result, result instanceof CertificateResultsActivity);
        assertTrue(AppHost.visibleTexts(result).toString(), AppHost.visibleTexts(result).contains("审核中"));
    }

    @Test
    public void aRejectedDoctorIsLedFromTheCabinetTabToTheResult() throws Exception {
        // checkState 3 with the others at 0 is the case the assertions below tie to the 审核失败
        // result screen.
        doctorStates(3, 0, 0);
        AppHost app = new AppHost();
        Activity main = app.launchLoggedIn();
        ((AHBottomNavigation) main.findViewById(R.id.bottom_navigation)).setCurrentItem(2);
        app.settle();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        Activity result = app.settle();
        assertTrue("front: " + result, result instanceof CertificateResultsActivity);
        assertTrue(AppHost.visibleTexts(result).toString(), AppHost.visibleTexts(result).containsAll(Arrays.asList("审核失败", "重新认证")));
    }

    @Test
    public void authorityCertificationUploadsThePhotoAndSendsItsAddress() throws Exception {
        doctorStates(2, 2, 0);
        AppHost app = new AppHost();
        Activity main = meTab(app);
        main.findViewById(R.id.lay_authority_certification).performClick();
        Activity authority = app.settle();
        assertTrue("front: " + authority, authority instanceof AuthorityCertificateActivity);

        // The user taps the photo slot and picks one picture in the image picker.
        authority.findViewById(R.id.iv_certificate_photo).performClick();
        // The photo tap must have started an activity for a result; the intent is kept so the
        // answer can be fed back to it.
        ShadowActivity.IntentForResult pick = shadowOf(authority).getNextStartedActivityForResult();
        // A real 40 by 30 PNG is written to the cache directory so that the path handed back
        // points to a file that can be read and uploaded.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "certificate.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ImageItem item = new ImageItem();
        item.path = photo.getAbsolutePath();
        ArrayList<ImageItem> items = new ArrayList<>();
        items.add(item);
        // Returns the picked picture as the image picker would, as a one-item list under
        // extra_result_items, matched to the intent the slot started.
        shadowOf(authority).receiveResult(pick.intent, 1004, new Intent().putExtra("extra_result_items", items));
        app.settle();

        authority.findViewById(R.id.tv_submit).performClick();
        Activity result = app.settle();

        String log = server.requests();
        // The photo must go through the upload path first; the certification request then carries
        // the address that upload answered, not the local file path.
        assertTrue(log, log.contains("/jFile/upload"));
        String sent = between(log, "/ms/api/users/doctor/setDocAuthorityState");
        assertTrue(sent, sent.contains(host + "/files/cert_uploaded.png") && sent.contains("10023561"));
        assertTrue("front: " + result, result instanceof CertificateResultsActivity);
        assertTrue(AppHost.visibleTexts(result).toString(), AppHost.visibleTexts(result).contains("审核中"));
    }

    @Test
    public void qualificationChangeSendsTheNewTitleAndShowsInReview() throws Exception {
        doctorStates(2, 2, 0);
        // A null change log means no pending change, so the profile entry opens the change form
        // rather than a result screen.
        server.answer("ms/api/users/apiuser/getDoctorChangeLogByUserId", "{\"success\":true,\"error\":null,\"result\":null}");
        // Title options come from type A003; code 3 belongs to 主任医师, and that code is what the
        // submitted titlesId must carry.
        server.answer("ms/api/users/ctarlParam/getType/A003", "{\"success\":true,\"error\":null,\"result\":"
                + "[{\"code\":\"2\",\"value\":\"副主任医师\"},{\"code\":\"3\",\"value\":\"主任医师\"}]}");
        server.answer("ms/api/users/doctor/createDoctorChangeLog", "{\"success\":true,\"error\":null,\"result\":null}");
        AppHost app = new AppHost();
        Activity info = app.tap(meTab(app).findViewById(R.id.lay_edit));
        assertTrue("front: " + info, info instanceof UserInfoActivity);
        Activity change = app.tap(info.findViewById(R.id.lay_qualification));
        assertTrue("front: " + change, change instanceof QualificationChangeActivity);
        assertTrue(AppHost.visibleTexts(change).toString(), AppHost.visibleTexts(change).contains("副主任医师"));

        // The doctor picks the new title; the form comes back to the front with it.
        change.findViewById(R.id.lay_job).performClick();
        Activity job = app.settle();
        assertTrue("front: " + job, job instanceof JobActivity);
        // Taps the picker row by its exact text; the nearer title 副主任医师 would not match because
        // the comparison needs the whole string.
        row(job.getWindow().getDecorView(), "主任医师").performClick();
        app.settle();
        // Calls onRestart on the form directly, the way returning to it would, so whatever it
        // refreshes there shows the picked title.
        InstrumentationRegistry.getInstrumentation().callActivityOnRestart(change);
        assertTrue(AppHost.visibleTexts(change).toString(), AppHost.visibleTexts(change).contains("主任医师"));

        // Re-answered just before submitting, so the result screen reads a change log in state 1
        // and is expected to show 审核中.
        server.answer("ms/api/users/apiuser/getDoctorChangeLogByUserId", "{\"success\":true,\"error\":null,\"result\":{\"id\":\"c88\",\"state\":1}}");
        change.findViewById(R.id.tv_submit).performClick();
        Activity result = app.settle();
        String sent = between(server.requests(), "/ms/api/users/doctor/createDoctorChangeLog");
        // Besides the new title, the body must keep the hospital, work licence image and member id
        // from the doctor record.
        assertTrue(sent, sent.contains("\"titlesId\":\"3\"") && sent.contains("\"titlesName\":\"主任医师\"")
                && sent.contains("\"hospitalId\":\"h1024\"") && sent.contains(host + "/files/work.png") && sent.contains("10023561"));
        assertTrue("front: " + result, result instanceof CertificateResultsActivity);
        assertTrue(AppHost.visibleTexts(result).toString(), AppHost.visibleTexts(result).containsAll(Arrays.asList("资质变更", "审核中")));
    }

    @Test
    public void aRejectedChangeShowsOnTheProfileWithTheReasonAndCanBeRetried() throws Exception {
        doctorStates(2, 2, 0);
        // A state 3 log with a reason is expected to show as 变更失败 on the profile and to carry the
        // reason onto the result screen.
        server.answer("ms/api/users/apiuser/getDoctorChangeLogByUserId", "{\"success\":true,\"error\":null,\"result\":"
                + "{\"id\":\"c77\",\"state\":3,\"reason\":\"工作证照片不清晰\"}}");
        AppHost app = new AppHost();
        Activity info = app.tap(meTab(app).findViewById(R.id.lay_edit));
        assertTrue(AppHost.visibleTexts(info).toString(), AppHost.visibleTexts(info).contains("变更失败"));
        // With a failed change on file, the qualification entry opens the result screen instead of
        // the form.
        Activity result = app.tap(info.findViewById(R.id.lay_qualification));
        assertTrue("front: " + result, result instanceof CertificateResultsActivity);
        assertTrue(AppHost.visibleTexts(result).toString(), AppHost.visibleTexts(result).containsAll(Arrays.asList("变更失败", "失败原因：工作证照片不清晰")));
        // The operation button on the failed result leads back to the change form so the doctor
        // can try again.
        result.findViewById(R.id.tv_operation).performClick();
        Activity again = app.settle();
        assertTrue("front: " + again, again instanceof QualificationChangeActivity);
    }

    @Test
    public void anApprovedChangeShowsApprovalPassed() throws Exception {
        doctorStates(2, 2, 0);
        // With a state 2 log the entry still opens the form, and after submitting, the result is
        // expected to show 审核通过 and never 审核中.
        server.answer("ms/api/users/apiuser/getDoctorChangeLogByUserId", "{\"success\":true,\"error\":null,\"result\":{\"id\":\"c99\",\"state\":2}}");
        server.answer("ms/api/users/doctor/createDoctorChangeLog", "{\"success\":true,\"error\":null,\"result\":null}");
        AppHost app = new AppHost();
        Activity info = app.tap(meTab(app).findViewById(R.id.lay_edit));
        Activity change = app.tap(info.findViewById(R.id.lay_qualification));
        assertTrue("front: " + change, change instanceof QualificationChangeActivity);
        Activity result = app.tap(change.findViewById(R.id.tv_submit));
        assertTrue("front: " + result, result instanceof CertificateResultsActivity);
        List<String> texts = AppHost.visibleTexts(result);
        assertTrue(texts.toString(), texts.contains("审核通过") && !texts.contains("审核中"));
    }

    @Test
    public void receptionSettingsShowTheServersValuesAndTheNewFee() throws Exception {
        // Only this test answers the save path; the hub answers come from startServer() and from
        // the record set by inquiryHub().
        server.answer("ms/api/clinic/doc/diagnosis/setConsultation", "{\"success\":true,\"error\":null,\"result\":null}");
        AppHost app = new AppHost();
        Activity hub = inquiryHub(app);
        hub.findViewById(R.id.lay_inquiry_reception).performClick();
        Activity reception = app.settle();
        assertTrue("front: " + reception, reception instanceof InquiryReceptionActivity);
        List<String> texts = AppHost.visibleTexts(reception);
        // The three texts come from getDocDiagnosisInfo: clinicStatus 1, the default times joined
        // as 09:00~18:00, and amount 30.0 placed in the fee label.
        assertTrue(texts.toString(), texts.contains("已启用") && texts.contains("09:00~18:00") && texts.contains("￥ 30.0 / 次"));

        reception.findViewById(R.id.lay_reception_money).performClick();
        Activity money = app.settle();
        assertTrue("front: " + money, money instanceof InquiryReceptionMoneyActivity);
        EditText amount = money.findViewById(R.id.reception_money_text);
        // The editor shows the fee with two decimals, so 30.0 from the server appears as 30.00.
        assertEquals("30.00", amount.getText().toString());
        amount.setText("45.5");
        money.findViewById(R.id.reception_money_commit_button).performClick();
        Activity back = app.settle();

        // The new fee travels as the last path segment, so entering 45.5 gives the request path
        // setConsultation/45.5.
        assertTrue(server.requests(), server.requests().contains("/ms/api/clinic/doc/diagnosis/setConsultation/45.5"));
        assertTrue("front: " + back, back instanceof InquiryReceptionActivity);
        // Back on the settings screen, the label shows the fee as entered, 45.5, not the
        // two-decimal form the editor used.
        assertTrue(AppHost.visibleTexts(back).toString(), AppHost.visibleTexts(back).contains("￥ 45.5 / 次"));
    }

    /** 接诊开关's protocol sheet stays up on a back press; its cancel button closes it. */
    @Test
    public void theProtocolSheetStaysOnBackAndClosesByCancel() throws Exception {
        AppHost app = new AppHost();
        Activity reception = app.tap(inquiryHub(app).findViewById(R.id.lay_inquiry_reception));
        Activity open = app.tap(reception.findViewById(R.id.lay_reception_public));
        assertTrue("front: " + open, open instanceof InquiryReceptionPublicActivity);
        app.tap(open.findViewById(R.id.tv_doctor_protocol));
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue("sheet: " + sheet, sheet != null && sheet.isShowing());
        // The sheet shows the agreement HTML as text; trim removes the line breaks that paragraph
        // markup can leave around 服务协议.
        assertEquals("服务协议", ((TextView) sheet.findViewById(R.id.tv_protocol_dialog)).getText().toString().trim());
        sheet.onBackPressed();
        app.settle();
        // A back press alone must leave the sheet open; only its cancel button is expected to
        // close it.
        assertTrue("the back press closed the protocol sheet", sheet.isShowing());
        sheet.findViewById(R.id.dialog_protocol_cancel).performClick();
        app.settle();
        assertFalse("the cancel button left the protocol sheet open", sheet.isShowing());
    }

    @Test
    public void consultationRecordsListTheOrdersAndShowTheDetailAndComplaint() throws Exception {
        // Fields shared by the list row and the detail answer, so both screens describe the same
        // order o501.
        String order = "\"orderId\":\"o501\",\"orderCode\":\"WZ20261213001\",\"userId\":\"20001\",\"nickName\":\"王小明\",\"buyerName\":\"王明\","
                + "\"buyerSexStr\":\"男\",\"buyerAges\":34,\"amount\":30.0,\"payTime\":\"2026-12-12 10:20\",\"status\":5";
        server.answer("ms/api/clinic/doc/order/getMyOrderList", "{\"success\":true,\"error\":null,\"result\":{\"total\":1,\"rows\":[{" + order + "}]}}");
        server.answer("ms/api/clinic/doc/order/getDocOrderDetail", "{\"success\":true,\"error\":null,\"result\":{" + order + ",\"askInfo\":\"头晕三天\","
                + "\"isAfter\":true,\"orderAfterVO\":{\"afterId\":\"a9\",\"afterType\":4,\"reason\":\"回复太慢\"},"
                + "\"orderTimes\":[{\"typeName\":\"支付时间\",\"orderTime\":\"2026-12-12 10:20\"}]}}");
        // The complaint reason here, 医生回复太慢, differs from the detail's 回复太慢, so the complaint
        // screen passes only if it shows what getDocOrderAfter returned.
        server.answer("ms/api/clinic/doc/order/getDocOrderAfter", "{\"success\":true,\"error\":null,\"result\":{\"afterId\":\"a9\",\"afterType\":4,\"reason\":\"医生回复太慢\",\"afterImgs\":[]}}");
        AppHost app = new AppHost();
        inquiryHub(app).findViewById(R.id.lay_inquiry_record).performClick();
        Activity records = app.settle();
        assertTrue("front: " + records, records instanceof InquiryRecordActivity);
        // The list asks for its first page of 20 rows.
        assertTrue(server.requests(), server.requests().contains("/ms/api/clinic/doc/order/getMyOrderList?pageNo=1&pageSize=20"));
        View row = row(records.getWindow().getDecorView(), "王小明");
        // The row is found by the nickname, while the buyer line joins name, sex and age as 王明 / 男
        // / 34.
        assertTrue(AppHost.visibleTexts(records).toString(), row != null && AppHost.visibleTexts(records).contains("王明 / 男 / 34"));

        row.findViewById(R.id.lay_item_record_list_msg).performClick();
        Activity detail = app.settle();
        assertTrue("front: " + detail, detail instanceof InquiryRecordParticularsActivity);
        // The detail is fetched by the order id taken from the tapped row, o501.
        assertTrue(server.requests(), server.requests().contains("/ms/api/clinic/doc/order/getDocOrderDetail/o501"));
        List<String> texts = AppHost.visibleTexts(detail);
        // Each expected text puts a label before a value from the detail answer, for example 诊金
        // before the amount 30.0.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("订单号 WZ20261213001", "头晕三天", "诊金 30.0", "服务问题：回复太慢", "支付时间 2026-12-12 10:20")));

        detail.findViewById(R.id.tv_particulars_complain).performClick();
        Activity complaint = app.settle();
        assertTrue("front: " + complaint, complaint instanceof InquiryParticularsComplainActivity);
        assertTrue(server.requests(), server.requests().contains("/ms/api/clinic/doc/order/getDocOrderAfter/o501"));
        assertTrue(AppHost.visibleTexts(complaint).toString(), AppHost.visibleTexts(complaint).containsAll(Arrays.asList("王明 / 男 / 34", "申诉原因：医生回复太慢")));
    }

    @Test
    public void reviewsAreSearchedByKeywordAndOneIsHidden() throws Exception {
        // Kept separately because the row for comment 11 appears in both the first answer and the
        // search answer.
        String kind = "{\"id\":11,\"name\":\"李**\",\"createdTime\":\"2026-12-10\",\"appraise\":\"医生很耐心\",\"grade\":5,\"userScreen\":0}";
        server.answer("ms/api/clinic/doc/comment/queryDocCommentList", "{\"success\":true,\"error\":null,\"result\":{\"total\":2,\"rows\":[" + kind
                + ",{\"id\":12,\"name\":\"赵**\",\"createdTime\":\"2026-12-11\",\"appraise\":\"回复慢\",\"grade\":2,\"userScreen\":1}]}}");
        server.answer("ms/api/clinic/doc/comment/screenComment", "{\"success\":true,\"error\":null}");
        AppHost app = new AppHost();
        inquiryHub(app).findViewById(R.id.lay_inquiry_appraise).performClick();
        Activity reviews = app.settle();
        assertTrue("front: " + reviews, reviews instanceof InquiryAppraiseActivity);
        List<String> texts = AppHost.visibleTexts(reviews);
        // The two rows carry different userScreen values, and the list is expected to show both
        // labels, 屏蔽 and 已屏蔽.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("医生很耐心", "回复慢", "屏蔽", "已屏蔽")));

        // The doctor searches by a keyword; the list holds what the server answers for it.
        server.answer("ms/api/clinic/doc/comment/queryDocCommentList", "{\"success\":true,\"error\":null,\"result\":{\"total\":1,\"rows\":[" + kind + "]}}");
        ((EditText) reviews.findViewById(R.id.edt_inquiry_appraise_search_content)).setText("耐心");
        app.settle();
        // Typing alone starts the search, with no button tap; the keyword must reach the server
        // percent-encoded in the keywords query parameter.
        assertTrue(server.requests(), between(server.requests(), "/ms/api/clinic/doc/comment/queryDocCommentList").contains("keywords=%E8%80%90%E5%BF%83"));
        texts = AppHost.visibleTexts(reviews);
        assertTrue(texts.toString(), texts.contains("医生很耐心") && !texts.contains("回复慢"));

        row(reviews.getWindow().getDecorView(), "医生很耐心").findViewById(R.id.tv_inquiry_appraise_list_item_status).performClick();
        app.settle();
        // Hiding sends the comment id, 11, as the last path segment.
        assertTrue(server.requests(), server.requests().contains("/ms/api/clinic/doc/comment/screenComment/11"));
        texts = AppHost.visibleTexts(reviews);
        // Because contains needs an exact match, !contains("屏蔽") means no row still offers the
        // hide action once comment 11 is hidden.
        assertTrue(texts.toString(), texts.contains("已屏蔽") && !texts.contains("屏蔽"));
    }

    @Test
    public void aSystemNoticeIsListedAndMarkedRead() throws Exception {
        doctorStates(2, 2, 2);
        AppHost app = new AppHost();
        app.launchLoggedIn();
        // The IM server hands in a system notice (JSON notice, type -4).
        NIMClient.deliver("clinicsystemaccount", "{\"msgType\":-4,\"fromType\":0,\"toUserId\":\"10023561\","
                + "\"content\":\"您的基础认证已通过\",\"timestamp\":" + System.currentTimeMillis() + "}");
        app.settle();
        // Polls for at most 100 rounds of 20 ms, about two seconds, until an unread notice is
        // stored, and stops as soon as the count is above zero.
        for (int i = 0; i < 100 && DBManager.getInstance().mSysMsgDao.getNoReadMsgNum() == 0; i++) Thread.sleep(20);

        // The notice's notification opens the screen by its action.
        Intent open = new Intent("com.app.intent.action.chat.doctor.sysMsg");
        // The action must be declared by an activity in the manifest; the resolved class then
        // makes the intent explicit before it is started.
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(open, 0);
        open.setClassName(target.activityInfo.packageName, target.activityInfo.name);
        Activity screen = app.start(open);
        assertTrue("front: " + screen, screen instanceof SysMsgActivity);
        List<String> texts = AppHost.visibleTexts(screen);
        assertTrue(texts.toString(), texts.contains("您的基础认证已通过") && texts.contains("全部已读"));

        // Only touchable views are checked, and every one showing exactly 全部已读 gets clicked.
        for (android.view.View v : screen.getWindow().getDecorView().getTouchables()) {
            if (v instanceof android.widget.TextView && "全部已读".contentEquals(((android.widget.TextView) v).getText())) v.performClick();
        }
        app.settle();
        // Marking all as read must bring the stored unread count to 0 and hide the 全部已读 control.
        assertEquals(0, DBManager.getInstance().mSysMsgDao.getNoReadMsgNum());
        assertTrue(AppHost.visibleTexts(screen).toString(), !AppHost.visibleTexts(screen).contains("全部已读"));
    }
}
