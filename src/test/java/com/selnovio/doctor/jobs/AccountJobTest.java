/*
 * Drives the account screens of the app under Robolectric through AppHost, against one StandIn
 * server that is started before the first test and stopped after the last. Every endpoint the
 * tests reach is registered in startServer with the generic success body. Each test taps real
 * controls and then checks four things: the toast text, the activity in front, the request bodies
 * the server recorded, and the session state left in DoctorKVUtil, LoginManager or the database.
 * Tests that swap in a refusal put OK back in a finally block, because the server and its answers
 * outlive each test. tap waits past the app's double-tap guard before every click.
 */
package com.selnovio.doctor.jobs;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.app.im.db.DBManager;
import com.app.im.db.model.audit.Audit;
import com.app.im.db.model.login.LoginManager;
import com.app.im.db.model.reception.InquiryStatusManager;
import com.app.im.manager.BaseMsgManager;
import com.app.library.utils.DoctorKVUtil;
import com.selnovio.doctor.AppHost;
import com.selnovio.doctor.R;
import com.selnovio.doctor.StandIn;
import com.selnovio.doctor.activity.LogOutTipsActivity;
import com.selnovio.doctor.activity.LoginActivity;
import com.selnovio.doctor.activity.MainActivity;
import com.selnovio.doctor.activity.ModifyPasswordActivity;
import com.selnovio.doctor.activity.RegisterActivity;
import com.selnovio.doctor.activity.SpecialtyEditActivity;
import com.selnovio.doctor.activity.UserInfoActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Account jobs (register, reset password, change password, log out / forced re-login,
 * specialty) through the app's screens against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobTest {
    /**
     * The success envelope every registered endpoint answers with, unless a test swaps it for a
     * refusal.
     */
    private static final String OK = "{\"success\":true,\"error\":null,\"result\":null}";
    /**
     * Shared by all tests of the class, so request counts keep growing across tests and any answer
     * changed by one test stays changed until it is restored.
     */
    private static StandIn server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StandIn();
        // answer registers the reply body for an endpoint path; each account call the tests
        // trigger gets the OK body here.
        server.answer("ms/api/users/public/user/enrollSendSMS", OK);
        server.answer("ms/api/users/public/user/registered", OK);
        server.answer("ms/api/users/public/user/updateSendSMS", OK);
        server.answer("ms/api/users/public/user/forgetPassword", OK);
        server.answer("ms/api/users/public/user/changePassword", OK);
        server.answer("ms/api/users/doctor/changeGoodAt", OK);
        server.answer("ms/api/users/apiuser/getDoctorChangeLogByUserId", OK);
        server.answer("ms/api/auth/userJwt/logout", OK);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * Replaces the contents of an EditText. The cast fails if that id is not an EditText in the
     * activity's layout.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Taps a view after the 1.5 s double-tap guard of BaseActivity (System.currentTimeMillis) has passed. */
    private static Activity tap(AppHost host, Activity a, int id) throws Exception {
        // Advancing the looper clock runs delayed main-thread work. The guard reads
        // System.currentTimeMillis, which that clock does not move, so a real 1.6 s sleep is also
        // needed to get past its 1.5 s window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Thread.sleep(1600);
        a.findViewById(id).performClick();
        // settle returns whichever activity is in front once the click's work has run: a newly
        // opened screen, or the same one.
        return host.settle();
    }

    private static Activity toLogin(AppHost host) throws Exception {
        // Starts from the launcher screen, whose experience button leads to the login screen; that
        // screen is checked before going on.
        Activity guide = host.launch();
        guide.findViewById(R.id.btn_experience).performClick();
        Activity login = host.settle();
        assertTrue("front: " + login, login instanceof LoginActivity);
        return login;
    }

    /** Main → tab 我的 (item 3 of the bottom bar). */
    private static Activity meTab(AppHost host, Activity main) throws Exception {
        assertTrue("front: " + main, main instanceof MainActivity);
        // The bottom bar's first child holds the item views, so child 3 of it is the fourth tab.
        ViewGroup items = (ViewGroup) ((ViewGroup) main.findViewById(R.id.bottom_navigation)).getChildAt(0);
        items.getChildAt(3).performClick();
        return host.settle();
    }

    private static Activity userInfo(AppHost host) throws Exception {
        // launchLoggedIn starts with a session already in place, so no login form is filled in;
        // lay_edit on the me tab opens the profile screen.
        Activity main = meTab(host, host.launchLoggedIn());
        Activity info = tap(host, main, R.id.lay_edit);
        assertTrue("front: " + info, info instanceof UserInfoActivity);
        return info;
    }

    // ---- register ----

    @Test
    public void registerChecksPhoneAndPasswordBeforeAnyRequest() throws Exception {
        AppHost host = new AppHost();
        // The login screen's tv_submit opens the register screen. Counts are taken here so the
        // final checks see only calls made by this test, since the server keeps counting across
        // tests.
        Activity reg = tap(host, toLogin(host), R.id.tv_submit);
        int sms = server.count("enrollSendSMS"), registered = server.count("user/registered");

        // Seven digits fail the length check, and the code button stays enabled because no
        // countdown starts.
        type(reg, R.id.edt_phone, "1391234");
        tap(host, reg, R.id.tv_verify_code);
        assertEquals("请输入11位的手机号码", ShadowToast.getTextOfLatestToast());
        assertTrue(reg.findViewById(R.id.tv_verify_code).isEnabled());

        // Eleven digits that start with 2 pass the length check but fail the number-format check.
        type(reg, R.id.edt_phone, "23912345678");
        tap(host, reg, R.id.tv_verify_code);
        assertEquals("输入手机号码有误", ShadowToast.getTextOfLatestToast());

        type(reg, R.id.edt_phone, "13912345678");
        type(reg, R.id.edt_verify_code, "204816");
        // Five characters, one short of the 6 to 16 range.
        type(reg, R.id.edt_pwd, "abc12");
        tap(host, reg, R.id.tv_submit);
        assertEquals("请输入6-16位数字、字母的密码", ShadowToast.getTextOfLatestToast());
        // Nine characters is within range, but the underscore is neither a digit nor a letter, so
        // the same toast shows.
        type(reg, R.id.edt_pwd, "abc_12345");
        tap(host, reg, R.id.tv_submit);
        assertEquals("请输入6-16位数字、字母的密码", ShadowToast.getTextOfLatestToast());

        type(reg, R.id.edt_pwd, "abc12345");
        // A valid password with an empty code: the code is the last field checked.
        type(reg, R.id.edt_verify_code, "");
        Activity front = tap(host, reg, R.id.tv_submit);
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());

        // Every rejection above kept the register screen in front and sent neither the code
        // request nor the account.
        assertTrue("front: " + front, front instanceof RegisterActivity);
        assertEquals(sms, server.count("enrollSendSMS"));
        assertEquals(registered, server.count("user/registered"));
    }

    @Test
    public void registerSendsTheCodeThenTheAccountAndReturnsToLogin() throws Exception {
        AppHost host = new AppHost();
        Activity reg = tap(host, toLogin(host), R.id.tv_submit);
        assertTrue("front: " + reg, reg instanceof RegisterActivity);
        type(reg, R.id.edt_phone, "13912345678");
        tap(host, reg, R.id.tv_verify_code);
        String sms = server.request("enrollSendSMS");
        assertNotNull(server.requests(), sms);
        assertTrue(sms, sms.contains("13912345678"));
        // A sent code disables the button while its countdown runs, unlike the rejected phones
        // above, which left it enabled.
        assertFalse(reg.findViewById(R.id.tv_verify_code).isEnabled());

        type(reg, R.id.edt_verify_code, "204816");
        type(reg, R.id.edt_pwd, "abc12345");
        Activity front = tap(host, reg, R.id.tv_submit);
        String body = server.request("users/public/user/registered");
        assertNotNull(server.requests(), body);
        // The registration body is JSON carrying the phone, password and code exactly as typed.
        assertTrue(body, body.contains("\"tel\":\"13912345678\"") && body.contains("\"password\":\"abc12345\"")
                && body.contains("\"verifyCode\":\"204816\""));
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        assertTrue("front: " + front, front instanceof LoginActivity);
    }

    // ---- reset a forgotten password ----

    @Test
    public void forgottenPasswordIsResetWithTheSmsCodeAndThePhoneIsKept() throws Exception {
        AppHost host = new AppHost();
        // tv_forget reuses RegisterActivity in reset mode, with its own title and button text and
        // the protocol row hidden.
        Activity reset = tap(host, toLogin(host), R.id.tv_forget);
        assertTrue("front: " + reset, reset instanceof RegisterActivity);
        assertEquals("修改密码", text(reset, R.id.tv_register_title));
        assertEquals("确定修改", text(reset, R.id.tv_submit));
        assertEquals(View.GONE, reset.findViewById(R.id.lay_protocol).getVisibility());

        type(reset, R.id.edt_phone, "13800000000");
        reset = tap(host, reset, R.id.tv_verify_code);
        // The reset code request carries the phone as a tel= parameter, not as a JSON field.
        assertTrue(server.requests(), server.request("users/public/user/updateSendSMS").contains("tel=13800000000"));

        type(reset, R.id.edt_pwd, "newpass88");
        type(reset, R.id.edt_verify_code, "731905");
        Activity front = tap(host, reset, R.id.tv_submit);
        String body = server.request("users/public/user/forgetPassword");
        assertNotNull(server.requests(), body);
        assertTrue(body, body.contains("\"tel\":\"13800000000\""));
        assertTrue(body, body.contains("\"newPassword\":\"newpass88\""));
        assertTrue(body, body.contains("\"verifyCode\":\"731905\""));
        assertEquals("已成功修改，请用新密码前往登录", ShadowToast.getTextOfLatestToast());
        // After the reset, the phone typed on this screen is what DoctorKVUtil.getPhone reports.
        assertEquals("13800000000", DoctorKVUtil.getPhone());
        assertTrue("front: " + front, front instanceof LoginActivity);
    }

    @Test
    public void resetCodeRefusedWith2002UnlocksTheCodeButtonAtOnce_otherRefusalsKeepTheCountdown() throws Exception {
        // The finally block restores OK so the refusals below don't reach later tests that share
        // the server.
        try {
            AppHost host = new AppHost();
            Activity reset = tap(host, toLogin(host), R.id.tv_forget);
            type(reset, R.id.edt_phone, "13800000000");
            // Baseline for the final count: each of the two taps below must reach the server.
            int before = server.count("user/updateSendSMS");

            // A 2002 refusal re-enables the code button at once and restores its idle label.
            server.answer("ms/api/users/public/user/updateSendSMS",
                    "{\"success\":false,\"error\":{\"code\":2002,\"message\":\"验证码发送过于频繁\"}}");
            tap(host, reset, R.id.tv_verify_code);
            assertEquals("验证码发送过于频繁", ShadowToast.getTextOfLatestToast());
            assertTrue(reset.findViewById(R.id.tv_verify_code).isEnabled());
            assertEquals("获取验证码", text(reset, R.id.tv_verify_code));

            // Any other refusal code, here 2001, shows its message but leaves the button disabled,
            // as if the countdown were running.
            server.answer("ms/api/users/public/user/updateSendSMS",
                    "{\"success\":false,\"error\":{\"code\":2001,\"message\":\"该手机号未注册\"}}");
            tap(host, reset, R.id.tv_verify_code);
            assertEquals("该手机号未注册", ShadowToast.getTextOfLatestToast());
            assertFalse(reset.findViewById(R.id.tv_verify_code).isEnabled());
            // One request per tap, for 2002 and 2001 alike, so the difference is 2.
            assertEquals(2, server.count("user/updateSendSMS") - before);
        } finally {
            server.answer("ms/api/users/public/user/updateSendSMS", OK);
        }
    }

    // ---- change the login password ----

    @Test
    public void passwordIsChangedFromProfileWithOldNewAndToken() throws Exception {
        AppHost host = new AppHost();
        // tv_lock on the profile screen opens the password change screen.
        Activity modify = tap(host, userInfo(host), R.id.tv_lock);
        assertTrue("front: " + modify, modify instanceof ModifyPasswordActivity);
        // The session token set by launchLoggedIn; the change request must echo it.
        String token = LoginManager.getInstance().getLoginInfo().token;
        assertFalse(token == null || token.isEmpty());

        type(modify, R.id.edit_old_pwd, "secret1");
        type(modify, R.id.edit_new_pwd, "fresh2024");
        Activity front = tap(host, modify, R.id.tv_determine_modify);
        String body = server.request("users/public/user/changePassword");
        assertNotNull(server.requests(), body);
        assertTrue(body, body.contains("\"password\":\"secret1\""));
        assertTrue(body, body.contains("\"newPassword\":\"fresh2024\""));
        assertTrue(body, body.contains("\"token\":\"" + token + "\""));
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // A successful change closes this screen and returns to the profile screen.
        assertTrue("front: " + front, front instanceof UserInfoActivity);
    }

    @Test
    public void changePasswordShowsInlineErrorsAndServerRefusalsWithoutLeaving() throws Exception {
        AppHost host = new AppHost();
        Activity modify = tap(host, userInfo(host), R.id.tv_lock);
        int before = server.count("user/changePassword");

        // With both fields empty, the old password is checked first and its error shows inline,
        // not as a toast.
        tap(host, modify, R.id.tv_determine_modify);
        assertEquals(View.VISIBLE, modify.findViewById(R.id.tv_err_old_pwd).getVisibility());
        assertEquals("请输入原密码", text(modify, R.id.tv_err_old_pwd));

        type(modify, R.id.edit_old_pwd, "secret1");
        // Three characters: the old password now passes and its error hides, while the new one
        // fails the 6 to 16 rule. Neither tap reached the server.
        type(modify, R.id.edit_new_pwd, "ab1");
        tap(host, modify, R.id.tv_determine_modify);
        assertEquals(View.GONE, modify.findViewById(R.id.tv_err_old_pwd).getVisibility());
        assertEquals(View.VISIBLE, modify.findViewById(R.id.tv_err_new_pwd).getVisibility());
        assertEquals("请输入6-16位数字、字母的密码", text(modify, R.id.tv_err_new_pwd));
        assertEquals(before, server.count("user/changePassword"));

        // Once the local checks pass, the 1004 refusal costs exactly one request, shows as a toast
        // and keeps this screen in front.
        server.answer("ms/api/users/public/user/changePassword",
                "{\"success\":false,\"error\":{\"code\":1004,\"message\":\"原密码不正确\"}}");
        try {
            type(modify, R.id.edit_new_pwd, "fresh2024");
            Activity front = tap(host, modify, R.id.tv_determine_modify);
            assertEquals(before + 1, server.count("user/changePassword"));
            assertEquals("原密码不正确", ShadowToast.getTextOfLatestToast());
            assertTrue("front: " + front, front instanceof ModifyPasswordActivity);
        } finally {
            server.answer("ms/api/users/public/user/changePassword", OK);
        }
    }

    // ---- log out, or be forced to log in again ----

    @Test
    public void logoutFromMeTabCallsTheServerAndClearsTheSession() throws Exception {
        AppHost host = new AppHost();
        Activity me = meTab(host, host.launchLoggedIn());
        tap(host, me, R.id.tv_exit);
        // tv_exit asks for confirmation in a MaterialDialog; ShadowDialog returns the latest
        // dialog shown.
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("退出当前账号", dialog.getContentView().getText().toString());
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        Activity front = host.settle();

        assertNotNull(server.requests(), server.request("auth/userJwt/logout"));
        // The main screen opens the login screen and finishes itself.
        assertTrue(me.isFinishing());
        assertTrue("front: " + front, front instanceof LoginActivity);
        // Logging out leaves an empty head token and no login info.
        assertEquals("", DoctorKVUtil.getHeadToken());
        assertNull(LoginManager.getInstance().getLoginInfo());
    }

    @Test
    public void serverCode1002SendsTheUserFromAnyScreenToTheOtherDeviceNoticeAndLogin() throws Exception {
        // The 1002 refusal is served by changePassword, three screens below the main screen, so
        // the forced re-login is seen away from it.
        server.answer("ms/api/users/public/user/changePassword",
                "{\"success\":false,\"error\":{\"code\":1002,\"message\":\"账号已在其他设备登录\"}}");
        try {
            AppHost host = new AppHost();
            Activity main = host.launchLoggedIn();
            Activity info = tap(host, meTab(host, main), R.id.lay_edit);
            Activity modify = tap(host, info, R.id.tv_lock);
            type(modify, R.id.edit_old_pwd, "secret1");
            type(modify, R.id.edit_new_pwd, "fresh2024");
            // MainActivity, under the profile screens, answers the 1038 event with the notice.
            Activity notice = tap(host, modify, R.id.tv_determine_modify);
            assertTrue("front: " + notice, notice instanceof LogOutTipsActivity);
            // The session is wiped before the user answers the notice.
            assertEquals("", DoctorKVUtil.getHeadToken());
            assertNull(LoginManager.getInstance().getLoginInfo());

            MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
            assertEquals("您的账户已经在另一台设备登录！", dialog.getContentView().getText().toString());
            // The notice dialog's negative action leads on to the login screen.
            dialog.getActionButton(DialogAction.NEGATIVE).performClick();
            Activity front = host.settle();
            assertTrue("front: " + front, front instanceof LoginActivity);
        } finally {
            server.answer("ms/api/users/public/user/changePassword", OK);
        }
    }

    // ---- edit profile (specialty) ----

    @Test
    public void specialtyIsEditedFromProfileAndSavedAfterTheServerAccepts() throws Exception {
        AppHost host = new AppHost();
        Activity edit = tap(host, userInfo(host), R.id.tv_specialty);
        assertTrue("front: " + edit, edit instanceof SpecialtyEditActivity);
        // Prefilled with the specialty of the stand-in's profile, in modify mode.
        String old = "高血压、冠心病的诊治与长期随访";
        assertEquals(old, text(edit, R.id.edt_content));
        assertEquals(old.length() + "/200", text(edit, R.id.tv_num));
        assertEquals("确定修改", text(edit, R.id.tv_sure));
        assertTrue(AppHost.visibleTexts(edit).contains("擅长"));

        type(edit, R.id.edt_content, "  糖尿病、甲状腺疾病 ");
        // The counter counts the raw text with its spaces, 2 + 9 + 1 = 12. The request below
        // carries the trimmed 9-character text.
        assertEquals("12/200", text(edit, R.id.tv_num));
        Activity front = tap(host, edit, R.id.tv_sure);
        String body = server.request("users/doctor/changeGoodAt");
        assertNotNull(server.requests(), body);
        assertTrue(body, body.contains("\"docId\":\"10023561\""));
        assertTrue(body, body.contains("\"beGoodAt\":\"糖尿病、甲状腺疾病\""));
        assertEquals("编辑成功", ShadowToast.getTextOfLatestToast());
        assertTrue("front: " + front, front instanceof UserInfoActivity);
        // The first stored Audit row, by _id, holds the new specialty once the server has accepted
        // it.
        Audit saved = DBManager.getInstance().mAuditDao.queryForFirst(null, "_id", true);
        assertEquals("糖尿病、甲状腺疾病", saved.beGoodAt);
    }

    @Test
    public void specialtyRefusedByTheServerStaysOnScreenAndKeepsTheStoredText() throws Exception {
        // A 3001 refusal: the request is still sent and its message toasts, but the edit screen
        // stays and the stored row keeps the old text.
        server.answer("ms/api/users/doctor/changeGoodAt",
                "{\"success\":false,\"error\":{\"code\":3001,\"message\":\"内容包含敏感词\"}}");
        try {
            AppHost host = new AppHost();
            Activity edit = tap(host, userInfo(host), R.id.tv_specialty);
            type(edit, R.id.edt_content, "包治百病");
            Activity front = tap(host, edit, R.id.tv_sure);
            assertTrue(server.request("users/doctor/changeGoodAt").contains("包治百病"));
            assertEquals("内容包含敏感词", ShadowToast.getTextOfLatestToast());
            assertTrue("front: " + front, front instanceof SpecialtyEditActivity);
            Audit stored = DBManager.getInstance().mAuditDao.queryForFirst(null, "_id", true);
            assertEquals("高血压、冠心病的诊治与长期随访", stored.beGoodAt);
        } finally {
            server.answer("ms/api/users/doctor/changeGoodAt", OK);
        }
    }

    // ---- first login ----

    @Test
    public void firstLoginWhoseAccountListFailsFetchesTheListAgainAtTheNextLogin() throws Exception {
        // The listAll answer is read from this file under server.data, so deleting it makes the
        // account list fail during login.
        Path list = server.data.resolve("im/account/listAll.json");
        byte[] answer = Files.readAllBytes(list);
        int before = server.count("im/account/listAll");
        AppHost host = new AppHost();
        Activity login = toLogin(host);
        type(login, R.id.edit_phone, "13800000000");
        type(login, R.id.edt_pwd, "secret1");
        // The file is deleted only after the form is filled, so only the login tap meets the
        // missing answer.
        Files.delete(list);
        try {
            // A failed list keeps the login screen in front instead of opening the main screen.
            login = tap(host, login, R.id.tv_login);
            assertTrue("front: " + login, login instanceof LoginActivity);
        } finally {
            // Restored whatever happens, since the server and its data are shared by every test.
            Files.write(list, answer);
        }

        Activity front = tap(host, login, R.id.tv_login);
        assertTrue("front: " + front, front instanceof MainActivity);
        // Two fetches, the failed one and the one at the second login, so the failure was not
        // recorded as done.
        assertEquals(before + 2, server.count("im/account/listAll"));
        // The second login also stores an inquiry status for the session built from these two ids.
        assertNotNull(InquiryStatusManager.getInstance().getInquiryStatusDao()
                .queryInquiryStatusModelBySession(BaseMsgManager.createSessionId("10023561", "20031847")));
    }
}
