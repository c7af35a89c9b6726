/*
 * Edits how one drug is to be taken (route, method, frequency, dose, purchase quantity and a
 * remark) and stores the result on the Drug passed in at launch. The form is built from resource
 * string lists. Choosing a route in the visible or the expanded radio group rebuilds the method,
 * frequency and dose sections through hideLabelView and showLabelView, and every radio and
 * quantity listener writes straight into the shared mDrug. Once the views exist, checkDrug asks
 * the server whether the goods is a prescription drug. When it is not, checkDrug swaps in another
 * route list and loads the instruction properties. saveData copies the visible inputs back into
 * mDrug, then posts it on the event bus or stores it through DrugManager, and broadcasts refresh
 * events.
 */
package com.selnovio.doctor.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.app.base.BaseActivity;
import com.app.base.view.StatusLayoutView;
import com.app.http.model.JsonNetConvert;
import com.app.http.model.LzyResponse;
import com.app.http.utils.Convert;
import com.app.im.compose.ComposeRespone;
import com.app.im.db.model.drug.Drug;
import com.app.im.db.model.login.LoginManager;
import com.app.im.manager.DrugManager;
import com.app.im.notify.ChatNotifyEmitter;
import com.app.library.adapter.listview.BaseAdapterHelper;
import com.app.library.adapter.listview.QuickAdapter;
import com.app.library.glide.GlideUtil;
import com.app.library.utils.StringUtil;
import com.app.library.widget.QuantityDecimalView;
import com.app.library.widget.QuantityView;
import com.app.library.widget.ShapeButton;
import com.app.library.widget.radiogroup.MultiLineRadioGroup;
import com.app.library.widget.radiogroup.MultiLineRadioGroupUtil;
import com.app.mylibrary.utils.TagObserver;
import com.selnovio.doctor.R;
import com.selnovio.doctor.activity.event.DrugCountEvent;
import com.selnovio.doctor.activity.event.DrugDelEvent;
import com.selnovio.doctor.activity.event.DrugEvent;
import com.selnovio.doctor.activity.event.JoinDrugEvent;
import com.selnovio.doctor.beans.GoodListInfo;
import com.selnovio.doctor.beans.GoodsInfo;
import com.selnovio.doctor.beans.GoodsInfoProperty;
import com.selnovio.doctor.dialog.EditTextDialog;
import com.selnovio.doctor.manager.CabinetManager;
import com.selnovio.doctor.manager.CertificateManager;
import com.selnovio.doctor.manager.GoodsInfoManager;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.adapter.Call;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Function;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

@Deprecated
public class DrugEditActivity extends BaseActivity {

    /**
     * Header-card views. init() fills them once from mDrug's name, shop, price, points and stock
     * fields, and hides some of them by owner and order type.
     */
    ImageView iv_url;
    TextView tvGoodsName;
    TextView tvStoreType;
    TextView tvShopName;
    TextView tvPrice;
    LinearLayout layDot;
    TextView tvDot;
    LinearLayout layStock;
    TextView tvStock;
    /**
     * Frequency section. lay_date, qv_date and tv_date hold the period count and its unit, and
     * lay_time with qv_time holds the count per period. Both rows are hidden and edt_date is shown
     * instead when the on-attack option (index 3) is active.
     */
    RelativeLayout lay_date;
    QuantityView qv_date;
    TextView tv_date;
    RelativeLayout lay_time;
    QuantityView qv_time;
    TextView tv_time;
    MultiLineRadioGroup rdg_date_and_time_show;
    /**
     * Dose section. qv_dose holds the numeric amount as a string and edt_dose holds the unit
     * picked from rdg_dose_show or the expanded rdg_dose_hide. lay_dose_container_2 with
     * edt_dose_2 is the free-text dose used by topical routes, and saveData chooses between the
     * two by which container is visible.
     */
    QuantityDecimalView qv_dose;
    EditText edt_dose;
    MultiLineRadioGroup rdg_dose_show;
    MultiLineRadioGroup rdg_dose_hide;
    TextView tv_dose_more_normal;
    TextView tv_dose_more_pressed;
    LinearLayout lay_dose_hide;
    EditText edt_dose_2;
    /**
     * Read-only text view. Tapping it opens EditTextDialog in onClick, and the dialog result is
     * copied back into it.
     */
    AppCompatTextView edt_remark;
    /**
     * Purchase quantity. initQuantity sets its upper bound and copies each change into
     * mDrug.quantity.
     */
    QuantityView qv_quantity;
    /**
     * Utility for the visible route group. It is kept as a field because checkDrug replaces it
     * when it rebuilds that group with a different list.
     */
    private MultiLineRadioGroupUtil mRdgPathwayShow;
    /**
     * Toggle pair for the route section. The normal view expands lay_pathway_hide and the pressed
     * view collapses it. Method and dose use the same pair pattern below.
     */
    TextView tv_pathway_more_normal;
    TextView tv_pathway_more_pressed;
    EditText edt_pathway;
    LinearLayout lay_pathway_hide;
    MultiLineRadioGroup rdg_pathway_show;
    MultiLineRadioGroup rdg_pathway_hide;
    LinearLayout lay_method_hide;
    MultiLineRadioGroup rdg_method_show;
    MultiLineRadioGroup rdg_method_hide;
    EditText edt_method;
    EditText edt_date;
    TextView tv_method_more_normal;
    TextView tv_method_more_pressed;
    /**
     * Hold the currently checked button of each section across its visible and expanded groups.
     * The two groups are separate views, so checking one does not clear the other. Each choose
     * listener unchecks the stored button by hand and then records the new one.
     */
    RadioButton rdg_method_now;
    RadioButton rdg_dose_now;
    RadioButton rdg_pathway_now;

    /**
     * Section containers that hideLabelView hides as a whole and showLabelView reveals according
     * to the chosen route.
     */
    RelativeLayout lay_date_and_time_container;
    LinearLayout lay_dose_container;
    LinearLayout lay_dose_container_2;
    LinearLayout lay_pathway_container;
    LinearLayout lay_remark_container;
    LinearLayout lay_method_container;

    DrugManager mDrugManager;
    /**
     * Drug being edited. It is read from the launch bundle and mutated in place by every listener.
     * saveData copies the final view values into it before storing or posting it.
     */
    Drug mDrug;

    /**
     * Label lists loaded from string arrays by initLabelData. Suffix _2 serves 口服 (oral), _3
     * serves 滴入 (drip) and _4 serves 塞入 (insert). doseListShow_5 to _8 only supply default
     * free-text doses for the topical routes. The lists come from Arrays.asList, so they are
     * fixed-size.
     */
    List<String> pathwayListHide;
    List<String> dateAndTimeListShow;
    List<String> doseListHide_2;
    List<String> doseListHide_3;
    List<String> doseListHide_4;
    List<String> doseListShow_2;
    List<String> doseListShow_3;
    List<String> doseListShow_4;
    List<String> doseListShow_5;
    List<String> doseListShow_6;
    List<String> doseListShow_7;
    List<String> doseListShow_8;
    List<String> pathwayListShow;
    List<String> methodListHide_2;
    List<String> methodListHide_3;
    List<String> methodListHide_4;
    List<String> methodListShow_2;
    List<String> methodListShow_3;
    List<String> methodListShow_4;

    /**
     * Receives the goods-property adapter in fillData and is hidden there when no property
     * survives filtering. checkDrug makes it visible again for non-prescription goods.
     */
    ListView lv;
    private String mMemberId;
    ScrollView scrollView;
    /**
     * Built in fillData, keeping only properties that have both a name and a value.
     */
    GoodsInfoProperty mGoodsInfoProperty;
    /**
     * Value of the property whose sysSign matches the usage key in fillData. saveData copies it
     * into propertyValue when the first visible route is chosen.
     */
    String mPropertyValue;
    TextView tv_property_value;
    TextView titleRightView;
    /**
     * True when the launch drug already had a route. While it is true, showLabelView keeps the
     * saved method, frequency and dose instead of resetting them. showLabelView clears it at the
     * end of its first run, so later route changes start from defaults.
     */
    boolean isModifyDrug;

    RelativeLayout lay_goods_info_property;

    /**
     * Bundle keys written by open() and read back in beforeInitUI().
     */
    public static final String DRUG = "drug";
    public static final String EXTRAS_MODIFY = "extras_modify";

