/*
 * Screen where the user sets how one prescribed drug is used. It takes an EditRecipeViewData, lets
 * the user pick a use method, shows the instruction, frequency and dosage controls that go with
 * that method, and writes each choice back into mViewData through widget listeners. Once the
 * goods-detail request finishes, fillGoods fills in the label data and fillDefaultData replays the
 * saved values from the mDefaultViewData snapshot onto the widgets. Confirming checks the required
 * fields, may check stock, stores the drug in the local prescription store, uploads it and closes.
 * The two focus flags are shared by the keyboard listener and several touch and lifecycle
 * handlers, and they decide which input gets focus when the soft keyboard opens.
 */
package com.selnovio.doctor.activity.editrecipe;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.app.base.BaseActivity;
import com.app.im.db.model.drug.Drug;
import com.app.im.manager.PrescriptionManager;
import com.app.im.notify.ChatNotifyEmitter;
import com.app.im.notify.type.UINotifyEmitter;
import com.app.im.utils.KeyboardChangeListener;
import com.app.library.adapter.listview.BaseAdapterHelper;
import com.app.library.adapter.listview.QuickAdapter;
import com.app.library.utils.KeyBoardUtil;
import com.app.library.utils.StringUtil;
import com.app.library.widget.MultiLineRadioGroup;
import com.app.library.widget.NoScrollListView;
import com.app.library.widget.QuantityDecimalView;
import com.app.library.widget.QuantityView;
import com.selnovio.doctor.R;
import com.selnovio.doctor.activity.editrecipe.bean.EditRecipeViewData;
import com.selnovio.doctor.activity.editrecipe.manager.DrugConverter;
import com.selnovio.doctor.activity.editrecipe.manager.QueryIdManager;
import com.selnovio.doctor.activity.seek.manager.DrugStockManager;
import com.selnovio.doctor.activity.team.bean.GoodsDetails;
import com.selnovio.doctor.activity.team.manager.GoodsDetailsManager;
import com.selnovio.doctor.beans.GoodsInfoProperty;
import com.selnovio.doctor.manager.AddMedicineManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class EditRecipeActivity extends BaseActivity {

    /**
     * Bundle key used by openActivity when it writes the view data and by beforeInitUI when it
     * reads it back, so both sides must use this same constant.
     */
    static final String KEY_DATA = "KEY_DATA";

    TextView tv_goods_name, tv_specification, tv_top_usage, tv_stock, tv_remark_num, tv_delete, tv_sure;
    /**
     * Integer steppers for the item count, the frequency period and the times per period. Their
     * listeners in initUI copy each change into mViewData.
     */
    QuantityView qv_quantity, qv_date, qv_time;
    QuantityDecimalView qv_num;
    /**
     * tv_dose_unit is made visible only when the fourth frequency option is checked, and hidden
     * for the other three options.
     */
    AppCompatTextView tv_use_method, tv_instructions, tv_date, tv_time, tv_num, tv_dose_unit;
    AppCompatTextView tv_usage;
    int isRx;
    /**
     * Section containers that hideALLNodeView hides and showTreeView shows again, depending on the
     * chosen use method.
     */
    LinearLayout lay_instructions, lay_frequency, lay_dosage, lay_remark_container, lay_goods_info_property;
    EditText edt_remark;
    /**
     * The three instruction groups and the three dosage groups each belong to one route. Only one
     * group of each kind is visible at a time, and all of them write the same mViewData field.
     */
    MultiLineRadioGroup rdg_use_method, rdg_instructions_oral, rdg_instructions_instill, rdg_instructions_into, rdg_frequency, rdg_dosage_oral, rdg_dosage_instill, rdg_dosage_into;
    ScrollView mScrollView;
    /**
     * 药品的其他备注
     */
    private AppCompatEditText edt_other_remark;
    /**
     * 药品的其他备注的布局
     */
    private LinearLayout lay_other_remark_container;
    /**
     * 疗程
     */
    RelativeLayout lay_date;
    /**
     * 更多的剂量单位提示
     */
    private AppCompatTextView tv_dose_tips, tv_dose_tips2;
    /**
     * 剂量单位
     */
    private String oralTips = "", instillTips = "", slipTips = "";

    /**
     * 默认显示的数据
     */
    EditRecipeViewData mDefaultViewData;

    /**
     * Holds the delete and confirm buttons. The keyboard listener hides it while the keyboard is
     * up, and showBottomView shows it once a use method is picked.
     */
    LinearLayout lay_bottom_box;
    /**
     * 是否需要弹起软键盘
     */
    private boolean isQvNumNeedRequest, isOtherRemarkNeedRequest;

    /**
     * Set in initData. Used to compare the stored use-method text against the radio_use_method_N
     * string resources.
     */
    Resources mResources;

    /**
     * Set only when the detail request returns a non-null result.
     */
    GoodsDetails mGoodsDetails;

    /**
     * 显示数据
     */
    EditRecipeViewData mViewData;
    /**
     * Turns stored label text back into radio-button ids, so fillDefaultData can re-check the
     * saved choices.
     */
    QueryIdManager mQueryIdManager;

    /**
     * Puts the data into the Intent extras as a Serializable under KEY_DATA, so EditRecipeViewData
     * must be serializable for the start to work.
     */
    public static void openActivity(Context context, EditRecipeViewData data) {
        Intent intent = new Intent(context, EditRecipeActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_DATA, data);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_recipe;
    }

    /**
     * Reads the view data from the bundle that the base class passes in under KEY_DATA. If none is
     * present, it uses an empty EditRecipeViewData, so mViewData is never null afterwards. The
     * bundle itself is dereferenced without a null check. The clone() result is stored as
     * mDefaultViewData before any listener edits mViewData, and fillDefaultData later replays the
     * saved values from that snapshot.
     */
    @Override
    protected void beforeInitUI(Bundle savedInstanceState) {
        super.beforeInitUI(savedInstanceState);
        mViewData = (EditRecipeViewData) savedInstanceState.getSerializable(KEY_DATA);
        if (mViewData == null) {
            mViewData = new EditRecipeViewData();
        }
        mDefaultViewData = (EditRecipeViewData) mViewData.clone();
    }

    @Override
    protected void onPause() {
        super.onPause();
        KeyBoardUtil.hideSoftInput(mActivity);
    }

    /**
     * Attaches the immersive bar to mTitleBar with keyboardEnable(true) and then initialises it.
     */
    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        mImmersionBar
                .titleBar(mTitleBar)
                .keyboardEnable(true)
                .init();
    }

    /**
     * Looks up every view and installs the listeners. No data is shown yet: initData sets the
     * starting values, and the goods request later replays the saved ones. Each radio-group
     * listener finds the checked RadioButton by id and copies its label text into mViewData. The
     * model therefore stores display text rather than ids, and QueryIdManager maps that text back
     * to ids when values are restored.
     */
    @Override
    protected void initUI() {
        setTitle("用法用量");
        tv_goods_name = (TextView) findView(R.id.tv_goods_name);
        tv_specification = (TextView) findView(R.id.tv_specification);
        tv_top_usage = (TextView) findView(R.id.tv_top_usage);
        tv_stock = (TextView) findView(R.id.tv_stock);
        edt_remark = (EditText) findView(R.id.edt_remark);
        lay_remark_container = (LinearLayout) findView(R.id.lay_remark_container);
        tv_remark_num = (TextView) findView(R.id.tv_remark_num);
        tv_dose_tips = (AppCompatTextView) findView(R.id.tv_dose_tips);
        tv_dose_tips2 = (AppCompatTextView) findView(R.id.tv_dose_tips2);
        lay_other_remark_container = (LinearLayout) findView(R.id.lay_other_remark_container);
        edt_other_remark = (AppCompatEditText) findView(R.id.edt_other_remark);
        mScrollView = (ScrollView) findView(R.id.ScrollView);
        tv_dose_unit = (AppCompatTextView) findView(R.id.tv_dose_unit);
        lay_date = (RelativeLayout) findView(R.id.lay_date);
        mScrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // A touch-down on the scroll area clears both focus flags and hides the keyboard.
        // Returning false passes the event on to the ScrollView, so scrolling still works.
        mScrollView.setOnTouchListener((v, event) -> {
            // 当点击空白区域滑动界面的时候取消edt_other_remark与qv_num的焦点，解决滑动无法收到ScrollView
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                isQvNumNeedRequest = false;
                isOtherRemarkNeedRequest = false;
                KeyBoardUtil.hideSoftInput(mActivity);
            }
            return false;
        });
        qv_quantity = (QuantityView) findView(R.id.qv_quantity);
        // Writes each reported quantity into mViewData.quantity. The programmatically flag is
        // ignored, and reaching a limit does nothing.
        qv_quantity.setOnQuantityChangeListener(new QuantityView.OnQuantityChangeListener() {
            @Override
            public void onQuantityChanged(int newQuantity, boolean programmatically) {
                mViewData.quantity = newQuantity;
            }

            @Override
            public void onLimitReached() {

            }
        });
        tv_use_method = (AppCompatTextView) findView(R.id.tv_use_method);
        rdg_use_method = (MultiLineRadioGroup) findView(R.id.rdg_use_method);
        tv_usage = (AppCompatTextView) findView(R.id.tv_usage);
        // Stores the chosen method's label and shows it. It then calls showTreeView, which reads
        // that label to rebuild the sections and reset the dependent fields to the method's
        // defaults. Last, showBottomView reveals the buttons. The label must be stored first
        // because showTreeView depends on it.
        rdg_use_method.setOnCheckedChangeListener((group, checkedId) -> {
            View view = findViewById(checkedId);
            if (view instanceof RadioButton) {
                RadioButton rb = (RadioButton) view;

                mViewData.useMethod = rb.getText().toString();
                tv_use_method.setText(mViewData.useMethod);
                showTreeView();
                showBottomView();
            }
        });
        lay_instructions = (LinearLayout) findView(R.id.lay_instructions);
        tv_instructions = (AppCompatTextView) findView(R.id.tv_instructions);
        rdg_instructions_oral = (MultiLineRadioGroup) findView(R.id.rdg_instructions_oral);
        // The oral, instill and into instruction groups all write specificInstructions and
        // tv_instructions. showTreeView makes at most one of them visible, so only the current
        // route's group can change the value.
        rdg_instructions_oral.setOnCheckedChangeListener((group, checkedId) -> {
            View view = findViewById(checkedId);
            if (view instanceof RadioButton) {
                RadioButton rb = (RadioButton) view;

                mViewData.specificInstructions = rb.getText().toString();
                tv_instructions.setText(mViewData.specificInstructions);
            }
        });
        rdg_instructions_instill = (MultiLineRadioGroup) findView(R.id.rdg_instructions_instill);
        rdg_instructions_instill.setOnCheckedChangeListener((group, checkedId) -> {
            View view = findViewById(checkedId);
            if (view instanceof RadioButton) {
                RadioButton rb = (RadioButton) view;

                mViewData.specificInstructions = rb.getText().toString();
                tv_instructions.setText(mViewData.specificInstructions);
            }
        });
        rdg_instructions_into = (MultiLineRadioGroup) findView(R.id.rdg_instructions_into);
        rdg_instructions_into.setOnCheckedChangeListener((group, checkedId) -> {
            View view = findViewById(checkedId);
            if (view instanceof RadioButton) {
                RadioButton rb = (RadioButton) view;

                mViewData.specificInstructions = rb.getText().toString();
                tv_instructions.setText(mViewData.specificInstructions);
            }
        });
        lay_frequency = (LinearLayout) findView(R.id.lay_frequency);
        tv_date = (AppCompatTextView) findView(R.id.tv_date);
        qv_date = (QuantityView) findView(R.id.qv_date);
        // Keeps usageFrequencyDate equal to the stepper. The frequency listener also reads this
        // stepper again whenever a timed unit is checked.
        qv_date.setOnQuantityChangeListener(new QuantityView.OnQuantityChangeListener() {
            @Override
            public void onQuantityChanged(int newQuantity, boolean programmatically) {
                mViewData.usageFrequencyDate = newQuantity;
            }

            @Override
            public void onLimitReached() {

            }
        });
        tv_time = (AppCompatTextView) findView(R.id.tv_time);
        qv_time = (QuantityView) findView(R.id.qv_time);
        // Keeps usageFrequencyTimes equal to the stepper; the frequency listener reads it again in
        // the same way.
        qv_time.setOnQuantityChangeListener(new QuantityView.OnQuantityChangeListener() {
            @Override
            public void onQuantityChanged(int newQuantity, boolean programmatically) {
                mViewData.usageFrequencyTimes = newQuantity;
            }

            @Override
            public void onLimitReached() {

            }
        });
        rdg_frequency = (MultiLineRadioGroup) findView(R.id.rdg_frequency);
        // Stores the unit label as text. The first three options show the period row, relabel it,
        // and copy both stepper values into the model. Option four hides the row, shows
        // tv_dose_unit and sets both counts to 0. Example: with steppers at 1 and 3, checking
        // radio_frequency_2 gives date 1 and times 3 with the label "小时". Checking
        // radio_frequency_4 afterwards sets both to 0 while the steppers still read 1 and 3.
        rdg_frequency.setOnCheckedChangeListener((group, checkedId) -> {
            View view = findViewById(checkedId);
            if (view instanceof RadioButton) {
                RadioButton rb = (RadioButton) view;

                mViewData.usageFrequencyUnit = rb.getText().toString();

                if (checkedId == R.id.radio_frequency_1) {
                    //日
                    lay_date.setVisibility(View.VISIBLE);
                    tv_date.setText("日");
                    tv_dose_unit.setVisibility(View.GONE);
                    mViewData.usageFrequencyDate = qv_date.getQuantity();
                    mViewData.usageFrequencyTimes = qv_time.getQuantity();
                } else if (checkedId == R.id.radio_frequency_2) {
                    //时
                    lay_date.setVisibility(View.VISIBLE);
                    tv_date.setText("小时");
                    tv_dose_unit.setVisibility(View.GONE);
                    mViewData.usageFrequencyDate = qv_date.getQuantity();
                    mViewData.usageFrequencyTimes = qv_time.getQuantity();
                } else if (checkedId == R.id.radio_frequency_3) {
                    //周
                    lay_date.setVisibility(View.VISIBLE);
                    tv_date.setText("星期");
                    tv_dose_unit.setVisibility(View.GONE);
                    mViewData.usageFrequencyDate = qv_date.getQuantity();
                    mViewData.usageFrequencyTimes = qv_time.getQuantity();
                } else if (checkedId == R.id.radio_frequency_4) {
                    //按需
                    lay_date.setVisibility(View.GONE);
                    tv_dose_unit.setVisibility(View.VISIBLE);
                    mViewData.usageFrequencyDate = 0;
                    mViewData.usageFrequencyTimes = 0;
                }
            }
        });
        lay_dosage = (LinearLayout) findView(R.id.lay_dosage);
        tv_num = (AppCompatTextView) findView(R.id.tv_num);
        qv_num = (QuantityDecimalView) findView(R.id.qv_num);
        // Keeps dosageNum as the decimal view's string form, without parsing it. needRequestFocus
        // sets isQvNumNeedRequest, so the keyboard listener gives this view focus when the
        // keyboard opens.
        qv_num.setOnQuantityChangeListener(new QuantityDecimalView.OnQuantityChangeListener() {
            @Override
            public void onQuantityChanged(String newQuantity, boolean programmatically) {
                mViewData.dosageNum = newQuantity;
            }

            @Override
            public void needRequestFocus() {
                isQvNumNeedRequest = true;
            }

            @Override
            public void onLimitReached() {

            }
        });
        // Each dosage group sets dosageUnit and the tv_num label. It also saves the label in its
        // own tips field (oralTips, instillTips or slipTips), and showTreeView puts that saved
        // text back on tv_num when the route is chosen again.
        rdg_dosage_oral = (MultiLineRadioGroup) findView(R.id.rdg_dosage_oral);
        rdg_dosage_oral.setOnCheckedChangeListener((group, checkedId) -> {
            View view = findViewById(checkedId);
            if (view instanceof RadioButton) {
                RadioButton rb = (RadioButton) view;
                mViewData.dosageUnit = rb.getText().toString();

                tv_num.setText(mViewData.dosageUnit);
                oralTips = rb.getText().toString();
            }
        });
        rdg_dosage_instill = (MultiLineRadioGroup) findView(R.id.rdg_dosage_instill);
        rdg_dosage_instill.setOnCheckedChangeListener((group, checkedId) -> {
            View view = findViewById(checkedId);
            if (view instanceof RadioButton) {
                RadioButton rb = (RadioButton) view;
                mViewData.dosageUnit = rb.getText().toString();

                tv_num.setText(mViewData.dosageUnit);
                instillTips = rb.getText().toString();
            }
        });
        rdg_dosage_into = (MultiLineRadioGroup) findView(R.id.rdg_dosage_into);
        rdg_dosage_into.setOnCheckedChangeListener((group, checkedId) -> {
            View view = findViewById(checkedId);
            if (view instanceof RadioButton) {
                RadioButton rb = (RadioButton) view;
                mViewData.dosageUnit = rb.getText().toString();

                tv_num.setText(mViewData.dosageUnit);
                slipTips = rb.getText().toString();
            }
        });
        lay_goods_info_property = (LinearLayout) findView(R.id.lay_goods_info_property);
        // A touch-down on the other-remark field sets its focus flag. Returning false lets the
        // EditText handle the touch as usual.
        edt_other_remark.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                isOtherRemarkNeedRequest = true;
            }
            return false;
        });
        edt_other_remark.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() > 20) {
                    mActivity.showMessage("请输入20个字以内用药说明");
                    edt_other_remark.setText(edt_other_remark.getText().toString().substring(0, 20));
                    edt_other_remark.setSelection(edt_other_remark.length());
                    KeyBoardUtil.hideKeyboard(edt_other_remark);
                } else {
                    mViewData.otherRemark = editable.toString();
                }
            }
        });
        // 底部的布局
        lay_bottom_box = (LinearLayout) findView(com.app.im.R.id.lay_bottom_box);
        tv_delete = (TextView) findView(R.id.tv_delete);
        tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //从数据库中进行删除
                PrescriptionManager.getInstance().deleteById(mViewData.id);
                UINotifyEmitter.refreshCourierDrugEvent();
                finish();
            }
        });
        tv_sure = (TextView) findView(R.id.tv_sure);
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every method needs useMethod to be set. radio_use_method_1 also needs
                // instructions, which showTreeView takes from tv_usage's tag. radio_use_method_11
                // also needs supplementaryNote, which the edt_remark watcher fills. Any other
                // method passes with only the method set.
                if (isFastDoubleClick())
                    return;
                //如果是完善处方中有一些字段必须填写，也是根据用药方法来进行区分

                if (TextUtils.isEmpty(mViewData.useMethod)) {
                    mActivity.showMessage("请完善处方药的用法用量");
                    return;
                }

                if (getResources().getString(R.string.radio_use_method_1).equals(mViewData.useMethod)) {
                    if (TextUtils.isEmpty(mViewData.instructions)) {
                        mActivity.showMessage("请完善处方药的用法用量");
                        return;
                    }
                } else if (getResources().getString(R.string.radio_use_method_11).equals(mViewData.useMethod)) {
                    if (TextUtils.isEmpty(mViewData.supplementaryNote)) {
                        mActivity.showMessage("请完善处方药的用法用量");
                        return;
                    }
                }
                // The loading dialog is closed later by the stock or save callbacks, not here. An
                // orderType of 0 checks stock before saving; any other value saves directly.
                // tv_sure is enabled again as soon as these calls return, which for the
                // asynchronous requests is before their callbacks run.
                showLoadingDialog("");
                tv_sure.setEnabled(false);
                //去检查是否库存不够
                if (mViewData.orderType == 0) {
                    checkDrugStock();
                } else {
                    saveDrugToLocal();
                }
                tv_sure.setEnabled(true);
            }
        });

        // Starts the counter from the field's current length. Example: 15 characters show
        // "15/200".
        if (edt_remark.length() == 0) {
            tv_remark_num.setText("0/200");
        } else {
            tv_remark_num.setText(edt_remark.length() + "/200");
        }
        edt_remark.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (StringUtil.isEmpty(editable.toString())) {
                    tv_remark_num.setText("0/200");
                    mViewData.supplementaryNote = "";
                } else {
                    tv_remark_num.setText(editable.length() + "/200");
                    mViewData.supplementaryNote = edt_remark.getText().toString();
                }
            }
        });
    }

    /**
     * Sets the widgets' ranges and starting values, installs the keyboard listener and requests
     * the goods details. The saved values are replayed only after that request finishes.
     */
    @Override
    protected void initData() {
        mResources = mActivity.getResources();
        mQueryIdManager = new QueryIdManager().init(mActivity);
        tv_goods_name.setText(mViewData.goodsName);
        tv_stock.setText("【库存】" + mViewData.goodsStock + "件");
        qv_quantity.setQuantityNoEnabled();
        // The quantity starts at the stored value, or at 1 if it is 0, with a minimum of 1. The
        // maximum is goodsStock when isLimitStock is set and Integer.MAX_VALUE otherwise; for
        // example, stock 5 with the limit caps the stepper at 5. isNoEdtQuantity disables both
        // buttons, so the quantity cannot change.
        qv_quantity.setMinQuantity(1);
        qv_quantity.setQuantity(mViewData.quantity == 0 ? 1 : mViewData.quantity);// 如果是0，赋值默认值为1
        // 数量
        qv_quantity.setMaxQuantity(mViewData.isLimitStock ? mViewData.goodsStock : Integer.MAX_VALUE);// 是否限制库存
        qv_quantity.setAddButtonEnabled(!mViewData.isNoEdtQuantity);// 是否可以编辑数量
        qv_quantity.setRemoveButtonEnabled(!mViewData.isNoEdtQuantity);// 是否可以编辑数量
        // 疗程
        qv_date.setQuantityNoEnabled();
        // The frequency steppers start at 1 and 3 with a minimum of 1, the same values
        // showTreeView assigns for the timed routes. The dosage stepper starts at "1".
        qv_date.setMinQuantity(1);
        qv_date.setQuantity(1);
        qv_date.setMaxQuantity(Integer.MAX_VALUE);
        qv_time.setQuantityNoEnabled();
        qv_time.setMinQuantity(1);
        qv_time.setQuantity(3);
        qv_time.setMaxQuantity(Integer.MAX_VALUE);
        // 用量
        qv_num.setQuantityNoEnabled();
        qv_num.setMinQuantity(1);
        qv_num.setQuantity("1");
        qv_num.setMaxQuantity(Integer.MAX_VALUE);
        // 软键盘弹出时隐藏底部布局并滚动到输入框
        new KeyboardChangeListener(mActivity).setKeyBoardListener((isShow, keyboardHeight) -> {
            // While the keyboard is up, the bottom bar is hidden so the inputs have the space, and
            // it comes back when the keyboard closes.
            if (isShow) {
                lay_bottom_box.setVisibility(View.GONE);
            } else {
                lay_bottom_box.setVisibility(View.VISIBLE);
            }
            // The scroll is posted so it runs after the visibility change has been laid out. When
            // the keyboard opens, the view scrolls to the bottom and focus goes to qv_num if its
            // flag is set and it is visible, otherwise to the other-remark field under the same
            // test, otherwise to edt_remark. When the keyboard closes, the view scrolls back to
            // the top.
            mScrollView.post(() -> {
                if (isShow) {
                    mScrollView.fullScroll(ScrollView.FOCUS_DOWN);
                    if (isQvNumNeedRequest && qv_num.getVisibility() == View.VISIBLE) {
                        qv_num.setRequestFocus();
                    } else if (isOtherRemarkNeedRequest && edt_other_remark.getVisibility() == View.VISIBLE) {
                        edt_other_remark.requestFocus();
                    } else {
                        edt_remark.requestFocus();
                    }
                } else {
                    mScrollView.fullScroll(ScrollView.FOCUS_UP);
                }
            });
        });
        // 请求数据
        GoodsDetailsManager.requestData(mClassName, mViewData.goodsId, new GoodsDetailsManager.CallBack() {

            // A null result is ignored. Otherwise the OTC test shows or hides the
            // radio_use_method_1 button and, for OTC goods with no saved method, makes that method
            // the default in the snapshot. fillGoods then fills in the label data and stores the
            // usage text that this method later needs.
            @Override
            public void onSuccess(GoodsDetails googsDetails) {
                if (googsDetails == null) {
                    return;
                }
                mGoodsDetails = googsDetails;

                boolean isOTC = GoodsDetailsManager.isOTC(googsDetails.goodsInfo);

                findView(R.id.radio_use_method_1).setVisibility(isOTC ? View.VISIBLE : View.GONE);

                // 如果是非处方药，且型号为空，给默认值
                if (TextUtils.isEmpty(mDefaultViewData.useMethod) && isOTC) {
                    mDefaultViewData.useMethod = getResources().getString(R.string.radio_use_method_1);
                }
                fillGoods(googsDetails);
            }

            @Override
            public void onError(String tips) {
                EditRecipeActivity.this.showMessage(tips);
            }

            // fillDefaultData is called from onFinish rather than onSuccess, so it also runs when
            // the request ends without details. In that case no method is forced and tv_usage has
            // no tag.
            @Override
            public void onFinish() {
                fillDefaultData();
            }

            @Override
            public void onStart() {
            }

        });
    }

    /**
     * 显示完善底部的按钮
     */
    private void showBottomView() {
        // Each step checks the current visibility first, so calling this again changes nothing
        // already shown. The delete button appears only for a record that already exists, that is,
        // one with a non-zero id.
        if (lay_bottom_box.getVisibility() == View.GONE) {
            lay_bottom_box.setVisibility(View.VISIBLE);
            lay_remark_container.setVisibility(View.VISIBLE);
        }
        if (mViewData.id != 0 && tv_delete.getVisibility() == View.GONE) {
            tv_delete.setVisibility(View.VISIBLE);
        }
        if (tv_sure.getVisibility() == View.GONE) {
            tv_sure.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 填充默认数据
     */
    private void fillDefaultData() {
        // With no saved or defaulted use method, nothing is replayed and all sections stay hidden
        // until the user picks one. Checking the method button runs its listener, whose
        // showTreeView resets the widgets to that method's defaults. The saved values below are
        // applied afterwards so they replace those defaults, which is why this check must come
        // first.
        if (TextUtils.isEmpty(mDefaultViewData.useMethod)) {
            return;
        }
        rdg_use_method.check(mQueryIdManager.findId(QueryIdManager.TypeClass.USE_METHOD,
                mDefaultViewData.useMethod));

        // 口服
        if (!mDefaultViewData.useMethod.equals(mResources.getString(R.string.radio_use_method_1))) {
            // The enclosing test skips radio_use_method_1, so for that method only the
            // supplementary note at the end is restored. Here, method 2 restores its instruction,
            // frequency and dosage, while methods 3 and 4 restore only frequency. Each radio check
            // is skipped when its saved text is empty, which leaves the default that showTreeView
            // checked.
            if (mDefaultViewData.useMethod.equals(mResources.getString(R.string.radio_use_method_2))) {
                if (!StringUtil.isEmpty(mDefaultViewData.specificInstructions))
                    rdg_instructions_oral.check(mQueryIdManager.findId(QueryIdManager.TypeClass.INSTRUCTIONS_ORAL,
                            mDefaultViewData.specificInstructions));
                // The steppers are set before the unit is checked because the frequency listener
                // copies the stepper values into the model, or zeroes them for option four.
                // Example: a saved 2 and 4 with unit "日" puts 2 and 4 on the steppers, and
                // checking the unit then copies 2 and 4 into mViewData.
                qv_date.setQuantity(mDefaultViewData.usageFrequencyDate);
                qv_time.setQuantity(mDefaultViewData.usageFrequencyTimes);
                if (!StringUtil.isEmpty(mDefaultViewData.usageFrequencyUnit))
                    rdg_frequency.check(mQueryIdManager.findId(QueryIdManager.TypeClass.FREQUENCY,
                            mDefaultViewData.usageFrequencyUnit));
                qv_num.setQuantity(mDefaultViewData.dosageNum);
                if (!StringUtil.isEmpty(mDefaultViewData.dosageUnit))
                    rdg_dosage_oral.check(mQueryIdManager.findId(QueryIdManager.TypeClass.DOSAGE_ORAL,
                            mDefaultViewData.dosageUnit));
            }
            //外用
            else if (mDefaultViewData.useMethod.equals(mResources.getString(R.string.radio_use_method_3))) {
                qv_date.setQuantity(mDefaultViewData.usageFrequencyDate);
                qv_time.setQuantity(mDefaultViewData.usageFrequencyTimes);
                if (!StringUtil.isEmpty(mDefaultViewData.usageFrequencyUnit))
                    rdg_frequency.check(mQueryIdManager.findId(QueryIdManager.TypeClass.FREQUENCY,
                            mDefaultViewData.usageFrequencyUnit));
            }
            //其他
            else if (mDefaultViewData.useMethod.equals(
                    mResources.getString(R.string.radio_use_method_4))) {
                qv_date.setQuantity(mDefaultViewData.usageFrequencyDate);
                qv_time.setQuantity(mDefaultViewData.usageFrequencyTimes);
                if (!StringUtil.isEmpty(mDefaultViewData.usageFrequencyUnit))
                    rdg_frequency.check(mQueryIdManager.findId(QueryIdManager.TypeClass.FREQUENCY,
                            mDefaultViewData.usageFrequencyUnit));
            }
        }

        if (
            // 滴注
                mDefaultViewData.useMethod.equals(
                        mResources.getString(R.string.radio_use_method_5))) {
            // Method 5 follows the same pattern with the instill instruction and dosage groups.
            if (!StringUtil.isEmpty(mDefaultViewData.specificInstructions))
                rdg_instructions_instill
                        .check(mQueryIdManager.findId(QueryIdManager.TypeClass.INSTRUCTIONS_INSTILL,
                                mDefaultViewData.specificInstructions));
            qv_date.setQuantity(mDefaultViewData.usageFrequencyDate);
            qv_time.setQuantity(mDefaultViewData.usageFrequencyTimes);
            if (!StringUtil.isEmpty(mDefaultViewData.usageFrequencyUnit))
                rdg_frequency.check(mQueryIdManager.findId(QueryIdManager.TypeClass.FREQUENCY,
                        mDefaultViewData.usageFrequencyUnit));
            qv_num.setQuantity(mDefaultViewData.dosageNum);
            if (!StringUtil.isEmpty(mDefaultViewData.dosageUnit))
                rdg_dosage_instill.check(mQueryIdManager.findId(QueryIdManager.TypeClass.DOSAGE_INSTILL,
                        mDefaultViewData.dosageUnit));
        }
        // 入路(腔道)
        else if (
                mDefaultViewData.useMethod.equals(
                        mResources.getString(R.string.radio_use_method_6))) {
            // Method 6 follows the same pattern with the into groups.
            if (!StringUtil.isEmpty(mDefaultViewData.specificInstructions))
                rdg_instructions_into.check(mQueryIdManager.findId(QueryIdManager.TypeClass.INSTRUCTIONS_INTO,
                        mDefaultViewData.specificInstructions));
            qv_date.setQuantity(mDefaultViewData.usageFrequencyDate);
            qv_time.setQuantity(mDefaultViewData.usageFrequencyTimes);
            if (!StringUtil.isEmpty(mDefaultViewData.usageFrequencyUnit))
                rdg_frequency.check(mQueryIdManager.findId(QueryIdManager.TypeClass.FREQUENCY,
                        mDefaultViewData.usageFrequencyUnit));
            qv_num.setQuantity(mDefaultViewData.dosageNum);
            if (!StringUtil.isEmpty(mDefaultViewData.dosageUnit))
                rdg_dosage_into.check(mQueryIdManager.findId(QueryIdManager.TypeClass.DOSAGE_INTO,
                        mDefaultViewData.dosageUnit));
        }
        // 贴
        // 涂抹
        // 熏洗
        // 溶液外洗
        // 含漱
        else if (mDefaultViewData.useMethod.equals(
                mResources.getString(R.string.radio_use_method_7))
                || mDefaultViewData.useMethod.equals(
                mResources.getString(R.string.radio_use_method_8))
                || mDefaultViewData.useMethod.equals(
                mResources.getString(R.string.radio_use_method_9))
                || mDefaultViewData.useMethod.equals(
                mResources.getString(R.string.radio_use_method_10))) {
            // Methods 7 to 10 restore only the frequency.
            qv_date.setQuantity(mDefaultViewData.usageFrequencyDate);
            qv_time.setQuantity(mDefaultViewData.usageFrequencyTimes);
            if (!StringUtil.isEmpty(mDefaultViewData.usageFrequencyUnit))
                rdg_frequency.check(mQueryIdManager.findId(QueryIdManager.TypeClass.FREQUENCY,
                        mDefaultViewData.usageFrequencyUnit));
        }
        // 其他
        else if (
                mDefaultViewData.useMethod.equals(
                        mResources.getString(R.string.radio_use_method_11))) {
            // The tag receives the saved remark from the snapshot, while the field shows
            // mViewData.otherRemark. Setting the text runs the 20-character watcher.
            edt_other_remark.setTag(mDefaultViewData.otherRemark);
            edt_other_remark.setText(mViewData.otherRemark);
        }
        // Setting the note runs the edt_remark watcher, which refreshes the counter and writes
        // supplementaryNote back into mViewData after showTreeView cleared it.
        edt_remark.setText(mDefaultViewData.supplementaryNote);
    }

    /**
     * 显示Node
     */
    private void showTreeView() {
        // Starts with every section hidden, then shows the current method's sections and resets
        // the dependent model fields to that method's defaults. The methods are tested in three
        // separate if-chains (1 to 4, 5 and 6, 7 to 11), with one branch per method. Text that
        // matches no method leaves every section hidden.
        hideALLNodeView();

        // Fills the remark field from supplementaryNote before the branches run. Most branches
        // then set the model field to null, which leaves the text visible but the model empty
        // until the next edit. The radio_use_method_11 branch keeps it.
        edt_remark.setText(mViewData.supplementaryNote);

        // 非处方药
        if (mViewData.useMethod.equals(mResources.getString(R.string.radio_use_method_1))) {
            // The usage text that fillGoods stored in the tag becomes instructions, but only if
            // the tag is a String. All frequency and dosage fields are reset and dosageNum becomes
            // "0".
            if (tv_usage.getTag() != null && tv_usage.getTag() instanceof String) {
                mViewData.instructions = (String) tv_usage.getTag();
            }
            lay_goods_info_property.setVisibility(View.VISIBLE);
            mViewData.specificInstructions = null;
            mViewData.usageFrequencyDate = 0;
            mViewData.usageFrequencyTimes = 0;
            mViewData.usageFrequencyUnit = null;
            mViewData.dosageNum = "0";
            mViewData.dosageUnit = null;

            // Before clearing otherRemark, each branch other than 11 stores it in the
            // edt_other_remark tag. The radio_use_method_11 branch reads it back, so switching
            // away and back keeps the remark.
            edt_other_remark.setTag(mViewData.otherRemark);
            mViewData.otherRemark = null;
            mViewData.supplementaryNote = null;
        }
        // 口服
        else if (mViewData.useMethod.equals(mResources.getString(R.string.radio_use_method_2))) {
            mViewData.instructions = null;
            // instructions
            lay_instructions.setVisibility(View.VISIBLE);
            rdg_instructions_oral.setVisibility(View.VISIBLE);
            // Checking the first button runs the group listener, which sets specificInstructions
            // and tv_instructions to that button's label.
            rdg_instructions_oral.check(R.id.radio_instructions_oral_1);
            // usageFrequency
            lay_frequency.setVisibility(View.VISIBLE);
            qv_date.setVisibility(View.VISIBLE);
            tv_date.setVisibility(View.VISIBLE);
            qv_time.setVisibility(View.VISIBLE);
            tv_time.setVisibility(View.VISIBLE);
            // The assignment inside each call sets the model and the stepper together, to date 1
            // and times 3. The later check of radio_frequency_1 copies the same values again.
            qv_date.setQuantity(mViewData.usageFrequencyDate = 1);
            qv_time.setQuantity(mViewData.usageFrequencyTimes = 3);
            rdg_frequency.setVisibility(View.VISIBLE);
            rdg_frequency.check(R.id.radio_frequency_1);
            // dosage
            lay_dosage.setVisibility(View.VISIBLE);
            qv_num.setVisibility(View.VISIBLE);
            tv_num.setVisibility(View.VISIBLE);
            // tv_num first shows the last oral unit saved in oralTips. Checking
            // radio_dosage_oral_1 then replaces it through the listener when that button's state
            // changes.
            tv_num.setText(oralTips);
            qv_num.setQuantity(mViewData.dosageNum = "1");
            rdg_dosage_oral.setVisibility(View.VISIBLE);
            rdg_dosage_oral.check(R.id.radio_dosage_oral_1);

            edt_other_remark.setTag(mViewData.otherRemark);
            mViewData.otherRemark = null;
            mViewData.supplementaryNote = null;

        }
        // 外用
        else if (mViewData.useMethod.equals(mResources.getString(R.string.radio_use_method_3))) {
            mViewData.instructions = null;
            mViewData.specificInstructions = null;
            // usageFrequency
            lay_frequency.setVisibility(View.VISIBLE);
            qv_date.setVisibility(View.VISIBLE);
            tv_date.setVisibility(View.VISIBLE);
            qv_time.setVisibility(View.VISIBLE);
            tv_time.setVisibility(View.VISIBLE);
            qv_date.setQuantity(mViewData.usageFrequencyDate = 1);
            qv_time.setQuantity(mViewData.usageFrequencyTimes = 3);
            rdg_frequency.setVisibility(View.VISIBLE);
            rdg_frequency.check(R.id.radio_frequency_1);
            // dosage
            lay_dosage.setVisibility(View.VISIBLE);
            tv_dose_tips.setText("按说明书使用");
            // This route has no dosage stepper, so the count is "0" and there is no unit.
            mViewData.dosageNum = "0";
            mViewData.dosageUnit = null;

            edt_other_remark.setTag(mViewData.otherRemark);
            mViewData.otherRemark = null;
            mViewData.supplementaryNote = null;
        }
        // 其他
        else if (mViewData.useMethod.equals(mResources.getString(R.string.radio_use_method_4))) {
            mViewData.instructions = null;
            mViewData.specificInstructions = null;
            // usageFrequency
            lay_frequency.setVisibility(View.VISIBLE);
            tv_date.setVisibility(View.VISIBLE);
            mViewData.usageFrequencyDate = 0;
            mViewData.usageFrequencyTimes = 0;
            rdg_frequency.setVisibility(View.VISIBLE);
            // Checking radio_frequency_4 runs its listener, which hides the period row and sets
            // both counts to 0. The steppers stay hidden from hideALLNodeView.
            rdg_frequency.check(R.id.radio_frequency_4);


            // dosage
            lay_dosage.setVisibility(View.VISIBLE);
            tv_dose_tips.setVisibility(View.VISIBLE);
            tv_dose_tips.setText("按说明书使用");
            mViewData.dosageNum = "0";
            mViewData.dosageUnit = null;

            edt_other_remark.setTag(mViewData.otherRemark);
            mViewData.otherRemark = null;
            mViewData.supplementaryNote = null;
        }
        // 滴注
        if (mViewData.useMethod.equals(mResources.getString(R.string.radio_use_method_5))) {
            // This second chain covers methods 5 and 6, which use the instill and into groups.
            mViewData.instructions = null;
            // instructions
            lay_instructions.setVisibility(View.VISIBLE);
            rdg_instructions_instill.setVisibility(View.VISIBLE);
            rdg_instructions_instill.check(R.id.radio_instructions_instill_1);
            // usageFrequency
            lay_frequency.setVisibility(View.VISIBLE);
            qv_date.setVisibility(View.VISIBLE);
            tv_date.setVisibility(View.VISIBLE);
            qv_time.setVisibility(View.VISIBLE);
            tv_time.setVisibility(View.VISIBLE);
            qv_date.setQuantity(mViewData.usageFrequencyDate = 1);
            qv_time.setQuantity(mViewData.usageFrequencyTimes = 3);
            rdg_frequency.setVisibility(View.VISIBLE);
            rdg_frequency.check(R.id.radio_frequency_1);
            // dosage
            lay_dosage.setVisibility(View.VISIBLE);
            qv_num.setVisibility(View.VISIBLE);
            tv_num.setVisibility(View.VISIBLE);
            tv_num.setText(instillTips);
            qv_num.setQuantity(mViewData.dosageNum = "1");
            rdg_dosage_instill.setVisibility(View.VISIBLE);
            rdg_dosage_instill.check(R.id.radio_dosage_instill_1);

            edt_other_remark.setTag(mViewData.otherRemark);
            mViewData.otherRemark = null;
            mViewData.supplementaryNote = null;

        }
        // 入路
        else if (mViewData.useMethod.equals(mResources.getString(R.string.radio_use_method_6))) {
            mViewData.instructions = null;
            // instructions
            lay_instructions.setVisibility(View.VISIBLE);
            rdg_instructions_into.setVisibility(View.VISIBLE);
            rdg_instructions_into.check(R.id.radio_instructions_into_1);
            // usageFrequency
            lay_frequency.setVisibility(View.VISIBLE);
            qv_date.setVisibility(View.VISIBLE);
            tv_date.setVisibility(View.VISIBLE);
            qv_time.setVisibility(View.VISIBLE);
            tv_time.setVisibility(View.VISIBLE);
            qv_date.setQuantity(mViewData.usageFrequencyDate = 1);
            qv_time.setQuantity(mViewData.usageFrequencyTimes = 3);
            rdg_frequency.setVisibility(View.VISIBLE);
            rdg_frequency.check(R.id.radio_frequency_1);
            // dosage
            lay_dosage.setVisibility(View.VISIBLE);
            qv_num.setVisibility(View.VISIBLE);
            tv_num.setVisibility(View.VISIBLE);
            tv_num.setText(slipTips);
            qv_num.setQuantity(mViewData.dosageNum = "1");

            rdg_dosage_into.setVisibility(View.VISIBLE);
            rdg_dosage_into.check(R.id.radio_dosage_into_1);

            edt_other_remark.setTag(mViewData.otherRemark);
            mViewData.otherRemark = null;
            mViewData.supplementaryNote = null;

        }
        // 贴
        if (mViewData.useMethod.equals(mResources.getString(R.string.radio_use_method_7))) {
            // Method 7 shows tv_dose_tips2 with fixed text. Because method 7 is caught here, the
            // next branch runs only for methods 8, 9 and 10.
            mViewData.instructions = null;
            mViewData.specificInstructions = null;
            // usageFrequency
            lay_frequency.setVisibility(View.VISIBLE);
            qv_date.setVisibility(View.VISIBLE);
            tv_date.setVisibility(View.VISIBLE);
            qv_time.setVisibility(View.VISIBLE);
            tv_time.setVisibility(View.VISIBLE);
            qv_date.setQuantity(mViewData.usageFrequencyDate = 1);
            qv_time.setQuantity(mViewData.usageFrequencyTimes = 3);
            rdg_frequency.setVisibility(View.VISIBLE);
            rdg_frequency.check(R.id.radio_frequency_1);
            // dosage
            lay_dosage.setVisibility(View.VISIBLE);
            tv_dose_tips2.setVisibility(View.VISIBLE);
            tv_dose_tips2.setText("适量涂抹");
            mViewData.dosageNum = "0";
            mViewData.dosageUnit = null;


            edt_other_remark.setTag(mViewData.otherRemark);
            mViewData.otherRemark = null;
            mViewData.supplementaryNote = null;

        }
        // 涂抹
        // 熏洗
        // 溶液外洗
        // 含漱
        else if (mViewData.useMethod.equals(mResources.getString(R.string.radio_use_method_7))
                || mViewData.useMethod.equals(mResources.getString(R.string.radio_use_method_8))
                || mViewData.useMethod.equals(mResources.getString(R.string.radio_use_method_9))
                || mViewData.useMethod.equals(mResources.getString(R.string.radio_use_method_10))) {
            // Methods 8 to 10 show tv_dose_tips with whatever text it last held and set no dosage.
            mViewData.instructions = null;
            mViewData.specificInstructions = null;
            // usageFrequency
            lay_frequency.setVisibility(View.VISIBLE);
            qv_date.setVisibility(View.VISIBLE);
            tv_date.setVisibility(View.VISIBLE);
            qv_time.setVisibility(View.VISIBLE);
            tv_time.setVisibility(View.VISIBLE);
            qv_date.setQuantity(mViewData.usageFrequencyDate = 1);
            qv_time.setQuantity(mViewData.usageFrequencyTimes = 3);
            rdg_frequency.setVisibility(View.VISIBLE);
            rdg_frequency.check(R.id.radio_frequency_1);
            // dosage
            lay_dosage.setVisibility(View.VISIBLE);
            tv_dose_tips.setVisibility(View.VISIBLE);
            mViewData.dosageNum = "0";
            mViewData.dosageUnit = null;


            edt_other_remark.setTag(mViewData.otherRemark);
            mViewData.otherRemark = null;
            mViewData.supplementaryNote = null;

        }
        // 其他
        else if (mViewData.useMethod.equals(mResources.getString(R.string.radio_use_method_11))) {
            // Method 11 clears every frequency and dosage field and shows the other-remark input.
            // If a String was stored in the tag, it is restored with the cursor at the end and the
            // field made focusable. Setting the text runs the 20-character watcher, which writes
            // the remark back into mViewData.
            mViewData.instructions = null;
            mViewData.specificInstructions = null;
            mViewData.usageFrequencyDate = 0;
            mViewData.usageFrequencyTimes = 0;
            mViewData.usageFrequencyUnit = null;
            mViewData.dosageNum = "0";
            mViewData.dosageUnit = null;
            lay_other_remark_container.setVisibility(View.VISIBLE);
            edt_other_remark.setVisibility(View.VISIBLE);
            if (edt_other_remark.getTag() != null && edt_other_remark.getTag() instanceof String) {
                mViewData.otherRemark = (String) edt_other_remark.getTag();
                edt_other_remark.setText(mViewData.otherRemark);
                edt_other_remark.setSelection(edt_other_remark.getText().length());
                edt_other_remark.setFocusable(true);
                edt_other_remark.setFocusableInTouchMode(true);
            }
        }
        // 不是需要输入其他说明的用法时隐藏键盘
        if (!mViewData.useMethod.equals(mResources.getString(R.string.radio_use_method_11))) {
            KeyBoardUtil.hideSoftInput(mActivity);
        }
    }

    /**
     * 隐藏所有的NodeView
     */
    private void hideALLNodeView() {
        // Resets the instruction, frequency and dosage sections, both tip labels, the other-remark
        // input and the goods property list to GONE. The inner braces only group child views under
        // their container and have no effect. edt_remark and the bottom bar are left as they are.
        lay_instructions.setVisibility(View.GONE);
        {
            rdg_instructions_oral.setVisibility(View.GONE);
        }
        {
            rdg_instructions_instill.setVisibility(View.GONE);
        }
        {
            rdg_instructions_into.setVisibility(View.GONE);
        }
        lay_frequency.setVisibility(View.GONE);
        {
            qv_date.setVisibility(View.GONE);
            tv_date.setVisibility(View.GONE);
        }
        {
            qv_time.setVisibility(View.GONE);
            tv_time.setVisibility(View.GONE);
        }
        {
            rdg_frequency.setVisibility(View.GONE);
        }
        lay_dosage.setVisibility(View.GONE);
        {
            qv_num.setVisibility(View.GONE);
            tv_num.setVisibility(View.GONE);
        }
        {
            rdg_dosage_oral.setVisibility(View.GONE);
        }
        {
            rdg_dosage_instill.setVisibility(View.GONE);
        }
        {
            rdg_dosage_into.setVisibility(View.GONE);
        }
        // 贴, 涂抹，熏洗，溶液外洗，含漱  共用隐藏
        tv_dose_tips.setVisibility(View.GONE);
        tv_dose_tips2.setVisibility(View.GONE);
        lay_other_remark_container.setVisibility(View.GONE);

        edt_other_remark.setVisibility(View.GONE);
        lay_goods_info_property.setVisibility(View.GONE);
    }

    /**
     * 用药医嘱
     */
    private void fillGoods(GoodsDetails googsDetails) {
        // The usage text goes both to the label and to tv_usage's tag. showTreeView reads the tag,
        // not the label, when it fills instructions for radio_use_method_1.
        String useage = GoodsDetailsManager.queryUsage(googsDetails.goodsInfo);
        tv_usage.setTag(useage);// 将用法的数据保存起来
        tv_usage.setText(useage);

        GoodsInfoProperty info = new GoodsInfoProperty();
        // 是否为处方药显示
        if (!StringUtil.isEmpty(googsDetails.goodsInfo.isRx) && googsDetails.goodsInfo.isRx.equals("1")) {
            // isRx becomes 1 only for the exact string "1"; any other value, including an empty
            // one, gives 0.
            mViewData.isRx = 1;
        } else {
            mViewData.isRx = 0;
        }

        if (!StringUtil.isEmpty(googsDetails.goodsInfo.meter)) {
            // The dosage line is shown with its prefix only when meter is non-empty, and hidden
            // otherwise.
            tv_top_usage.setVisibility(View.VISIBLE);
            tv_top_usage.setText("【用量】" + googsDetails.goodsInfo.meter);
        } else {
            tv_top_usage.setVisibility(View.GONE);
        }
        // 最小单位
        if (!StringUtil.isEmpty(googsDetails.goodsInfo.minUnit)) {
            // The specification prefers minUnit and falls back to spec. If both are empty, the
            // view keeps its layout text.
            tv_specification.setText("【规格】" + googsDetails.goodsInfo.minUnit);
        } else if (!StringUtil.isEmpty(googsDetails.goodsInfo.spec)) {
            tv_specification.setText("【规格】" + googsDetails.goodsInfo.spec);
        }
        // 查询说明书的属性
        info.list = GoodsDetailsManager.queryPropertyList(googsDetails.goodsInfo);
        // 用法属性
        NoScrollListView noScrollListView = (NoScrollListView) findView(R.id.NoScrollListView);
        noScrollListView.setAdapter(new QuickAdapter<GoodsInfoProperty.Property>(mActivity, R.layout.item_info_instruction, info.list) {
            @Override
            protected void convert(BaseAdapterHelper helper, GoodsInfoProperty.Property item) {
                // Rows alternate colours by position: 0 and 2 are white, while 1 and 3 get
                // "#F2F7FF".
                if (helper.getPosition() % 2 == 0) {
                    helper.setBackgroundColor(R.id.lay_info_instruction, Color.WHITE);
                } else {
                    helper.setBackgroundColor(R.id.lay_info_instruction, Color.parseColor("#F2F7FF"));
                }
                helper.setText(R.id.tv_title, item.name);
                helper.setText(R.id.tv_describe, item.value);
            }
        });
    }

    /**
     * 检查库存
     */
    private void checkDrugStock() {
        // Requests stock for this one goods id with a null tag. The results map is keyed by goods
        // id.
        List<String> idList = new ArrayList<>();
        idList.add(mViewData.goodsId);

        new DrugStockManager().requestData(mClassName, null, idList, new DrugStockManager.StockCallBack() {

            @Override
            public void onSuccess(Object tag, Map<String, DrugStockManager.ResultData> results) {
                DrugStockManager.ResultData data = results.get(mViewData.goodsId);
                if (data != null) {
                    // Only a stock of exactly 0 blocks the save. Any other number, including a
                    // negative one, goes on to saveDrugToLocal, whose callbacks close the dialog.
                    // A non-numeric goodsStock makes Integer.parseInt throw NumberFormatException.
                    // A missing entry is reported as the goods not being found.
                    if (Integer.parseInt(data.goodsStock) == 0) { // 库存为0，按售罄处理
                        closeLoadingDialog();
                        showMessage("此商品已售罄");
                    } else {
                        saveDrugToLocal();
                    }
                } else {
                    closeLoadingDialog();
                    showMessage("未查询到此商品信息");
                }
            }

            @Override
            public void onError(String tips) {
                // Closes the dialog and shows the message; nothing is saved.
                closeLoadingDialog();
                showMessage(tips);
            }

            // Left empty because every branch above either closes the dialog or hands off to
            // saveDrugToLocal.
            @Override
            public void onFinish() {

            }
        });
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super, clearing both focus flags and hiding the keyboard.
        isQvNumNeedRequest = false;
        isOtherRemarkNeedRequest = false;
        KeyBoardUtil.hideSoftInput(mActivity);
    }

    @Override
    protected void onDestroy() {
        // Clears the flags and hides the keyboard before super.onDestroy runs.
        isQvNumNeedRequest = false;
        isOtherRemarkNeedRequest = false;
        KeyBoardUtil.hideSoftInput(mActivity);
        super.onDestroy();
    }

    @Override
    protected boolean isAutoHideSoftInput() {
        // Returns false to turn off the base class behaviour this flag controls. The keyboard is
        // instead hidden explicitly in onPause, onBackPressed, onDestroy, the scroll-area touch
        // handler and showTreeView.
        return false;
    }

    /**
     * 保存药品信息
     */
    private void saveDrugToLocal() {
        // The local saveOrUpdate and the success message happen before the upload, so the record
        // is stored whatever the upload returns. The upload sends only goodsId. Only a true
        // success result triggers refreshCabinet(1). onFinish closes the dialog again, sends
        // refreshCourierDrugEvent and closes the screen.
        Drug drug = DrugConverter.toDrug(mViewData);

        PrescriptionManager.getInstance().saveOrUpdate(drug);
        showMessage("保存成功");
        //上传到服务器
        new AddMedicineManager().requestAddMedicine(mClassName, drug.goodsId,
                new AddMedicineManager.CallBack() {

                    @Override
                    public void onSuccess(boolean success) {
                        closeLoadingDialog();
                        if (success) {
                            ChatNotifyEmitter.refreshCabinet(1);
                        }
                    }

                    @Override
                    public void onError(String tips) {
                        closeLoadingDialog();
                    }

                    @Override
                    public void onFinish() {
                        closeLoadingDialog();
                        UINotifyEmitter.refreshCourierDrugEvent();
                        finish();
                    }

                    @Override
                    public void onStart() {

                    }
                });
    }
}
