/*
 * Drives the medicine-cabinet and pharmacy screens of a logged-in app under Robolectric. Each test
 * first registers the answers its screens will ask the shared StandIn server for. It then clicks
 * rows and buttons and checks the front activity, the visible texts and the recorded requests.
 * shown lays the front window out at a fixed 1080x1920 and runs posted work, so RecyclerView rows
 * exist before textView and row look for them by their visible text. tab, cabinetMenu and
 * pharmacyList walk from the main screen to the screen under test, and answers set by one test
 * stay on the server for later tests.
 */
package com.selnovio.doctor.jobs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.app.im.utils.PrefsRecipeUtils;
import com.app.imagepicker.view.ImageGridActivity;
import com.selnovio.doctor.AppHost;
import com.selnovio.doctor.R;
import com.selnovio.doctor.StandIn;
import com.selnovio.doctor.activity.MainActivity;
import com.selnovio.doctor.activity.MerchantActivity;
import com.selnovio.doctor.activity.MerchantDetailsActivity;
import com.selnovio.doctor.activity.PharmacyActivity;
import com.selnovio.doctor.activity.QueryActivity;
import com.selnovio.doctor.activity.hospitaloutlist.HospitalOutListActivity;
import com.selnovio.doctor.activity.maclist.MacListActivity;
import com.selnovio.doctor.activity.mechanic.MechanicListActivity;
import com.selnovio.doctor.activity.pharmacy.PharmacyMainActivity;
import com.selnovio.doctor.activity.recipe.ModifyRecipeActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The drug jobs through the app's own screens, with the server stand-in
 * answering what each screen asks for.
 */
@RunWith(RobolectricTestRunner.class)
public class DrugJobTest {
    /**
     * Started once for the class, so an answer set in one test is still served in the tests after
     * it.
     */
    private static StandIn server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StandIn();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Lays the front screen out (so lists make their rows) and lets the posted work run. */
    private static Activity shown(AppHost host) throws Exception {
        Activity front = host.settle();
        // Three rounds, so that rows added by work which ran after one layout get laid out in the
        // next round.
        for (int i = 0; i < 3; i++) {
            View root = front.getWindow().getDecorView();
            // Explicit exact measure and layout make the lists create their row views, and the
            // fixed 1080x1920 size gives every test the same visible rows.
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            // 50 ms of looper time lets posted and short-delayed work run between rounds.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            front = host.settle();
        }
        return front;
    }

    /**
     * All visible texts of the screen joined with " | ", used both as the failure message and for
     * contains checks.
     */
    private static String texts(Activity activity) {
        return String.join(" | ", AppHost.visibleTexts(activity));
    }

