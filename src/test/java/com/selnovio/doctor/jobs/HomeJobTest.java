/*
 * Drives the home tab after a full login through AppHost. A StandIn server, started once for the
 * class, is loaded with answers for banners, the lottery, team messages and the card-pick machine
 * endpoints. Each test starts a fresh AppHost and taps through screens. It then checks both the
 * activity in front and the requests the server logged, often by searching the request body text.
 * Tests that need a different answer overwrite its file and restore the class default in finally,
 * because all tests share one data directory and JUnit fixes no order among them. The WeChat
 * provider captures the selection arguments that the lucky-draw flow passes when it queries
 * WeChat's provider.
 */
package com.selnovio.doctor.jobs;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.app.im.view.TeamMsgActivity;
import com.app.library.utils.DoctorKVUtil;
import com.selnovio.doctor.AppHost;
import com.selnovio.doctor.R;
import com.selnovio.doctor.StandIn;
import com.selnovio.doctor.activity.MainActivity;
import com.selnovio.doctor.activity.banner.BannerActivity;
import com.selnovio.doctor.activity.cardpick.CardPickChoiseGoodsActivity;
import com.selnovio.doctor.activity.cardpick.CardPickChoiseMachineActivity;
import com.selnovio.doctor.activity.cardpick.CardPickRecipeConfirmActivity;
import com.selnovio.doctor.activity.cardpick.CardPickRecipeGenerateActivity;
import com.selnovio.doctor.activity.cardpick.CardPickRecipeRecordActivity;
import com.selnovio.doctor.activity.team.ServiceTeamActivity;
import com.selnovio.doctor.fragment.HomeFragment;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Home-tab jobs (banners and lucky draw, service team, card-pick prescription) from the first
 * screen after login, against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeJobTest {
    /**
     * A success envelope with a null result, for calls whose result the tests do not look at.
     */
    private static final String OK = "{\"success\":true,\"error\":null,\"result\":null}";
    /**
     * A prefix shared by the machine endpoints answered below; answer() appends .json to the
     * joined path.
     */
    private static final String MACHINE_API = "ms/api/machine/doc/";
    /**
     * Machine m2 appears both in the machine list and as getMachineById's result. This one string
     * keeps the two answers identical.
     */
    private static final String MACHINE = "{\"machineId\":\"m2\",\"machineSerialNumber\":\"SH-0102\",\"hosArea\":\"住院部\",\"detaileAddress\":\"二楼药房旁\",\"state\":1}";
    /**
     * Started once for the class, so answers written by one test stay in place for the tests that
     * follow unless restored.
     */
    private static StandIn server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StandIn();
        // b1 carries forwardType 2 and product ids p1 and p2, which the banner test expects in the
        // product-list request. b2 has forwardType 0 and no products. Both must still become pager
        // pages.
        server.answer("ms/api/yunying/app/banner/getDocBannerList", "{\"success\":true,\"error\":null,\"result\":["
                + "{\"bannerId\":\"b1\",\"bannerName\":\"春季控压\",\"bannerImg\":\"\",\"forwardType\":2,\"bannerGoodsVOS\":[{\"productId\":\"p1\"},{\"productId\":\"p2\"}]},"
                + "{\"bannerId\":\"b2\",\"bannerName\":\"公告\",\"bannerImg\":\"\",\"forwardType\":0}]}");
        server.answer("ms/api/yunying/app/banner/bannerClick/b1", OK);
        // p1 has stock 12 and p2 has stock 0. The banner screen is expected to show the first as a
        // stock count and the second as sold out.
        server.answer("ms/api/wpm/app/goods/getBannerProductList", "{\"success\":true,\"result\":["
                + "{\"brand\":\"络活喜\",\"name\":\"苯磺酸氨氯地平片\",\"spec\":\"5mg*7片\",\"price\":\"32.5\",\"productId\":\"p1\",\"stock\":12,\"shelfState\":1},"
                + "{\"brand\":\"拜新同\",\"name\":\"硝苯地平控释片\",\"spec\":\"30mg*7片\",\"price\":\"45\",\"productId\":\"p2\",\"stock\":0,\"shelfState\":1}]}");
        // A result of 3 tickets, expected as the count on the lucky-draw entry.
        server.answer("ms/api/coupon/app/awardLottery/getMyAwardTicket", "{\"success\":true,\"error\":null,\"result\":3}");
        // The code returned here must appear in the mini-program path that the WeChat provider
        // receives.
        server.answer("ms/api/coupon/doc/award/getCouponcode", "{\"success\":true,\"error\":null,\"result\":\"LK2026\"}");
        // One message from team member 90000101 to the logged-in member 10023561, expected as the
        // chat history.
        server.answer("im/message/findYYMsg", "{\"success\":true,\"models\":{\"messageList\":[{\"id\":\"t1\",\"createTime\":1790000000000,"
                + "\"fromType\":1,\"fromId\":\"90000101\",\"fromName\":\"客服小周\",\"toId\":\"10023561\",\"msgType\":0,\"content\":\"张医生您好，本周药品已补货\"}]}}");
        // true lets the card-pick entry go ahead. One test switches this to false and restores it.
        server.answer(MACHINE_API + "shortcutRx/canShortcutRx", "{\"success\":true,\"error\":null,\"result\":true}");
        server.answer(MACHINE_API + "shortcutRx/listAllRxModelMachine", "{\"success\":true,\"error\":null,\"result\":["
                + "{\"machineId\":\"m1\",\"machineSerialNumber\":\"SH-0101\",\"hosArea\":\"门诊一楼\",\"detaileAddress\":\"挂号处\",\"state\":1}," + MACHINE + "]}");
        // The last used machine is m2, so card pick can open m2's goods screen directly.
        server.answer(MACHINE_API + "recom/getLastShortcutRecom", "{\"success\":true,\"error\":null,\"result\":{\"machineId\":\"m2\"}}");
        server.answer(MACHINE_API + "machine/getMachineById/m2", "{\"success\":true,\"error\":null,\"result\":" + MACHINE + "}");
        // g1 is on the shelf with count 5. g2 has goodsState false and count 8, so the goods test
        // expects g2 shown as sold out and never sent.
        server.answer(MACHINE_API + "goods/getDocAllMacGoodsList/m2", "{\"success\":true,\"error\":null,\"result\":["
                + "{\"bizGoodsId\":\"g1\",\"goodsName\":\"阿莫西林胶囊\",\"goodsBrand\":\"联邦\",\"goodsSpec\":\"0.25g*24粒\",\"count\":5,\"goodsState\":true},"
                + "{\"bizGoodsId\":\"g2\",\"goodsName\":\"布洛芬缓释胶囊\",\"goodsBrand\":\"芬必得\",\"goodsSpec\":\"0.3g*20粒\",\"count\":8,\"goodsState\":false}]}");
        // The answer to a submitted card-pick prescription. After it, the flow is expected to open
        // the generate screen for m2.
        server.answer(MACHINE_API + "recom/addShortcutRecom", "{\"success\":true,\"error\":null,\"result\":{\"recomId\":\"r77\",\"machineId\":\"m2\",\"recomCode\":\"860512\"}}");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * Fails with a plain assertion when a view id is not on screen, instead of a
     * NullPointerException inside AppHost.tap.
     */
    private static Activity tap(AppHost host, View view) throws Exception {
        assertNotNull(view);
        return host.tap(view);
    }

    private static Activity home(AppHost host) throws Exception {
        // Goes through the guide and login against the server on every call, so each test starts
        // from a freshly opened main screen.
        Activity main = host.launchLoggedIn();
        assertTrue("front: " + main, main instanceof MainActivity);
        return main;
    }

    /**
     * Returns null when that adapter position has no bound view holder, for example a row not yet
     * laid out.
     */
    private static RecyclerView.ViewHolder row(Activity a, int id, int position) {
        RecyclerView rv = a.findViewById(id);
        return rv.findViewHolderForAdapterPosition(position);
    }

    // ---- banners and lucky draw ----

    @Test
    public void bannerOfTheServerIsShownAndATapReportsItAndOpensItsProducts() throws Exception {
        AppHost host = new AppHost();
        Activity main = home(host);
        ViewPager banners = main.findViewById(R.id.vp_banner);
        assertEquals(View.VISIBLE, banners.getVisibility());
        // Both server banners become pages, including b2 with no products.
        assertEquals(2, banners.getAdapter().getCount());

        // Tapping the first pager child must send the click report for b1 and open the banner's
        // product screen.
        Activity front = tap(host, banners.getChildAt(0));
        assertNotNull(server.requests(), server.request("yunying/app/banner/bannerClick/b1"));
        assertTrue("front: " + front, front instanceof BannerActivity);
        // The product-list request body must list the banner's product ids as a JSON array in the
        // server's order.
        assertTrue(server.request("wpm/app/goods/getBannerProductList"), server.request("wpm/app/goods/getBannerProductList").contains("[\"p1\",\"p2\"]"));
        List<String> texts = AppHost.visibleTexts(front);
        assertTrue(texts.toString(), texts.contains("络活喜\t苯磺酸氨氯地平片\t5mg*7片"));
        // The price 32.5 is expected with two decimals, next to p1's stock count of 12. p2's price
        // 45 is shown as sent, and its stock of 0 is shown as sold out.
        assertTrue(texts.toString(), texts.contains("32.50") && texts.contains("库存 12"));
        assertTrue(texts.toString(), texts.contains("45") && texts.contains("已售罄"));
    }

    /** WeChat's launch provider as the mini-program launcher queries it; keeps the arguments. */
    public static class WeChat extends ContentProvider {
        /**
         * Static so the test can read it after the app's query. Each query overwrites it.
         */
        static String[] args;
        @Override public boolean onCreate() { return true; }
        /**
         * Returns no cursor; the test reads only the captured selection arguments.
         */
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { args = a; return null; }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void luckyDrawShowsTheDialogOnceThenTheEntryWithTicketsAndOpensTheMiniProgramWithTheCode() throws Exception {
        // Registers the provider under WeChat's authority so the app's query reaches it here.
        Robolectric.buildContentProvider(WeChat.class).create("com.tencent.mm.sdk.comm.provider");
        // Makes the award pool valid for this test only. The finally block writes a false answer
        // back for the other tests.
        server.answer("ms/api/coupon/doc/award/getAwardPoolValid", "{\"success\":true,\"error\":null,\"result\":true}");
        try {
            // Clears the shown-once flag so the dialog appears on this start. The test then
            // expects the flag to be set again.
            DoctorKVUtil.setInitLucky(false);
            AppHost host = new AppHost();
            Activity main = home(host);
            Fragment homeTab = null;
            // The lucky dialog is looked up among the child fragments of the home tab, so the
            // HomeFragment is taken from the main activity's fragments.
            for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
                if (f instanceof HomeFragment) homeTab = f;
            }
            DialogFragment lucky = (DialogFragment) homeTab.getChildFragmentManager().findFragmentByTag("LuckyDialog");
            assertNotNull(lucky);
            Dialog dialog = lucky.getDialog();
            assertTrue(dialog.isShowing());
            assertTrue(DoctorKVUtil.getInitLucky());
            assertNotNull(server.requests(), server.request("coupon/app/awardLottery/getMyAwardTicket"));
            // While the dialog is up, the lucky-draw entry on the home tab is expected to stay
            // hidden.
            assertEquals(View.GONE, main.findViewById(R.id.lay_lucky).getVisibility());

            // Tapping the animation should ask for a coupon code, close the dialog, and query the
            // WeChat provider.
            tap(host, dialog.findViewById(R.id.lottie_view));
            assertNotNull(server.requests(), server.request("coupon/doc/award/getCouponcode"));
            assertFalse(dialog.isShowing());
            // Index 2 of the captured selection arguments must hold the mini-program path built
            // from the returned code and the logged-in member id.
            assertEquals("pages/index?code=LK2026&memberId=10023561", WeChat.args[2]);
            assertEquals(View.VISIBLE, main.findViewById(R.id.lay_lucky).getVisibility());
            // Once the dialog is gone, the entry shows the ticket count 3 from getMyAwardTicket
            // with a unit suffix.
            assertEquals("3张", ((TextView) main.findViewById(R.id.tv_lucky_count)).getText().toString());
        } finally {
            // Puts back a false pool answer so the dialog is not expected in later tests that
            // share this server.
            server.answer("ms/api/coupon/doc/award/getAwardPoolValid", "{\"success\": true, \"error\": null, \"result\": false}");
        }
    }

    // ---- talk to the platform service team ----

    @Test
    public void serviceTeamOfHomeOpensTheTeamListAndAMembersChatWithItsHistory() throws Exception {
        AppHost host = new AppHost();
        Activity main = home(host);
        // No answer set in this class covers the phone number or the two team rows, so they come
        // from the default data copied for the server.
        assertEquals("客服电话：4008001234", ((TextView) main.findViewById(R.id.tv_service_phone)).getText().toString());
        assertEquals(2, ((RecyclerView) main.findViewById(R.id.rcv_service_team)).getAdapter().getItemCount());

        // Opens the team list, whose visible texts must include both members' names.
        Activity team = tap(host, main.findViewById(R.id.lay_service_team));
        assertTrue("front: " + team, team instanceof ServiceTeamActivity);
        List<String> texts = AppHost.visibleTexts(team);
        assertTrue(texts.toString(), texts.contains("客服小周") && texts.contains("药师刘婷"));

        // The user allows the microphone the chat screen asks for.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.RECORD_AUDIO");
        // The first row's content area opens a chat. The history request must then name member
        // 90000101 as toId.
        Activity chat = tap(host, row(team, R.id.rcv, 0).itemView.findViewById(R.id.lay_content));
        assertTrue("front: " + chat, chat instanceof TeamMsgActivity);
        String pull = server.request("im/message/findYYMsg");
        assertNotNull(server.requests(), pull);
        // The history pull must go from the logged-in member to the chosen member, with fromType
        // 1.
        assertTrue(pull, pull.contains("\"fromId\":\"10023561\"") && pull.contains("\"toId\":\"90000101\"") && pull.contains("\"fromType\":1"));
        texts = AppHost.visibleTexts(chat);
        assertTrue(texts.toString(), texts.contains("客服小周"));
        assertTrue(texts.toString(), texts.contains("张医生您好，本周药品已补货"));
    }

    // ---- card-pick prescription at a vending machine ----

    @Test
    public void cardPickFromHomeGoesToTheLastMachinesGoodsAndSubmitsThePrescriptionForTheCard() throws Exception {
        AppHost host = new AppHost();
        // With card pick allowed and m2 as the last machine, the entry opens m2's goods screen
        // directly, showing its serial number and area.
        Activity goods = tap(host, home(host).findViewById(R.id.lay_card_pick));
        assertTrue("front: " + goods, goods instanceof CardPickChoiseGoodsActivity);
        assertEquals("SH-0102", ((TextView) goods.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("住院部", ((TextView) goods.findViewById(R.id.tv_hospital)).getText().toString());
        List<String> texts = AppHost.visibleTexts(goods);
        // g1's brand, name and spec are joined with spaces, and its count of 5 is shown as the
        // remaining stock.
        assertTrue(texts.toString(), texts.contains("联邦 阿莫西林胶囊 0.25g*24粒") && texts.contains("仅剩5件"));
        // Goods taken off the shelf count as sold out whatever stock the server sent.
        assertEquals(View.VISIBLE, row(goods, R.id.rcv, 1).itemView.findViewById(R.id.ll_soldout).getVisibility());

        // Adds one unit of g1, so the total must read one item.
        tap(host, row(goods, R.id.rcv, 0).itemView.findViewById(R.id.tv_add));
        assertEquals("共1件商品", ((TextView) goods.findViewById(R.id.tv_total)).getText().toString());
        Activity confirm = tap(host, goods.findViewById(R.id.sb_choice_confirm));
        assertTrue("front: " + confirm, confirm instanceof CardPickRecipeConfirmActivity);
        assertEquals("SH-0102", ((TextView) confirm.findViewById(R.id.tv_name)).getText().toString());

        ((EditText) confirm.findViewById(R.id.edt_search)).setText("20260512");
        // The confirm button opens a prompt dialog, and the prescription is expected to be
        // submitted only after that dialog's sb_confirm is tapped.
        tap(host, confirm.findViewById(R.id.tv_confirm));
        // The newest dialog is the prompt opened by the previous tap.
        Dialog ask = ShadowDialog.getLatestDialog();
        Activity done = tap(host, ask.findViewById(R.id.sb_confirm));
        String body = server.request("machine/doc/recom/addShortcutRecom");
        assertNotNull(server.requests(), body);
        // The body must carry machine m2, the typed card number and only g1 with number 1. g2 was
        // never added.
        assertTrue(body, body.contains("\"machineId\":\"m2\"") && body.contains("\"userCard\":\"20260512\""));
        // A body holding any mention of g2 would mean an item that was not chosen got sent.
        assertTrue(body, body.contains("\"bizGoodsId\":\"g1\"") && body.contains("\"number\":1") && !body.contains("g2"));
        assertTrue("front: " + done, done instanceof CardPickRecipeGenerateActivity);
        assertEquals("SH-0102", ((TextView) done.findViewById(R.id.tv_name)).getText().toString());
    }

    // Digits typed over a selected part of the card number replace it, and the corrected number is sent.
    @Test
    public void cardPickCardNumberTypedOverASelectionReplacesItAndIsSent() throws Exception {
        AppHost host = new AppHost();
        Activity goods = tap(host, home(host).findViewById(R.id.lay_card_pick));
        tap(host, row(goods, R.id.rcv, 0).itemView.findViewById(R.id.tv_add));
        Activity confirm = tap(host, goods.findViewById(R.id.sb_choice_confirm));
        EditText card = confirm.findViewById(R.id.edt_search);
        card.setText("20260599");
        // Replacing characters 6 to 8 acts as typing two digits over a selection of the last two;
        // the next line checks the result.
        card.getText().replace(6, 8, "34");
        assertEquals("20260534", card.getText().toString());

        tap(host, confirm.findViewById(R.id.tv_confirm));
        tap(host, ShadowDialog.getLatestDialog().findViewById(R.id.sb_confirm));
        String body = server.request("machine/doc/recom/addShortcutRecom");
        // request returns the latest submission, so this checks that the corrected card number
        // reached the server.
        assertTrue(server.requests(), body != null && body.contains("\"userCard\":\"20260534\""));
    }

    @Test
    public void cardPickRefusesWithoutPermission_andAsksForAMachineWhenTheLastOneIsNoLongerEnabled() throws Exception {
        AppHost host = new AppHost();
        Activity main = home(host);
        // Answered after home() so the login itself is not affected. The finally block restores
        // true for the second half and for other tests.
        server.answer(MACHINE_API + "shortcutRx/canShortcutRx", "{\"success\":true,\"error\":null,\"result\":false}");
        try {
            // The latest machine-list request so far, possibly from an earlier test. If it is
            // unchanged after the tap, the refusal skipped the machine list.
            String before = server.request("shortcutRx/listAllRxModelMachine");
            Activity front = tap(host, main.findViewById(R.id.lay_card_pick));
            assertEquals("抱歉，目前没有机器已开通【就诊卡取货模式】，暂时无法使用该功能！", ShadowToast.getTextOfLatestToast());
            assertTrue("front: " + front, front instanceof MainActivity);
            assertEquals(before, server.request("shortcutRx/listAllRxModelMachine"));
        } finally {
            server.answer(MACHINE_API + "shortcutRx/canShortcutRx", "{\"success\":true,\"error\":null,\"result\":true}");
        }
        // m9 is not in the machine list, so the app is expected to ask for a machine instead of
        // fetching m9.
        server.answer(MACHINE_API + "recom/getLastShortcutRecom", "{\"success\":true,\"error\":null,\"result\":{\"machineId\":\"m9\"}}");
        try {
            Activity front = tap(host, main.findViewById(R.id.lay_card_pick));
            assertTrue("front: " + front, front instanceof CardPickChoiseMachineActivity);
            // No logged request names m9, so the app never fetched the machine that is missing
            // from the list.
            assertNull(server.request("getMachineById/m9"));
        } finally {
            server.answer(MACHINE_API + "recom/getLastShortcutRecom", "{\"success\":true,\"error\":null,\"result\":{\"machineId\":\"m2\"}}");
        }
    }

    @Test
    public void cardPickRecordsLoadTheirNextPageAfterARefreshThatFollowedAShortList() throws Exception {
        AppHost host = new AppHost();
        Activity goods = tap(host, home(host).findViewById(R.id.lay_card_pick));
        // The first page holds one row, fewer than the full page of 20 used below.
        server.answer(MACHINE_API + "recom/listShortcutRecom", recoms(1));
        Activity record = tap(host, goods.findViewById(R.id.tv_title_recipe_record));
        assertTrue("front: " + record, record instanceof CardPickRecipeRecordActivity);

        // the doctor has since given out more prescriptions: a full page, then pulls to refresh
        server.answer(MACHINE_API + "recom/listShortcutRecom", recoms(20));
        ((SwipeRefreshLayout.OnRefreshListener) record).onRefresh();
        // onRefresh is called directly, as a pull would call it, and settle lets the refreshed
        // page arrive.
        host.settle();
        RecyclerView rv = record.findViewById(R.id.rcv);
        // Scrolling to the last row of the refreshed page is what should trigger the request for
        // the next page.
        rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
        host.settle();
        // The latest list request must ask for page 2, even though the list before the refresh was
        // short.
        String page2 = server.request("recom/listShortcutRecom");
        assertTrue(server.requests(), page2.contains("\"pageNumber\":2"));
    }

    /**
     * Builds a list answer with n rows, r1 to rn. The records test uses 1 for a short list and 20
     * for a full page.
     */
    private static String recoms(int n) {
        StringBuilder rows = new StringBuilder();
        for (int i = 1; i <= n; i++) {
            if (i > 1) rows.append(',');
            // The ids and codes carry the row number, so each row differs from the others.
            rows.append("{\"recomId\":\"r").append(i).append("\",\"recomCode\":\"8600").append(i)
                    .append("\",\"machineId\":\"m2\",\"createdTime\":\"2026-05-12 09:00\",\"goodsVOs\":[]}");
        }
        return "{\"success\":true,\"error\":null,\"result\":{\"rows\":[" + rows + "]}}";
    }
}