    /**
     * Packs the drug and the modify flag into intent extras under DRUG and EXTRAS_MODIFY and
     * starts this activity. A true modify shows the bar with delete and confirm buttons instead of
     * the plain bottom box.
     */
    public static void open(Context context, Drug drug, boolean modify) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(DRUG, drug);
        bundle.putBoolean(EXTRAS_MODIFY, modify);
        Intent intent = new Intent(context, DrugEditActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Applies the base bar setup, turns off the bar's keyboard handling with adjust-resize as the
     * soft-input mode, and then calls init() after that setting.
     */
    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        mImmersionBar.keyboardEnable(false, WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mImmersionBar.init();
    }

    /**
     * Reads the drug and the modify flag under the same keys that open() writes. mMemberId is
     * taken from the current login info. A drug that already carries a route, for example one
     * reopened from the recipe list with 口服 saved, switches on isModifyDrug so that its saved
     * choices are restored rather than reset.
     */
    @Override
    protected void beforeInitUI(Bundle savedInstanceState) {
        super.beforeInitUI(savedInstanceState);
        mDrug = savedInstanceState.getParcelable(DRUG);
        mMemberId = LoginManager.getInstance().getLoginInfo().memberId;
        isModify = savedInstanceState.getBoolean(EXTRAS_MODIFY);
        if (!StringUtil.isEmpty(mDrug.pathway)) {
            isModifyDrug = true;
        }
    }

    private LinearLayout mLlModify;
    private ShapeButton mTvEnter;
    private ShapeButton mTvDel;
    private RelativeLayout mLayBottomBox;
    private ProgressBar mProgressBar;
    private StatusLayoutView mStatusLayoutView;


    /**
     * initLabelData runs first because initCombination looks saved values up in those lists. With
     * the lists still null, initCombination would throw for an orderType 1001 drug saved with the
     * oral, drip or insert route.
     */
    @Override
    protected void initUI() {
        initLabelData();
        initCombination();
        titleRightView = (TextView) LayoutInflater.from(mActivity).inflate(R.layout.title_right_view, null);
        titleRightView.setText("确定");
        mTitleBar.addRightView(titleRightView);
        scrollView = findView(R.id.scrollView);
        setOverScrollMode(scrollView);
        mStatusLayoutView = (StatusLayoutView) findViewById(R.id.layout_status_view);
        mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
        iv_url = findView(R.id.iv_goods_url);
        tvGoodsName = findView(R.id.tv_goods_name);
        tvStoreType = findView(R.id.tv_store_type);
        tvShopName = findView(R.id.tv_shop_name);
        tvPrice = findView(R.id.tv_price);
        layDot = findView(R.id.lay_dot);
        tvDot = findView(R.id.tv_dot);
        layStock = findView(R.id.lay_stock);
        tvStock = findView(R.id.tv_stock);

        mLlModify = (LinearLayout) findViewById(R.id.ll_modify);
        mTvDel = (ShapeButton) findViewById(com.app.knowledge.R.id.tv_del);
        mTvEnter = (ShapeButton) findViewById(R.id.tv_enter);
        mLayBottomBox = (RelativeLayout) findViewById(com.app.im.R.id.lay_bottom_box);

        qv_quantity = findView(R.id.qv_quantity);

        lay_pathway_container = findView(R.id.lay_pathway_container);
        edt_pathway = findView(R.id.edt_pathway);
        tv_pathway_more_normal = findView(R.id.tv_pathway_more_normal);
        tv_pathway_more_pressed = findView(R.id.tv_pathway_more_pressed);
        rdg_pathway_show = findView(R.id.rdg_pathway_show);
        rdg_pathway_hide = findView(R.id.rdg_pathway_hide);
        lay_pathway_hide = findView(R.id.lay_pathway_hide);


        lay_method_container = findView(R.id.lay_method_container);
        edt_method = findView(R.id.edt_method);
        tv_method_more_normal = findView(R.id.tv_method_more_normal);
        tv_method_more_pressed = findView(R.id.tv_method_more_pressed);
        rdg_method_show = findView(R.id.rdg_method_show);
        rdg_method_hide = findView(R.id.rdg_method_hide);
        lay_method_hide = findView(R.id.lay_method_hide);


        lay_date_and_time_container = findView(R.id.lay_date_and_time_container);
        lay_date = findView(R.id.lay_date);
        qv_date = findView(R.id.qv_date);
        qv_date.setQuantityNoEnabled();
        tv_date = findView(R.id.tv_date);
        lay_time = findView(R.id.lay_time);
        qv_time = findView(R.id.qv_time);
        qv_time.setQuantityNoEnabled();
        tv_time = findView(R.id.tv_time);
        edt_date = findView(R.id.edt_date);


        rdg_date_and_time_show = findView(R.id.rdg_date_and_time_show);
        lay_dose_container = findView(R.id.lay_dose_container);
        qv_dose = findView(R.id.qv_dose);
        qv_dose.setQuantityNoEnabled();
        edt_dose = findView(R.id.edt_dose);
        rdg_dose_show = findView(R.id.rdg_dose_show);
        rdg_dose_hide = findView(R.id.rdg_dose_hide);
        tv_dose_more_normal = findView(R.id.tv_dose_more_normal);
        tv_dose_more_pressed = findView(R.id.tv_dose_more_pressed);
        lay_dose_hide = findView(R.id.lay_dose_hide);
        lay_dose_container_2 = findView(R.id.lay_dose_container_2);
        edt_dose_2 = findView(R.id.edt_dose_2);


        lay_remark_container = findView(R.id.lay_remark_container);
        edt_remark = findView(R.id.edt_remark);

        lay_goods_info_property = findView(R.id.lay_goods_info_property);
        tv_property_value = findView(R.id.tv_property_value);
        lv = findView(R.id.lv);
        lv.setOverScrollMode(View.OVER_SCROLL_NEVER);

        // isModify chooses the bottom controls. Modify mode shows ll_modify with delete and enter
        // and hides the bottom box; otherwise the bottom box is shown.
        if (isModify) {
            mLlModify.setVisibility(View.VISIBLE);
            mLayBottomBox.setVisibility(View.GONE);
        } else {
            mLlModify.setVisibility(View.GONE);
            mLayBottomBox.setVisibility(View.VISIBLE);
        }

        // Title item, tv_enter and tv_submit all lead to saveData, and tv_del deletes. The ids
        // come from this app's R and two library R classes, and onClick switches on the same ids.
        addClick(R.id.title_item_view);
        addClick(R.id.tv_pathway_more_normal);
        addClick(R.id.tv_pathway_more_pressed);
        addClick(R.id.tv_dose_more_normal);
        addClick(R.id.tv_dose_more_pressed);
        addClick(R.id.tv_method_more_normal);
        addClick(R.id.tv_method_more_pressed);
        addClick(R.id.edt_remark);
        addClick(R.id.tv_submit);
        addClick(com.app.knowledge.R.id.tv_del);
        addClick(R.id.tv_enter);
        // Retry from the status layout. It shows the progress bar, hides the status and the form,
        // and repeats the prescription check for the same goods id.
        mStatusLayoutView.setOnStatusClickListener(new StatusLayoutView.OnStatusClickListener() {
            @Override
            public void OnStatus(View view, int type) {
                mProgressBar.setVisibility(View.VISIBLE);
                mStatusLayoutView.hideAll();
                scrollView.setVisibility(View.GONE);
                checkDrug(mDrug.goodsId);
            }
        });
    }

    /**
     * Sets the title 用法用量 (usage and dosage). Order types 0, 1, 2, 3, 1000 and 1001 each hide the
     * progress bar and status view, show the form and run init(). Any other order type skips
     * init(), so the header, the sections and the prescription check are not set up.
     */
    @Override
    protected void initData() {
        setTitle("用法用量");
        switch (mDrug.orderType) {
            case 0:
                mProgressBar.setVisibility(View.GONE);
                mStatusLayoutView.hideAll();
                scrollView.setVisibility(View.VISIBLE);
                init();
                break;
            case 1:
                mProgressBar.setVisibility(View.GONE);
                mStatusLayoutView.hideAll();
                scrollView.setVisibility(View.VISIBLE);
                init();
                break;
            case 2:
                mProgressBar.setVisibility(View.GONE);
                mStatusLayoutView.hideAll();
                scrollView.setVisibility(View.VISIBLE);
                init();
                break;
            case 3:
                mProgressBar.setVisibility(View.GONE);
                mStatusLayoutView.hideAll();
                scrollView.setVisibility(View.VISIBLE);
                init();
                break;
            case 1001:
            case 1000:
                mProgressBar.setVisibility(View.GONE);
                mStatusLayoutView.hideAll();
                scrollView.setVisibility(View.VISIBLE);
                init();
                break;
            default:
                break;
        }
    }

    /**
     * Turns the saved strings of a reopened orderType 1001 drug back into radio indices, so the
     * later builders can pre-check the right buttons. It returns early for a null drug, for any
     * other order type, and when the drug had no saved route. Each route branch only restores the
     * sections that showLabelView displays for that route.
     */
    private void initCombination() {
        if (mDrug == null) {
            return;
        }
        if (mDrug.orderType != 1001) {
            return;
        }
        if (!isModifyDrug) {
            return;
        }
        // 按说明书 (follow the instructions) shows no method, frequency or dose section, so nothing is
        // mapped.
        if ("按说明书".equals(mDrug.pathway)) {

        } else if ("口服".equals(mDrug.pathway)) {
            // The method is looked up first in the visible list and then in the expanded one. The
            // index is relative to whichever list matched, and methodMoreIsShow records which list
            // that was. A method found in neither list leaves both fields as they arrived.
            int methodShowIndex = methodListShow_2.indexOf(mDrug.method);
            if (methodShowIndex >= 0) {
                mDrug.methodIndex = methodShowIndex;
                mDrug.methodMoreIsShow = false;
            } else {
                int methodHideIndex = methodListHide_2.indexOf(mDrug.method);
                if (methodHideIndex >= 0) {
                    mDrug.methodIndex = methodHideIndex;
                    mDrug.methodMoreIsShow = true;
                }
            }

            // saveData stores the short unit text from tv_date, so 日 maps to 0, 小时 to 1 and 星期 to
            // 2. Any other value, including the empty string stored for the on-attack choice,
            // selects 3. Example: a drug saved with 小时 reopens with the second frequency option
            // checked.
            if ("日".equals(mDrug.dateAndTime)) {
                mDrug.dateAndTimeIndex = 0;
            } else if ("小时".equals(mDrug.dateAndTime)) {
                mDrug.dateAndTimeIndex = 1;
            } else if ("星期".equals(mDrug.dateAndTime)) {
                mDrug.dateAndTimeIndex = 2;
            } else {
                mDrug.dateAndTimeIndex = 3;
            }

            // Same two-list lookup for the dose unit, using the oral dose lists.
            int doseShowIndex = doseListShow_2.indexOf(mDrug.dose);
            if (doseShowIndex >= 0) {
                mDrug.doseIndex = doseShowIndex;
                mDrug.doseMoreIsShow = false;
            } else {
                int doseHideIndex = doseListHide_2.indexOf(mDrug.dose);
                if (doseHideIndex >= 0) {
                    mDrug.doseIndex = doseHideIndex;
                    mDrug.doseMoreIsShow = true;
                }
            }
        } else if ("外用".equals(mDrug.pathway)) {
            // Topical routes such as 外用 only show a frequency section and a free-text dose, so
            // only the frequency index is restored. The free text comes back through setData from
            // secDose.
            if ("日".equals(mDrug.dateAndTime)) {
                mDrug.dateAndTimeIndex = 0;
            } else if ("小时".equals(mDrug.dateAndTime)) {
                mDrug.dateAndTimeIndex = 1;
            } else if ("星期".equals(mDrug.dateAndTime)) {
                mDrug.dateAndTimeIndex = 2;
            } else {
                mDrug.dateAndTimeIndex = 3;
            }
        } else if ("外敷".equals(mDrug.pathway)) {
            if ("日".equals(mDrug.dateAndTime)) {
                mDrug.dateAndTimeIndex = 0;
            } else if ("小时".equals(mDrug.dateAndTime)) {
                mDrug.dateAndTimeIndex = 1;
            } else if ("星期".equals(mDrug.dateAndTime)) {
                mDrug.dateAndTimeIndex = 2;
            } else {
                mDrug.dateAndTimeIndex = 3;
            }
        } else if ("滴入".equals(mDrug.pathway)) {
            // The drip route uses the _3 method lists with the same visible-then-expanded lookup.
            int methodShowIndex = methodListShow_3.indexOf(mDrug.method);
            if (methodShowIndex >= 0) {
                mDrug.methodIndex = methodShowIndex;
                mDrug.methodMoreIsShow = false;
            } else {
                int methodHideIndex = methodListHide_3.indexOf(mDrug.method);
                if (methodHideIndex >= 0) {
                    mDrug.methodIndex = methodHideIndex;
                    mDrug.methodMoreIsShow = true;
                }
            }

            if ("日".equals(mDrug.dateAndTime)) {
                mDrug.dateAndTimeIndex = 0;
            } else if ("小时".equals(mDrug.dateAndTime)) {
                mDrug.dateAndTimeIndex = 1;
            } else if ("星期".equals(mDrug.dateAndTime)) {
                mDrug.dateAndTimeIndex = 2;
            } else {
                mDrug.dateAndTimeIndex = 3;
            }

            // For drip only the visible dose list is searched. A dose not in it keeps the
            // doseIndex and doseMoreIsShow the drug arrived with.
            int doseShowIndex = doseListShow_3.indexOf(mDrug.dose);
            if (doseShowIndex >= 0) {
                mDrug.doseIndex = doseShowIndex;
                mDrug.doseMoreIsShow = false;
            }
        } else if ("塞入".equals(mDrug.pathway)) {
            // The insert route uses the _4 method lists. Further down, only the visible dose list
            // is searched, as for drip.
            int methodShowIndex = methodListShow_4.indexOf(mDrug.method);
            if (methodShowIndex >= 0) {
                mDrug.methodIndex = methodShowIndex;
                mDrug.methodMoreIsShow = false;
            } else {
                int methodHideIndex = methodListHide_4.indexOf(mDrug.method);
                if (methodHideIndex >= 0) {
                    mDrug.methodIndex = methodHideIndex;
                    mDrug.methodMoreIsShow = true;
                }
            }

            if ("日".equals(mDrug.dateAndTime)) {
                mDrug.dateAndTimeIndex = 0;
            } else if ("小时".equals(mDrug.dateAndTime)) {
                mDrug.dateAndTimeIndex = 1;
            } else if ("星期".equals(mDrug.dateAndTime)) {
                mDrug.dateAndTimeIndex = 2;
            } else {
                mDrug.dateAndTimeIndex = 3;
            }

            int doseShowIndex = doseListShow_4.indexOf(mDrug.dose);
            if (doseShowIndex >= 0) {
                mDrug.doseIndex = doseShowIndex;
                mDrug.doseMoreIsShow = false;
            }
        } else if ("涂抹患处".equals(mDrug.pathway)) {
            if ("日".equals(mDrug.dateAndTime)) {
                mDrug.dateAndTimeIndex = 0;
            } else if ("小时".equals(mDrug.dateAndTime)) {
                mDrug.dateAndTimeIndex = 1;
            } else if ("星期".equals(mDrug.dateAndTime)) {
                mDrug.dateAndTimeIndex = 2;
            } else {
                mDrug.dateAndTimeIndex = 3;
            }
        } else if ("洗浴/浸泡".equals(mDrug.pathway)) {
            if ("日".equals(mDrug.dateAndTime)) {
                mDrug.dateAndTimeIndex = 0;
            } else if ("小时".equals(mDrug.dateAndTime)) {
                mDrug.dateAndTimeIndex = 1;
            } else if ("星期".equals(mDrug.dateAndTime)) {
                mDrug.dateAndTimeIndex = 2;
            } else {
                mDrug.dateAndTimeIndex = 3;
            }
        } else if ("清洗消毒患处".equals(mDrug.pathway)) {
            if ("日".equals(mDrug.dateAndTime)) {
                mDrug.dateAndTimeIndex = 0;
            } else if ("小时".equals(mDrug.dateAndTime)) {
                mDrug.dateAndTimeIndex = 1;
            } else if ("星期".equals(mDrug.dateAndTime)) {
                mDrug.dateAndTimeIndex = 2;
            } else {
                mDrug.dateAndTimeIndex = 3;
            }
        } else if ("喷雾吸入".equals(mDrug.pathway)) {
            if ("日".equals(mDrug.dateAndTime)) {
                mDrug.dateAndTimeIndex = 0;
            } else if ("小时".equals(mDrug.dateAndTime)) {
                mDrug.dateAndTimeIndex = 1;
            } else if ("星期".equals(mDrug.dateAndTime)) {
                mDrug.dateAndTimeIndex = 2;
            } else {
                mDrug.dateAndTimeIndex = 3;
            }
        }
    }

    /**
     * Fills the header card from mDrug, builds every section with the oral lists, writes the
     * stored values into the inputs, and starts the prescription check. The sections built here
     * are later rebuilt for the real route when showLabelView runs on first window focus.
     */
    private void init() {
        mDrugManager = DrugManager.getInstance();
        GlideUtil.getInstance().getImageDisplayer().displayBigPhoto(mActivity, iv_url, mDrug.url);

        // Missing parts become empty strings so the concatenation never shows the text "null".
        String brandName = StringUtil.isEmpty(mDrug.brand) ? "" : mDrug.brand;
        String name = StringUtil.isEmpty(mDrug.name) ? "" : mDrug.name;
        String genericName = StringUtil.isEmpty(mDrug.genericName) ? "" : mDrug.genericName;
        String shopName = StringUtil.isEmpty(mDrug.shopName) ? "" : mDrug.shopName;
        String goodsName;
        // The generic name is preferred over the plain name. For example, brand A with generic
        // name B gives "A\tB", while brand A with no generic name and name C gives "A\tC".
        if (!StringUtil.isEmpty(genericName)) {
            goodsName = brandName + "\t" + genericName;
        } else {
            goodsName = brandName + "\t" + name;
        }
        // Trimming removes the tab when the brand is empty: an empty brand with generic name B
        // becomes "B".
        goodsName = !StringUtil.isEmpty(goodsName) ? goodsName.trim() : "";
        tvGoodsName.setText(goodsName);
        // The shop name falls back to empty. The price below is rounded half-up to two places and
        // turned back into a double, so trailing zeros are not kept: 3.14159 shows as 3.14, 2.005
        // as 2.01 and 12.5 as 12.5.
        tvShopName.setText(shopName);
        //价格保留两位小数
        tvPrice.setText(String.valueOf(BigDecimal.valueOf(mDrug.price).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue()));
        // The consulting fee and the stock are shown unformatted, as String.valueOf renders them.
        tvDot.setText(String.valueOf(mDrug.consultingFee));
        tvStock.setText(String.valueOf(mDrug.stock));

        // The store tag appears only for own goods. The points row appears only when the goods is
        // own and CertificateManager allows points to be shown. Goods that are not own hide both.
        if (mDrug.isOwn) {
            tvStoreType.setVisibility(View.VISIBLE);
            if (CertificateManager.getInstance().isShowPoints()) {
                layDot.setVisibility(View.VISIBLE);
            } else {
                layDot.setVisibility(View.GONE);
            }
        } else {
            tvStoreType.setVisibility(View.GONE);
            layDot.setVisibility(View.GONE);
        }
        // Collection items hide the stock row. initQuantity also ignores stock for orderType 1.
        if (mDrug.isCollection) {
            layStock.setVisibility(View.GONE);
        } else {
            layStock.setVisibility(View.VISIBLE);
        }

        // The tag text and background follow the order type: 2 gives 售货机 (vending machine), 0
        // gives 自营 (self-operated) and 3 gives 院外药房 (outside pharmacy). Any other type hides the
        // tag even when isOwn showed it above.
        if (mDrug.orderType == 2) {
            tvStoreType.setBackgroundResource(R.drawable.shape_rectangle_green_small);
            tvStoreType.setText("售货机");
        } else if (mDrug.orderType == 0) {
            tvStoreType.setBackgroundResource(R.drawable.shape_rectangle_blue_small);
            tvStoreType.setText("自营");
        } else if (mDrug.orderType == 3) {
            tvStoreType.setBackgroundResource(R.drawable.shape_rectangle_hospitalout_small);
            tvStoreType.setText("院外药房");
        } else {
            tvStoreType.setVisibility(View.GONE);
        }

        // Order matters. The builders must run before setData, because setData's quantity and
        // selection writes go through views whose listeners these builders attach.
        initQuantity(mDrug);
        initPathWay();
        initMethod(methodListShow_2, methodListHide_2);
        initDateAndTime(dateAndTimeListShow);
        initDose(doseListShow_2, doseListHide_2);
        setData();

        // Every listed order type starts the prescription check. Type 3 also hides the points and
        // stock rows, overriding the isOwn and isCollection choices made above.
        if (mDrug != null) {
            switch (mDrug.orderType) {
                case 0:
                    checkDrug(mDrug.goodsId);
                    break;
                case 1:
                    checkDrug(mDrug.goodsId);
                    break;
                case 2:
                    checkDrug(mDrug.goodsId);
                    break;
                case 3:
                    checkDrug(mDrug.goodsId);
                    layDot.setVisibility(View.GONE);
                    layStock.setVisibility(View.GONE);
                    break;
                case 1001:
                case 1000:
                    checkDrug(mDrug.goodsId);
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * Dispatches the clicks registered in initUI. Confirm ids save. Delete removes the stored drug
     * and closes. The "more" pairs expand or collapse the expanded group of their section. The
     * remark opens an input dialog.
     */
    @Override
    protected void onClick(int id, View view) {
        switch (id) {
            case R.id.title_item_view:
            case R.id.tv_enter:
            case R.id.tv_submit:
                saveData();
                break;
            // Removes the stored drug by its id, broadcasts the refreshes and the delete event,
            // then closes the screen. No confirmation is asked first.
            case com.app.knowledge.R.id.tv_del:
                DrugManager.getInstance().deleteById(mDrug.id);
                refreshUI();
                finish();
                break;
            // Each "more" pair swaps which of its two views is visible and shows or hides the
            // matching expanded group, so exactly one view of the pair stays visible.
            case R.id.tv_pathway_more_normal:
                tv_pathway_more_normal.setVisibility(View.GONE);
                tv_pathway_more_pressed.setVisibility(View.VISIBLE);
                lay_pathway_hide.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_pathway_more_pressed:
                tv_pathway_more_pressed.setVisibility(View.GONE);
                tv_pathway_more_normal.setVisibility(View.VISIBLE);
                lay_pathway_hide.setVisibility(View.GONE);
                break;
            case R.id.tv_method_more_normal:
                tv_method_more_normal.setVisibility(View.GONE);
                tv_method_more_pressed.setVisibility(View.VISIBLE);
                lay_method_hide.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_method_more_pressed:
                tv_method_more_pressed.setVisibility(View.GONE);
                tv_method_more_normal.setVisibility(View.VISIBLE);
                lay_method_hide.setVisibility(View.GONE);
                break;
            case R.id.tv_dose_more_normal:
                tv_dose_more_normal.setVisibility(View.GONE);
                tv_dose_more_pressed.setVisibility(View.VISIBLE);
                lay_dose_hide.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_dose_more_pressed:
                tv_dose_more_pressed.setVisibility(View.GONE);
                tv_dose_more_normal.setVisibility(View.VISIBLE);
                lay_dose_hide.setVisibility(View.GONE);
                break;
            // The dialog opens with the current remark, the hint 请输入补充说明 (enter extra notes) and
            // the button label 完成 (done). Its callback writes the text it receives into the remark
            // view and then dismisses the dialog.
            case R.id.edt_remark:
                EditTextDialog editTextDialog = EditTextDialog.newInstance(edt_remark.getText().toString(), "请输入补充说明", "完成");
                editTextDialog.setOnClickPasswordListener((view1, password) -> {
                    edt_remark.setText(password);
                    editTextDialog.dismiss();
                });
                editTextDialog.show(getSupportFragmentManager(), "dialog");
                break;
            default:
                break;
        }
    }

    /**
     * Notifies the recipe and the cabinet lists (types 1, 2 and 3) to refresh. It then posts the
     * delete event with the goods id and the drug type derived from the order type, followed by a
     * count event.
     */
    private void refreshUI() {
        ChatNotifyEmitter.refreshRecipe();
        ChatNotifyEmitter.refreshCabinet(1);
        ChatNotifyEmitter.refreshCabinet(2);
        ChatNotifyEmitter.refreshCabinet(3);
        DrugDelEvent.post(mDrug.goodsId, DrugManager.orderTypeToDrugType(mDrug.orderType));
        DrugCountEvent.post();
    }


    private boolean isCheckDrug;
    /**
     * Launch flag from EXTRAS_MODIFY. Its only use is choosing which bottom bar initUI shows.
     */
    private boolean isModify;

    /**
     * Reloads every label list from resources and re-derives the saved indices on each focus
     * change. Only the first time the window gains focus, while mIsLoaded is still false, does it
     * collapse all sections and show those of the current route. hideLabelView sets mIsLoaded, so
     * this layout step runs once.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        initLabelData();
        initCombination();
        if (hasFocus && !mIsLoaded) {
            hideLabelView();
            if (isModifyDrug) {
                showLabelView(mDrug.pathway);
            } else {
                // For a new drug with no route, types 0, 1, 1000 and 1001 use the route text that
                // setData put into edt_pathway. Types 2 and 3 pass null, which showLabelView
                // treats like 按说明书 and so shows only the goods-property section.
                if (StringUtil.isEmpty(mDrug.pathway)) {
                    if (mDrug != null) {
                        switch (mDrug.orderType) {
                            case 0:
                                showLabelView(edt_pathway.getText().toString());
                                break;
                            case 1:
                                showLabelView(edt_pathway.getText().toString());
                                break;
                            case 2:
                                showLabelView(null);
                                break;
                            case 3:
                                showLabelView(null);
                                break;
                            case 1001:
                            case 1000:
                                showLabelView(edt_pathway.getText().toString());
                                break;
                            default:
                                break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Set by the first hideLabelView call. It gates both the one-time layout in
     * onWindowFocusChanged and the one-time collapse of the expanded route group.
     */
    boolean mIsLoaded;

    /**
     * Returns early without a drug or goods id. Type 2 uses the vending-machine goods lookup, type
     * 1 the collection lookup with the extra true flag, and every other type the general lookup.
     * Each one delivers its result to fillData.
     */
    private void getGoodsInfo() {
        if (StringUtil.isEmpty(mDrug) || StringUtil.isEmpty(mDrug.goodsId)) return;
        if (mDrug.orderType == 2) {
            GoodsInfoManager.getInstance().getMacGoodsInfo(mActivity, mDrug.goodsId, new GoodsInfoManager.GoodsInfoCallBack() {
                @Override
                public void callBack(GoodsInfo goodsInfo) {
                    fillData(goodsInfo);
                }
            });
        } else if (mDrug.orderType == 1) {
            GoodsInfoManager.getInstance().getCollectionGoodsInfo(mActivity, mDrug.goodsId, true, new GoodsInfoManager.GoodsInfoCallBack() {
                @Override
                public void callBack(GoodsInfo goodsInfo) {
                    fillData(goodsInfo);
                }
            });
        } else {
            GoodsInfoManager.getInstance().getGoodsInfo(mActivity, mDrug.goodsId, new GoodsInfoManager.GoodsInfoCallBack() {
                @Override
                public void callBack(GoodsInfo goodsInfo) {
                    fillData(goodsInfo);
                }
            });
        }
    }

    /**
     * Turns the goods properties into the instruction list and the short usage text. checkDrug
     * only calls it for non-prescription goods, so mPropertyValue and the list stay empty for
     * prescription goods.
     */
    private void fillData(GoodsInfo goodsInfo) {
        if (!StringUtil.isEmpty(goodsInfo.goodPropertyDto)) {
            mGoodsInfoProperty = new GoodsInfoProperty();
            mGoodsInfoProperty.list = new ArrayList<>();
            for (GoodsInfo.Property property : goodsInfo.goodPropertyDto) {
                if (StringUtil.isEmpty(property.goodPropertyName) || StringUtil.isEmpty(property.goodPropertyValue)) {
                    continue;
                }
                GoodsInfoProperty.Property p = new GoodsInfoProperty.Property();
                p.name = property.goodPropertyName;
                p.value = property.goodPropertyValue;
                mGoodsInfoProperty.list.add(p);
                // The usage text comes from the entry with this sysSign. If several entries carry
                // it, the last one wins.
                if ("yongfayongliang".equals(property.sysSign)) {
                    mPropertyValue = property.goodPropertyValue;
                }
            }
        }
        // Usage text of at most 50 characters is shown as it is. Anything longer, or empty, is
        // replaced by the standard prompt to follow the package leaflet. Example: a 30-character
        // text is displayed, while a 51-character text shows the prompt.
        if (StringUtil.isEmpty(mPropertyValue)) {
            tv_property_value.setText("请按照【说明书】的具体指引进行使用。");
        } else if (mPropertyValue.length() <= 50) {
            tv_property_value.setText(mPropertyValue);
        } else {
            tv_property_value.setText("请按照【说明书】的具体指引进行使用。");
        }
        if (!StringUtil.isEmpty(mGoodsInfoProperty) && !StringUtil.isEmpty(mGoodsInfoProperty.list)) {
            lv.setAdapter(new QuickAdapter<GoodsInfoProperty.Property>(mActivity, R.layout.item_info_instruction, mGoodsInfoProperty.list) {
                @Override
                protected void convert(BaseAdapterHelper helper, GoodsInfoProperty.Property item) {
                    // Rows alternate by adapter position: even rows (0, 2, …) are white and odd
                    // rows are light blue.
                    if (helper.getPosition() % 2 == 0) {
                        helper.setBackgroundColor(R.id.lay_info_instruction, Color.WHITE);
                    } else {
                        helper.setBackgroundColor(R.id.lay_info_instruction, Color.parseColor("#F2F7FF"));
                    }
                    helper.setText(R.id.tv_title, item.name);
                    helper.setText(R.id.tv_describe, item.value);
                }
            });
        } else {
            lv.setVisibility(View.GONE);
        }
    }

    /**
     * Reads every label list from resources. It runs from initUI and again on each focus change,
     * so each call replaces the list objects, and any pathwayListShow set earlier by checkDrug is
     * overwritten.
     */
    private void initLabelData() {
        // The route list starts from the nodoc array. checkDrug swaps in the drug_pathway_show
        // array for non-prescription goods.
        pathwayListShow = Arrays.asList(getResources().getStringArray(R.array.drug_pathway_nodoc_show));
        pathwayListHide = Arrays.asList(getResources().getStringArray(R.array.drug_pathway_hide));

        methodListShow_2 = Arrays.asList(getResources().getStringArray(R.array.drug_method_show_2));
        methodListHide_2 = Arrays.asList(getResources().getStringArray(R.array.drug_method_hide_2));

        methodListShow_3 = Arrays.asList(getResources().getStringArray(R.array.drug_method_show_3));
        methodListHide_3 = Arrays.asList(getResources().getStringArray(R.array.drug_method_hide_3));

        methodListShow_4 = Arrays.asList(getResources().getStringArray(R.array.drug_method_show_4));
        methodListHide_4 = Arrays.asList(getResources().getStringArray(R.array.drug_method_hide_4));

        dateAndTimeListShow = Arrays.asList(getResources().getStringArray(R.array.day_and_time_show));

        doseListShow_2 = Arrays.asList(getResources().getStringArray(R.array.drug_dose_show_2));
        doseListHide_2 = Arrays.asList(getResources().getStringArray(R.array.drug_dose_hide_2));

        doseListShow_3 = Arrays.asList(getResources().getStringArray(R.array.drug_dose_show_3));
        doseListHide_3 = Arrays.asList(getResources().getStringArray(R.array.drug_dose_hide_3));

        doseListShow_4 = Arrays.asList(getResources().getStringArray(R.array.drug_dose_show_4));
        doseListHide_4 = Arrays.asList(getResources().getStringArray(R.array.drug_dose_hide_4));

        doseListShow_5 = Arrays.asList(getResources().getStringArray(R.array.drug_dose_show_5));
        doseListShow_6 = Arrays.asList(getResources().getStringArray(R.array.drug_dose_show_6));
        doseListShow_7 = Arrays.asList(getResources().getStringArray(R.array.drug_dose_show_7));
        doseListShow_8 = Arrays.asList(getResources().getStringArray(R.array.drug_dose_show_8));
    }

    /**
     * Collection items (orderType 1) may order up to 1000, and every other type is capped at the
     * drug's stock. For example, a stock of 5 limits the counter to 5. The listener keeps
     * mDrug.quantity in step with the counter.
     */
    private void initQuantity(Drug drug) {
        if (drug.orderType == 1) {
            qv_quantity.setMaxQuantity(1000);
        } else {
            qv_quantity.setMaxQuantity(drug.stock);
        }
        qv_quantity.setOnQuantityChangeListener(new QuantityView.OnQuantityChangeListener() {
            @Override
            public void onQuantityChanged(int newQuantity, boolean programmatically) {
                mDrug.quantity = newQuantity;
            }

            @Override
            public void onLimitReached() {

            }
        });
    }

    /**
     * For orderType 1001 it first maps the saved route text to an index in the visible or the
     * expanded list. It then builds both route groups, pre-checking only the group that holds the
     * saved choice.
     */
    private void initPathWay() {
        if (mDrug != null && mDrug.orderType == 1001) {
            int pathwayShowIndex = pathwayListShow.indexOf(mDrug.pathway);
            if (pathwayShowIndex >= 0) {
                mDrug.pathwayIndex = pathwayShowIndex;
                mDrug.pathwayMoreIsShow = false;
            } else {
                int pathwayHideIndex = pathwayListHide.indexOf(mDrug.pathway);
                if (pathwayHideIndex >= 0) {
                    mDrug.pathwayIndex = pathwayHideIndex;
                    mDrug.pathwayMoreIsShow = true;
                }
            }
        }

        // The check index is set before addItemView creates the buttons. The default button is
        // read only afterwards, and only when the choice lies in this group, so rdg_pathway_now
        // ends up pointing at the pre-checked button.
        mRdgPathwayShow = new MultiLineRadioGroupUtil(mActivity);
        if (!mDrug.pathwayMoreIsShow) {
            mRdgPathwayShow.setCheckIndex(mDrug.pathwayIndex);
        }
        mRdgPathwayShow.addItemView(rdg_pathway_show, pathwayListShow);
        if (!mDrug.pathwayMoreIsShow) {
            rdg_pathway_now = mRdgPathwayShow.getDefaultChooseRadioButton();
        }
        // Choosing a visible route updates the edit text and the drug, unchecks the button from
        // the other group, and rebuilds the dependent sections for the new route.
        mRdgPathwayShow.addChooseListener(new MultiLineRadioGroupUtil.SingleChooseListener() {
            @Override
            public void choosePosition(RadioButton radioButton, int position, String text) {
                edt_pathway.setText(text);
                mDrug.pathway = text;
                mDrug.pathwayIndex = position;
                mDrug.pathwayMoreIsShow = false;

                if (rdg_pathway_now != null) {
                    rdg_pathway_now.setChecked(false);
                }
                rdg_pathway_now = radioButton;
                hideLabelView();
                showLabelView(edt_pathway.getText().toString());
            }

            @Override
            public void onMultiChoose(CheckBox radioButton, List<Integer> selected) {

            }
        });

        // The expanded group works the same way but stores pathwayMoreIsShow = true, so
        // pathwayIndex is then an index into pathwayListHide.
        MultiLineRadioGroupUtil mRdgPathwayHide = new MultiLineRadioGroupUtil(mActivity);
        if (mDrug.pathwayMoreIsShow) {
            mRdgPathwayHide.setCheckIndex(mDrug.pathwayIndex);
        }
        mRdgPathwayHide.addItemView(rdg_pathway_hide, pathwayListHide);
        if (mDrug.pathwayMoreIsShow) {
            rdg_pathway_now = mRdgPathwayHide.getDefaultChooseRadioButton();
        }
        mRdgPathwayHide.addChooseListener(new MultiLineRadioGroupUtil.SingleChooseListener() {
            @Override
            public void choosePosition(RadioButton radioButton, int position, String text) {
                edt_pathway.setText(text);
                mDrug.pathway = text;
                mDrug.pathwayIndex = position;
                mDrug.pathwayMoreIsShow = true;

                if (rdg_pathway_now != null) {
                    rdg_pathway_now.setChecked(false);
                }
                rdg_pathway_now = radioButton;
                hideLabelView();
                showLabelView(edt_pathway.getText().toString());
            }

            @Override
            public void onMultiChoose(CheckBox radioButton, List<Integer> selected) {

            }
        });
    }

    /**
     * Rebuilds both method groups from the given lists. Clearing the groups first matters because
     * this runs again whenever the route changes, and for each route the lists differ. The saved
     * methodIndex is applied to the visible or the expanded group according to methodMoreIsShow.
     */
    private void initMethod(List<String> showList, List<String> hideList) {
        rdg_method_show.deleteAllViews();
        rdg_method_hide.deleteAllViews();
        MultiLineRadioGroupUtil mRdgMethodShow = new MultiLineRadioGroupUtil(mActivity);
        if (!mDrug.methodMoreIsShow) {
            mRdgMethodShow.setCheckIndex(mDrug.methodIndex);
        }
        mRdgMethodShow.addItemView(rdg_method_show, showList);
        if (!mDrug.methodMoreIsShow) {
            rdg_method_now = mRdgMethodShow.getDefaultChooseRadioButton();
        }
        // A visible choice writes the text, its index and methodMoreIsShow = false into the drug.
        // It then unchecks the button held from either group.
        mRdgMethodShow.addChooseListener(new MultiLineRadioGroupUtil.SingleChooseListener() {
            @Override
            public void choosePosition(RadioButton radioButton, int position, String text) {
                edt_method.setText(text);
                mDrug.method = text;
                mDrug.methodIndex = position;
                mDrug.methodMoreIsShow = false;

                if (rdg_method_now != null) {
                    rdg_method_now.setChecked(false);
                }
                rdg_method_now = radioButton;
            }

            @Override
            public void onMultiChoose(CheckBox radioButton, List<Integer> selected) {

            }
        });

        MultiLineRadioGroupUtil mRdgMethodHide = new MultiLineRadioGroupUtil(mActivity);
        if (mDrug.methodMoreIsShow) {
            mRdgMethodHide.setCheckIndex(mDrug.methodIndex);
        }
        mRdgMethodHide.addItemView(rdg_method_hide, hideList);
        if (mDrug.methodMoreIsShow) {
            rdg_method_now = mRdgMethodHide.getDefaultChooseRadioButton();
        }
        // An expanded choice does the same but marks methodMoreIsShow = true.
        mRdgMethodHide.addChooseListener(new MultiLineRadioGroupUtil.SingleChooseListener() {
            @Override
            public void choosePosition(RadioButton radioButton, int position, String text) {
                edt_method.setText(text);
                mDrug.method = text;
                mDrug.methodIndex = position;
                mDrug.methodMoreIsShow = true;

                if (rdg_method_now != null) {
                    rdg_method_now.setChecked(false);
                }
                rdg_method_now = radioButton;
            }

            @Override
            public void onMultiChoose(CheckBox radioButton, List<Integer> selected) {

            }
        });
    }

    /**
     * Rebuilds the frequency options and attaches the count listeners. Visibility is reset to the
     * count rows on each call, so a caller that wants the on-attack layout, such as the 外敷 branch,
     * must switch it after this call.
     */
    private void initDateAndTime(List<String> list) {
        rdg_date_and_time_show.deleteAllViews();

        MultiLineRadioGroupUtil mRdgDateAndTime = new MultiLineRadioGroupUtil(mActivity);
        lay_date.setVisibility(View.VISIBLE);
        lay_time.setVisibility(View.VISIBLE);
        edt_date.setVisibility(View.GONE);
        // The count listeners keep dateNumber and timeNumber in the drug up to date with the
        // counters.
        qv_date.setOnQuantityChangeListener(new QuantityView.OnQuantityChangeListener() {
            @Override
            public void onQuantityChanged(int newQuantity, boolean programmatically) {
                mDrug.dateNumber = newQuantity;
            }

            @Override
            public void onLimitReached() {

            }
        });
        qv_time.setOnQuantityChangeListener(new QuantityView.OnQuantityChangeListener() {
            @Override
            public void onQuantityChanged(int newQuantity, boolean programmatically) {
                mDrug.timeNumber = newQuantity;
            }

            @Override
            public void onLimitReached() {

            }
        });
        // dateAndTimeIndex decides the pre-checked option: 0 to 2 are the periodic units and 3 is
        // the on-attack choice.
        mRdgDateAndTime.setCheckIndex(mDrug.dateAndTimeIndex);
        mRdgDateAndTime.addItemView(rdg_date_and_time_show, list);
        mRdgDateAndTime.addChooseListener(new MultiLineRadioGroupUtil.SingleChooseListener() {
            @Override
            public void choosePosition(RadioButton radioButton, int position, String text) {
                mDrug.dateAndTimeIndex = position;
                mDrug.dateAndTime = text;
                // Each periodic option puts its short unit in tv_date; for example, 按小时 shows 小时.
                // dateAndTime keeps the full option text at this point. saveData later replaces it
                // with the tv_date text and clears secDateAndTime.
                if ("按日".equals(text)) {
                    tv_date.setText("日");
                } else if ("按小时".equals(text)) {
                    tv_date.setText("小时");
                } else if ("按星期".equals(text)) {
                    tv_date.setText("星期");
                } else if ("发作时".equals(text)) {
                    edt_date.setText("发作时使用");
                    mDrug.dateAndTime = "";
                    mDrug.secDateAndTime = text;
                }
                if ("发作时".equals(text)) {
                    lay_date.setVisibility(View.GONE);
                    lay_time.setVisibility(View.GONE);
                    edt_date.setVisibility(View.VISIBLE);
                } else {
                    lay_date.setVisibility(View.VISIBLE);
                    lay_time.setVisibility(View.VISIBLE);
                    edt_date.setVisibility(View.GONE);
                }
            }

            @Override
            public void onMultiChoose(CheckBox radioButton, List<Integer> selected) {

            }
        });
    }

    /**
     * Rebuilds both dose-unit groups the same way initMethod does, and attaches the numeric dose
     * listener. That listener stores the amount as a string, so values such as "1.5" survive
     * without conversion.
     */
    private void initDose(List<String> showList, List<String> hideList) {
        rdg_dose_show.deleteAllViews();
        rdg_dose_hide.deleteAllViews();

        MultiLineRadioGroupUtil mRdgDoseShow = new MultiLineRadioGroupUtil(mActivity);
        if (!mDrug.doseMoreIsShow) {
            mRdgDoseShow.setCheckIndex(mDrug.doseIndex);
        }
        mRdgDoseShow.addItemView(rdg_dose_show, showList);
        if (!mDrug.doseMoreIsShow) {
            rdg_dose_now = mRdgDoseShow.getDefaultChooseRadioButton();
        }
        mRdgDoseShow.addChooseListener(new MultiLineRadioGroupUtil.SingleChooseListener() {
            @Override
            public void choosePosition(RadioButton radioButton, int position, String text) {
                edt_dose.setText(text);
                mDrug.dose = text;
                mDrug.doseIndex = position;
                mDrug.doseMoreIsShow = false;

                if (rdg_dose_now != null) {
                    rdg_dose_now.setChecked(false);
                }
                rdg_dose_now = radioButton;
            }

            @Override
            public void onMultiChoose(CheckBox radioButton, List<Integer> selected) {

            }
        });

        MultiLineRadioGroupUtil mRdgDoseHide = new MultiLineRadioGroupUtil(mActivity);
        if (mDrug.doseMoreIsShow) {
            mRdgDoseHide.setCheckIndex(mDrug.doseIndex);
        }
        mRdgDoseHide.addItemView(rdg_dose_hide, hideList);
        if (mDrug.doseMoreIsShow) {
            rdg_dose_now = mRdgDoseHide.getDefaultChooseRadioButton();
        }
        mRdgDoseHide.addChooseListener(new MultiLineRadioGroupUtil.SingleChooseListener() {
            @Override
            public void choosePosition(RadioButton radioButton, int position, String text) {
                edt_dose.setText(text);
                mDrug.dose = text;
                mDrug.doseIndex = position;
                mDrug.doseMoreIsShow = true;

                if (rdg_dose_now != null) {
                    rdg_dose_now.setChecked(false);
                }
                rdg_dose_now = radioButton;
            }

            @Override
            public void onMultiChoose(CheckBox radioButton, List<Integer> selected) {

            }
        });
        qv_dose.setOnQuantityChangeListener(new QuantityDecimalView.OnQuantityChangeListener() {
            @Override
            public void onQuantityChanged(String newQuantity, boolean programmatically) {
                mDrug.doseNum = newQuantity;
            }

            @Override
            public void onLimitReached() {

            }

            @Override
            public void needRequestFocus() {

            }
        });
    }

    /**
     * Writes the drug's values into the inputs, substituting defaults for empty ones. The
     * frequency index decides both the shown unit and the dateAndTime and secDateAndTime pair. It
     * runs at the end of init(), of showLabelView and of the non-prescription rebuild.
     */
    private void setData() {
        qv_quantity.setQuantity(mDrug.quantity == 0 ? 1 : mDrug.quantity);
        // An empty route shows the first visible route. An empty method shows the first oral
        // method, whatever the route.
        edt_pathway.setText(StringUtil.isEmpty(mDrug.pathway) ? pathwayListShow.get(0) : mDrug.pathway);
        edt_method.setText(StringUtil.isEmpty(mDrug.method) ? methodListShow_2.get(0) : mDrug.method);

        // For orderType 1001 only the short units 日, 小时 and 星期 map to 0 to 2. Everything else maps
        // to 3, including the 按-prefixed texts this method writes below and the empty string left
        // by reSetData.
        if (mDrug != null && mDrug.orderType == 1001) {
            if ("日".equals(mDrug.dateAndTime)) {
                mDrug.dateAndTimeIndex = 0;
            } else if ("小时".equals(mDrug.dateAndTime)) {
                mDrug.dateAndTimeIndex = 1;
            } else if ("星期".equals(mDrug.dateAndTime)) {
                mDrug.dateAndTimeIndex = 2;
            } else {
                mDrug.dateAndTimeIndex = 3;
            }
        }
        // Unset counts default to 1 period and 3 uses per period, matching the values reSetData
        // writes.
        qv_date.setQuantity(mDrug.dateNumber == 0 ? 1 : mDrug.dateNumber);
        qv_time.setQuantity(mDrug.timeNumber == 0 ? 3 : mDrug.timeNumber);
        // Periodic indices store the full option text, for example 按日, and clear secDateAndTime.
        // Index 3 fills edt_date with the on-attack text and stores 发作时 in secDateAndTime with an
        // empty dateAndTime.
        if (mDrug.dateAndTimeIndex == 0) {
            tv_date.setText("日");
            mDrug.dateAndTime = "按日";
            mDrug.secDateAndTime = "";
        } else if (mDrug.dateAndTimeIndex == 1) {
            tv_date.setText("小时");
            mDrug.dateAndTime = "按小时";
            mDrug.secDateAndTime = "";
        } else if (mDrug.dateAndTimeIndex == 2) {
            tv_date.setText("星期");
            mDrug.dateAndTime = "按星期";
            mDrug.secDateAndTime = "";
        } else if (mDrug.dateAndTimeIndex == 3) {
            edt_date.setText("发作时使用");
            mDrug.dateAndTime = "";
            mDrug.secDateAndTime = "发作时";
        }

        // A dose amount of "0" or "0.0" is shown as "1". Any other string, such as "0.5", is kept
        // as it is.
        qv_dose.setQuantity(mDrug.doseNum.equals("0") || mDrug.doseNum.equals("0.0") ? "1" : mDrug.doseNum);
        edt_dose.setText(StringUtil.isEmpty(mDrug.dose) ? doseListShow_2.get(0) : mDrug.dose);
        edt_dose_2.setText(StringUtil.isEmpty(mDrug.secDose) ? "" : mDrug.secDose);
        edt_remark.setText(StringUtil.isEmpty(mDrug.remark) ? "" : mDrug.remark);
    }

    /**
     * Resets method, frequency, dose and remark to their defaults before a new route's sections
     * are filled. It does not touch the route itself or the purchase quantity.
     */
    private void reSetData() {
        mDrug.method = "";
        mDrug.methodIndex = 0;
        mDrug.methodMoreIsShow = false;

        mDrug.dateNumber = 1;
        mDrug.timeNumber = 3;
        mDrug.dateAndTime = "";
        mDrug.secDateAndTime = "";
        mDrug.dateAndTimeIndex = 0;

        mDrug.doseNum = "1";
        mDrug.dose = "";
        mDrug.secDose = "";
        mDrug.doseIndex = 0;
        mDrug.doseMoreIsShow = false;

        mDrug.remark = "";
    }

    /**
     * Copies the form into mDrug and hands it on according to order type. Which dose and frequency
     * fields are written depends on which views are visible at the time, so the visibility set by
     * showLabelView decides the stored shape.
     */
    private void saveData() {
        mDrug.quantity = qv_quantity.getQuantity();
        if (TextUtils.isEmpty(edt_pathway.getText())) {
            mDrug.pathway = "";
        } else {
            mDrug.pathway = edt_pathway.getText().toString();
            // The instruction text is attached only when the first visible route is chosen and a
            // usage text was loaded. Text of up to 50 characters is stored as it is, and longer
            // text is replaced by the standard prompt, matching what fillData displays.
            if (!mDrug.pathwayMoreIsShow && mDrug.pathwayIndex == 0 && !StringUtil.isEmpty(mPropertyValue)) {
                if (mPropertyValue.length() <= 50) {
                    mDrug.propertyValue = mPropertyValue;
                } else {
                    mDrug.propertyValue = "请按照【说明书】的具体指引进行使用。";
                }
            }
        }
        // The method is taken from edt_method even when the method section is hidden for the
        // chosen route, so the last shown method text is what gets saved.
        if (TextUtils.isEmpty(edt_method.getText())) {
            mDrug.method = "";
        } else {
            mDrug.method = edt_method.getText().toString();
        }

        // A visible edt_date means the on-attack choice: its text goes to secDateAndTime and
        // dateAndTime is emptied. Otherwise the short unit from tv_date, such as 日, is stored and
        // secDateAndTime is emptied.
        if (edt_date.getVisibility() == View.VISIBLE) {
            mDrug.dateAndTime = "";
            if (TextUtils.isEmpty(edt_date.getText())) {
                mDrug.secDateAndTime = "";
            } else {
                mDrug.secDateAndTime = edt_date.getText().toString();
            }
        } else {
            mDrug.secDateAndTime = "";
            if (TextUtils.isEmpty(tv_date.getText())) {
                mDrug.dateAndTime = "";
            } else {
                mDrug.dateAndTime = tv_date.getText().toString();
            }
        }

        // Topical routes show lay_dose_container_2, so their free text goes to secDose with an
        // empty dose. Other routes store the picked unit in dose and clear secDose.
        if (lay_dose_container_2.getVisibility() == View.VISIBLE) {
            mDrug.dose = "";
            if (TextUtils.isEmpty(edt_dose_2.getText())) {
                mDrug.secDose = "";
            } else {
                mDrug.secDose = edt_dose_2.getText().toString();
            }
        } else {
            mDrug.secDose = "";
            if (TextUtils.isEmpty(edt_dose.getText())) {
                mDrug.dose = "";
            } else {
                mDrug.dose = edt_dose.getText().toString();
            }
        }

        if (TextUtils.isEmpty(edt_remark.getText())) {
            mDrug.remark = "";
        } else {
            mDrug.remark = edt_remark.getText().toString();
        }
        // Only orderType 1 is marked as a collection item. The same flag is passed to the lookup
        // below.
        mDrug.isCollection = (mDrug.orderType == 1);
        Log.i("iven", Convert.toJson(mDrug));

        // Type 1001 is not stored through DrugManager; it is posted on the event bus and added to
        // the cabinet with type 1. Type 1 is only stored locally. Every other type is stored and
        // then added to the cabinet.
        if (mDrug.orderType == 1001) {
            EventBus.getDefault().post(mDrug);
            joinCabinetGroup(mDrug.goodsId);
        } else if (mDrug.orderType == 1) {
            mDrugManager.saveOrUpdate(mDrug);
        } else {
            mDrugManager.saveOrUpdate(mDrug);
            joinCabinet(mDrug.goodsId);
        }
        mDrugManager.queryGoodsIdByUserIdExpress(mDrug.toUserId, mDrug.goodsId, mDrug.isCollection, mDrug.orderType).isEmpty();
        // Each save triggers the same refreshes as a delete, plus a count event and a DrugEvent
        // carrying the goods id and the drug type.
        ChatNotifyEmitter.refreshRecipe();
        ChatNotifyEmitter.refreshCabinet(1);
        ChatNotifyEmitter.refreshCabinet(2);
        ChatNotifyEmitter.refreshCabinet(3);
        EventBus.getDefault().post(new DrugCountEvent());
        DrugEvent.post(mDrug.goodsId, DrugManager.orderTypeToDrugType(mDrug.orderType));
        // Shows the 添加成功 (added) message only for drugs flagged isContinueData.
        if (mDrug.isContinueData) {
            mActivity.showMessage("添加成功");
        }
        // Only collection items close here. Types that call joinCabinet or joinCabinetGroup close
        // from those callbacks when the request finishes or fails.
        if (mDrug.orderType == 1) {
            finish();
        }
    }

    /**
     * Hides every section except the route, together with the expanded method and dose groups. The
     * expanded route group is collapsed only on the very first call, so a route chosen from the
     * expanded list keeps that list open while the other sections rebuild.
     */
    private void hideLabelView() {
        //隐藏除用法之外的所有label类型view
        lay_goods_info_property.setVisibility(View.GONE);
        lay_method_container.setVisibility(View.GONE);
        lay_date_and_time_container.setVisibility(View.GONE);
        lay_dose_container.setVisibility(View.GONE);
        lay_dose_container_2.setVisibility(View.GONE);
        lay_remark_container.setVisibility(View.GONE);


        if (!mIsLoaded) {
            mIsLoaded = true;
            lay_pathway_hide.setVisibility(View.GONE);
        }
        lay_method_hide.setVisibility(View.GONE);
        lay_dose_hide.setVisibility(View.GONE);
    }

    /**
     * Shows the sections that belong to the route text and seeds their defaults unless a reopened
     * drug is being restored. Oral, drip and insert get method, frequency and a dose unit. Topical
     * routes get frequency and a free-text dose. 其他 (other) gets only the remark, and an empty
     * text or 按说明书 gets only the goods-property section.
     */
    private void showLabelView(String text) {
        if (!isModifyDrug) {
            reSetData();
        }
        // Every listed order type shows the goods-property section here. An unlisted type leaves
        // it hidden.
        if (("按说明书".equals(text)) || StringUtil.isEmpty(text)) {
            if (mDrug != null) {
                switch (mDrug.orderType) {
                    case 0:
                        lay_goods_info_property.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        lay_goods_info_property.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                    case 3:
                        lay_goods_info_property.setVisibility(View.VISIBLE);
                        break;
                    case 1001:
                    case 1000:
                        lay_goods_info_property.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }
            }
        } else if ("口服".equals(text)) {
            // For oral the defaults are the first visible method, the first frequency option and
            // the first visible dose unit. The "more" toggles are shown only when an expanded list
            // has entries and always start collapsed.
            lay_method_container.setVisibility(View.VISIBLE);
            if (!isModifyDrug) {
                mDrug.methodIndex = 0;
                mDrug.methodMoreIsShow = false;
                mDrug.method = methodListShow_2.get(0);
            }
            initMethod(methodListShow_2, methodListHide_2);
            if (StringUtil.isEmpty(methodListHide_2)) {
                tv_method_more_normal.setVisibility(View.GONE);
                tv_method_more_pressed.setVisibility(View.GONE);
            } else {
                tv_method_more_normal.setVisibility(View.VISIBLE);
                tv_method_more_pressed.setVisibility(View.GONE);
            }

            lay_date_and_time_container.setVisibility(View.VISIBLE);
            if (!isModifyDrug) {
                mDrug.dateAndTimeIndex = 0;
            }
            initDateAndTime(dateAndTimeListShow);
            lay_dose_container.setVisibility(View.VISIBLE);
            if (!isModifyDrug) {
                mDrug.doseIndex = 0;
                mDrug.doseMoreIsShow = false;
                mDrug.dose = doseListShow_2.get(0);
            }
            initDose(doseListShow_2, doseListHide_2);
            if (StringUtil.isEmpty(doseListHide_2)) {
                tv_dose_more_normal.setVisibility(View.GONE);
                tv_dose_more_pressed.setVisibility(View.GONE);
            } else {
                tv_dose_more_normal.setVisibility(View.VISIBLE);
                tv_dose_more_pressed.setVisibility(View.GONE);
            }

        } else if ("外用".equals(text)) {
            // 外用 (external use) seeds the second entry of doseListShow_5 as its free-text dose,
            // while 涂抹患处 below uses the first entry of the same list.
            lay_date_and_time_container.setVisibility(View.VISIBLE);
            if (!isModifyDrug) {
                mDrug.dateAndTimeIndex = 0;
            }
            initDateAndTime(dateAndTimeListShow);
            lay_dose_container_2.setVisibility(View.VISIBLE);
            if (!isModifyDrug) {
                mDrug.dose = "";
                mDrug.secDose = doseListShow_5.get(1);
            }
        } else if ("外敷".equals(text)) {
            // 外敷 defaults to the on-attack frequency (index 3). Because initDateAndTime resets the
            // layout to the count rows, the switch to edt_date must come after that call.
            lay_date_and_time_container.setVisibility(View.VISIBLE);
            if (!isModifyDrug) {
                mDrug.dateAndTimeIndex = 3;
            }
            initDateAndTime(dateAndTimeListShow);
            lay_date.setVisibility(View.GONE);
            lay_time.setVisibility(View.GONE);
            edt_date.setVisibility(View.VISIBLE);
            lay_dose_container_2.setVisibility(View.VISIBLE);
            if (!isModifyDrug) {
                mDrug.dose = "";
                mDrug.secDose = doseListShow_5.get(1);
            }
        } else if ("滴入".equals(text)) {
            // Drip uses the _3 method and dose lists, with the same defaults and toggle handling
            // as oral.
            lay_method_container.setVisibility(View.VISIBLE);
            if (!isModifyDrug) {
                mDrug.methodIndex = 0;
                mDrug.methodMoreIsShow = false;
                mDrug.method = methodListShow_3.get(0);
            }
            initMethod(methodListShow_3, methodListHide_3);
            if (StringUtil.isEmpty(methodListHide_3)) {
                tv_method_more_normal.setVisibility(View.GONE);
                tv_method_more_pressed.setVisibility(View.GONE);
            } else {
                tv_method_more_normal.setVisibility(View.VISIBLE);
                tv_method_more_pressed.setVisibility(View.GONE);
            }

            lay_date_and_time_container.setVisibility(View.VISIBLE);
            if (!isModifyDrug) {
                mDrug.dateAndTimeIndex = 0;
            }
            initDateAndTime(dateAndTimeListShow);
            lay_dose_container.setVisibility(View.VISIBLE);
            if (!isModifyDrug) {
                mDrug.doseIndex = 0;
                mDrug.doseMoreIsShow = false;
                mDrug.dose = doseListShow_3.get(0);
            }
            initDose(doseListShow_3, doseListHide_3);
            if (StringUtil.isEmpty(doseListHide_3)) {
                tv_dose_more_normal.setVisibility(View.GONE);
                tv_dose_more_pressed.setVisibility(View.GONE);
            } else {
                tv_dose_more_normal.setVisibility(View.VISIBLE);
                tv_dose_more_pressed.setVisibility(View.GONE);
            }
        } else if ("塞入".equals(text)) {
            // Insert uses the _4 method and dose lists in the same way.
            lay_method_container.setVisibility(View.VISIBLE);
            if (!isModifyDrug) {
                mDrug.methodIndex = 0;
                mDrug.methodMoreIsShow = false;
                mDrug.method = methodListShow_4.get(0);
            }
            initMethod(methodListShow_4, methodListHide_4);
            if (StringUtil.isEmpty(methodListHide_4)) {
                tv_method_more_normal.setVisibility(View.GONE);
                tv_method_more_pressed.setVisibility(View.GONE);
            } else {
                tv_method_more_normal.setVisibility(View.VISIBLE);
                tv_method_more_pressed.setVisibility(View.GONE);
            }

            lay_date_and_time_container.setVisibility(View.VISIBLE);
            if (!isModifyDrug) {
                mDrug.dateAndTimeIndex = 0;
            }
            initDateAndTime(dateAndTimeListShow);
            lay_dose_container.setVisibility(View.VISIBLE);
            if (!isModifyDrug) {
                mDrug.doseIndex = 0;
                mDrug.doseMoreIsShow = false;
                mDrug.dose = doseListShow_4.get(0);
            }
            initDose(doseListShow_4, doseListHide_4);
            if (StringUtil.isEmpty(doseListHide_4)) {
                tv_dose_more_normal.setVisibility(View.GONE);
                tv_dose_more_pressed.setVisibility(View.GONE);
            } else {
                tv_dose_more_normal.setVisibility(View.VISIBLE);
                tv_dose_more_pressed.setVisibility(View.GONE);
            }
        } else if ("涂抹患处".equals(text)) {
            // 涂抹患处 (apply to affected area) shows frequency and a free-text dose seeded from the
            // first entry of doseListShow_5.
            lay_date_and_time_container.setVisibility(View.VISIBLE);
            if (!isModifyDrug) {
                mDrug.dateAndTimeIndex = 0;
            }
            initDateAndTime(dateAndTimeListShow);
            lay_dose_container_2.setVisibility(View.VISIBLE);
            if (!isModifyDrug) {
                mDrug.dose = "";
                mDrug.secDose = doseListShow_5.get(0);
            }
        } else if ("洗浴/浸泡".equals(text)) {
            // 洗浴/浸泡 (bath or soak) seeds its free-text dose from doseListShow_6.
            lay_date_and_time_container.setVisibility(View.VISIBLE);
            if (!isModifyDrug) {
                mDrug.dateAndTimeIndex = 0;
            }
            initDateAndTime(dateAndTimeListShow);
            lay_dose_container_2.setVisibility(View.VISIBLE);
            if (!isModifyDrug) {
                mDrug.dose = "";
                mDrug.secDose = doseListShow_6.get(0);
            }
        } else if ("清洗消毒患处".equals(text)) {
            // 清洗消毒患处 (clean and disinfect) seeds its free-text dose from doseListShow_7.
            lay_date_and_time_container.setVisibility(View.VISIBLE);
            if (!isModifyDrug) {
                mDrug.dateAndTimeIndex = 0;
            }
            initDateAndTime(dateAndTimeListShow);
            lay_dose_container_2.setVisibility(View.VISIBLE);
            if (!isModifyDrug) {
                mDrug.dose = "";
                mDrug.secDose = doseListShow_7.get(0);
            }
        } else if ("喷雾吸入".equals(text)) {
            // 喷雾吸入 (spray inhalation) seeds its free-text dose from doseListShow_8.
            lay_date_and_time_container.setVisibility(View.VISIBLE);
            if (!isModifyDrug) {
                mDrug.dateAndTimeIndex = 0;
            }
            initDateAndTime(dateAndTimeListShow);
            lay_dose_container_2.setVisibility(View.VISIBLE);
            if (!isModifyDrug) {
                mDrug.dose = "";
                mDrug.secDose = doseListShow_8.get(0);
            }
        } else if ("其他".equals(text)) {
            // 其他 shows only the remark section. Method, frequency and dose stay hidden and keep
            // the values reSetData left.
            lay_remark_container.setVisibility(View.VISIBLE);
        }
        // setData writes the seeded or restored values into the inputs. After the first restore
        // isModifyDrug is cleared, and the frequency layout is set from the restored index,
        // because initDateAndTime had reset it to the count rows.
        setData();
        if (isModifyDrug) {
            isModifyDrug = false;
            if (mDrug.dateAndTimeIndex == 3) {
                lay_date.setVisibility(View.GONE);
                lay_time.setVisibility(View.GONE);
                edt_date.setVisibility(View.VISIBLE);
            } else {
                lay_date.setVisibility(View.VISIBLE);
                lay_time.setVisibility(View.VISIBLE);
                edt_date.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Asks the goods-list service whether the goods is a prescription drug and adjusts the form to
     * the answer. A non-prescription answer rebuilds the route and dependent sections with another
     * route list and loads the instruction properties. A prescription answer only hides the
     * goods-property section.
     */
    private void checkDrug(String goodsId) {
        Observable.create(new ObservableOnSubscribe<Call<GoodListInfo>>() {
                    @Override
                    public void subscribe(ObservableEmitter<Call<GoodListInfo>> e) throws Exception {
                        // The body carries the logged-in doctor's member id, page 1, a page size
                        // of 500 under the key pageSie, and a one-element list holding this goods
                        // id.
                        String url = "https://api.clinic.example/api/services/app/goodList/GetGoodListInfo";
                        Map<String, Object> map = new HashMap<>();
                        map.put("docUserId", LoginManager.getInstance().getLoginInfo().memberId);
                        map.put("currentPage", 1);
                        map.put("pageSie", 500);
                        List<String> goodIdList = Arrays.asList(goodsId);
                        map.put("goodIdList", goodIdList);
                        JSONObject jsonObject = new JSONObject(map);
                        // The request is configured with a JSON body and a GoodListInfo converter.
                        // Only the adapted call is emitted, and the composed transformers turn it
                        // into the GoodListInfo value that the map step receives.
                        PostRequest<GoodListInfo> request = OkGo.<GoodListInfo>post(url)
                                .tag(this)
                                .upJson(jsonObject)
                                .converter(new JsonNetConvert<GoodListInfo>(GoodListInfo.class));
                        Call<GoodListInfo> call = request.adapt();
                        e.onNext(call);
                        e.onComplete();
                    }
                }).compose(ComposeRespone.applyOkGoCall())
                .compose(ComposeRespone.applyObservableRespone())
                .compose(ComposeRespone.applyObservableError())
                .map(new Function<GoodListInfo, Boolean>() {
                    @Override
                    public Boolean apply(GoodListInfo goodListInfo) throws Exception {
                        boolean isDrug = false;
                        // The goods counts as a prescription drug when any result has the property
                        // 是否处方药 (prescription drug?) set to 是 (yes). The break only leaves the
                        // inner property loop, but the flag stays true. Example: two results where
                        // only the second is marked 是 still yield true.
                        for (GoodListInfo.ResultBean resultBean : goodListInfo.getResult()) {
                            if (resultBean.getGoodPropertyDto() != null) {
                                for (GoodListInfo.ResultBean.GoodPropertyDtoBean goodPropertyDtoBean : resultBean.getGoodPropertyDto()) {
                                    if ("是否处方药".equals(goodPropertyDtoBean.getGoodPropertyName())) {
                                        if ("是".equals(goodPropertyDtoBean.getGoodPropertyValue())) {
                                            isDrug = true;
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                        return isDrug;
                    }
                }).compose(ComposeRespone.applyObservableAsync())
                .subscribe(new TagObserver<Boolean>(this) {
                    @Override
                    public void onNext(Boolean bool) {
                        // Non-prescription goods switch to the drug_pathway_show list and redo the
                        // saved-route lookup for orderType 1001. Only the visible group is
                        // rebuilt, and the expanded route group keeps its buttons.
                        if (!bool) {
                            pathwayListShow = Arrays.asList(getResources().getStringArray(R.array.drug_pathway_show));

                            if (mDrug != null && mDrug.orderType == 1001) {
                                int pathwayShowIndex = pathwayListShow.indexOf(mDrug.pathway);
                                if (pathwayShowIndex >= 0) {
                                    mDrug.pathwayIndex = pathwayShowIndex;
                                    mDrug.pathwayMoreIsShow = false;
                                } else {
                                    int pathwayHideIndex = pathwayListHide.indexOf(mDrug.pathway);
                                    if (pathwayHideIndex >= 0) {
                                        mDrug.pathwayIndex = pathwayHideIndex;
                                        mDrug.pathwayMoreIsShow = true;
                                    }
                                }
                            }

                            rdg_pathway_show.deleteAllViews();
                            mRdgPathwayShow = new MultiLineRadioGroupUtil(mActivity);
                            if (!mDrug.pathwayMoreIsShow) {
                                mRdgPathwayShow.setCheckIndex(mDrug.pathwayIndex);
                            }
                            // rdg_pathway_show is cleared and rebuilt with a fresh group util,
                            // like the method and dose groups.
                            mRdgPathwayShow.addItemView(rdg_pathway_show, pathwayListShow);
                            if (!mDrug.pathwayMoreIsShow) {
                                rdg_pathway_now = mRdgPathwayShow.getDefaultChooseRadioButton();
                            }
                            mRdgPathwayShow.addChooseListener(new MultiLineRadioGroupUtil.SingleChooseListener() {
                                @Override
                                public void choosePosition(RadioButton radioButton, int position, String text) {
                                    edt_pathway.setText(text);
                                    mDrug.pathway = text;
                                    mDrug.pathwayIndex = position;
                                    mDrug.pathwayMoreIsShow = false;

                                    if (rdg_pathway_now != null) {
                                        rdg_pathway_now.setChecked(false);
                                    }
                                    rdg_pathway_now = radioButton;
                                    hideLabelView();
                                    showLabelView(edt_pathway.getText().toString());
                                }

                                @Override
                                public void onMultiChoose(CheckBox radioButton, List<Integer> selected) {

                                }
                            });
                            // The dependent sections are rebuilt with the oral lists and refilled.
                            // They are then laid out again for the current route text, and the
                            // property section and list are revealed before the goods info is
                            // fetched.
                            initMethod(methodListShow_2, methodListHide_2);
                            initDateAndTime(dateAndTimeListShow);
                            initDose(doseListShow_2, doseListHide_2);
                            setData();
                            hideLabelView();
                            showLabelView(edt_pathway.getText().toString());
                            lay_goods_info_property.setVisibility(View.VISIBLE);
                            lv.setVisibility(View.VISIBLE);
                            getGoodsInfo();
                        } else {
                            // Prescription goods hide the goods-property section.
                            lay_goods_info_property.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_drug_edit;
    }


    /**
     * Adds the goods to the cabinet under the drug type derived from the order type. Success posts
     * a JoinDrugEvent. Both the error and the finish callbacks close this screen.
     */
    public void joinCabinet(String goodsId) {
        CabinetManager.getInstance().joinCabinet(mActivity, goodsId,
                DrugManager.orderTypeToDrugType(mDrug.orderType), new CabinetManager.CallBack() {
                    @Override
                    public void onSuccess(Response<LzyResponse<String>> data) {
                        JoinDrugEvent.post(mDrug.goodsId, DrugManager.orderTypeToDrugType(mDrug.orderType));
                    }

                    @Override
                    public void onError(String msg) {
                        finish();
                    }

                    @Override
                    public void onFinish() {
                        finish();
                    }
                });
    }


    /**
     * Same as joinCabinet but with the fixed drug type 1, used for orderType 1001 saves. The
     * JoinDrugEvent also carries type 1.
     */
    public void joinCabinetGroup(String goodsId) {
        CabinetManager.getInstance().joinCabinet(mActivity, goodsId,
                1, new CabinetManager.CallBack() {
                    @Override
                    public void onSuccess(Response<LzyResponse<String>> data) {
                        JoinDrugEvent.post(mDrug.goodsId, 1);
                    }


                    @Override
                    public void onError(String msg) {
                        finish();
                    }

                    @Override
                    public void onFinish() {
                        finish();
                    }
                });
    }

}