    /**
     * Depth-first search for the first visible TextView whose trimmed text equals text exactly. A
     * view that is not VISIBLE is skipped with its whole subtree, so hidden rows never match; null
     * comes back when nothing matches.
     */
    private static TextView textView(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString().trim())) return (TextView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = textView(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The list row (a direct child of a RecyclerView) that shows the given text. */
    private static View row(Activity activity, String text) {
        View v = textView(activity.getWindow().getDecorView(), text);
        assertNotNull("no \"" + text + "\" in: " + texts(activity), v);
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        return v;
    }

    private static Activity mainScreen(AppHost host) throws Exception {
        Activity main = host.launchLoggedIn();
        assertTrue("front: " + main, main instanceof MainActivity);
        return main;
    }

    /** Taps a tab of MainActivity's bottom bar (0 home, 1 patients, 2 medicine cabinet, 3 me). */
    private static Activity tab(AppHost host, Activity main, int index) throws Exception {
        // Child 0 of the bottom bar holds the tab items, and index picks among them.
        ViewGroup bar = main.findViewById(R.id.bottom_navigation);
        ((ViewGroup) bar.getChildAt(0)).getChildAt(index).performClick();
        return shown(host);
    }

    /** Cabinet tab → the title's "添加常用药" → the popup menu's item with the given title. */
    @SuppressWarnings("unchecked")
    private static Activity cabinetMenu(AppHost host, Activity main, String item) throws Exception {
        Activity front = tab(host, main, 2);
        View v = textView(front.getWindow().getDecorView(), "添加常用药");
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
        // Idling lets the popup window be added before its views are searched.
        shadowOf(Looper.getMainLooper()).idle();
        // The popup has its own window, outside the activity's decor view. The roots of all
        // windows are therefore read from WindowManagerGlobal's private mViews list by reflection.
        Object global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
        Field views = global.getClass().getDeclaredField("mViews");
        views.setAccessible(true);
        // The list is copied first, because clicking an item can close the popup and change it.
        for (View root : new ArrayList<>((List<View>) views.get(global))) {
            ListView list = findList(root);
            for (int i = 0; list != null && i < list.getAdapter().getCount(); i++) {
                // Items are compared in their String.valueOf form, so the adapter's items must
                // print as their titles.
                if (item.equals(String.valueOf(list.getAdapter().getItem(i)))) {
                    list.performItemClick(list.getChildAt(i), i, list.getAdapter().getItemId(i));
                    return shown(host);
                }
            }
        }
        throw new AssertionError("no menu item " + item);
    }

    /**
     * The first ListView found depth-first, or null. Unlike textView, this search ignores
     * visibility.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) return (ListView) view;
        if (!(view instanceof ViewGroup)) return null;
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = findList(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    // Common medicines (常用药) per delivery type, on the medicine cabinet tab.
    @Test
    public void cabinetTab_listsTheCommonCourierMedicines_andRemovingOneTellsTheServer() throws Exception {
        // Two common drugs: the first in stock, the second with stock 0, which shows as sold out.
        server.answer("ms/api/wpm/app/oftenDrug/getOftenDrugList", "{\"success\":true,\"result\":{\"rows\":["
                + "{\"productId\":\"p101\",\"goodsTitle\":\"999 感冒灵颗粒 10g*9袋\",\"price\":\"12.341\",\"stock\":8,\"shelfState\":1},"
                + "{\"productId\":\"p102\",\"goodsTitle\":\"阿莫西林胶囊 0.25g*24粒\",\"price\":\"21.5\",\"stock\":0,\"shelfState\":1}]}}");
        server.answer("ms/api/wpm/app/oftenDrug/getIsExistDrugGroup", "{\"success\":true,\"result\":false}");
        server.answer("ms/api/wpm/app/oftenDrug/delOftenDrug", "{\"success\":true,\"result\":true}");
        AppHost host = new AppHost();
        Activity main = mainScreen(host);
        // The delivery types the doctor has, as the chat's recommend button stored them.
        PrefsRecipeUtils.putIsHaveComm(main, true);
        PrefsRecipeUtils.putIsHaveCommName(main, "快递到家");
        // With the machine flag off the machine button is hidden, and only the courier type named
        // here shows.
        PrefsRecipeUtils.putIsHaveMachine(main, false);

        Activity front = tab(host, main, 2);
        String shown = texts(front);
        assertTrue(shown, shown.contains("常用处方"));
        assertTrue(shown, shown.contains("快递到家"));
        assertEquals(View.GONE, front.findViewById(R.id.rb_machine).getVisibility());
        assertTrue(server.requests(), server.requests().contains("/ms/api/wpm/app/oftenDrug/getOftenDrugList"));
        // The list is requested from page 1, in a JSON body.
        assertTrue(server.requests(), server.requests().contains("\"pageNo\":1"));
        // price rounded up to two places, stock, sold out
        View first = row(front, "999 感冒灵颗粒 10g*9袋");
        // 12.341 rounds up to 12.35, and 21.5 is padded to 21.50.
        assertEquals("12.35", ((TextView) first.findViewById(R.id.tv_goods_price)).getText().toString());
        assertEquals("库存：8", ((TextView) first.findViewById(R.id.tv_goods_stock)).getText().toString());
        View second = row(front, "阿莫西林胶囊 0.25g*24粒");
        assertEquals("21.50", ((TextView) second.findViewById(R.id.tv_goods_price)).getText().toString());
        assertEquals("已售罄", ((TextView) second.findViewById(R.id.tv_remaining)).getText().toString());

        // Delete asks for confirmation. Confirming sends delOftenDrug with the product id as the
        // last path segment, drops that row and keeps the other.
        first.findViewById(R.id.tv_delete).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        front = shown(host);
        assertTrue(server.requests(), server.requests().contains("/ms/api/wpm/app/oftenDrug/delOftenDrug/p101"));
        shown = texts(front);
        assertFalse(shown, shown.contains("999 感冒灵颗粒 10g*9袋"));
        assertTrue(shown, shown.contains("阿莫西林胶囊 0.25g*24粒"));
    }

    // My vending machines and their goods; add one to the machine's common drugs.
    @Test
    public void pharmacyHome_showsMyVendingMachines_andAMachinesGoodsCanBeAddedToCommonDrugs() throws Exception {
        // Three machines, the second with state 0.
        server.answer("ms/api/machine/doc/machine/queryPageList", "{\"success\":true,\"result\":{\"rows\":["
                + "{\"machineId\":\"m1\",\"machineSerialNumber\":\"SN-0001\",\"businessName\":\"越秀康民药店\",\"detaileAddress\":\"中山二路1号\",\"state\":1},"
                + "{\"machineId\":\"m2\",\"machineSerialNumber\":\"SN-0002\",\"businessName\":\"海珠百姓药店\",\"detaileAddress\":\"江南大道9号\",\"state\":0},"
                + "{\"machineId\":\"m3\",\"machineSerialNumber\":\"SN-0003\",\"businessName\":\"天河健民药店\",\"detaileAddress\":\"天河路3号\",\"state\":1}]}}");
        server.answer("ms/api/wpm/app/goods/getDocRecentProduct", "{\"success\":true,\"result\":6}");
        // Goods of the chosen machine: g1 is not yet a common drug, while g2 already is (isOften
        // true).
        server.answer("ms/api/machine/doc/goods/getDocGoodsList", "{\"success\":true,\"result\":{\"total\":2,\"rows\":["
                + "{\"bizGoodsId\":\"g1\",\"businessId\":\"b1\",\"storeName\":\"天河健民药店\",\"goodsName\":\"布洛芬缓释胶囊\",\"goodsBrand\":\"芬必得\",\"goodsSpec\":\"0.3g*20粒\",\"price\":18.5,\"consultFee\":2,\"count\":3,\"isSelf\":0,\"goodsState\":true,\"isOften\":false},"
                + "{\"bizGoodsId\":\"g2\",\"businessId\":\"b1\",\"storeName\":\"天河健民药店\",\"goodsName\":\"维生素C片\",\"goodsBrand\":\"力度伸\",\"goodsSpec\":\"0.1g*100片\",\"price\":9,\"consultFee\":1,\"count\":40,\"isSelf\":1,\"goodsState\":true,\"isOften\":true}]}}");
        server.answer("ms/api/machine/doc/oftenDrug/addOftenDrug", "{\"success\":true,\"result\":true}");
        AppHost host = new AppHost();
        // cabinetMenu reaches PharmacyMainActivity through the popup item of that title.
        Activity front = cabinetMenu(host, mainScreen(host), "添加常用药");
        assertTrue("front: " + front, front instanceof PharmacyMainActivity);
        String shown = texts(front);
        // three machines: the title offers "更多", only the first two are listed
        assertTrue(shown, shown.contains("自动售药机"));
        assertTrue(shown, shown.contains("更多"));
        assertTrue(shown, shown.contains("越秀康民药店") && shown.contains("海珠百姓药店"));
        assertFalse(shown, shown.contains("天河健民药店"));

        // The section title row opens the full machine list, which includes the third machine that
        // the home screen left out.
        row(front, "自动售药机").performClick();
        front = shown(host);
        assertTrue("front: " + front, front instanceof MacListActivity);
        shown = texts(front);
        assertTrue(shown, shown.contains("SN-0003") && shown.contains("天河路3号"));

        // a stopped machine does not open
        row(front, "海珠百姓药店").performClick();
        assertEquals("该机器已停止运作，不可使用", ShadowToast.getTextOfLatestToast());
        // A machine with state 1 opens its goods, which are requested with its machineId, m3.
        row(front, "天河健民药店").performClick();
        front = shown(host);
        assertTrue("front: " + front, front instanceof MechanicListActivity);
        assertTrue(server.requests(), server.requests().contains("getDocGoodsList?") && server.requests().contains("machineId=m3"));
        // Machine goods rows join brand, name and spec with spaces. 18.5 is padded to 18.50, and a
        // count of 3 shows as the stock left.
        View goods = row(front, "芬必得 布洛芬缓释胶囊 0.3g*20粒");
        assertEquals("18.50", ((TextView) goods.findViewById(R.id.tv_money)).getText().toString());
        assertEquals("仅剩3件", ((TextView) goods.findViewById(R.id.tv_remaining)).getText().toString());
        // isOften true shows the added mark in place of the add button.
        View added = row(front, "力度伸 维生素C片 0.1g*100片");
        assertEquals(View.VISIBLE, added.findViewById(R.id.tv_added).getVisibility());
        assertEquals(View.GONE, added.findViewById(R.id.tv_add).getVisibility());

        // Adding sends bizGoodsId in a JSON body and toasts success, after which the row shows the
        // added mark.
        goods.findViewById(R.id.tv_add).performClick();
        front = shown(host);
        assertTrue(server.requests(), server.requests().contains("/ms/api/machine/doc/oftenDrug/addOftenDrug"));
        assertTrue(server.requests(), server.requests().contains("\"bizGoodsId\":\"g1\""));
        assertEquals("加入药柜成功", ShadowToast.getTextOfLatestToast());
        goods = row(front, "芬必得 布洛芬缓释胶囊 0.3g*20粒");
        assertEquals(View.VISIBLE, goods.findViewById(R.id.tv_added).getVisibility());
    }

    // The online pharmacy catalogue: categories, the goods of one, add to 常用药.
    @Test
    public void pharmacyCatalogue_listsCategoriesAndTheirGoods_andAddsOneToCommonDrugs() throws Exception {
        // No machines and no recent goods, so only the catalogue answers matter here.
        server.answer("ms/api/machine/doc/machine/queryPageList", "{\"success\":true,\"result\":{\"rows\":[]}}");
        server.answer("ms/api/wpm/app/goods/getDocRecentProduct", "{\"success\":true,\"result\":0}");
        // Two top categories: the first has one subcategory, the second none.
        server.answer("ms/api/wpm/app/goods/getGoodsCateList", "{\"success\":true,\"result\":["
                + "{\"cateId\":\"c1\",\"cateName\":\"感冒用药\",\"subList\":[{\"cateId\":\"c11\",\"parentId\":\"c1\",\"cateName\":\"抗病毒\"}]},"
                + "{\"cateId\":\"c2\",\"cateName\":\"心脑血管\",\"subList\":[]}]}");
        server.answer("ms/api/wpm/app/goods/getProductListByCateId", "{\"success\":true,\"result\":{\"rows\":["
                + "{\"productId\":\"p201\",\"brand\":\"连花\",\"name\":\"连花清瘟胶囊\",\"spec\":\"0.35g*24粒\",\"price\":\"14.8\",\"stock\":5,\"isOften\":false}]}}");
        server.answer("ms/api/wpm/app/oftenDrug/addOftenDrug", "{\"success\":true,\"result\":true}");
        AppHost host = new AppHost();
        Activity front = cabinetMenu(host, mainScreen(host), "添加常用药");
        front.findViewById(R.id.ll_drug_class_sort).performClick();
        front = shown(host);
        String shown = texts(front);
        assertTrue(shown, shown.contains("感冒用药") && shown.contains("心脑血管"));
        // the first category is open, led by its "全部" entry
        assertTrue(shown, shown.contains("全部") && shown.contains("抗病毒"));

        // Choosing the subcategory requests goods by both ids, the subcategory as secondCateId and
        // its parent as cateId.
        row(front, "抗病毒").performClick();
        front = shown(host);
        assertTrue(server.requests(), server.requests().contains("\"secondCateId\":\"c11\""));
        assertTrue(server.requests(), server.requests().contains("\"cateId\":\"c1\""));
        // Catalogue rows join brand, name and spec with tabs, and the price 14.8 shows as sent,
        // with no padding.
        View goods = row(front, "连花\t连花清瘟胶囊\t0.35g*24粒");
        assertEquals("库存5", ((TextView) goods.findViewById(R.id.tv_goods_stock)).getText().toString());
        assertEquals("14.8", ((TextView) goods.findViewById(R.id.tv_price)).getText().toString());

        // Adding sends the product id as a path segment, and the row switches to its already-added
        // layout.
        goods.findViewById(R.id.lay_add_medicine).performClick();
        front = shown(host);
        assertTrue(server.requests(), server.requests().contains("/ms/api/wpm/app/oftenDrug/addOftenDrug/p201"));
        goods = row(front, "连花\t连花清瘟胶囊\t0.35g*24粒");
        assertEquals(View.VISIBLE, goods.findViewById(R.id.lay_already_add_medicine).getVisibility());
    }

    // The pharmacy home's 收藏商家 tile opens the online pharmacy.
    @Test
    public void pharmacyHome_followedShopsTile_opensTheOnlinePharmacy() throws Exception {
        server.answer("ms/api/machine/doc/machine/queryPageList", "{\"success\":true,\"result\":{\"rows\":[]}}");
        server.answer("ms/api/wpm/app/goods/getDocRecentProduct", "{\"success\":true,\"result\":0}");
        AppHost host = new AppHost();
        Activity front = cabinetMenu(host, mainScreen(host), "添加常用药");
        // ll_action_branch is the followed-shops tile on the pharmacy home.
        front.findViewById(R.id.ll_action_branch).performClick();
        front = shown(host);
        assertTrue("front: " + front, front instanceof PharmacyActivity);
    }

    /**
     * One prescription detail as JSON strings: total stock 30, shelf state 1 and the instructions
     * are fixed, and only id, name, price and count vary.
     */
    private static String rxDrug(String id, String name, String price, String num) {
        return "{\"productId\":\"" + id + "\",\"goodsName\":\"" + name + "\",\"price\":\"" + price + "\",\"number\":\"" + num
                + "\",\"totalStock\":\"30\",\"shelfState\":\"1\",\"instructions\":\"每日3次\",\"useUetail\":\"{}\"}";
    }

    // Common prescriptions on the cabinet's 常用处方 tab: auto-push on, open one, delete it.
    @Test
    public void prescriptionTab_listsSavedPrescriptions_turnsAutoPushOn_andDeletesOne() throws Exception {
        // One prescription with three drugs, total count 4 (2 + 1 + 1), total price 45.004 and
        // push state 1.
        server.answer("ms/api/wpm/app/rxGroup/getRxList", "{\"success\":true,\"result\":{\"total\":1,\"rows\":[{\"rxId\":\"rx7\","
                + "\"groupName\":\"感冒三联\",\"disease\":\"上呼吸道感染\",\"total\":\"4\",\"totalPrice\":\"45.004\",\"isPush\":1,\"details\":["
                + rxDrug("p201", "连花清瘟胶囊", "14.8", "2") + "," + rxDrug("p202", "布洛芬缓释胶囊", "9.9", "1") + ","
                + rxDrug("p203", "维生素C片", "5.5", "1") + "]}]}}");
        server.answer("ms/api/wpm/app/rxGroup/pushConfig", "{\"success\":true,\"result\":true}");
        server.answer("ms/api/wpm/app/rxGroup/delRx", "{\"success\":true,\"result\":true}");
        AppHost host = new AppHost();
        Activity front = tab(host, mainScreen(host), 2);
        TabLayout tabs = front.findViewById(R.id.tabLayout);
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(1).performClick();
        front = shown(host);
        View rx = row(front, "感冒三联");
        String shown = texts(front);
        // total rounded up to cents; two drugs shown, the rest counted
        assertTrue(shown, shown.contains("合计  ¥45.01（共4件）") && shown.contains("还剩1种其他商品"));
        // 45.004 rounds up to 45.01, and 3 drugs minus the 2 shown leaves 1. The first drug shows
        // its count as x2, and the third, p203, is the one left out.
        assertTrue(shown, shown.contains("连花清瘟胶囊") && shown.contains("x2") && !shown.contains("维生素C片"));

        // With push state 1 the closing control shows. Confirming the dialog sends pushConfig with
        // isPush=2 and rxId as query parameters, and the row then shows the opening control.
        rx.findViewById(R.id.tv_push_closing).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.sb_confirm).performClick();
        front = shown(host);
        assertTrue(server.requests(), server.requests().contains("rxGroup/pushConfig") && server.requests().contains("isPush=2")
                && server.requests().contains("rxId=rx7"));
        rx = row(front, "感冒三联");
        assertEquals(View.VISIBLE, rx.findViewById(R.id.tv_push_opening).getVisibility());
        assertEquals(View.GONE, rx.findViewById(R.id.tv_push_closing).getVisibility());

        // The edit screen lists all three drugs, not only the two the list row showed.
        rx.findViewById(R.id.lay_item_view).performClick();
        Activity modify = shown(host);
        assertTrue("front: " + modify, modify instanceof ModifyRecipeActivity);
        shown = texts(modify);
        assertTrue(shown, shown.contains("感冒三联") && shown.contains("维生素C片") && shown.contains("布洛芬缓释胶囊"));
        // the title bar's clean icon (the back arrow is an image button)
        ViewGroup bar = modify.findViewById(R.id.title_bar);
        for (int i = 0; i < bar.getChildCount(); i++) {
            // Comparing getClass() exactly, rather than using instanceof, is what leaves
            // subclasses of AppCompatImageView unclicked.
            if (bar.getChildAt(i).getClass() == AppCompatImageView.class) bar.getChildAt(i).performClick();
        }
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        front = shown(host);
        assertTrue(server.requests(), server.requests().contains("/ms/api/wpm/app/rxGroup/delRx/rx7"));
        assertTrue(modify.isFinishing());
        assertTrue("front: " + front, front instanceof MainActivity);
    }

    // Out-of-hospital pharmacies the doctor follows; a shop's goods; add one to the drug box.
    @Test
    public void pharmacyHome_opensTheFollowedPharmacies_andAShopsGoodsGoIntoTheDrugBox() throws Exception {
        // A single machine here.
        server.answer("ms/api/machine/doc/machine/queryPageList", "{\"success\":true,\"result\":{\"rows\":["
                + "{\"machineId\":\"m1\",\"machineSerialNumber\":\"SN-0001\",\"businessName\":\"越秀康民药店\",\"detaileAddress\":\"中山二路1号\",\"state\":1}]}}");
        server.answer("ms/api/wpm/app/goods/getDocRecentProduct", "{\"success\":true,\"result\":0}");
        // Two followed shops: the first with an empty note and hospital address, the second with
        // both set.
        server.answer("api/services/app/favoriteShop/GetDocHosOutShop", "{\"success\":true,\"result\":{\"totalCount\":2,\"items\":["
                + "{\"businessId\":\"b7\",\"shopName\":\"康乐大药房\",\"hosAddress\":\"\",\"shopAddress\":\"东风路8号\",\"content\":\"\"},"
                + "{\"businessId\":\"b8\",\"shopName\":\"仁和药房\",\"hosAddress\":\"人民医院旁\",\"shopAddress\":\"北京路2号\",\"content\":\"24小时营业\"}]}}");
        server.answer("api/services/app/business/GetInfo", "{\"success\":true,\"result\":{\"businessId\":\"b7\",\"shopName\":\"康乐大药房\","
                + "\"companyName\":\"康乐医药有限公司\",\"shopProp\":0,\"shopManagementType\":1}}");
        server.answer("api/services/app/goodsshelves/GetList", "{\"success\":true,\"result\":[{\"id\":\"s1\",\"name\":\"感冒\"}]}");
        // The row shows discount as the goods' price.
        server.answer("api/services/app/goodList/GetGoodsSearchCheckedByBus", "{\"success\":true,\"result\":{\"totalCount\":1,\"items\":["
                + "{\"id\":\"g9\",\"brand\":\"白云山\",\"name\":\"板蓝根颗粒\",\"spec\":\"10g*20袋\",\"shopName\":\"康乐大药房\",\"discount\":15.5,\"stock\":12,\"state\":1}]}}");
        server.answer("api/services/app/drugsBox/Create", "{\"success\":true,\"result\":\"ok\"}");
        AppHost host = new AppHost();
        Activity front = cabinetMenu(host, mainScreen(host), "添加常用药");
        // with two machines or fewer, the section title leads to the pharmacy list
        row(front, "自动售药机").performClick();
        front = shown(host);
        assertTrue("front: " + front, front instanceof HospitalOutListActivity);
        // The pharmacy list asks for the followed shops with docUserId in a JSON body.
        assertTrue(server.requests(), server.requests().contains("\"docUserId\":\"10023561\""));
        String shown = texts(front);
        // the address line: the shop's note, else the hospital address, else the shop address
        assertTrue(shown, shown.contains("东风路8号") && shown.contains("24小时营业"));
        // Shop b7 has neither a note nor a hospital address, so its shop address shows. Shop b8
        // has a note, so neither of its addresses shows.
        assertFalse(shown, shown.contains("北京路2号") || shown.contains("人民医院旁"));

        row(front, "康乐大药房").performClick();
        front = shown(host);
        assertTrue("front: " + front, front instanceof MerchantActivity);
        // The shop screen asks for its details by an Id query parameter and for its goods with
        // businessId in a body.
        assertTrue(server.requests(), server.requests().contains("GetInfo?Id=b7") && server.requests().contains("\"businessId\":\"b7\""));
        assertEquals("康乐医药有限公司", ((TextView) front.findViewById(R.id.tv_merchant_company_name)).getText().toString());
        // With both loads answered with success, the network error text does not appear.
        assertFalse(texts(front), texts(front).contains("当前网络不可用"));
        View goods = row(front, "白云山\t板蓝根颗粒\t10g*20袋");
        assertEquals("15.5", ((TextView) goods.findViewById(R.id.tv_price)).getText().toString());

        goods.findViewById(R.id.lay_add_medicine).performClick();
        front = shown(host);
        // Adding to the drug box sends goodsId and toasts success, after which the row shows the
        // added layout.
        assertTrue(server.requests(), server.requests().contains("drugsBox/Create") && server.requests().contains("\"goodsId\":\"g9\""));
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        goods = row(front, "白云山\t板蓝根颗粒\t10g*20袋");
        assertEquals(View.VISIBLE, goods.findViewById(R.id.lay_already_add_medicine).getVisibility());
    }

    // The shop's details fail to load; its goods are listed, and tapping add keeps the screen.
    @Test
    public void pharmacyList_aShopWhoseDetailsFail_staysOpenWhenAGoodsIsAdded() throws Exception {
        AppHost host = new AppHost();
        Activity front = pharmacyList(host, shops("康乐大药房"));
        // pharmacyList answered GetInfo with success. The failure replaces it after the list is
        // open and before the shop opens.
        server.answer("api/services/app/business/GetInfo", "{\"success\":false,\"error\":{\"code\":500,\"message\":\"服务繁忙\"}}");
        server.answer("api/services/app/goodList/GetGoodsSearchCheckedByBus", "{\"success\":true,\"result\":{\"totalCount\":1,\"items\":["
                + "{\"id\":\"g9\",\"brand\":\"白云山\",\"name\":\"板蓝根颗粒\",\"spec\":\"10g*20袋\",\"discount\":15.5,\"stock\":12,\"state\":1}]}}");
        row(front, "康乐大药房").performClick();
        front = shown(host);
        assertTrue("front: " + front, front instanceof MerchantActivity);
        row(front, "白云山\t板蓝根颗粒\t10g*20袋").findViewById(R.id.lay_add_medicine).performClick();
        front = shown(host);
        assertTrue("front: " + front, front instanceof MerchantActivity);
    }

    // The goods search: a row without an id, drawn in the place of a row with one, is greyed and
    // offers no add button.
    @Test
    public void goodsSearch_aRowWithoutAnId_isGreyedAndOffersNoAddButton() throws Exception {
        // The fields both search results share, ending with a comma so that either id and name, or
        // name alone, can close the object.
        String goods = "{\"brand\":\"白云山\",\"spec\":\"10g*20袋\",\"shopName\":\"康乐大药房\",\"discount\":15.5,\"stock\":12,\"state\":1,";
        server.answer("api/services/app/goodList/DoctorSearch", "{\"success\":true,\"result\":{\"goodsList\":{\"totalCount\":1,\"items\":["
                + goods + "\"id\":\"g9\",\"name\":\"板蓝根颗粒\"}]}}}");
        AppHost host = new AppHost();
        mainScreen(host);
        // as the drug box's search box opens it, for no patient
        Bundle bundle = new Bundle();
        bundle.putString("toUserId", null);
        bundle.putBoolean("isCollection", false);
        // host.start opens QueryActivity directly with these extras instead of navigating to it.
        Activity front = host.start(new Intent(RuntimeEnvironment.getApplication(), QueryActivity.class).putExtras(bundle));
        ((EditText) front.findViewById(R.id.edt_search)).setText("板蓝根");
        host.tap(front.findViewById(R.id.tv_search));
        front = shown(host);
        View row = row(front, "白云山\t板蓝根颗粒\t10g*20袋");
        // A result with an id offers the add button.
        assertEquals(View.VISIBLE, row.findViewById(R.id.lay_add_medicine).getVisibility());

        // The same goods without an id, under another name so its row can be told apart.
        server.answer("api/services/app/goodList/DoctorSearch", "{\"success\":true,\"result\":{\"goodsList\":{\"totalCount\":1,\"items\":["
                + goods + "\"name\":\"复方板蓝根颗粒\"}]}}}");
        host.tap(front.findViewById(R.id.tv_search));
        front = shown(host);
        row = row(front, "白云山\t复方板蓝根颗粒\t10g*20袋");
        // Without an id the add button is gone and the sku text takes the hint colour.
        assertEquals(View.GONE, row.findViewById(R.id.lay_add_medicine).getVisibility());
        assertEquals(front.getResources().getColor(R.color.color_text_hint), ((TextView) row.findViewById(R.id.tv_sku)).getCurrentTextColor());
    }

    /** 药柜 menu → PharmacyMain → the pharmacy list (HospitalOutList), the followed shops answering as given. */
    private static Activity pharmacyList(AppHost host, String shops) throws Exception {
        // One machine with only an id and a state, so the section title opens the pharmacy list.
        // The GetInfo answer and the empty shelf list let a shop screen open.
        server.answer("ms/api/machine/doc/machine/queryPageList", "{\"success\":true,\"result\":{\"rows\":[{\"machineId\":\"m1\",\"state\":1}]}}");
        server.answer("ms/api/wpm/app/goods/getDocRecentProduct", "{\"success\":true,\"result\":0}");
        server.answer("api/services/app/favoriteShop/GetDocHosOutShop", shops);
        server.answer("api/services/app/business/GetInfo", "{\"success\":true,\"result\":{\"businessId\":\"b7\",\"shopName\":\"康乐大药房\",\"shopProp\":0}}");
        server.answer("api/services/app/goodsshelves/GetList", "{\"success\":true,\"result\":[]}");
        Activity front = cabinetMenu(host, mainScreen(host), "添加常用药");
        row(front, "自动售药机").performClick();
        front = shown(host);
        assertTrue("front: " + front, front instanceof HospitalOutListActivity);
        return front;
    }

    /**
     * Builds the followed-shop answer for the names in order, with ids from b7 and addresses from
     * 路0号. For example, shops("A", "B") gives totalCount 2 with ids b7 and b8.
     */
    private static String shops(String... names) {
        StringBuilder items = new StringBuilder();
        for (int i = 0; i < names.length; i++) {
            items.append(i == 0 ? "" : ",").append("{\"businessId\":\"b").append(7 + i).append("\",\"shopName\":\"").append(names[i])
                    .append("\",\"shopAddress\":\"路").append(i).append("号\"}");
        }
        return "{\"success\":true,\"result\":{\"totalCount\":" + names.length + ",\"items\":[" + items + "]}}";
    }

    // Bind a pharmacy by its salesman's QR code: the shop opens, the list then holds it.
    @Test
    public void pharmacyList_scanningASalesmansQr_bindsHisShop_andTheListShowsIt() throws Exception {
        server.answer("ms/api/users/doctor/scanSalemanQr", "{\"success\":true,\"result\":\"\"}");
        AppHost host = new AppHost();
        Activity list = pharmacyList(host, shops("康乐大药房"));
        // The second shop is added only after the list has loaded, so it appears only if the list
        // reloads.
        server.answer("api/services/app/favoriteShop/GetDocHosOutShop", shops("康乐大药房", "百草堂药房"));
        // the title bar shows the screen's title and its scan item, which opens the picture picker (request 1001)
        Toolbar toolbar = list.findViewById(R.id.toolbar);
        assertNotNull("no toolbar in: " + texts(list), toolbar);
        assertNotNull("no title in: " + texts(list), textView(toolbar, "药房列表"));
        TextView scan = textView(toolbar, "扫一扫");
        assertNotNull("no scan item in: " + texts(list), scan);
        Activity picker = host.tap(scan);
        assertTrue("front: " + picker, picker instanceof ImageGridActivity);
        // The scan item starts the picture picker for a result, with request code 1001.
        assertEquals(1001, shadowOf(list).getNextStartedActivityForResult().requestCode);
        // The picker closes without a result, and the scan's answer is fed in directly below.
        picker.finish();
        // the scan screen's answer: RESULT_OK for request 111 with the code's text
        ((HospitalOutListActivity) list).onActivityResult(111, Activity.RESULT_OK, new Intent().putExtra("qrContent", "https://m.example/saleman?id=sm42"));
        Activity front = shown(host);
        // The id query value of the scanned text, sm42, is what the bind request sends as
        // salesmanId.
        assertTrue(server.requests(), server.request("users/doctor/scanSalemanQr").contains("\"salesmanId\":\"sm42\""));
        assertTrue("front: " + front, front instanceof MerchantActivity);
        // The bound shop opens at once, its details asked for by the same id.
        assertTrue(server.requests(), server.request("business/GetInfo").contains("Id=sm42"));
        front.finish();
        front = shown(host);
        // Closing the shop returns to the same list instance, which has reloaded with both shops.
        assertTrue("front: " + front, front == list);
        String shown = texts(front);
        assertTrue(shown, shown.contains("康乐大药房") && shown.contains("百草堂药房"));
    }

    // A shop's details (company, licences) and unfollowing it.
    @Test
    public void shopDetails_showTheCompanyAndLicences_andUnfollowingDropsTheShopFromTheList() throws Exception {
        // Shop details with a profile, a business phone, one business licence and one sales
        // licence type, none with images.
        server.answer("api/services/app/business/GetAppBusinessInfo", "{\"success\":true,\"result\":{\"shopName\":\"康乐大药房\","
                + "\"companyName\":\"康乐医药有限公司\",\"shopAddress\":\"东风路8号\",\"isCanCancel\":true,\"outShopInfo\":{\"profile\":\"老字号\",\"ywtel\":\"020-1234\"},"
                + "\"businessLicenseType\":{\"businessLicenseName\":\"营业执照\",\"businessLicenseImg\":[]},"
                + "\"businessSaleType\":[{\"businessLicenseType\":[{\"businessLicenseName\":\"药品经营许可证\",\"businessLicenseImg\":[]}]}]}}");
        server.answer("api/services/app/favoriteShop/RemoveShop", "{\"success\":true,\"result\":\"\"}");
        AppHost host = new AppHost();
        Activity list = pharmacyList(host, shops("康乐大药房", "仁和药房"));
        row(list, "康乐大药房").performClick();
        Activity front = shown(host);
        assertTrue("front: " + front, front instanceof MerchantActivity);
        // lay_head on the shop screen opens the details screen, which asks by BusinessId and
        // DocUserId.
        host.tap(front.findViewById(R.id.lay_head));
        front = shown(host);
        assertTrue("front: " + front, front instanceof MerchantDetailsActivity);
        assertTrue(server.requests(), server.request("GetAppBusinessInfo").contains("BusinessId=b7&DocUserId=10023561"));
        String shown = texts(front);
        for (String s : new String[] {"康乐大药房", "老字号", "康乐医药有限公司", "东风路8号", "020-1234", "营业执照", "药品经营许可证"}) {
            assertTrue(s + " in " + shown, shown.contains(s));
        }

        // From now on the followed shops answer without b7, so the reloaded list shows whether the
        // unfollow took effect.
        server.answer("api/services/app/favoriteShop/GetDocHosOutShop", shops("仁和药房"));
        host.tap(front.findViewById(R.id.tv_cancel_collection));
        // Unfollowing asks for confirmation, and tv_positive confirms. RemoveShop then goes out
        // with the user id and business id as query parameters.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_positive).performClick();
        front = shown(host);
        assertTrue(server.requests(), server.request("favoriteShop/RemoveShop").contains("UserId=10023561&BusinessId=b7"));
        // the details and the shop close; the list, told of it, reloads without the shop
        assertTrue("front: " + front, front == list);
        shown = texts(front);
        assertTrue(shown, shown.contains("仁和药房") && !shown.contains("康乐大药房"));
    }

    // The pharmacy home's 新上架: a full first page of 50 new goods, scrolled to its end, asks
    // for the second page.
    @Test
    public void newShelves_aFullFirstPageScrolledToItsEnd_asksForTheSecondPage() throws Exception {
        server.answer("ms/api/machine/doc/machine/queryPageList", "{\"success\":true,\"result\":{\"rows\":[]}}");
        server.answer("ms/api/wpm/app/goods/getDocRecentProduct", "{\"success\":true,\"result\":50}");
        StringBuilder rows = new StringBuilder();
        // Fifty rows, n1 to n50, make up one full first page.
        for (int i = 1; i <= 50; i++) {
            rows.append(i == 1 ? "" : ",").append("{\"productId\":\"n").append(i).append("\",\"brand\":\"康恩贝\",\"name\":\"新药")
                    .append(i).append("\",\"spec\":\"10粒\",\"price\":\"9.9\",\"stock\":5,\"isOften\":false}");
        }
        server.answer("ms/api/wpm/app/goods/getRecentProductList", "{\"success\":true,\"result\":[" + rows + "]}");
        AppHost host = new AppHost();
        Activity front = cabinetMenu(host, mainScreen(host), "添加常用药");
        row(front, "新上架").performClick();
        front = shown(host);
        assertTrue(server.requests(), server.request("getRecentProductList").contains("pageNo=1"));
        RecyclerView list = front.findViewById(R.id.rcv);
        // Scrolling to the last row and laying out again triggers the request for page 2.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        shown(host);
        assertTrue(server.requests(), server.request("getRecentProductList").contains("pageNo=2"));
    }
}
