/*
 * Robolectric tests that walk the wallet and 我的 screens by clicking views as a doctor would, then
 * check the visible texts, toasts and dialogs, and the requests the StandIn server logged. One
 * StandIn is started for the whole class with balance and bound-card replies. Each test adds the
 * replies it reads, creates an AppHost, opens the 我的 tab and moves from screen to screen, calling
 * settle after every click to get the activity now in front. Helpers find list rows (laying the
 * list out when needed), dialog-fragment views, views by their text and single requests cut from
 * the log. md5 recomputes the hashed passwords that the pay requests must carry.
 */
package com.selnovio.doctor.jobs;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.selnovio.doctor.AppHost;
import com.selnovio.doctor.R;
import com.selnovio.doctor.StandIn;
import com.selnovio.doctor.activity.AccountBalanceActivity;
import com.selnovio.doctor.activity.AccountBalanceSetPasswordActivity;
import com.selnovio.doctor.activity.AddOrEditBankCarActivity;
import com.selnovio.doctor.activity.BankCardActivity;
import com.selnovio.doctor.activity.InvitationCodeActivity;
import com.selnovio.doctor.activity.InvitationListActivity;
import com.selnovio.doctor.activity.ServiceRecordActivity;
import com.selnovio.doctor.activity.TransactRecordActivity;
import com.selnovio.doctor.activity.WithdrawalCashActivity;
import com.selnovio.doctor.activity.WithdrawalSuccessActivity;
import com.selnovio.doctor.activity.pay.PayIdentifyActivity;
import com.selnovio.doctor.fragment.ServiceRecordInquiryFragment;
import com.selnovio.doctor.fragment.ServiceRecordWeixinFragment;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigInteger;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Wallet jobs (33-37): service records, balance and income, bank cards, withdrawal password and
 * withdrawal, and the 我的 jobs 38 (invite doctors) and 41 (update the app), reached from the 我的
 * tab as the doctor does, with the stand-in answering.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletJobTest {
    /**
     * One bound card in the pay API's JSON form, served as the only entry of bindCardList. The
     * card list, edit and withdrawal tests all read it: the list shows its number masked down to
     * the last four digits, and the withdrawal screen shows those four digits alone.
     */
    private static final String CARD =
            "{\"id\":\"c1\",\"name\":\"张医生\",\"cardNo\":\"6222020200113445\",\"bankName\":\"工商银行\","
                    + "\"mobile\":\"13812345678\",\"validate\":1,\"idcardCheckStatus\":1}";
    /**
     * Shared by every test in the class. Nothing here resets its replies between tests, so each
     * test sets the replies whose content it checks, for example through passwordSet.
     */
    private static StandIn server;

    /**
     * Runs once before any test, so the balance and card-list replies are in place for every test
     * that reaches the 余额 screen.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        server = new StandIn();
        server.answer("api/services/app/fiance/GetDoctorBalance", "{\"success\":true,\"result\":{\"balance\":\"1288.50\"}}");
        server.answer("pay/rest/pay.bind.card.get", "{\"success\":true,\"models\":{\"bindCardList\":[" + CARD + "]}}");
    }

    /**
     * Runs once after all tests and stops the server that startServer created.
     */
    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * The boolean is joined into the JSON as a bare literal. passwordSet(false) gives "res":false,
     * and the tests pair that with row 3 of the balance screen opening
     * AccountBalanceSetPasswordActivity. With true, the flows that ask for the withdrawal password
     * go on to the password dialog instead.
     */
    private static void passwordSet(boolean set) throws Exception {
        server.answer("pay/rest/pay.account.check.paypwd", "{\"success\":true,\"models\":{\"res\":" + set + "}}");
    }

    /** Logs in and taps the 我的 tab (the fourth item of the bottom bar). */
    private static Activity openMe(AppHost host) throws Exception {
        Activity main = host.launchLoggedIn();
        // The bottom navigation keeps its items inside its first child. Index 3 of that child is
        // therefore the fourth tab, counting from 0.
        ViewGroup bar = main.findViewById(R.id.bottom_navigation);
        ((ViewGroup) bar.getChildAt(0)).getChildAt(3).performClick();
        host.settle();
        return main;
    }

    /**
     * Returns whatever settle returns, which the tests use as the activity now in front. Chains
     * such as tap(host, openMe(host), id) rely on this to move from one screen to the next.
     */
    private static Activity tap(AppHost host, Activity activity, int id) throws Exception {
        activity.findViewById(id).performClick();
        return host.settle();
    }

    /** The row view at a list position, laying the list out first when it has not been yet. */
    private static View row(Activity activity, int listId, int position) {
        RecyclerView list = activity.findViewById(listId);
        // A holder is missing when the list has not been laid out yet, or when the row is off
        // screen.
        if (list.findViewHolderForAdapterPosition(position) == null) {
            // An exact 1080×1920 measure and layout makes the RecyclerView bind its rows, so the
            // assertion below finds a holder for any position that fits on that screen.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
        }
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("no row " + position, holder);
        return holder.itemView;
    }

    /** The view of the dialog fragment the front activity shows under the tag "dialog". */
    private static View dialog(Activity activity) {
        // The cast needs the front activity to be a FragmentActivity. Only a fragment added under
        // the tag "dialog" is found; anything else fails the assertion.
        DialogFragment dialog = (DialogFragment) ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag("dialog");
        assertNotNull("no dialog", dialog);
        return dialog.getView();
    }

    /** Lets the posted delays pass (the screens post their next step 100-200 ms later). */
    private static Activity wait(AppHost host) throws Exception {
        // 300 ms of main-looper time covers the screens' 100–200 ms posted steps with some margin.
        // settle then reports the activity those steps left in front.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        return host.settle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The logged request (method line and body) whose first line contains the marker. */
    private static String request(String marker) {
        // The log is plain text in which each request starts with "-->" on a new line. The marker
        // is searched from the start, so when several requests contain it, the earliest one is
        // returned.
        String log = server.requests();
        int at = log.indexOf(marker);
        assertTrue("no request " + marker + " in\n" + log, at >= 0);
        // The slice ends just before the next request's arrow. For the last request in the log it
        // runs to the end of the log.
        int end = log.indexOf("\n-->", at);
        return end < 0 ? log.substring(at) : log.substring(at, end);
    }

    private static String md5(String s) throws Exception {
        // The hash is taken over the UTF-8 bytes of the string. md5("123456") is the value the
        // password requests are expected to carry.
        byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
        // Signum 1 keeps the BigInteger non-negative, and %032x pads with leading zeros to 32
        // lowercase hex digits. The tests lowercase each request before comparing, so the server's
        // hex case does not matter.
        return String.format("%032x", new BigInteger(1, d));
    }

    /**
     * Depth-first search for the first view, in child order, whose text equals the given text
     * exactly. It returns null when there is none, and the callers then fail with a
     * NullPointerException on the click.
     */
    private static View textView(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = textView(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Looks only at the fragments the support manager lists for this activity and returns the
     * first one of the given class, or null.
     */
    private static Fragment fragment(Activity activity, Class<?> type) {
        for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments())
            if (type.isInstance(f)) return f;
        return null;
    }

    // 我的 → 服务记录; the shop tab lists the mini-program orders with their commission.
    @Test
    public void serviceRecordsShowTheShopOrdersWithCommission() throws Exception {
        // One shop order with a pay time to the second. The screen shows that time cut to minutes,
        // and it shows the commission 12.5 as it is.
        server.answer("ms/api/wpm/app/miniRecord/getList", "{\"success\":true,\"result\":{\"rows\":["
                + "{\"orderId\":\"o1\",\"payTime\":\"2026-12-01 10:20:30\",\"orderStatus\":2,\"commission\":12.5,\"orderDetails\":[]}]}}");
        AppHost host = new AppHost();
        Activity front = tap(host, openMe(host), R.id.lay_record);
        assertTrue("front: " + front, front instanceof ServiceRecordActivity);

        List<String> texts = AppHost.visibleTexts(front);
        assertTrue(texts.toString(), texts.contains("服务记录"));
        assertTrue(texts.toString(), texts.contains("2026-12-01 10:20"));
        assertTrue(texts.toString(), texts.contains("12.5"));
        // The first load asks for page 1.
        assertTrue(request("miniRecord/getList").contains("pageNumber=1"));

        // 清理记录 → 全部清理 → 确定: the server clears them and the list reloads empty.
        server.answer("ms/api/wpm/app/miniRecord/removeAllMiniRecord", "{\"success\":true}");
        // The list reply is replaced by an empty one before clearing, so the reload after 全部清理
        // comes back empty. The final check that 12.5 is gone depends on this.
        server.answer("ms/api/wpm/app/miniRecord/getList", "{\"success\":true,\"result\":{\"rows\":[]}}");
        Fragment shop = fragment(front, ServiceRecordWeixinFragment.class);
        // The clear menu item puts the shop fragment into its clearing mode, which shows the
        // bottom bar holding 全部清理.
        shadowOf(front).clickMenuItem(R.id.clear_server_menu);
        host.settle();
        assertEquals(View.VISIBLE, shop.getView().findViewById(R.id.ll_bottom).getVisibility());
        shop.getView().findViewById(R.id.btn_del_all).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        host.settle();
        assertEquals("清理服务记录成功", ShadowToast.getTextOfLatestToast());
        assertTrue(server.requests().contains("/miniRecord/removeAllMiniRecord"));
        assertFalse(AppHost.visibleTexts(front).contains("12.5"));
    }

    // 服务记录 → 问诊; once the records are loaded the list can be pulled to refresh again.
    @Test
    public void inquiryRecordsCanBePulledAgainAfterLoading() throws Exception {
        server.answer("ms/api/clinic/doc/order/getMyBizRecord", "{\"success\":true,\"result\":{\"rows\":["
                + "{\"orderId\":\"q1\",\"buyerName\":\"李明华\",\"payTime\":\"2026-12-01 10:20:30\",\"docAmount\":20,\"status\":3}]}}");
        AppHost host = new AppHost();
        Activity front = tap(host, openMe(host), R.id.lay_record);
        Fragment inquiry = fragment(front, ServiceRecordInquiryFragment.class);
        // Exactly one records request shows the fragment loaded once on opening, before any pull.
        assertTrue(server.requests(), server.count("getMyBizRecord") == 1);
        SwipeRefreshLayout swipe = inquiry.getView().findViewById(R.id.swipe);
        // a downward drag from the top of the list is taken by the pull-to-refresh
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 500, 100, 0);
        MotionEvent move = MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, 500, 700, 0);
        swipe.onInterceptTouchEvent(down);
        // SwipeRefreshLayout intercepts a downward drag past its touch slop only while it is
        // enabled, not refreshing and its list cannot scroll up. A true result means the refresh
        // from the first load was ended.
        assertTrue(swipe.onInterceptTouchEvent(move));
    }

    // 我的 → 余额 shows the balance; 收益明细 lists the income with positive amounts only
    // (the pay API sends amounts in fen; the screens show yuan).
    @Test
    public void balanceAndIncomeDetailsComeFromTheServer() throws Exception {
        passwordSet(true);
        // Amounts are in fen. 3050 is shown as +30.5 and transAfterAmount 128850 as 当前余额：1288.5.
        // The transType 2 row's 10000 is shown as —100.0 with 余额：1258.0. The row with amount 0
        // must not appear at all.
        server.answer("pay/rest/pay.account.new.mobile.record", "{\"success\":true,\"models\":{"
                + "\"accountRecordNewData\":{\"id\":\"r1\"},\"accountRecordList\":["
                + "{\"id\":\"r1\",\"amount\":3050,\"transAfterAmount\":128850,\"transType\":1,\"textVal\":\"问诊收入\",\"createTime\":1764555600000},"
                + "{\"id\":\"r2\",\"amount\":0,\"transAfterAmount\":125800,\"transType\":1,\"textVal\":\"零元记录\",\"createTime\":1764469200000},"
                + "{\"id\":\"r3\",\"amount\":10000,\"transAfterAmount\":125800,\"transType\":2,\"textVal\":\"提现\",\"createTime\":1764382800000}]}}");
        AppHost host = new AppHost();
        Activity balance = tap(host, openMe(host), R.id.lay_balance);
        assertTrue("front: " + balance, balance instanceof AccountBalanceActivity);
        assertEquals("1288.50", text(balance, R.id.tv_balance));
        // The balance request carries the logged-in doctor's member id as a query parameter.
        assertTrue(request("GetDoctorBalance").contains("MemberId=10023561"));

        // On the balance screen's menu list, row 0 opens the income details, row 1 the withdrawal
        // records, row 2 the bank cards and row 3 the password screen, as used across these tests.
        row(balance, R.id.rcv, 0).performClick();
        Activity income = host.settle();
        assertTrue("front: " + income, income instanceof TransactRecordActivity);
        List<String> texts = AppHost.visibleTexts(income);
        assertTrue(texts.toString(), texts.contains("问诊收入") && texts.contains("+30.5") && texts.contains("当前余额：1288.5"));
        assertTrue(texts.toString(), texts.contains("提现") && texts.contains("\u2014100.0") && texts.contains("余额：1258.0"));
        assertFalse(texts.toString(), texts.contains("零元记录"));
        String sent = request("method=pay.account.new.mobile.record");
        // The pay-API request is checked for the member id and for the presence of a signature.
        // The signature's value is not checked.
        assertTrue(sent, sent.contains("member_id=10023561") && sent.contains("sign="));
    }

    // 余额 → 我的银行卡 lists the cards; adding one asks the withdrawal password, checks the
    // card number for its bank, binds it and goes on to real-name verification for its holder.
    @Test
    public void bankCardsAreListedAndANewCardIsBoundThenVerified() throws Exception {
        passwordSet(true);
        // The password check answers true, so the dialog goes on to the add-card screen after the
        // posted delay.
        server.answer("pay/rest/pay.account.valid.paypwd", "{\"success\":true,\"models\":{\"res\":true}}");
        // The card-number check answers with a bank, whose name the add screen then shows as the
        // opening bank.
        server.answer("pay/bank/validCardNo", "{\"success\":true,\"models\":{\"bankVO\":{\"id\":\"B9\",\"bankName\":\"招商银行\"}}}");
        server.answer("pay/rest/pay.bind.card.add", "{\"success\":true,\"models\":{\"bindCardVO\":"
                + "{\"id\":\"c2\",\"name\":\"李医生\",\"cardNo\":\"6225880100007788\",\"bankName\":\"招商银行\",\"validate\":0,\"idcardCheckStatus\":3}}}");
        AppHost host = new AppHost();
        Activity balance = tap(host, openMe(host), R.id.lay_balance);
        row(balance, R.id.rcv, 2).performClick();
        Activity cards = host.settle();
        assertTrue("front: " + cards, cards instanceof BankCardActivity);
        List<String> texts = AppHost.visibleTexts(cards);
        // The masked form keeps only the last four digits of the card number.
        assertTrue(texts.toString(), texts.contains("我的银行卡") && texts.contains("工商银行") && texts.contains("**** **** **** 3445"));

        // Adding a card first opens the password dialog; tv_enter confirms it.
        tap(host, cards, R.id.lay_add_bank_card);
        ((EditText) dialog(cards).findViewById(R.id.ed_password)).setText("123456");
        dialog(cards).findViewById(R.id.tv_enter).performClick();
        Activity add = wait(host);
        assertTrue("front: " + add, add instanceof AddOrEditBankCarActivity);
        // The password is sent only as its MD5 hex, under pay_pwd.
        assertTrue(request("method=pay.account.valid.paypwd").toLowerCase().contains("pay_pwd=" + md5("123456")));

        // lay_no opens a text-entry dialog for the card number; fl_enter confirms it and triggers
        // the bank lookup.
        tap(host, add, R.id.lay_no);
        ((EditText) dialog(add).findViewById(R.id.ed_text)).setText("6225880100007788");
        dialog(add).findViewById(R.id.fl_enter).performClick();
        host.settle();
        assertEquals("招商银行", text(add, R.id.tv_opening_bank));
        assertTrue(request("validCardNo").contains("cardNo=6225880100007788"));

        ((EditText) add.findViewById(R.id.edt_cardholder)).setText("李医生");
        ((EditText) add.findViewById(R.id.edt_phone)).setText("13900001111");
        // sb_next sends the bind request and opens real-name verification. That screen shows the
        // holder name typed on the add screen.
        Activity identify = tap(host, add, R.id.sb_next);
        assertTrue("front: " + identify, identify instanceof PayIdentifyActivity);
        assertEquals("李医生", text(identify, R.id.tv_name));
        String sent = request("method=pay.bind.card.add");
        // bind_type is 1 for this add flow. The holder name is compared with its UTF-8 URL-encoded
        // form, so the request body carries it percent-encoded.
        assertTrue(sent, sent.contains("card_no=6225880100007788") && sent.contains("card_mobile=13900001111")
                && sent.contains("bind_type=1") && sent.contains("member_id=10023561")
                && sent.contains("card_name=" + URLEncoder.encode("李医生", "UTF-8")));
    }

    // 我的银行卡 → a card's 更多 → 编辑 opens the edit screen with the card's data (the pay
    // list gives the card no address).
    @Test
    public void bankCardEditOpensWithTheCardsData() throws Exception {
        passwordSet(true);
        AppHost host = new AppHost();
        Activity balance = tap(host, openMe(host), R.id.lay_balance);
        row(balance, R.id.rcv, 2).performClick();
        Activity cards = host.settle();
        View card = row(cards, R.id.rcv, 0);
        // Both clicks go to the same row view: lay_more shows that row's menu, and tv_edit inside
        // it opens the edit screen.
        card.findViewById(R.id.lay_more).performClick();
        card.findViewById(R.id.tv_edit).performClick();
        Activity edit = host.settle();
        assertTrue("front: " + edit, edit instanceof AddOrEditBankCarActivity);
        assertTrue(AppHost.visibleTexts(edit).toString(), AppHost.visibleTexts(edit).contains("编辑银行卡"));
        assertEquals("工商银行", text(edit, R.id.tv_opening_bank));
        // edt_no is an EditText, and the text helper works because EditText extends TextView.
        assertEquals("6222020200113445", text(edit, R.id.edt_no));
        assertEquals("张医生", text(edit, R.id.edt_cardholder));
    }

    // 余额 → 资金密码 (none set yet): SMS code to the doctor's phone, then the 6-digit password.
    @Test
    public void withdrawalPasswordIsSetWithTheSmsCode() throws Exception {
        // With no password set, row 3 opens the screen for setting a password.
        passwordSet(false);
        server.answer("ms/api/users/doctor/getByDoctorPhone", "{\"success\":true,\"result\":\"13812345678\"}");
        server.answer("ms/api/users/doctor/smscode", "{\"success\":true,\"result\":\"ok\"}");
        server.answer("pay/rest/pay.account.set.paypwd", "{\"success\":true}");
        AppHost host = new AppHost();
        Activity balance = tap(host, openMe(host), R.id.lay_balance);
        row(balance, R.id.rcv, 3).performClick();
        Activity set = host.settle();
        assertTrue("front: " + set, set instanceof AccountBalanceSetPasswordActivity);
        // The phone from the lookup is shown masked, keeping only its last four digits.
        assertEquals("*** **** 5678", text(set, R.id.tv_phone_no));

        // The SMS request uses the looked-up phone, and the button switches to a countdown ending
        // in 秒.
        tap(host, set, R.id.cv_get_verification_code);
        assertTrue(request("doctor/smscode").contains("tel=13812345678"));
        assertTrue(text(set, R.id.tv_get_verification_code).endsWith("秒"));

        // 确认 is found by its text rather than by an id.
        View confirm = textView(set.getWindow().getDecorView(), "确认");
        ((EditText) set.findViewById(R.id.et_verification_code)).setText("246810");
        ((EditText) set.findViewById(R.id.ed_password)).setText("13579");
        confirm.performClick();
        host.settle();
        assertEquals("密码必须是6位", ShadowToast.getTextOfLatestToast());
        assertFalse(server.requests().contains("method=pay.account.set.paypwd"));

        ((EditText) set.findViewById(R.id.ed_password)).setText("135790");
        confirm.performClick();
        Activity front = host.settle();
        assertEquals("密码设置成功", ShadowToast.getTextOfLatestToast());
        // After success the set-password screen finishes, and the balance screen is back in front.
        assertTrue(set.isFinishing());
        assertTrue("front: " + front, front instanceof AccountBalanceActivity);
        String sent = request("method=pay.account.set.paypwd").toLowerCase();
        // The request carries the phone, the SMS code, the MD5 hex of the six-digit password and
        // the member id.
        assertTrue(sent, sent.contains("tel=13812345678") && sent.contains("code=246810")
                && sent.contains("pay_pwd=" + md5("135790")) && sent.contains("member_id=10023561"));
    }

    // 资金密码 with no phone on file: the lookup answers empty, and confirming the form tells so.
    @Test
    public void withdrawalPasswordWithNoPhoneOnFileAsksForThePhone() throws Exception {
        passwordSet(false);
        // An empty result string stands for no phone on file.
        server.answer("ms/api/users/doctor/getByDoctorPhone", "{\"success\":true,\"result\":\"\"}");
        AppHost host = new AppHost();
        Activity balance = tap(host, openMe(host), R.id.lay_balance);
        row(balance, R.id.rcv, 3).performClick();
        Activity set = host.settle();
        assertTrue("front: " + set, set instanceof AccountBalanceSetPasswordActivity);

        ((EditText) set.findViewById(R.id.et_verification_code)).setText("246810");
        ((EditText) set.findViewById(R.id.ed_password)).setText("135790");
        textView(set.getWindow().getDecorView(), "确认").performClick();
        host.settle();
        // The empty phone is reported on confirm even with a code and a six-digit password filled
        // in, and the screen stays open.
        assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(set.isFinishing());
    }

    // 余额 → 提现 → pick the card → amount and fee → password → 提现中 result.
    @Test
    public void withdrawalToTheChosenCardShowsTheResult() throws Exception {
        passwordSet(true);
        server.answer("pay/rest/pay.idcard.checkFourBank", "{\"success\":true}");
        // The account amount is 50000 fen, shown as 可提现 500.0. The fee rate of 200 fen is shown as
        // 2.0元/笔.
        server.answer("pay/rest/pay.account.detail", "{\"success\":true,\"models\":{\"accountVO\":{\"id\":\"a1\",\"amount\":50000}}}");
        server.answer("pay/bank/rate", "{\"success\":true,\"models\":{\"rateList\":[{\"id\":\"R1\",\"rate\":200,\"name\":\"手续费\"}]}}");
        // The value from getTypeCode comes back in the withdraw request as purpose=01.
        server.answer("ms/api/users/ctarlParam/getTypeCode", "{\"success\":true,\"result\":{\"value\":\"01\"}}");
        server.answer("pay/rest/pay.negotiation.withdraw", "{\"success\":true,\"models\":{\"returnNegotiationVO\":"
                + "{\"amount\":9800,\"serviceAmount\":200,\"orderNo\":\"W1\",\"status\":0}}}");
        AppHost host = new AppHost();
        Activity balance = tap(host, openMe(host), R.id.lay_balance);
        // 提现 reuses the card list in a picking mode titled 请选择银行卡. Clicking a row's lay_content
        // picks that card.
        Activity cards = tap(host, balance, R.id.tv_withdrawal);
        assertTrue("front: " + cards, cards instanceof BankCardActivity);
        assertTrue(AppHost.visibleTexts(cards).contains("请选择银行卡"));

        row(cards, R.id.rcv, 0).findViewById(R.id.lay_content).performClick();
        Activity cash = host.settle();
        assertTrue("front: " + cash, cash instanceof WithdrawalCashActivity);
        assertEquals("工商银行", text(cash, R.id.tv_balance_name));
        assertEquals("3445", text(cash, R.id.tv_card_no));
        assertEquals("500.0", text(cash, R.id.tv_can_money));
        assertEquals("2.0元/笔", text(cash, R.id.tv_service_charge));

        ((EditText) cash.findViewById(R.id.edt_amount)).setText("600");
        tap(host, cash, R.id.tv_withdrawal_cash);
        List<String> shown = dialogTexts();
        assertTrue(shown.toString(), shown.contains("抱歉，提现金额不得高于可提现金额500.0元"));

        ((EditText) cash.findViewById(R.id.edt_amount)).setText("100");
        // The real amount updates as the text changes, before any tap: 100 − 2.0 fee = 98.
        assertEquals("98元", text(cash, R.id.tv_real_amount));
        tap(host, cash, R.id.tv_withdrawal_cash);
        ((EditText) dialog(cash).findViewById(R.id.ed_password)).setText("123456");
        dialog(cash).findViewById(R.id.tv_enter).performClick();
        Activity done = host.settle();
        assertTrue("front: " + done, done instanceof WithdrawalSuccessActivity);
        assertEquals("工商银行", text(done, R.id.tv_card_info));
        // The result screen's fee 2.0 and real amount 98.0 match the reply's serviceAmount 200 and
        // amount 9800 fen.
        assertEquals("100.00", text(done, R.id.tv_cash));
        assertEquals("2.0", text(done, R.id.tv_service_charge));
        assertEquals("98.0", text(done, R.id.tv_real_amount));
        // Finishing the withdrawal also finishes the card-picking screen beneath it.
        assertTrue(cards.isFinishing());

        // The four-element check is made for the picked card, identified by its id.
        assertTrue(request("method=pay.idcard.checkFourBank").contains("id=c1"));
        String sent = request("method=pay.negotiation.withdraw").toLowerCase();
        // trans_amount is the 100 yuan entered, sent in fen as 10000. flag=00, purpose and the
        // password hash go with it.
        assertTrue(sent, sent.contains("trans_amount=10000") && sent.contains("card_no=6222020200113445")
                && sent.contains("purpose=01") && sent.contains("flag=00") && sent.contains("pay_pwd=" + md5("123456")));
    }

    // 我的 → 邀请医生入驻 shows the server's invite link as a QR code; 邀请记录 lists the doctors.
    @Test
    public void invitationShowsTheLinkAsQrAndListsTheInvitedDoctors() throws Exception {
        String link = "https://h5.example/invite?doc=10023561";
        // The invite URL is the server's reply. The test then checks that the QR code encodes
        // exactly this string.
        server.answer("ms/api/yunying/app/doctor/getInviteDocUrl", "{\"success\":true,\"result\":\"" + link + "\"}");
        server.answer("ms/api/yunying/app/doctor/getInviteDocList", "{\"success\":true,\"result\":{\"total\":2,\"rows\":["
                + "{\"type\":2,\"name\":\"王医生\",\"count\":3,\"createTime\":\"2026-11-02\"},"
                + "{\"type\":1,\"phone\":\"13911112222\",\"count\":0,\"createTime\":\"2026-11-05\"}]}}");
        AppHost host = new AppHost();
        Activity code = tap(host, openMe(host), R.id.lay_invitation);
        assertTrue("front: " + code, code instanceof InvitationCodeActivity);
        // The QR bitmap's pixels are read and decoded with ZXing's QRCodeReader. The PURE_BARCODE
        // hint tells it the image holds only the code, unrotated.
        Bitmap qr = ((BitmapDrawable) ((ImageView) code.findViewById(R.id.iv_code)).getDrawable()).getBitmap();
        int[] px = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(px, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), px)));
        assertEquals(link, new QRCodeReader().decode(image,
                Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText());

        textView(code.getWindow().getDecorView(), "邀请记录").performClick();
        Activity list = host.settle();
        assertTrue("front: " + list, list instanceof InvitationListActivity);
        List<String> texts = AppHost.visibleTexts(list);
        // A type 2 row shows the name, the count with 单 and the join time. The type 1 row shows
        // the phone and 待认证.
        assertTrue(texts.toString(), texts.contains("王医生") && texts.contains("3单") && texts.contains("加入时间 2026-11-02"));
        assertTrue(texts.toString(), texts.contains("13911112222") && texts.contains("待认证"));
        String sent = request("getInviteDocList");
        // This request sends a JSON body with pages counted from 0 and a page size of 20.
        assertTrue(sent, sent.contains("\"pageNo\":0") && sent.contains("\"pageSize\":20"));
    }

    // A newer version on the server is offered at the start; after 以后再说 only 我的 → 检查新版本
    // asks the server again and offers it again.
    @Test
    public void newerVersionIsOfferedAtTheStartAndOnCheck() throws Exception {
        String path = "ms/api/yunying/public/getAppVersionInfo";
        // The stored reply file for this path is read before answer, then written back in the
        // finally block. The default version reply thus returns for the other tests even when an
        // assertion here fails.
        byte[] standard = java.nio.file.Files.readAllBytes(server.data.resolve(path + ".json"));
        server.answer(path, "{\"success\":true,\"result\":{\"showVersion\":\"2.8.0\",\"updateDescribe\":\"修复已知问题\","
                + "\"curForce\":0,\"downloadAddress\":\"http://127.0.0.1:9/app.apk\"}}");
        try {
            AppHost host = new AppHost();
            Activity main = openMe(host);
            Dialog first = ShadowDialog.getLatestDialog();
            assertTrue(dialogTexts().toString(), first.isShowing() && dialogTexts().contains("发现新版本 2.8.0")
                    && dialogTexts().contains("修复已知问题") && dialogTexts().contains("以后再说"));
            // The version check sends the app's internal version.
            assertTrue(request("getAppVersionInfo").contains("internalVersion=2.7.0.1"));
            ((AlertDialog) first).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            host.settle();
            assertFalse(first.isShowing());
            // 以后再说 holds this version back from the automatic check, until the doctor asks.
            com.app.im.notify.ChatNotifyEmitter.checkVersionUpdate();
            host.settle();
            assertTrue(ShadowDialog.getLatestDialog() == first);

            // Splitting with limit -1 keeps trailing pieces, so the piece count is the number of
            // GETs for this path plus one. A larger count afterwards proves the check sent a new
            // request.
            int asked = server.requests().split("--> GET /" + path, -1).length;
            // The check goes through host.tap rather than performClick.
            host.tap(main.findViewById(R.id.lay_check_version));
            assertTrue(server.requests().split("--> GET /" + path, -1).length > asked);
            Dialog again = ShadowDialog.getLatestDialog();
            assertTrue(again != first && again.isShowing() && dialogTexts().contains("发现新版本 2.8.0"));
        } finally {
            java.nio.file.Files.write(server.data.resolve(path + ".json"), standard);
        }
    }

    /** Texts of the newest plain dialog (MDialog's remind dialog). */
    private static List<String> dialogTexts() {
        // Uses whichever dialog was shown last, of any kind. The assertion fails when none has
        // been shown.
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog shown", d);
        List<String> texts = new ArrayList<>();
        collect(d.getWindow().getDecorView(), texts);
        return texts;
    }

    /**
     * Collects texts depth-first in child order. Buttons extend TextView, so their labels are
     * included.
     */
    private static void collect(View v, List<String> texts) {
        if (v instanceof TextView) texts.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), texts);
    }

    // 余额 → 提现记录: each full page of 20 records lets the list ask for the next one as it is
    // scrolled to its end.
    @Test
    public void withdrawalRecordsLoadPageAfterPageWhileEachIsFull() throws Exception {
        passwordSet(true);
        StringBuilder rows = new StringBuilder();
        // Exactly 20 rows, the full page size at which the list asks for another page.
        for (int i = 1; i <= 20; i++) {
            rows.append(i == 1 ? "" : ",").append("{\"orderNo\":\"W").append(i)
                    .append("\",\"amount\":100,\"status\":1,\"createTime\":1764555600000}");
        }
        // Every page gets this same full reply, so each load leaves the list still wanting more.
        server.answer("pay/rest/pay.negotiation.mobile.list", "{\"success\":true,\"models\":{\"negotiationList\":[" + rows + "]}}");
        AppHost host = new AppHost();
        Activity balance = tap(host, openMe(host), R.id.lay_balance);
        row(balance, R.id.rcv, 1).performClick();
        Activity records = host.settle();
        assertTrue("front: " + records, records instanceof com.selnovio.doctor.activity.WithdrawalRecordActivity);
        RecyclerView list = records.findViewById(R.id.rcv);
        // the doctor scrolls to the end of the list three times
        for (int i = 0; i < 3; i++) {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            host.settle();
        }
        // At least three list requests, one of them for curPage=3, show that page after page was
        // asked while each page came back full.
        assertTrue(server.requests(), server.count("method=pay.negotiation.mobile.list") >= 3
                && server.requests().contains("curPage=3"));
    }
}
