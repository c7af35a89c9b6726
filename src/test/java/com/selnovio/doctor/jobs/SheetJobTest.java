/*
 * Tests that drive the prescription sheet end to end under Robolectric. Each test logs in through
 * AppHost, seeds one patient's cart with DrugManager, opens RecipeActivity and then checks three
 * things: what the sheet shows, which requests the StandIn server recorded, and what is left in
 * the cart and chat stores afterwards. One server serves the whole class and answers by API path.
 * Each test uses its own patient id (pt900 to pt905), so carts, requests and chat sessions are
 * told apart. Clicks go through tap, which waits and re-lays out the front activity.
 */
package com.selnovio.doctor.jobs;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.app.im.db.DBManager;
import com.app.im.db.model.ChatMsg;
import com.app.im.db.model.drug.Drug;
import com.app.im.manager.BaseMsgManager;
import com.app.im.manager.DrugManager;
import com.selnovio.doctor.AppHost;
import com.selnovio.doctor.R;
import com.selnovio.doctor.StandIn;
import com.selnovio.doctor.activity.PatientInfoActivity;
import com.selnovio.doctor.activity.RecipeActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The legacy prescription sheet (处方笺) for one patient, from the
 * drugs in the cart through the patient's details to the recipe sent to the server.
 */
@RunWith(RobolectricTestRunner.class)
public class SheetJobTest {
    /**
     * Shared by every test in the class; a later answer for the same path replaces the earlier
     * one, which the empty-goods test relies on.
     */
    private static StandIn server;
    /**
     * Lists only g1 (stock 4) and g2 (stock 30), both with state 1; an id missing from this list,
     * such as g9, is what the delisted test relies on.
     */
    private static final String GOODS = "{\"success\":true,\"result\":["
            + "{\"id\":\"g1\",\"name\":\"板蓝根颗粒\",\"state\":1,\"stock\":4,\"discount\":15.5},"
            + "{\"id\":\"g2\",\"name\":\"维生素C片\",\"state\":1,\"stock\":30,\"discount\":9.9}]}";

    /**
     * Runs once before any test, so every answer below is in place before the first sheet opens.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        server = new StandIn();
        server.answer("api/services/app/goodList/GetGoodListInfo", GOODS);
        // memberId matches pt900, which the patient-info request must carry; patientName differs
        // from name so the test can tell which one fills the name field.
        server.answer("api/services/app/patient/GetPatientInfoWithFlag",
                "{\"success\":true,\"result\":{\"memberId\":\"pt900\",\"name\":\"wang88\",\"patientName\":\"王芳\"}}");
        // Only the collection test reaches this: docName, phone, areaId, areaName and address come
        // back in the Create body as deliveryName, phone, areaId, areaName and detailAddress.
        server.answer("api/services/app/doctor/GetDoctorAddress", "{\"success\":true,\"result\":{\"docName\":\"张医生\","
                + "\"phone\":\"13800000000\",\"areaId\":440104,\"areaName\":\"广东省广州市越秀区\",\"address\":\"中山二路58号\"}}");
        // The recipeNo here is what the chat message to the patient must carry after sending.
        server.answer("api/services/app/recipe/Create", "{\"success\":true,\"result\":{\"recipeId\":\"r77\","
                + "\"recipeNo\":\"CF2026001\",\"buyLink\":\"https://shop.example/buy/r77\"}}");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** A drug the doctor put in the patient's cart with its usage (as the goods editor saves it). */
    private static void inCart(String patient, boolean collection, String goodsId, String brand, String name, String spec,
                               double price, int quantity, String pathway) {
        // The collection flag picks which of the patient's two carts the row belongs to, the same
        // flag getCount is later asked with. The usage fields give the instruction
        // "饭后口服，每日3次，每次1袋": method 饭后, then pathway 口服, then every dateNumber 1 of dateAndTime 日,
        // timeNumber 3 times, doseNum 1 of dose 袋.
        Drug drug = new Drug();
        drug.toUserId = patient;
        drug.isCollection = collection;
        drug.goodsId = goodsId;
        drug.brand = brand;
        drug.name = name;
        drug.spec = spec;
        drug.price = price;
        drug.quantity = quantity;
        drug.state = 1;
        // The cart's own stock; the sheet shows the stock from the goods answer instead when that
        // answer lists the drug.
        drug.stock = 20;
        drug.businessId = "b7";
        drug.shopName = "康乐大药房";
        // The pathway also picks the text: 按说明书 turns into the fixed "see the leaflet"
        // instruction, and null gives empty instructions.
        drug.pathway = pathway;
        drug.method = "饭后";
        drug.dateNumber = 1;
        drug.dateAndTime = "日";
        drug.timeNumber = 3;
        drug.doseNum = "1";
        drug.dose = "袋";
        DrugManager.getInstance().saveOrUpdate(drug);
    }

