/*
 * Hosts the screen for entering or editing a patient's details before a drug recommendation is
 * sent, with the form itself supplied as a fragment by PatientInputViewModel. open() packs the
 * patient id, business id and recipe type into extras, and initView reads them into the view
 * model, then subscribes to its LiveData streams. Those streams swap the fragment, show or hide
 * the loading dialog, raise stock warnings and, on a successful send, post the recipe as a chat
 * news message. After that send it clears the drafts, finishes the drug-selection screens and
 * closes itself. The recipe type is pushed last, after every observer is registered, and the
 * patient draft is saved in onDestroy.
 */
package com.selnovio.doctor.activity.recommenddrug.patient;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.app.base.BaseCommonActivity;
import com.app.http.model.error.Evnet;
import com.app.http.model.error.NetworkState;
import com.app.im.db.DBManager;
import com.app.im.db.model.login.LoginManager;
import com.app.im.db.model.reception.InquiryStatusManager;
import com.app.im.db.model.reception.InquiryStatusModel;
import com.app.im.manager.BaseMsgManager;
import com.app.im.manager.DrugManager;
import com.app.im.manager.SendMsgTask;
import com.app.im.notify.ChatNotifyEmitter;
import com.app.library.utils.ActUtil;
import com.app.library.utils.StringUtil;
import com.app.library.utils.ToastUtil;
import com.app.library.widget.dialog.MDialog;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.selnovio.doctor.R;
import com.selnovio.doctor.activity.DepartmentActivity;
import com.selnovio.doctor.activity.MerchantActivity;
import com.selnovio.doctor.activity.PharmacyActivity;
import com.selnovio.doctor.activity.QueryActivity;
import com.selnovio.doctor.activity.RecipeActivity;
import com.selnovio.doctor.activity.ShelfActivity;
import com.selnovio.doctor.activity.agent.drug.DoctorDrugAgentListActivity;
import com.selnovio.doctor.activity.recommenddrug.SelectRecommendDrugActivity;
import com.selnovio.doctor.activity.recommenddrug.search.SearchDrugActivity;
import com.selnovio.doctor.activity.recommenddrug.send.SendDrugActivity;
import com.selnovio.doctor.beans.Recipe;
import com.selnovio.doctor.beans.SendDrugTotal;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 新建、编辑患者信息
 */
public class PatientInputActivity extends BaseCommonActivity {

    /**
     * Request code that onActivityResult matches to read a department id and name from the
     * returned extras.
     */
    public static final int REQUEST_CODE = 1002;
    /**
     * Extra keys written by open() and read back in initView; all three must stay in step between
     * the two methods.
     */
    private static final String EXTRAS_TOUSERID = "extras_touserid";
    private static final String EXTRAS_BUSINESSID = "extras_businessid";
    private static final String EXTRAS_RECIPETYPE = "extras_recipetype";


    /**
     * Container (fl_content) whose fragment is replaced each time the view model emits a new one.
     */
    private FrameLayout mFlContent;
    private PatientInputViewModel mModel;
    /**
     * Picker built from the patient_sex string array; mSexs holds the same entries, indexed by the
     * picker's first-level option.
     */
    private OptionsPickerView pvSexOptions;
    private List<String> mSexs;


