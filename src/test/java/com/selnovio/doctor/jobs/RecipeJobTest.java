/*
 * Drives the doctor app's prescription screens end to end under Robolectric against one shared
 * StandIn server, whose JSON answers are registered per path in startServer. Each test builds a
 * fresh AppHost, logs in and opens a screen, often the chat with patient 20031847. It then taps
 * through the screens with the helpers at the bottom and checks both the texts on screen and the
 * requests the server recorded. Tests that swap an answer put the default back in a finally block,
 * because every later test reads the same server. Tests that store unsent lists or patient rows
 * delete them there too. The helpers keep one order: lay the window out, find a view by its exact
 * text, climb to its list row, then tap after the double-tap guard has passed.
 */
package com.selnovio.doctor.jobs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.app.base.widget.eu.davidea.flexibleadapter.FlexibleAdapter;
import com.app.im.db.DBManager;
import com.app.im.manager.PrescriptionManager;
import com.app.im.view.ChatMsgActivity;
import com.app.library.widget.adress.BottomDialog;
import com.netease.nim.uikit.impl.preference.NeteaseUserPrefs;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.selnovio.doctor.AppHost;
import com.selnovio.doctor.R;
import com.selnovio.doctor.StandIn;
import com.selnovio.doctor.activity.CourierActivity;
import com.selnovio.doctor.activity.MainActivity;
import com.selnovio.doctor.activity.NewFeaturesActivity;
import com.selnovio.doctor.activity.agent.drug.DoctorDrugAgentListActivity;
import com.selnovio.doctor.activity.development.PrescribeActivity;
import com.selnovio.doctor.activity.development.PrescribingActivity;
import com.selnovio.doctor.activity.editrecipe.EditRecipeActivity;
import com.selnovio.doctor.activity.edit.GoodsEditActivity;
import com.selnovio.doctor.activity.hospitalout.select.SelectHospitalOutActivity;
import com.selnovio.doctor.activity.recipe.LookCourierRecipeActivity;
import com.selnovio.doctor.activity.recipe.SendToRecipeActivity;
import com.selnovio.doctor.activity.recommenddrug.SelectRecommendDrugActivity;
import com.selnovio.doctor.activity.recommenddrug.patient.NamePhoneInputActivity;
import com.selnovio.doctor.activity.recommenddrug.patient.PatientInputActivity;
import com.selnovio.doctor.activity.recommenddrug.search.SearchDrugActivity;
import com.selnovio.doctor.activity.recommenddrug.send.SendDrugActivity;
import com.selnovio.doctor.adapter.item.DoctorDrugAgentListItem;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Prescription jobs (prescribing tasks, express prescription, recommend drugs, open a sent
 * recommendation) through the app's screens against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class RecipeJobTest {
    /**
     * Generic success body with result true, used for every endpoint whose answer the app only
     * needs to accept.
     */
    private static final String OK = "{\"success\":true,\"error\":null,\"result\":true}";
    /**
     * Goods detail for P7 with isRx "1", so P7 counts as a prescription drug on the express path,
     * and its minUnit shows up as the spec line in the usage editor.
     */
    private static final String DRUG = "{\"success\":true,\"error\":null,\"result\":{\"goodsInfo\":{\"goodsId\":\"P7\",\"name\":\"阿莫西林胶囊\","
            + "\"catePName\":\"药品\",\"isRx\":\"1\",\"meter\":\"一次2粒\",\"minUnit\":\"0.25g*24粒\"}}}";
    /**
     * Four modes listed in the order 0, 2, 3, 1; theModeSheetOffersOnlyTheServersModes relies on
     * the app ordering them itself and not taking the server's order.
     */
    private static final String MODES = "{\"success\":true,\"result\":[{\"id\":0,\"name\":\"快递邮寄\"},{\"id\":2,\"name\":\"售货机自取\"},{\"id\":3,\"name\":\"药房自取\"},{\"id\":1,\"name\":\"医生代收\"}]}";
    /**
     * Stock "20" for P7 here overrides the stock 0 in the common-drug list answer, which is why
     * the express list shows 库存20; tests that change it restore this value.
     */
    private static final String STOCK = "{\"success\":true,\"result\":[{\"productId\":\"P7\",\"stock\":\"20\",\"shelfState\":\"1\"}]}";
    // the vending machine's one good, and the pharmacy good's state (on sale, 9 left)
    private static final String MACHINE_GOODS = "{\"success\":true,\"result\":{\"total\":1,\"rows\":[{\"bizGoodsId\":\"M5\","
            + "\"businessId\":\"B1\",\"storeName\":\"一号售货机\",\"goodsName\":\"布洛芬缓释胶囊\",\"goodsBrand\":\"芬必得\",\"goodsSpec\":\"0.3g*20粒\","
            + "\"price\":18.5,\"count\":6,\"isSelf\":1,\"goodsState\":true}]}}";
    /**
     * Pharmacy good H4 on sale with stock 9; aPharmacyDrugBackOnTheShelfIsSent replaces
     * "\"state\":1" with 0 to take it off the shelf.
     */
    private static final String ON_SHELF = "{\"success\":true,\"result\":[{\"id\":\"H4\",\"state\":1,\"stock\":9}]}";
    // one collection good of the doctor's (flag 2: on sale, 3 left)
    private static final String AGENT = "{\"detailId\":\"D8\",\"code\":\"G8\",\"businessId\":\"B2\",\"businessName\":\"康复代收点\",\"price\":9.5,\"stock\":3,\"flag\":2";
    private static final String AGENT_GOODS = "{\"success\":true,\"result\":[" + AGENT + ",\"goodsName\":\"维生素C片\",\"spec\":\"0.1g*100片\"}]}";
    /**
     * Shared by every test in the class; it is created in startServer before any test and stopped
     * after all of them.
     */
    private static StandIn server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Each answer call maps a path to a fixed JSON body; a later answer to the same path
        // replaces the earlier one, which is how the tests switch stock, shelf state or failures.
        server = new StandIn();
        // A true result here grants the prescribing-task entry, so the row on the fourth bottom
        // tab becomes visible.
        server.answer("ms/api/wpm/app/rxTask/rxTaskAuth", OK);
        // The server lists T2 (status 2) before T1 (status 1); the first test expects the app to
        // show T1's diagnosis first, so the app orders them and does not keep the server's order.
        server.answer("ms/api/wpm/app/rxTask/rxTaskListV2", "{\"success\":true,\"result\":{\"total\":2,\"rows\":["
                + "{\"taskId\":\"T2\",\"def\":false,\"buyerName\":\"赵敏\",\"buyerSex\":0,\"buyerAges\":52,\"diagnosis\":\"高血压\",\"status\":2},"
                + "{\"taskId\":\"T1\",\"def\":false,\"buyerName\":\"王强\",\"buyerSex\":1,\"buyerAges\":34,\"diagnosis\":\"咽炎\",\"status\":1}]}}");
        server.answer("ms/api/wpm/app/rxTask/getRxTaskDetail/T1", "{\"success\":true,\"result\":{\"taskId\":\"T1\",\"buyerName\":\"王强\","
                + "\"buyerSex\":1,\"buyerAges\":34,\"status\":1,\"drugInfoList\":[{\"productId\":\"P7\",\"number\":\"2\",\"goodsTitle\":\"阿莫西林胶囊\"}]}}");
        // The allergy entry's content and otherContent are what the first test expects joined as
        // 青霉素，头孢 after tapping tv_look.
        server.answer("ms/api/wpm/app/goods/getBuyerInfo/T1", "{\"success\":true,\"result\":{\"healths\":["
                + "{\"baseName\":\"药物过敏史\",\"isStatus\":1,\"content\":\"青霉素\",\"otherContent\":\"头孢\"},{\"baseName\":\"吸烟\",\"isStatus\":1}]}}");
        server.answer("ms/api/wpm/app/goods/getDocGoodsInfo/P7", DRUG);
        server.answer("ms/api/wpm/app/oftenDrug/addOftenDrug/P7", OK);
        server.answer("ms/api/wpm/app/rxTask/submitConstRxTask", OK);
        // a chat with the patient 李明华 (20031847) in an open consultation, no history yet
        server.answer("ms/api/clinic/doc/order/getUserNewOrder", "{\"success\":true,\"result\":{\"userId\":\"20031847\",\"nickName\":\"李明华\","
                + "\"status\":3,\"surplusTime\":0,\"sessionKey\":\"sk-20031847\",\"orderId\":\"o-1\",\"orderCode\":\"A1\"}}");
        server.answer("ms/api/users/doctor/getNewDocRecipeType", MODES);
        // The common-drug list reports stock 0 and shelfState 0 for P7; the screen must take stock
        // from getProductStock instead, as expressList asserts.
        server.answer("ms/api/wpm/app/oftenDrug/getRecomOftenDrugList", "{\"success\":true,\"result\":{\"rows\":[{\"productId\":\"P7\","
                + "\"goodsTitle\":\"阿莫西林胶囊\",\"price\":\"12.5\",\"stock\":0,\"shelfState\":0}]}}");
        server.answer("ms/api/wpm/app/goods/getDocDepartmentGoodsList", "{\"success\":true,\"result\":{\"rows\":[]}}");
        server.answer("ms/api/wpm/app/goods/getProductStock", STOCK);
        // a vending machine of the doctor's with one good
        server.answer("ms/api/machine/doc/oftenDrug/getShelfOftenDrugList", "{\"success\":true,\"result\":{\"rows\":[]}}");
        server.answer("ms/api/machine/doc/goods/getDocAllGoodsList", MACHINE_GOODS);
        server.answer("ms/api/machine/doc/goods/getDocGoodsInfo/M5", "{\"success\":true,\"result\":{\"bizGoodsId\":\"M5\",\"price\":18.5,\"stock\":6,"
                + "\"goodsState\":2,\"isSelf\":1,\"goodsInfo\":{\"name\":\"布洛芬缓释胶囊\",\"brand\":\"芬必得\",\"spec\":\"0.3g*20粒\",\"catePName\":\"药品\",\"isRx\":1}}}");
        server.answer("ms/api/machine/doc/oftenDrug/addOftenDrug", OK);
        // The recommendation ids returned here, RM9 and C-301, are what the chat card must carry
        // in the machine test.
        server.answer("ms/api/machine/doc/recom/addRecom", "{\"success\":true,\"result\":[{\"recomId\":\"RM9\",\"docId\":\"10023561\",\"recomCode\":\"C-301\"}]}");
        // the collection good, the doctor's collection address
        server.answer("ms/api/machine/proxy/doctor/doctorGoodeList", AGENT_GOODS);
        server.answer("ms/api/machine/proxy/doctor/getDoctorAppGoodsDetail", "{\"success\":true,\"result\":" + AGENT
                + ",\"goodsInfo\":{\"name\":\"维生素C片\",\"spec\":\"0.1g*100片\"}}}");
        server.answer("ms/api/users/doctor/insteadHarvestingDoctorsAddsAddress", "{\"success\":true,\"result\":{\"docName\":\"张医生\","
                + "\"phone\":\"13800000000\",\"areaId\":\"110105\",\"areaName\":\"朝阳区\",\"address\":\"建国路1号\"}}");
        // The proxyRecomId PA7 returned here must end up in the collection card;
        // theCollectionAddressKeepsThePatientsStoredName swaps this answer for a failure and
        // restores this exact body.
        server.answer("ms/api/machine/proxy/doctor/addProxyRecom", "{\"success\":true,\"result\":[{\"proxyRecomId\":\"PA7\",\"doctorId\":\"10023561\"}]}");
        // a pharmacy of the doctor's with one common good (no prescription drug), its details with the leaflet's usage
        server.answer("api/services/app/favoriteShop/GetDocHosOutShop", "{\"success\":true,\"result\":{\"totalCount\":1,\"items\":[{\"businessId\":\"B3\","
                + "\"shopName\":\"康宁大药房\",\"shopAddress\":\"东城区和平里5号\"}]}}");
        server.answer("api/services/app/goodsshelves/GetList", "{\"success\":true,\"result\":[]}");
        // Drug box with one pharmacy good H4 whose discount 14.8 is the price the selection list
        // shows.
        server.answer("api/services/app/drugsBox/GetByBusAndUserId", "{\"success\":true,\"result\":{\"items\":[{\"goodsId\":\"H4\",\"goodsInfo\":{"
                + "\"name\":\"连花清瘟胶囊\",\"brand\":\"以岭\",\"spec\":\"0.35g*24粒\",\"businessID\":\"B3\",\"shopName\":\"康宁大药房\",\"discount\":14.8,"
                + "\"stock\":9,\"state\":1,\"goodImages\":[]}}]}}");
        // The usage property with sysSign yongfayongliang is the leaflet text the editor shows for
        // this non-prescription good, and it comes back prefixed with 用法用量： in the recipe/Create
        // request.
        server.answer("api/services/app/goodList/GetAppGoodsInfo", "{\"success\":true,\"result\":{\"id\":\"H4\",\"name\":\"连花清瘟胶囊\",\"brand\":\"以岭\","
                + "\"spec\":\"0.35g*24粒\",\"state\":1,\"stock\":9,\"price\":16.0,\"discount\":14.8,\"businessID\":\"B3\",\"shopName\":\"康宁大药房\",\"goodPropertyDto\":["
                + "{\"goodPropertyName\":\"用法用量\",\"goodPropertyValue\":\"口服，一次4粒，一日3次。\",\"sysSign\":\"yongfayongliang\"},"
                + "{\"goodPropertyName\":\"是否处方药\",\"goodPropertyValue\":\"否\"}]}}");
        server.answer("api/services/app/goodList/GetGoodListInfo", ON_SHELF);
        server.answer("ms/api/users/apiuser/getPatientInfo", "{\"success\":true,\"result\":{\"memberId\":\"20031847\",\"name\":\"李明华\","
                + "\"realName\":\"李明华\",\"tel\":\"13900000000\"}}");
        server.answer("ms/api/users/patient/updatePatientPat", OK);
        // recipeId RH5, recipeNo C-412 and the buy link are all expected inside the pharmacy card
        // sent to the patient.
        server.answer("api/services/app/recipe/Create", "{\"success\":true,\"result\":{\"recipeId\":\"RH5\",\"recipeNo\":\"C-412\",\"buyLink\":\"https://shop.example/recipe/RH5\"}}");
        // The express recommendation id R88 returned here must appear in the express card.
        server.answer("ms/api/wpm/app/recomRx/addRecomRx", "{\"success\":true,\"result\":\"R88\"}");
        // Detail of an earlier express recommendation R61: 2 × 21.5 gives the 2件 and 43.0元 totals
        // asserted when the history card is opened.
        server.answer("ms/api/wpm/app/recomRx/getRecomRxInfo/R61", "{\"success\":true,\"result\":{\"diagnosis\":\"慢性胃炎\",\"detailsVOS\":["
                + "{\"productId\":\"P3\",\"goodsName\":\"奥美拉唑肠溶胶囊\",\"price\":21.5,\"number\":2,\"instructions\":\"饭前口服，每日2次，每次1粒。\"}]}}");
    }

    @AfterClass
    public static void stopServer() {
        // Runs once after the last test, so answers changed without restore stay in place only for
        // the rest of this class.
        server.stop();
    }

    // ---- prescribing tasks ----

    @Test
    public void aPrescribingTaskGetsDiagnosisAndDosageAndIsSubmitted() throws Exception {
        // A fresh host per test; the server and the stored prescription lists are the only things
        // shared across tests.
        AppHost host = new AppHost();
        Activity main = host.launchLoggedIn();
        assertTrue("front: " + main, main instanceof MainActivity);
        // The bottom navigation's first child holds the tab item views, and child 3 is the fourth
        // tab, which holds the development-task row.
        ViewGroup items = (ViewGroup) ((ViewGroup) main.findViewById(R.id.bottom_navigation)).getChildAt(0);
        items.getChildAt(3).performClick();
        host.settle();
        // the row shows because the server grants rxTaskAuth
        assertEquals(View.VISIBLE, main.findViewById(R.id.lay_development_task).getVisibility());
        Activity list = tap(host, main.findViewById(R.id.lay_development_task));
        assertTrue("front: " + list, list instanceof PrescribingActivity);
        List<String> texts = texts(list);
        // the untreated task comes first
        assertTrue(texts.toString(), texts.indexOf("咽炎") >= 0 && texts.indexOf("咽炎") < texts.indexOf("高血压"));
        assertTrue(texts.toString(), texts.contains("王强 男 34") && texts.contains("赵敏 女 52") && texts.contains("去开方"));

        // rowOf climbs from the diagnosis text to the whole list row, so the tap goes to the row's
        // own click listener.
        Activity task = tap(host, rowOf(list, "咽炎"));
        assertTrue("front: " + task, task instanceof PrescribeActivity);
        texts = texts(task);
        assertTrue(texts.toString(), texts.contains("王强") && texts.contains("阿莫西林胶囊"));
        // tv_look expands the buyer's health info that came from getBuyerInfo/T1.
        task.findViewById(R.id.tv_look).performClick();
        assertTrue(texts(task).toString(), texts(task).contains("青霉素，头孢"));
        // submitting without diagnosis or dosage is refused before any request
        tap(host, task.findViewById(R.id.tv_status));
        assertEquals("请完善处方药的用法用量", ShadowToast.getTextOfLatestToast());

        ((EditText) task.findViewById(R.id.edt_input_info)).setText("急性咽炎");
        Activity edit = tap(host, task.findViewById(R.id.lay_set_usage));
        assertTrue("front: " + edit, edit instanceof EditRecipeActivity);
        assertTrue(texts(edit).toString(), texts(edit).contains("【规格】0.25g*24粒"));
        // Choosing the second use method makes the editor fill the oral defaults that the next
        // comment states.
        edit.findViewById(R.id.radio_use_method_2).performClick();
        host.settle();
        // Confirming the editor returns to the same task screen instance, and the test asserts
        // that by identity.
        Activity back = tap(host, edit.findViewById(R.id.tv_sure));
        assertTrue("front: " + back, back == task);
        // Confirming the editor also records P7 as a common drug through addOftenDrug.
        assertTrue(server.requests(), server.requests().contains("/ms/api/wpm/app/oftenDrug/addOftenDrug/P7"));
        // the oral defaults the editor offers: before meals, 3 times a day, 1 capsule
        String usage = text(task, R.id.tv_modify_usage);
        assertEquals("饭前口服，每日3次，每次1粒。", usage);

        tap(host, task.findViewById(R.id.tv_status));
        // The submitted body must carry the typed diagnosis, the task id, the product and the
        // exact usage string the screen showed.
        String sent = request("submitConstRxTask");
        assertTrue(sent, sent.contains("\"diagnosis\":\"急性咽炎\"") && sent.contains("\"taskId\":\"T1\"")
                && sent.contains("\"productId\":\"P7\"") && sent.contains(usage));
        // After a successful submit the status button's own text changes to the success text.
        assertEquals("开方成功", text(task, R.id.tv_status));
        assertTrue(texts(task).toString(), texts(task).contains(usage));
    }

    /** A task opened from a chat drug card (the "def" endpoints): refusing it, and a task gone stale before it is submitted. */
    @Test
    public void aTaskIsRefusedAfterConfirming_andAStaleTaskClosesOnSubmit() throws Exception {
        AppHost host = new AppHost();
        Activity main = host.launchLoggedIn();
        // These answers serve only this test's tasks T5 and T6 and are left registered, since no
        // other test uses these paths.
        server.answer("ms/api/wpm/app/rxTask/getRxTaskDefDetail/T5", task("T5", 1));
        server.answer("ms/api/wpm/app/rxTask/refuseDefRxTask/T5", OK);
        PrescribeActivity.openActivity(main, "T5", true);
        Activity task = host.settle();
        assertEquals("提交", text(task, R.id.tv_status));
        // The refuse control has no id used here, so it is found by its visible text and kept to
        // check its state afterwards.
        TextView refuse = (TextView) find(task.getWindow().getDecorView(), "拒绝");
        tap(host, refuse);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("拒绝后，用户订单将被取消", dialog.getContentView().getText().toString());
        // Tapping 拒绝 only opens the confirmation dialog; no refusal request may be sent before the
        // user confirms.
        assertEquals(0, server.count("refuseDefRxTask"));
        // the server now reports the task refused
        server.answer("ms/api/wpm/app/rxTask/getRxTaskDefDetail/T5", task("T5", 3));
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        host.settle();
        // Counting by the fuller path makes sure the refusal went to task T5 itself.
        assertEquals(1, server.count("refuseDefRxTask/T5"));
        assertEquals("已拒绝", refuse.getText().toString());
        assertFalse(refuse.isEnabled());
        // the task is shown again as the server now has it
        assertEquals(2, server.count("getRxTaskDefDetail/T5"));
        assertEquals("已拒绝", text(task, R.id.tv_status));
        assertFalse(task.findViewById(R.id.tv_status).isEnabled());

        server.answer("ms/api/wpm/app/rxTask/getRxTaskDefDetail/T6", task("T6", 1));
        // A failed submit answer with an error message; the app shows that message in a dialog and
        // does not show a success.
        server.answer("ms/api/wpm/app/rxTask/submitDefRxTask", "{\"success\":false,\"error\":{\"code\":500,\"message\":\"任务已被其他医生处理\"}}");
        PrescribeActivity.openActivity(main, "T6", true);
        task = host.settle();
        ((EditText) task.findViewById(R.id.edt_input_info)).setText("咽炎");
        tap(host, task.findViewById(R.id.tv_status));
        // A task opened from a chat card submits to the def endpoint with its own task id.
        assertTrue(request("submitDefRxTask").contains("\"taskId\":\"T6\""));
        dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("任务已被其他医生处理", dialog.getContentView().getText().toString());
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        // Confirming the error dialog ends the task screen, so a task handled elsewhere cannot be
        // submitted again from here.
        assertTrue(task.isFinishing());
    }

    /**
     * Builds a def-task detail answer for the given id and status; the drug carries its own
     * instructions and an empty JSON object as useUetail.
     */
    private static String task(String id, int status) {
        return "{\"success\":true,\"result\":{\"taskId\":\"" + id + "\",\"buyerName\":\"王强\",\"buyerSex\":1,\"buyerAges\":34,\"status\":" + status
                + ",\"drugInfoList\":[{\"productId\":\"P7\",\"number\":\"2\",\"goodsTitle\":\"阿莫西林胶囊\",\"instructions\":\"饭后口服，每日2次，每次2粒。\",\"useUetail\":\"{}\"}]}}";
    }

    // ---- express prescription from the chat ----

    @Test
    public void anExpressPrescriptionGoesFromTheChatToThePatientAsACard() throws Exception {
        AppHost host = new AppHost();
        Activity chat = chat(host);
        Activity courier = expressList(host, chat);
        // One P7 added at 12.5 gives 1 item and a total of 12.5.
        assertEquals("已添加：1件", text(courier, R.id.tv_total_num));
        assertEquals("商品总额：12.5元", text(courier, R.id.tv_total_price));

        // tv_next leaves the express list for the send screen, which asks for the diagnosis.
        Activity send = tap(host, courier.findViewById(R.id.tv_next));
        assertTrue("front: " + send, send instanceof SendToRecipeActivity);
        assertTrue(texts(send).toString(), texts(send).contains("阿莫西林胶囊"));
        // a prescription drug needs the confirmed diagnosis
        tap(host, send.findViewById(R.id.tv_send_drug));
        assertEquals("请填写确诊疾病", ShadowToast.getTextOfLatestToast());
        ((EditText) send.findViewById(R.id.edt_input_info)).setText("急性咽炎");
        // A send that succeeds returns to the chat instance itself, which the identity check
        // confirms.
        assertTrue("front: " + host.front(), tap(host, send.findViewById(R.id.tv_send_drug)) == chat);

        String sent = request("addRecomRx");
        // The express body must carry the patient id, one unit of P7 and the oral defaults chosen
        // in expressList.
        assertTrue(sent, sent.contains("\"diagnosis\":\"急性咽炎\"") && sent.contains("\"userId\":\"20031847\"")
                && sent.contains("\"productId\":\"P7\"") && sent.contains("\"number\":1") && sent.contains("饭前口服，每日3次，每次1粒。"));
        // lastCard reads the message the IM client sent to the patient, so the card must both
        // carry R88 and show in the chat's own views.
        String card = lastCard();
        assertTrue(card, card.contains("R88") && card.contains("医生回复提醒"));
        // the card in the chat lists the drug
        assertTrue(texts(chat).toString(), texts(chat).contains("医生回复提醒") && texts(chat).stream().anyMatch(t -> t.contains("阿莫西林胶囊")));
    }

    /** Stock and shelf state are checked again when sending: short stock or goods off the shelf hold the prescription back. */
    @Test
    public void anExpressPrescriptionIsHeldBackWhenStockIsShortOrOffShelf() throws Exception {
        AppHost host = new AppHost();
        Activity send = tap(host, expressList(host, chat(host)).findViewById(R.id.tv_next));
        ((EditText) send.findViewById(R.id.edt_input_info)).setText("急性咽炎");
        // Baseline count taken first, so the final assertion proves that neither held-back send
        // made an addRecomRx request.
        int sent = server.count("addRecomRx");
        try {
            // Stock "0" with shelf state "1" means short stock, which brings up the short-stock
            // sheet.
            server.answer("ms/api/wpm/app/goods/getProductStock", "{\"success\":true,\"result\":[{\"productId\":\"P7\",\"stock\":\"0\",\"shelfState\":\"1\"}]}");
            tap(host, send.findViewById(R.id.tv_send_drug));
            assertNotNull(texts(sheet(), new ArrayList<>()).toString(), find(sheet(), "您有1款商品库存不足，请修改数量后再次发送"));
            ShadowDialog.getLatestDialog().dismiss();
            // Stock "5" with shelf state "0" means off the shelf: a different sheet text, even
            // though the quantity would fit.
            server.answer("ms/api/wpm/app/goods/getProductStock", "{\"success\":true,\"result\":[{\"productId\":\"P7\",\"stock\":\"5\",\"shelfState\":\"0\"}]}");
            tap(host, send.findViewById(R.id.tv_send_drug));
            assertNotNull(texts(sheet(), new ArrayList<>()).toString(), find(sheet(), "请先删除已售罄或已下架的商品"));
        } finally {
            // Restores the default stock and clears the express list (order type 0) stored for
            // this patient, so later express tests start empty.
            server.answer("ms/api/wpm/app/goods/getProductStock", STOCK);
            // the unsent list stays stored for the patient; clear it for the other tests
            PrescriptionManager.getInstance().deleteByOrderType("20031847", 0);
        }
        assertEquals(sent, server.count("addRecomRx"));
        // Both holds leave the user on the send screen with the prescription unsent.
        assertTrue("front: " + host.front(), host.front() == send);
    }

    // ---- recommend vending-machine drugs from the chat ----

    @Test
    public void machineDrugsAreRecommendedFromTheChatAsACard() throws Exception {
        AppHost host = new AppHost();
        Activity chat = chat(host);
        Activity select = mode(host, chat, "售货机自取");
        assertTrue("front: " + select, select instanceof SelectRecommendDrugActivity);
        List<String> texts = texts(select);
        // Price 18.5 is shown with two decimals as 18.50.
        assertTrue(texts.toString(), texts.contains("芬必得 布洛芬缓释胶囊 0.3g*20粒") && texts.contains("18.50"));
        Activity edit = tap(host, rowOf(select, "芬必得 布洛芬缓释胶囊 0.3g*20粒").findViewById(R.id.tv_add));
        assertTrue("front: " + edit, edit instanceof GoodsEditActivity);
        // the doctor takes two (the oral defaults stay as the editor offers them)
        layout(edit);
        edit.findViewById(R.id.tv_quantity_add).performClick();
        assertEquals("2", text(edit, R.id.tv_quantity));
        assertTrue("front: " + host.front(), tap(host, edit.findViewById(R.id.tv_enter)) == select);
        assertEquals("已添加：2件", text(select, R.id.tv_count));
        // Two units at 18.5 give 37.0 on the list; the send screen formats the same total with two
        // decimals as 37.00元.
        assertTrue(texts(select).toString(), texts(select).contains("商品总额：37.0元"));

        Activity send = tap(host, select.findViewById(R.id.tv_send_drug));
        assertTrue("front: " + send, send instanceof SendDrugActivity);
        texts = texts(send);
        assertTrue(texts.toString(), texts.contains("一号售货机") && texts.contains("用法用量:饭前口服，每日3次，每次1粒")
                && texts.contains("共2件商品") && texts.contains("商品总额:37.00元"));
        assertTrue("front: " + host.front(), tap(host, send.findViewById(R.id.tv_send_drug)) == chat);
        String sent = request("machine/doc/recom/addRecom");
        // The machine body must carry the machine good M5, quantity 2, machine B1, the patient and
        // the usage without its final full stop.
        assertTrue(sent, sent.contains("\"bizGoodsId\":\"M5\"") && sent.contains("\"number\":2") && sent.contains("\"businessId\":\"B1\"")
                && sent.contains("\"userId\":\"20031847\"") && sent.contains("\"instructions\":\"饭前口服，每日3次，每次1粒\""));
        String card = lastCard();
        assertTrue(card, card.contains("RM9") && card.contains("C-301"));
        assertTrue(texts(chat).toString(), texts(chat).contains("医生回复提醒") && texts(chat).stream().anyMatch(t -> t.contains("布洛芬缓释胶囊")));
    }

    /** 搜索 in the vending-machine list: the keyword's goods, each row naming its shop type (售货机), one added to the list. */
    @Test
    public void machineDrugsAreFoundBySearchAndAdded() throws Exception {
        AppHost host = new AppHost();
        Activity select = mode(host, chat(host), "售货机自取");
        Activity search = tap(host, select.findViewById(R.id.ll_search));
        assertTrue("front: " + search, search instanceof SearchDrugActivity);
        EditText query = search.findViewById(R.id.edt_query);
        query.setText("布洛芬");
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        host.settle();
        assertTrue(request("getDocAllGoodsList"), request("getDocAllGoodsList").contains("keywords=" + URLEncoder.encode("布洛芬", "UTF-8")));
        View row = rowOf(search, "芬必得 布洛芬缓释胶囊 0.3g*20粒");
        assertEquals("售货机", ((TextView) row.findViewById(R.id.tv_shop_type_name)).getText().toString());
        Activity edit = tap(host, row.findViewById(R.id.tv_add));
        assertTrue("front: " + edit, edit instanceof GoodsEditActivity);
        layout(edit);
        assertTrue("front: " + host.front(), tap(host, edit.findViewById(R.id.tv_enter)) == search);
        assertEquals("已添加：1件", text(search, R.id.tv_count));
    }

    /** A machine drug whose name holds "&" goes out with its own usage, and the message keeps the whole name and the usage. */
    @Test
    public void aMachineDrugWithAnAmpersandInItsNameIsSentWithItsOwnUsage() throws Exception {
        AppHost host = new AppHost();
        Activity chat = chat(host);
        try {
            // Only this test's list carries the name with "&"; the finally block puts the plain
            // name back for the rest of the class.
            server.answer("ms/api/machine/doc/goods/getDocAllGoodsList", MACHINE_GOODS.replace("布洛芬缓释胶囊", "A&B"));
            Activity select = mode(host, chat, "售货机自取");
            Activity edit = tap(host, rowOf(select, "芬必得 A&B 0.3g*20粒").findViewById(R.id.tv_add));
            layout(edit);
            assertTrue("front: " + host.front(), tap(host, edit.findViewById(R.id.tv_enter)) == select);
            Activity send = tap(host, select.findViewById(R.id.tv_send_drug));
            assertTrue("front: " + host.front(), tap(host, send.findViewById(R.id.tv_send_drug)) == chat);
        } finally {
            server.answer("ms/api/machine/doc/goods/getDocAllGoodsList", MACHINE_GOODS);
        }
        String sent = request("machine/doc/recom/addRecom");
        // The recorded request holds text before its JSON body, so parsing starts at the first
        // '{'.
        JSONObject body = new JSONObject(sent.substring(sent.indexOf('{')));
        // useUetail of the first recommended good holds the usage with its 用法用量： prefix.
        assertEquals("用法用量：饭前口服，每日3次，每次1粒", body.getJSONArray("recomGoods").getJSONObject(0).getString("useUetail"));
        String text = body.getString("diagnosis");
        // The diagnosis field carries the message text, with brand, name and spec separated by
        // tabs, then an empty field, the quantity x1, a newline and the usage; the & must reach it
        // unaltered.
        assertTrue(text, text.contains("芬必得\tA&B\t0.3g*20粒\t\tx1\n用法用量：饭前口服，每日3次，每次1粒"));
    }

    @Test
    public void collectionDrugsAreRecommendedFromTheChatAsACard() throws Exception {
        AppHost host = new AppHost();
        Activity chat = chat(host);
        // first use: the intro comes before the collection list
        Activity intro = mode(host, chat, "医生代收");
        assertTrue("front: " + intro, intro instanceof NewFeaturesActivity);
        Activity list = tap(host, intro.findViewById(R.id.tv_continue));
        assertTrue("front: " + list, list instanceof DoctorDrugAgentListActivity);
        List<String> texts = texts(list);
        // Stock 3 is shown as 仅剩3件 and price 9.5 as 9.50.
        assertTrue(texts.toString(), texts.contains("维生素C片 0.1g*100片") && texts.contains("9.50") && texts.contains("仅剩3件"));
        Activity edit = tap(host, rowOf(list, "维生素C片 0.1g*100片").findViewById(R.id.tv_add));
        assertTrue("front: " + edit, edit instanceof GoodsEditActivity);
        // The editor's detail request names the good by its detailId D8 as the goodsDetailId query
        // parameter.
        assertTrue(server.requests(), server.requests().contains("/ms/api/machine/proxy/doctor/getDoctorAppGoodsDetail?goodsDetailId=D8"));
        layout(edit);
        assertTrue("front: " + host.front(), tap(host, edit.findViewById(R.id.tv_enter)) == list);
        assertEquals("已添加：1件", text(list, R.id.tv_count));
        assertTrue(texts(list).toString(), texts(list).contains("商品总额：9.5元"));

        Activity send = tap(host, list.findViewById(R.id.tv_send_drug));
        assertTrue("front: " + send, send instanceof SendDrugActivity);
        assertTrue(texts(send).toString(), texts(send).contains("康复代收点") && texts(send).contains("共1件商品"));
        assertTrue("front: " + host.front(), tap(host, send.findViewById(R.id.tv_send_drug)) == chat);
        // The doctor's collection address is fetched with memberId 10023561, the same id the
        // answers return as docId and doctorId.
        assertTrue(request("insteadHarvestingDoctorsAddsAddress"), request("insteadHarvestingDoctorsAddsAddress").contains("memberId=10023561"));
        String sent = request("machine/proxy/doctor/addProxyRecom");
        assertTrue(sent, sent.contains("\"goodsDetailId\":\"D8\"") && sent.contains("\"goodsCode\":\"G8\"") && sent.contains("\"number\":1")
                && sent.contains("\"businessId\":\"B2\"") && sent.contains("\"userId\":\"20031847\"")
                && sent.contains("\"instructions\":\"请按照【说明书】的具体指引进行使用。\""));
        String card = lastCard();
        // toJson(true) nests the card data as an escaped JSON string, so the recipeType check
        // includes backslash-escaped quotes; 3 is the value expected for a collection card.
        assertTrue(card, card.contains("PA7") && card.contains("recipeType\\\":\\\"3"));
        assertTrue(texts(chat).toString(), texts(chat).contains("医生回复提醒") && texts(chat).stream().anyMatch(t -> t.contains("维生素C片")));
    }

    /** 25 collected goods: scrolled to the end, the list shows each of them once. */
    @Test
    public void aLongCollectionListScrolledToItsEndShowsEachGoodOnce() throws Exception {
        // Builds 25 collection rows D1 to D25 with names that differ by index; only the first row
        // gets no leading comma.
        StringBuilder rows = new StringBuilder();
        for (int i = 1; i <= 25; i++) {
            rows.append(i == 1 ? "" : ",").append("{\"detailId\":\"D").append(i).append("\",\"businessId\":\"B2\",\"businessName\":\"康复代收点\",")
                    .append("\"price\":9.5,\"stock\":3,\"flag\":2,\"goodsName\":\"维生素").append(i).append("\",\"spec\":\"0.1g*100片\"}");
        }
        try {
            server.answer("ms/api/machine/proxy/doctor/doctorGoodeList", "{\"success\":true,\"result\":[" + rows + "]}");
            AppHost host = new AppHost();
            Activity list = tap(host, mode(host, chat(host), "医生代收").findViewById(R.id.tv_continue));
            assertTrue("front: " + list, list instanceof DoctorDrugAgentListActivity);
            android.support.v7.widget.RecyclerView recycler = list.findViewById(com.app.base.R.id.recycler);
            // Three scroll-to-end rounds, each followed by layout and settling, give the list a
            // chance to load further pages before counting.
            for (int i = 0; i < 3; i++) {
                recycler.scrollToPosition(recycler.getAdapter().getItemCount() - 1);
                layout(list);
                host.settle();
            }
            int goods = 0;
            // Adapter items of other types are not counted, so 25 means each good appears once,
            // with none missing and none repeated.
            FlexibleAdapter<?> adapter = (FlexibleAdapter<?>) recycler.getAdapter();
            for (int i = 0; i < adapter.getItemCount(); i++) {
                if (adapter.getItem(i) instanceof DoctorDrugAgentListItem) goods++;
            }
            assertEquals(25, goods);
        } finally {
            server.answer("ms/api/machine/proxy/doctor/doctorGoodeList", AGENT_GOODS);
        }
    }

    @Test
    public void pharmacyDrugsAreRecommendedFromTheChatAsACard() throws Exception {
        AppHost host = new AppHost();
        Activity chat = chat(host);
        Activity pharmacies = mode(host, chat, "药房自取");
        assertTrue("front: " + pharmacies, pharmacies instanceof SelectHospitalOutActivity);
        assertTrue(texts(pharmacies).toString(), texts(pharmacies).contains("东城区和平里5号"));
        Activity select = tap(host, rowOf(pharmacies, "康宁大药房"));
        assertTrue("front: " + select, select instanceof SelectRecommendDrugActivity);
        List<String> texts = texts(select);
        assertTrue(texts.toString(), texts.contains("以岭 连花清瘟胶囊 0.35g*24粒") && texts.contains("14.8"));
        Activity edit = tap(host, rowOf(select, "以岭 连花清瘟胶囊 0.35g*24粒").findViewById(R.id.tv_add));
        assertTrue("front: " + edit, edit instanceof GoodsEditActivity);
        // Opening the editor for a pharmacy good fetches its details by id H4.
        assertTrue(server.requests(), server.requests().contains("/api/services/app/goodList/GetAppGoodsInfo?id=H4"));
        // not a prescription drug: the editor goes by the leaflet and shows its usage
        texts = texts(edit);
        assertTrue(texts.toString(), texts.contains("以岭 连花清瘟胶囊 0.35g*24粒") && texts.contains("口服，一次4粒，一日3次。"));
        assertTrue("front: " + host.front(), tap(host, edit.findViewById(R.id.tv_enter)) == select);
        assertEquals("已添加：1件", text(select, R.id.tv_count));

        Activity send = tap(host, select.findViewById(R.id.tv_send_drug));
        assertTrue("front: " + send, send instanceof SendDrugActivity);
        assertTrue(texts(send).toString(), texts(send).contains("康宁大药房") && texts(send).contains("共1件商品"));
        // the patient row shows the server's profile of the patient and opens 患者信息 with it
        assertTrue(texts(send).toString(), texts(send).contains("患者信息") && texts(send).contains("13900000000"));
        // The patient row is found by the name from getPatientInfo, and tapping it opens the name
        // and phone editor filled with that profile.
        Activity input = tap(host, rowOf(send, "李明华"));
        assertTrue("front: " + input, input instanceof NamePhoneInputActivity);
        assertEquals("李明华", text(input, R.id.ed_name));
        assertEquals("13900000000", text(input, R.id.ed_phone));
        View enter = find(input.findViewById(R.id.toolbar), "确定");
        ((EditText) input.findViewById(R.id.ed_phone)).setText("2381234567");
        tap(host, enter);
        assertEquals("您填入的号码不正确，修改", ShadowToast.getTextOfLatestToast());
        ((EditText) input.findViewById(R.id.ed_name)).setText("李老师");
        ((EditText) input.findViewById(R.id.ed_phone)).setText("13712345678");
        assertTrue("front: " + host.front(), tap(host, enter) == send);
        // The editor's result is handed to the send screen by hand through the shadows, matched to
        // the intent the send screen started for it, so the send screen sees the edit in
        // onActivityResult.
        shadowOf(send).receiveResult(shadowOf(send).getNextStartedActivityForResult().intent, shadowOf(input).getResultCode(), shadowOf(input).getResultIntent());
        host.settle();
        assertTrue(texts(send).toString(), texts(send).contains("李老师") && texts(send).contains("13712345678"));
        assertTrue("front: " + host.front(), tap(host, send.findViewById(R.id.tv_send_drug)) == chat);
        // Sending first saves the edited name and phone to the patient's profile.
        assertTrue(server.requests(), server.request("patient/updatePatientPat").contains("\"realName\":\"李老师\"")
                && server.request("patient/updatePatientPat").contains("\"tel\":\"13712345678\""));
        String sent = request("recipe/Create");
        // businessId sits inside a nested, escaped JSON string in the recipe body, hence the
        // escaped quotes; orderType 3 matches the pharmacy mode's id.
        assertTrue(sent, sent.contains("\"goodsID\":\"H4\"") && sent.contains("\"num\":1") && sent.contains("\\\"businessId\\\":\\\"B3\\\"")
                && sent.contains("\"orderType\":3") && sent.contains("\"patientId\":\"20031847\"") && sent.contains("\"patientName\":\"李老师\"")
                && sent.contains("\"phone\":\"13712345678\"")
                && sent.contains("\"instructions\":\"用法用量：口服，一次4粒，一日3次。\""));
        String card = lastCard();
        // a pharmacy card opens by its buy link
        assertTrue(card, card.contains("RH5") && card.contains("C-412") && card.contains("shop.example"));
        assertTrue(texts(chat).toString(), texts(chat).contains("医生回复提醒") && texts(chat).stream().anyMatch(t -> t.contains("连花清瘟胶囊")));
    }

    /** 所在地区 opens the area picker once: closed, it stays closed when the patient screen is recreated. */
    @Test
    public void theAreaPickerDoesNotReopenWhenThePatientScreenIsRecreated() throws Exception {
        // The area list that the picker asks for; registered only here and left in place.
        server.answer("ms/api/users/areas/getAreaByParentId", "{\"success\":true,\"result\":[{\"code\":\"110000\",\"name\":\"北京市\"}]}");
        AppHost host = new AppHost();
        Activity main = host.launchLoggedIn();
        PatientInputActivity.open(main, "20031847", "", 0);
        Activity input = host.settle();
        assertTrue("front: " + input, input instanceof PatientInputActivity);
        tap(host, rowOf(input, "所在地区"));
        Dialog picker = ShadowDialog.getLatestDialog();
        assertTrue("dialog: " + picker, picker instanceof BottomDialog && picker.isShowing());
        picker.dismiss();
        // Recreating builds a new activity instance; the check below passes only if no new dialog
        // was shown, because the latest dialog is still the dismissed picker.
        input.recreate();
        input = host.settle();
        assertTrue("front: " + input, input instanceof PatientInputActivity);
        assertTrue("dialog: " + ShadowDialog.getLatestDialog(), ShadowDialog.getLatestDialog() == picker);
    }

    /** The doctor's collection address without an area still lets collection drugs go out. */
    @Test
    public void collectionDrugsAreSentWhenTheDoctorsAddressHasNoArea() throws Exception {
        // Kept as a local copy so the finally block can restore exactly this answer after blanking
        // the area id.
        String address = "{\"success\":true,\"result\":{\"docName\":\"张医生\",\"phone\":\"13800000000\",\"areaId\":\"110105\","
                + "\"areaName\":\"朝阳区\",\"address\":\"建国路1号\"}}";
        AppHost host = new AppHost();
        Activity chat = chat(host);
        Activity list = tap(host, mode(host, chat, "医生代收").findViewById(R.id.tv_continue));
        Activity edit = tap(host, rowOf(list, "维生素C片 0.1g*100片").findViewById(R.id.tv_add));
        layout(edit);
        assertTrue("front: " + host.front(), tap(host, edit.findViewById(R.id.tv_enter)) == list);
        Activity send = tap(host, list.findViewById(R.id.tv_send_drug));
        assertTrue("front: " + send, send instanceof SendDrugActivity);
        try {
            // Replacing 110105 with an empty string gives areaId "" while areaName and address
            // stay; the send must still reach the chat.
            server.answer("ms/api/users/doctor/insteadHarvestingDoctorsAddsAddress", address.replace("110105", ""));
            assertTrue("front: " + host.front(), tap(host, send.findViewById(R.id.tv_send_drug)) == chat);
        } finally {
            server.answer("ms/api/users/doctor/insteadHarvestingDoctorsAddsAddress", address);
        }
    }

    /** A drug off the shelf at a first send and back on it at the next one goes out. */
    @Test
    public void aPharmacyDrugBackOnTheShelfIsSent() throws Exception {
        AppHost host = new AppHost();
        Activity chat = chat(host);
        Activity select = tap(host, rowOf(mode(host, chat, "药房自取"), "康宁大药房"));
        Activity edit = tap(host, rowOf(select, "以岭 连花清瘟胶囊 0.35g*24粒").findViewById(R.id.tv_add));
        assertTrue("front: " + host.front(), tap(host, edit.findViewById(R.id.tv_enter)) == select);
        Activity send = tap(host, select.findViewById(R.id.tv_send_drug));
        assertTrue("front: " + send, send instanceof SendDrugActivity);
        try {
            // State 0 takes H4 off the shelf at send time; the send screen stays in front and
            // shows the sold-out or off-shelf sheet.
            server.answer("api/services/app/goodList/GetGoodListInfo", ON_SHELF.replace("\"state\":1", "\"state\":0"));
            assertTrue("front: " + host.front(), tap(host, send.findViewById(R.id.tv_send_drug)) == send);
            assertNotNull(texts(sheet(), new ArrayList<>()).toString(), find(sheet(), "请先删除已售光或已下架的商品"));
            ShadowDialog.getLatestDialog().dismiss();
            // With the good on sale again, the same send screen goes through on the next tap
            // without being reopened.
            server.answer("api/services/app/goodList/GetGoodListInfo", ON_SHELF);
            assertTrue("front: " + host.front(), tap(host, send.findViewById(R.id.tv_send_drug)) == chat);
            assertTrue(request("recipe/Create"), request("recipe/Create").contains("\"goodsID\":\"H4\""));
        } finally {
            server.answer("api/services/app/goodList/GetGoodListInfo", ON_SHELF);
        }
    }

    /** A collected drug sold out at one look at the list and restocked at the next shows its stock again. */
    @Test
    public void aRestockedCollectionDrugCountsAsInStockAgain() throws Exception {
        AppHost host = new AppHost();
        Activity list = tap(host, mode(host, chat(host), "医生代收").findViewById(R.id.tv_continue));
        Activity edit = tap(host, rowOf(list, "维生素C片 0.1g*100片").findViewById(R.id.tv_add));
        layout(edit);
        assertTrue("front: " + host.front(), tap(host, edit.findViewById(R.id.tv_enter)) == list);
        try {
            // Stock 0 in the list answer makes the send screen, which reloads the list, mark the
            // good as sold out.
            server.answer("ms/api/machine/proxy/doctor/doctorGoodeList", AGENT_GOODS.replace("\"stock\":3", "\"stock\":0"));
            Activity send = tap(host, list.findViewById(R.id.tv_send_drug));
            assertTrue(texts(send).toString(), texts(send).contains("已售完"));
            // Finishing the send screen brings back the list; reopening it reloads the stock, now
            // 3 again.
            send.finish();
            assertTrue("front: " + host.front(), host.settle() == list);
            server.answer("ms/api/machine/proxy/doctor/doctorGoodeList", AGENT_GOODS);
            send = tap(host, list.findViewById(R.id.tv_send_drug));
            assertTrue(texts(send).toString(), texts(send).contains("仅剩3件") && !texts(send).contains("已售完"));
        } finally {
            server.answer("ms/api/machine/proxy/doctor/doctorGoodeList", AGENT_GOODS);
            // Clears the collection list (order type 1) stored for the patient by this test.
            PrescriptionManager.getInstance().deleteByOrderType("20031847", 1);
        }
    }

    /** A machine drug sold out at a first send and restocked at the next one goes out. */
    @Test
    public void aRestockedMachineDrugIsSent() throws Exception {
        AppHost host = new AppHost();
        Activity chat = chat(host);
        Activity select = mode(host, chat, "售货机自取");
        Activity edit = tap(host, rowOf(select, "芬必得 布洛芬缓释胶囊 0.3g*20粒").findViewById(R.id.tv_add));
        layout(edit);
        assertTrue("front: " + host.front(), tap(host, edit.findViewById(R.id.tv_enter)) == select);
        Activity send = tap(host, select.findViewById(R.id.tv_send_drug));
        assertTrue("front: " + send, send instanceof SendDrugActivity);
        try {
            // A count of 0 in the machine list makes the send screen hold the good back as sold
            // out.
            server.answer("ms/api/machine/doc/goods/getDocAllGoodsList", MACHINE_GOODS.replace("\"count\":6", "\"count\":0"));
            assertTrue("front: " + host.front(), tap(host, send.findViewById(R.id.tv_send_drug)) == send);
            assertNotNull(texts(sheet(), new ArrayList<>()).toString(), find(sheet(), "请先删除已售光或已下架的商品"));
            ShadowDialog.getLatestDialog().dismiss();
            server.answer("ms/api/machine/doc/goods/getDocAllGoodsList", MACHINE_GOODS);
            assertTrue("front: " + host.front(), tap(host, send.findViewById(R.id.tv_send_drug)) == chat);
            assertTrue(request("machine/doc/recom/addRecom"), request("machine/doc/recom/addRecom").contains("\"bizGoodsId\":\"M5\""));
        } finally {
            server.answer("ms/api/machine/doc/goods/getDocAllGoodsList", MACHINE_GOODS);
            // Clears the machine list (order type 2) stored for the patient.
            PrescriptionManager.getInstance().deleteByOrderType("20031847", 2);
        }
    }

    /** The doctor's address saved for a collection send keeps the patient's name given on the pharmacy list. */
    @Test
    public void theCollectionAddressKeepsThePatientsStoredName() throws Exception {
        AppHost host = new AppHost();
        Activity chat = chat(host);
        Activity pharmacies = mode(host, chat, "药房自取");
        Activity select = tap(host, rowOf(pharmacies, "康宁大药房"));
        Activity edit = tap(host, rowOf(select, "以岭 连花清瘟胶囊 0.35g*24粒").findViewById(R.id.tv_add));
        assertTrue("front: " + host.front(), tap(host, edit.findViewById(R.id.tv_enter)) == select);
        Activity send = tap(host, select.findViewById(R.id.tv_send_drug));
        try {
            // the doctor names the patient, then leaves the pharmacy list unsent
            Activity input = tap(host, rowOf(send, "李明华"));
            ((EditText) input.findViewById(R.id.ed_name)).setText("李老师");
            ((EditText) input.findViewById(R.id.ed_phone)).setText("13712345678");
            assertTrue("front: " + host.front(), tap(host, find(input.findViewById(R.id.toolbar), "确定")) == send);
            shadowOf(send).receiveResult(shadowOf(send).getNextStartedActivityForResult().intent, shadowOf(input).getResultCode(), shadowOf(input).getResultIntent());
            host.settle();
            // Leaving the pharmacy screens unsent keeps the edited patient only in local storage.
            send.finish();
            select.finish();
            pharmacies.finish();
            assertTrue("front: " + host.front(), host.settle() == chat);
            // a collection send whose recommendation the server refuses
            server.answer("ms/api/machine/proxy/doctor/addProxyRecom", "{\"success\":false,\"error\":{\"code\":500,\"message\":\"推荐失败\"}}");
            Activity list = tap(host, mode(host, chat, "医生代收").findViewById(R.id.tv_continue));
            edit = tap(host, rowOf(list, "维生素C片 0.1g*100片").findViewById(R.id.tv_add));
            layout(edit);
            assertTrue("front: " + host.front(), tap(host, edit.findViewById(R.id.tv_enter)) == list);
            Activity agent = tap(host, list.findViewById(R.id.tv_send_drug));
            // Baseline before the failing send, so the next assertion proves exactly one
            // recommendation request was made.
            int tried = server.count("addProxyRecom");
            // A refused recommendation leaves the collection send screen in front.
            assertTrue("front: " + host.front(), tap(host, agent.findViewById(R.id.tv_send_drug)) == agent);
            assertEquals(tried + 1, server.count("addProxyRecom"));
            agent.finish();
            list.finish();
            assertTrue("front: " + host.front(), host.settle() == chat);
            // back on the pharmacy list the patient keeps the name given
            select = tap(host, rowOf(mode(host, chat, "药房自取"), "康宁大药房"));
            send = tap(host, select.findViewById(R.id.tv_send_drug));
            // The name given earlier still shows after the failed collection send, so that send
            // did not overwrite the stored patient.
            assertTrue(texts(send).toString(), texts(send).contains("李老师"));
        } finally {
            // Restores the collection answer, clears the stored lists for order types 1 and 3, and
            // deletes every stored row for the patient by looping until none is found.
            server.answer("ms/api/machine/proxy/doctor/addProxyRecom", "{\"success\":true,\"result\":[{\"proxyRecomId\":\"PA7\",\"doctorId\":\"10023561\"}]}");
            PrescriptionManager.getInstance().deleteByOrderType("20031847", 1);
            PrescriptionManager.getInstance().deleteByOrderType("20031847", 3);
            while (DBManager.getInstance().mPatientDao.queryByPatientId("20031847") != null) {
                DBManager.getInstance().mPatientDao.deletePatient("20031847");
            }
        }
    }

    /** The "推荐" sheet offers only the modes the server allows, in the app's fixed order (0, 2, 3, 1); none: a hint. */
    @Test
    public void theModeSheetOffersOnlyTheServersModes() throws Exception {
        AppHost host = new AppHost();
        Activity chat = chat(host);
        try {
            // An empty mode list brings up a hint dialog and not the mode sheet.
            server.answer("ms/api/users/doctor/getNewDocRecipeType", "{\"success\":true,\"result\":[]}");
            tap(host, chat.findViewById(R.id.lay_commended));
            List<String> hint = texts(ShadowDialog.getLatestDialog().getWindow().getDecorView(), new ArrayList<>());
            assertTrue(hint.toString(), hint.contains("获取医生处方列表失败，请退到首页界面，下拉刷新再进试试！"));
            ShadowDialog.getLatestDialog().dismiss();
            // The server lists 1 before 3, but the sheet must show 3 (药房自取) before 1 (医生代收) and
            // leave out the modes it did not send.
            server.answer("ms/api/users/doctor/getNewDocRecipeType", "{\"success\":true,\"result\":[{\"id\":1,\"name\":\"医生代收\"},{\"id\":3,\"name\":\"药房自取\"}]}");
            tap(host, chat.findViewById(R.id.lay_commended));
            List<String> modes = texts(sheet(), new ArrayList<>());
            assertTrue(modes.toString(), modes.indexOf("药房自取") >= 0 && modes.indexOf("药房自取") < modes.indexOf("医生代收"));
            assertFalse(modes.toString(), modes.contains("快递邮寄") || modes.contains("售货机自取"));
        } finally {
            server.answer("ms/api/users/doctor/getNewDocRecipeType", MODES);
        }
    }

    // ---- open a recommendation sent earlier ----

    @Test
    public void anExpressCardFromTheHistoryOpensTheRecommendation() throws Exception {
        AppHost host = new AppHost();
        // the doctor sent an express recommendation (recipeType 2) before: the chat pulls it with the history
        String content = new JSONObject().put("title", "医生回复提醒").put("description", "奥美拉唑肠溶胶囊 x2")
                .put("recipeId", "R61").put("recipeType", "2").toString();
        // The history entry is a stored message whose content is the card JSON, so the chat draws
        // the card from history and not from a new send.
        Activity chat = chat(host, new JSONObject().put("id", "m1").put("createTime", 1765600000000L).put("fromType", 0).put("fromId", "10023561")
                .put("toId", "20031847").put("msgType", -2).put("sessionKey", "sk-20031847").put("content", content).toString());
        View card = find(chat.getWindow().getDecorView(), "医生回复提醒");
        assertNotNull("no card in " + texts(chat), card);
        while (card.getId() != R.id.lay_bubble) card = (View) card.getParent();
        card.performClick();
        // the card names its screen by action; the system resolves it from the manifest
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(open);
        // host.start needs an explicit component, so the action-only intent is resolved from the
        // manifest first.
        open.setComponent(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(open, 0).getComponentInfo().getComponentName());
        Activity look = host.start(open);
        assertTrue("front: " + look, look instanceof LookCourierRecipeActivity);
        // Opening the card fetches the recommendation by the recipeId the card carries.
        assertTrue(server.requests(), server.requests().contains("/ms/api/wpm/app/recomRx/getRecomRxInfo/R61"));
        List<String> texts = texts(look);
        assertTrue(texts.toString(), texts.contains("慢性胃炎") && texts.contains("奥美拉唑肠溶胶囊") && texts.contains("用法用量：饭前口服，每日2次，每次1粒。")
                && texts.contains("¥21.5") && texts.contains("x2"));
        assertEquals("2件", text(look, R.id.tv_total_num));
        // 2 units at 21.5 give the 2件 count and the 43.0元 total.
        assertEquals("43.0元", text(look, R.id.tv_total_price));
    }

    // ---- helpers ----

    private static Activity chat(AppHost host) throws Exception {
        // An empty history yields an empty messageList array.
        return chat(host, "");
    }

    /** Logs in and opens the chat with 李明华 as the patient list does (ChatMsgActivity.openActivity); the server holds the history given. */
    private static Activity chat(AppHost host, String history) throws Exception {
        // The history text is spliced into the array as is, so it must be zero or more
        // comma-separated JSON message objects.
        server.answer("im/message/findMsgAuth", "{\"success\":true,\"models\":{\"messageList\":[" + history + "]}}");
        Activity main = host.launchLoggedIn();
        // the user allows the microphone the chat asks for (storage is allowed at the guide)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.RECORD_AUDIO");
        ChatMsgActivity.openActivity(main, "20031847", "李明华", 0);
        Activity chat = host.settle();
        // settle returns the front activity, which must now be the chat.
        assertTrue("front: " + chat, chat instanceof ChatMsgActivity);
        return chat;
    }

    /** 推荐 → 快递邮寄 in the chat, then 阿莫西林胶囊 added with the oral dosage the editor offers; returns the express list. */
    private static Activity expressList(AppHost host, Activity chat) throws Exception {
        // Express mode opens the common-drug list for express prescriptions.
        Activity courier = mode(host, chat, "快递邮寄");
        assertTrue("front: " + courier, courier instanceof CourierActivity);
        // the list's stock comes from getProductStock (20), not from the list answer (0)
        assertTrue(texts(courier).toString(), texts(courier).contains("阿莫西林胶囊") && texts(courier).contains("库存20"));
        Activity edit = tap(host, rowOf(courier, "阿莫西林胶囊").findViewById(R.id.tv_add));
        assertTrue("front: " + edit, edit instanceof EditRecipeActivity);
        // The second use method fills the oral defaults that later requests and cards are checked
        // against.
        edit.findViewById(R.id.radio_use_method_2).performClick();
        host.settle();
        assertTrue("front: " + host.front(), tap(host, edit.findViewById(R.id.tv_sure)) == courier);
        return courier;
    }

    /** Taps "推荐" in the chat and picks a mode on the sheet it shows. */
    private static Activity mode(AppHost host, Activity chat, String name) throws Exception {
        tap(host, chat.findViewById(R.id.lay_commended));
        // The sheet is built from getNewDocRecipeType, so the request must have happened before a
        // mode can be picked.
        assertTrue(server.requests(), server.requests().contains("/ms/api/users/doctor/getNewDocRecipeType"));
        View item = find(sheet(), name);
        assertNotNull("no mode " + name, item);
        while (!(item.getParent() instanceof android.support.v7.widget.RecyclerView)) item = (View) item.getParent();
        return tap(host, item);
    }

    /** A user's tap after the 1.5 s double-tap guard; returns the front screen. */
    private static Activity tap(AppHost host, View view) throws Exception {
        assertNotNull(view);
        // Advances the main looper clock by 2 s and real time by 1.6 s, so the guard sees more
        // than 1.5 s since the last tap whichever clock it reads.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Thread.sleep(1600);
        view.performClick();
        return host.settle();
    }

    /** The last IM message that went to the patient's account, as sent (the card's JSON). */
    private static String lastCard() {
        String card = null;
        // Goes through every sent message and keeps the last one whose session is the patient's
        // account as NeteaseUserPrefs.replace maps it, so earlier cards from the same test are
        // passed over.
        for (IMMessage m : NIMClient.getSentMessages()) {
            if (m.getSessionId().equals(NeteaseUserPrefs.replace("20031847"))) card = m.getAttachment().toJson(true);
        }
        assertNotNull("no card reached the patient", card);
        return card;
    }

    /** The content of the dialog on top, laid out as shown. */
    private static View sheet() {
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue("sheet: " + sheet, sheet != null && sheet.isShowing());
        View root = sheet.getWindow().getDecorView();
        // Width is fixed at 1080 while height is at most 1920, so a sheet that wraps its content
        // is laid out at its natural height and its rows get real sizes.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        root.layout(0, 0, 1080, root.getMeasuredHeight());
        return root;
    }

    /**
     * Walks the tree depth first in child order and adds each non-empty TextView text, EditText
     * included; a view that is not VISIBLE is skipped along with all its children.
     */
    private static List<String> texts(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return out;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
        return out;
    }

    /** The last request to the path as the stand-in printed it, with its body. */
    private static String request(String path) {
        // Returns the last request recorded for the path, path and body together; fails with the
        // full request log when there is none.
        String found = server.request(path);
        assertNotNull("no request to " + path + " in " + server.requests(), found);
        return found;
    }

    private static String text(Activity a, int id) {
        // Lays out first so text set by pending main-thread work is current when it is read.
        layout(a);
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void layout(Activity a) {
        View root = a.getWindow().getDecorView();
        // Three measure, layout and idle rounds, so work posted during one layout, such as list
        // updates, is measured and laid out in the next.
        for (int i = 0; i < 3; i++) {
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static List<String> texts(Activity a) {
        layout(a);
        // Reads through AppHost.visibleTexts after a fresh layout, so lists filled by pending work
        // are included.
        return AppHost.visibleTexts(a);
    }

    /** The list row (the RecyclerView's child) that shows the text. */
    private static View rowOf(Activity a, String text) {
        layout(a);
        View v = find(a.getWindow().getDecorView(), text);
        assertNotNull("no view shows " + text + " in " + AppHost.visibleTexts(a), v);
        while (!(v.getParent() instanceof android.support.v7.widget.RecyclerView)) v = (View) v.getParent();
        return v;
    }

    private static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        // Matches the trimmed text exactly, so labels with extra spaces still match but partial
        // texts do not; the first match in depth-first order wins.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString().trim())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View t = find(((ViewGroup) v).getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }

    /** The pharmacy choice opened through its open() for the patient hands the patient on to the chosen pharmacy's drugs. */
    @Test
    public void thePharmacyChoiceOpenedForAPatientPassesThePatientOn() throws Exception {
        AppHost host = new AppHost();
        Activity main = host.launchLoggedIn();
        // Opening with only the patient id, not from the chat, must still carry the patient
        // through to the drug list.
        SelectHospitalOutActivity.open(main, "20031847");
        Activity pharmacies = host.settle();
        assertTrue("front: " + pharmacies, pharmacies instanceof SelectHospitalOutActivity);
        Activity select = tap(host, rowOf(pharmacies, "康宁大药房"));
        assertTrue("front: " + select, select instanceof SelectRecommendDrugActivity);
        // The chosen pharmacy's drug screen receives the patient id under the extras_touserid key.
        assertEquals("20031847", select.getIntent().getStringExtra("extras_touserid"));
    }
}