    /**
     * Returns the front activity only after its views have a size. It settles, measures and lays
     * out the decor view at an exact 1080×1920 and idles the main looper for 50 ms, so that work a
     * view posts once it knows its width can run. Then it settles again, because that work may
     * have changed the front activity.
     */
    private static Activity shown(AppHost host) throws Exception {
        Activity front = host.settle();
        View root = front.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        return host.settle();
    }

    private static Activity tap(AppHost host, View view) throws Exception {
        // Real time passes before each click, so two taps are always at least 1.6 s apart.
        Thread.sleep(1600);
        view.performClick();
        return shown(host);
    }

    private static String text(Activity a, int id) {
        // Throws if the id is missing or is not a TextView, so a wrong id fails the test at once.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * This is the express-delivery path (collection false). It checks the cart lines, totals and
     * patient details on the sheet, then the Create request and the chat message, and finally that
     * both the sheet and the cart are cleared.
     */
    @Test
    public void sheetShowsTheCartAndPatient_andSendsTheRecipeWithWhatTheDoctorEntered() throws Exception {
        AppHost host = new AppHost();
        Activity main = host.launchLoggedIn();
        inCart("pt900", false, "g1", "白云山", "板蓝根颗粒", "10g*20袋", 15.5, 2, "口服");
        inCart("pt900", false, "g2", "力度伸", "维生素C片", "0.1g*100片", 9.9, 1, "按说明书");
        // The cart bar's intent (DrugSearchFragment, DrugBottomBoxLayout): patient, express.
        RecipeActivity.open(main, "pt900", false);
        Activity sheet = shown(host);
        assertTrue("front: " + sheet, sheet instanceof RecipeActivity);
        // The goods check must name the cart's ids; server.requests() dumps every recorded request
        // as the failure message.
        assertTrue(server.requests(), server.request("goodList/GetGoodListInfo").contains("\"g1\""));
        // Joins every visible text, so one search covers all the views; brand, name and spec come
        // tab-separated inside a single text.
        String shown = String.join(" | ", AppHost.visibleTexts(sheet));
        assertTrue(shown, shown.contains("处方笺") && shown.contains("康乐大药房"));
        assertTrue(shown, shown.contains("白云山\t板蓝根颗粒\t10g*20袋") && shown.contains("力度伸\t维生素C片\t0.1g*100片"));
        // the server's stock for g1 (4) replaces the cart's (20)
        assertTrue(shown, shown.contains("仅剩4件"));
        assertTrue(shown, shown.contains("用法用量:饭后口服，每日3次，每次1袋"));
        // 15.5 × 2 + 9.9 × 1 = 31 + 9.9 = 40.9.
        assertEquals("40.9元", text(sheet, R.id.tv_total_price));
        // Counts pieces, not lines: quantities 2 + 1 = 3.
        assertEquals("3件", text(sheet, R.id.tv_already_add_num));
        assertEquals("未填写", text(sheet, R.id.tv_patient_cases));

        // Opening the case page also fetches the patient's info by memberId.
        Activity info = tap(host, sheet.findViewById(R.id.lay_patient_cases));
        assertTrue("front: " + info, info instanceof PatientInfoActivity);
        assertTrue(server.requests(), server.request("patient/GetPatientInfoWithFlag").contains("memberId=pt900"));
        // the doctor's own name for the patient, and the doctor's department
        assertEquals("王芳", text(info, R.id.edit_name));
        // The patient answer carries no department, so this one has to come from the logged-in
        // doctor.
        assertEquals("心血管内科", text(info, R.id.tv_category));
        ((RadioButton) info.findViewById(R.id.rb_woman)).setChecked(true);
        ((EditText) info.findViewById(R.id.edit_age)).setText("45");
        ((EditText) info.findViewById(R.id.edit_diagnosis)).setText("上呼吸道感染");
        ((EditText) info.findViewById(R.id.edit_description)).setText("咳嗽三天");
        // Saving returns to the sheet; the case badge goes from 未填写 to 填写100% once sex, age,
        // diagnosis and description are all set.
        sheet = tap(host, info.findViewById(R.id.tv_save));
        assertTrue("front: " + sheet, sheet instanceof RecipeActivity);
        assertEquals("填写100%", text(sheet, R.id.tv_patient_cases));

        Activity front = tap(host, sheet.findViewById(R.id.tv_send));
        // Null if no Create request was made, which is what makes the assertNotNull below
        // meaningful.
        String body = server.request("recipe/Create");
        assertNotNull(server.requests(), body);
        // the patient (top level, and with each drug's usage) and the instructions per drug
        for (String part : new String[]{"\"patientId\":\"pt900\"", "\"patientName\":\"王芳\"", "\"patSex\":2",
                "\"orderType\":0", "\\\"patientAge\\\":\\\"45\\\"", "\\\"departmentName\\\":\\\"心血管内科\\\"",
                "\\\"diseaseDiagnosis\\\":\\\"上呼吸道感染\\\"", "\\\"diseaseDescription\\\":\\\"咳嗽三天\\\"",
                "\"goodsID\":\"g1\"", "\"goodsID\":\"g2\"", "\"num\":2", "\"instructions\":\"饭后口服，每日3次，每次1袋",
                "\"instructions\":\"用法用量：请按照【说明书】的具体指引进行使用。\""}) {
            assertTrue(part + " in " + body, body.contains(part));
        }
        // the patient gets the recipe the server made as a chat message
        ChatMsg sent = DBManager.getInstance().mChatMsgDao.getNewMsg(BaseMsgManager.createSessionId("pt900"));
        assertTrue(sent.msgTxt, sent.msgTxt.contains("\"recipeNo\":\"CF2026001\"") && sent.msgTxt.contains("饭后口服，每日3次，每次1袋"));
        // A sent sheet finishes, leaves the front, and empties that patient's express cart.
        assertTrue(sheet.isFinishing());
        assertFalse("front: " + front, front instanceof RecipeActivity);
        assertEquals(0, DrugManager.getInstance().getCount("pt900", false));
    }

    // The doctor-collection sheet: after the warning, the recipe goes to the doctor's own address.
    @Test
    public void collectionSheetSendsOnlyAfterTheWarning_withTheDoctorsAddressForDelivery() throws Exception {
        // This is the doctor-collection path: sending first raises a warning, and only confirming
        // it fetches the doctor's address and creates the recipe with that address for delivery.
        AppHost host = new AppHost();
        Activity main = host.launchLoggedIn();
        inCart("pt901", true, "g5", "芬必得", "布洛芬缓释胶囊", "0.3g*20粒", 18.5, 2, "口服");
        RecipeActivity.open(main, "pt901", true);
        Activity sheet = shown(host);
        // A collection sheet is titled with the 医生代收 suffix, and its shipping address block is
        // gone.
        assertTrue(AppHost.visibleTexts(sheet).contains("处方笺(医生代收)"));
        assertEquals(View.GONE, sheet.findViewById(R.id.lay_shipping_address).getVisibility());
        // 18.5 × 2 = 37, shown with one decimal as 37.0.
        assertEquals("37.0元", text(sheet, R.id.tv_total_price));

        // Splits the request log on Create lines; the piece count after the tap is compared with
        // this one to see whether a new Create appeared.
        int created = server.requests().split("/recipe/Create\n").length;
        tap(host, sheet.findViewById(R.id.tv_send));
        // The first tap only shows the warning; no address request and no Create happen until it
        // is confirmed.
        Dialog warning = ShadowDialog.getLatestDialog();
        assertEquals("该订单将由您自行处理，请保证备货充足。", ((TextView) warning.findViewById(R.id.tv_content)).getText().toString());
        assertNull(server.request("doctor/GetDoctorAddress"));
        assertEquals(created, server.requests().split("/recipe/Create\n").length);

        // Confirming asks for the doctor's address and then sends Create with orderType 1 and the
        // address fields mapped as noted at the address answer.
        tap(host, warning.findViewById(R.id.tv_positive));
        assertTrue(server.requests(), server.request("doctor/GetDoctorAddress").contains("DocUserId=10023561"));
        String body = server.request("recipe/Create");
        assertNotNull(server.requests(), body);
        for (String part : new String[]{"\"patientId\":\"pt901\"", "\"orderType\":1", "\"deliveryName\":\"张医生\"",
                "\"phone\":\"13800000000\"", "\"areaId\":440104", "\"areaName\":\"广东省广州市越秀区\"",
                "\"detailAddress\":\"中山二路58号\"", "\"goodsID\":\"g5\"", "\"num\":2"}) {
            assertTrue(part + " in " + body, body.contains(part));
        }
        // As on the express path, a sent sheet finishes and empties the collection cart.
        assertTrue(sheet.isFinishing());
        assertEquals(0, DrugManager.getInstance().getCount("pt901", true));
    }

    // A drug the goods check no longer returns counts as delisted: the sheet marks it and refuses to send.
    @Test
    public void drugTheServerNoLongerListsIsMarkedDelisted_andTheSheetIsNotSent() throws Exception {
        // A goods check that leaves out the cart's id marks the drug 已下架; sending then only shows
        // a refusal, and confirming that refusal creates nothing.
        AppHost host = new AppHost();
        Activity main = host.launchLoggedIn();
        inCart("pt902", false, "g9", "同仁堂", "六味地黄丸", "200丸", 32, 1, "口服");
        RecipeActivity.open(main, "pt902", false);
        Activity sheet = shown(host);
        assertTrue(server.request("goodList/GetGoodListInfo").contains("\"g9\""));
        assertTrue(AppHost.visibleTexts(sheet).contains("已下架"));

        int created = server.requests().split("/recipe/Create\n").length;
        tap(host, sheet.findViewById(R.id.tv_send));
        Dialog refusal = ShadowDialog.getLatestDialog();
        assertEquals("请先删除已售光或已下架的商品", ((TextView) refusal.findViewById(R.id.tv_content)).getText().toString());
        // Dismissing the refusal must neither send the recipe, nor close the sheet, nor drop the
        // drug from the cart.
        tap(host, refusal.findViewById(R.id.tv_positive));
        assertEquals(created, server.requests().split("/recipe/Create\n").length);
        assertFalse(sheet.isFinishing());
        assertEquals(1, DrugManager.getInstance().getCount("pt902", false));
    }

    // A "&" in the first drug's name and no usage on the last drug: the recipe still goes out with each drug's instructions.
    @Test
    public void ampersandInANameAndALastDrugWithoutUsage_sendTheRecipeWithEachDrugsInstructions() throws Exception {
        // Sends with a 口服 drug first and a drug with null pathway last, and checks each one's
        // instructions and the chat text.
        AppHost host = new AppHost();
        Activity main = host.launchLoggedIn();
        // The & must reach the chat message unchanged.
        inCart("pt903", false, "g1", "白云山", "板蓝根&金银花颗粒", "10g*20袋", 15.5, 1, "口服");
        inCart("pt903", false, "g2", "力度伸", "维生素C片", "0.1g*100片", 9.9, 1, null);
        RecipeActivity.open(main, "pt903", false);
        tap(host, shown(host).findViewById(R.id.tv_send));
        String body = server.request("recipe/Create");
        assertTrue(server.requests(), body != null && body.contains("\"patientId\":\"pt903\""));
        // g1's instruction ends in two escaped line breaks; g2, with no pathway, gets an empty
        // instruction instead of being skipped.
        assertTrue(body, body.contains("\"instructions\":\"饭后口服，每日3次，每次1袋\\n\\n\"") && body.contains("\"instructions\":\"\""));
        ChatMsg sent = DBManager.getInstance().mChatMsgDao.getNewMsg(BaseMsgManager.createSessionId("pt903"));
        assertTrue(sent.msgTxt, sent.msgTxt.contains("板蓝根&金银花颗粒"));
    }

    // An empty goods answer (every drug delisted) still marks the drug delisted, and the sheet refuses to send.
    @Test
    public void drugsAllMissingFromAnEmptyGoodsAnswerAreMarkedDelisted_andTheSheetIsNotSent() throws Exception {
        // An empty goods list marks the cart's only drug as delisted, just as a list missing its
        // id does.
        AppHost host = new AppHost();
        Activity main = host.launchLoggedIn();
        inCart("pt904", false, "g8", "同仁堂", "六味地黄丸", "200丸", 32, 1, "口服");
        try {
            // The answer is swapped for this test only; the finally block puts GOODS back so later
            // tests in the class see the normal list.
            server.answer("api/services/app/goodList/GetGoodListInfo", "{\"success\":true,\"result\":[]}");
            RecipeActivity.open(main, "pt904", false);
            Activity sheet = shown(host);
            assertTrue(server.request("goodList/GetGoodListInfo").contains("\"g8\""));
            assertTrue(AppHost.visibleTexts(sheet).toString(), AppHost.visibleTexts(sheet).contains("已下架"));

            // Counts Create requests directly; the count must not change when the refusal appears.
            int created = server.count("recipe/Create");
            tap(host, sheet.findViewById(R.id.tv_send));
            Dialog refusal = ShadowDialog.getLatestDialog();
            assertEquals("请先删除已售光或已下架的商品", ((TextView) refusal.findViewById(R.id.tv_content)).getText().toString());
            assertEquals(created, server.count("recipe/Create"));
            assertEquals(1, DrugManager.getInstance().getCount("pt904", false));
        } finally {
            server.answer("api/services/app/goodList/GetGoodListInfo", GOODS);
        }
    }

    // A price with a half cent shows rounded half up (2.675 → 2.68).
    @Test
    public void halfCentPriceShowsRoundedHalfUp() throws Exception {
        // The double nearest 2.675 lies just below it, so plain binary rounding would give 2.67;
        // the sheet must show 2.68.
        AppHost host = new AppHost();
        Activity main = host.launchLoggedIn();
        inCart("pt905", false, "g2", "力度伸", "维生素C片", "0.1g*100片", 2.675, 1, "口服");
        RecipeActivity.open(main, "pt905", false);
        assertEquals("2.68", text(shown(host), R.id.tv_price));
    }
}