    /**
     * Starts the screen with a patient id (touserid), a business id and a recipe type; initView
     * reads back only touserid and recipetype.
     */
    public static void open(Context context, String touserid, String businessid, int recipetype) {
        Intent intent = new Intent(context, PatientInputActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString(EXTRAS_TOUSERID, touserid);
        bundle.putString(EXTRAS_BUSINESSID, businessid);
        bundle.putInt(EXTRAS_RECIPETYPE, recipetype);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }


    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        // The keyboard setting has to be applied after super has configured mImmersionBar, and
        // init() must come last so the change takes effect.
        mImmersionBar.keyboardEnable(false, WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mImmersionBar.init();
    }

    @Override
    public void initView() {
        setToolbarTitle("患者信息");
        mFlContent = (FrameLayout) findViewById(R.id.fl_content);

        initSexOptionsPicker();

        // Scoped to this activity, so the same view model instance survives configuration changes.
        mModel = ViewModelProviders.of(PatientInputActivity.this).get(PatientInputViewModel.class);

        // Set before the observers below, because the send handler and the draft deletion both
        // read getToUserid().
        mModel.setToUserid(getIntent().getStringExtra(EXTRAS_TOUSERID));

        // Each fragment the view model emits replaces whatever is in fl_content, so a second
        // emission or a restored fragment never stacks under it.
        mModel.getFragmentLiveData().observe(this, fragment -> {
            getSupportFragmentManager()
                    .beginTransaction().replace(R.id.fl_content, fragment)
                    .commit();
        });

        // Check stage: RUNNING opens a loading dialog that cannot be dismissed, and FAILED toasts
        // the message and closes it. SUCCESS leaves the dialog open, so a later send or tips event
        // has to hide it.
        mModel.getCheckMessageLiveData().observe(this, netState -> {
            if (netState.getStatus() == NetworkState.Status.RUNNING) {
                showLoadingDialog("正在上传...", false);
            } else if (netState.getStatus() == NetworkState.Status.FAILED) {
                ToastUtil.showShortToast(getApplicationContext(), netState.getMsg());
                hideLoadingDialog();
            }
        });

        // Send stage: hides the dialog on SUCCESS or FAILED and ignores RUNNING, since the check
        // stage already showed it.
        mModel.getSendMessageLiveData().observe(this, netState -> {
            if (netState.getStatus() == NetworkState.Status.SUCCESS) {
                hideLoadingDialog();
            } else if (netState.getStatus() == NetworkState.Status.FAILED) {
                ToastUtil.showShortToast(getApplicationContext(), netState.getMsg());
                hideLoadingDialog();
            }
        });

        mModel.getTipsMediatorLiveData().observe(this, resultEvnet -> {
            // Only non-null content is acted on; for a null value the observer does nothing.
            SendDrugTotal sendDrugTotal = resultEvnet.getContentIfNotHandled();
            if (sendDrugTotal != null) {
                //隐藏加载中
                hideLoadingDialog();
                //有无库存的处方笺
                if (sendDrugTotal.getTotalNoStock() > 0) {
                    showStateDialog();
                } else if (sendDrugTotal.getTotalInvalid() > 0) {//有下架、未上架、已删除的
                    showStateDialog();
                } else if (sendDrugTotal.getTotalNoQuantity() > 0) {//库存不足的
                    showNotStockDialog(sendDrugTotal.getTotalNoQuantity());
                }
            }
        });

        mModel.getSendLiveData().observe(this, new Observer<Evnet<Recipe>>() {
            @Override
            public void onChanged(Evnet<Recipe> event) {
                // As with the tips stream, everything below runs only when the event yields a
                // non-null Recipe.
                Recipe recipe = event.getContentIfNotHandled();
                if (recipe != null) {
                    //发送处方笺(购买链接)
                    HashMap map = new HashMap<>();
                    map.put("title", "医生回复提醒");
                    map.put("description", recipe.prescription);
                    map.put("url", recipe.buyLink);
                    map.put("recipeId", recipe.recipeId);
                    map.put("recipeNo", recipe.recipeNo);
                    map.put("toUserId",mModel.getToUserid());
                    JSONObject jsonObject = new JSONObject(map);
                    String context = jsonObject.toString();
                    // The session key is built from the logged-in member id and the patient id. If
                    // an inquiry status row exists for it, its sessionKey is reused; otherwise an
                    // empty session key is sent.
                    String sessionKey = BaseMsgManager.createSessionId(LoginManager.getInstance().getLoginInfo().memberId, mModel.getToUserid());
                    InquiryStatusModel resultBean = InquiryStatusManager.getInstance().getInquiryStatusDao()
                            .queryInquiryStatusModelBySession(sessionKey);
                    if (resultBean != null) {
                        SendMsgTask.getInstance().sendNewsMessage(resultBean.sessionKey, 0, mModel.getToUserid(), context);
                    } else {
                        SendMsgTask.getInstance().sendNewsMessage("", 0, mModel.getToUserid(), context);
                    }
                    //删除数据库草稿
                    DrugManager.getInstance().delAll(mModel.getToUserid(), mModel.getRecipeTypeLiveData().getValue());
                    DBManager.getInstance().mPatientDao.deletePatient(mModel.getToUserid());
                    // Sends a refresh notification for each of cabinet ids 1, 2 and 3.
                    ChatNotifyEmitter.refreshCabinet(1);
                    ChatNotifyEmitter.refreshCabinet(2);
                    ChatNotifyEmitter.refreshCabinet(3);

                    // Finishes every screen of the drug-selection flow that may still be open,
                    // then this activity, so the user leaves the whole flow.
                    ActUtil.getInstance().finishActivity(SelectRecommendDrugActivity.class);
                    ActUtil.getInstance().finishActivity(QueryActivity.class);
                    ActUtil.getInstance().finishActivity(MerchantActivity.class);
                    ActUtil.getInstance().finishActivity(RecipeActivity.class);
                    ActUtil.getInstance().finishActivity(ShelfActivity.class);
                    ActUtil.getInstance().finishActivity(PharmacyActivity.class);
                    ActUtil.getInstance().finishActivity(DoctorDrugAgentListActivity.class);
                    ActUtil.getInstance().finishActivity(SendDrugActivity.class);
                    ActUtil.getInstance().finishActivity(SearchDrugActivity.class);

                    killSelf();
                }

            }
        });

        mModel.setRecipeTypeLiveData(getIntent().getIntExtra(EXTRAS_RECIPETYPE, 0));

    }

    /**
     * Reminds the user to remove sold-out or delisted items; the positive button closes this
     * activity and the negative button does nothing.
     */
    private void showStateDialog() {
        MDialog.getInstance().showRemindDialog(PatientInputActivity.this, "提示", "请先删除已售光或已下架的商品", "我知道了", new MDialog.ResultBack() {
            @Override
            public void onPositive() {
                killSelf();
            }

            @Override
            public void onNegative() {

            }
        }, true);
    }

    /**
     * Builds the message around the count; totalNoQuantity=3 yields "您有3款商品库存不足，请修改数量后再次发送".
     * Confirming also closes the activity.
     */
    private void showNotStockDialog(int totalNoQuantity) {
        String content = "您有" + totalNoQuantity + "款商品库存不足，请修改数量后再次发送";
        MDialog.getInstance().showRemindDialog(PatientInputActivity.this, "提示", content, "我知道了", new MDialog.ResultBack() {
            @Override
            public void onPositive() {
                killSelf();
            }

            @Override
            public void onNegative() {

            }
        }, true);
    }

    @Override
    public int getResLayoutId() {
        return R.layout.activity_patient_input;
    }


    private void initSexOptionsPicker() {
        // The options come from the patient_sex resource array, and options1 in the select
        // callback is an index into this list.
        mSexs = Arrays.asList(getResources().getStringArray(R.array.patient_sex));
        //条件选择器初始化
        pvSexOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                String sex = mSexs.get(options1);
            }
        }).setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
            @Override
            public void onOptionsSelectChanged(int options1, int options2, int options3) {

            }
        }).build();

        pvSexOptions.setPicker(mSexs);//一级选择器
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PatientInputActivity.REQUEST_CODE:
                    String departmentId = data.getExtras().getString(DepartmentActivity.DEPARTMENT_ID);
                    String departmentName = data.getExtras().getString(DepartmentActivity.DEPARTMENT_NAME);
                    // A null or empty department name becomes "" before it is paired with the id
                    // and pushed into the view model's class LiveData.
                    departmentName = StringUtil.isEmpty(departmentName) ? "" : departmentName;
                    Pair<String, String> classLiveData = new Pair<String, String>(departmentId, departmentName);
                    mModel.setClassLiveData(classLiveData);
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Saves the patient entry through the view model every time the activity is destroyed,
        // including after killSelf.
        mModel.saveDbPatientInfo();
    }
}
