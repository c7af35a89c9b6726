/*
 * Shows a confirmation list of the items stored for one recipient and recipe type, with a total
 * count and price, and lets the user send it or save it as a named combination. open() packs the
 * recipient id, business id and recipe type into the intent. initView() binds the views, hands the
 * ids to SendDrugViewModel, attaches one observer per LiveData and pushes the recipe type last.
 * State lives in the view model; the activity reacts to its LiveData, to two EventBus events and
 * to the patient input result. A send ends either by posting a message with the recipe attached or
 * through a finish event, and both paths clear the stored items and close the screens of the
 * selection flow.
 */
package com.selnovio.doctor.activity.recommenddrug.send;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.afollestad.materialdialogs.MaterialDialog;
import com.app.base.BaseCommonActivity;
import com.app.base.utils.AdapterUtils;
import com.app.base.utils.RvHelper;
import com.app.base.view.StatusLayoutView;
import com.app.base.widget.eu.davidea.flexibleadapter.FlexibleAdapter;
import com.app.base.widget.eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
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
import com.selnovio.doctor.R;
import com.selnovio.doctor.activity.MerchantActivity;
import com.selnovio.doctor.activity.PharmacyActivity;
import com.selnovio.doctor.activity.QueryActivity;
import com.selnovio.doctor.activity.RecipeActivity;
import com.selnovio.doctor.activity.ShelfActivity;
import com.selnovio.doctor.activity.agent.drug.DoctorDrugAgentListActivity;
import com.selnovio.doctor.activity.combination.drug.CombinationDrugActivity;
import com.selnovio.doctor.activity.event.DrugDelEvent;
import com.selnovio.doctor.activity.event.DrugEvent;
import com.selnovio.doctor.activity.hospitalout.select.SelectHospitalOutActivity;
import com.selnovio.doctor.activity.recommenddrug.SelectRecommendDrugActivity;
import com.selnovio.doctor.activity.recommenddrug.patient.PatientInputActivity;
import com.selnovio.doctor.activity.recommenddrug.search.SearchDrugActivity;
import com.selnovio.doctor.beans.Recipe;
import com.selnovio.doctor.beans.SendDrugTotal;
import com.selnovio.doctor.manager.CabinetManager;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class SendDrugActivity extends BaseCommonActivity {

    /**
     * Bundle keys shared by open() and initView(); renaming one side alone makes the extras read
     * back as null, or as 0 for the recipe type.
     */
    private static final String EXTRAS_TOUSERID = "extras_touserid";
    private static final String EXTRAS_BUSINESSID = "extras_businessid";
    private static final String EXTRAS_RECIPETYPE = "extras_recipetype";

    private LinearLayout mLlContent;
    private RecyclerView mRecycler;
    private LinearLayout mLlSendDrug;
    private AppCompatTextView mTvCount;
    private AppCompatTextView mTvMoney;
    private AppCompatTextView mTvSendDrug;
    private AppCompatTextView tvSaveGroup;
    private ProgressBar mProgressBar;
    private StatusLayoutView mStatusLayoutView;
    /**
     * Starts empty and is filled only by the header and drug list observers; the EventBus handlers
     * clear it before a reload.
     */
    private FlexibleAdapter<AbstractFlexibleItem> mAdapter;
    /**
     * Owns all screen state; obtained from ViewModelProviders, so it outlives a configuration
     * change while observers are re-attached in initView.
     */
    private SendDrugViewModel mModel;
    /**
     * Kept so the combination success observer can close the name dialog, which is built with
     * autoDismiss off and would otherwise stay up.
     */
    private MaterialDialog materialDialog;

    /**
     * Entry point for this screen; recipeType 0 reveals the save-combination button, and 1000
     * makes the send flow open the combination dialog instead of a pre-send check.
     */
    public static void open(Context context, String toUserId, String businessId, int recipeType) {
        Intent intent = new Intent(context, SendDrugActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString(EXTRAS_TOUSERID, toUserId);
        bundle.putString(EXTRAS_BUSINESSID, businessId);
        bundle.putInt(EXTRAS_RECIPETYPE, recipeType);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    public int getResLayoutId() {
        return R.layout.activity_send_drug;
    }

    @Override
    public void initView() {
        // Placeholder title; the title observer further down replaces it with whatever the view
        // model emits.
        setToolbarTitle("确认清单");
        mLlContent = (LinearLayout) findViewById(R.id.ll_content);
        // The recycler id comes from the base module's resources, not this app's R.
        mRecycler = (RecyclerView) findViewById(com.app.base.R.id.recycler);
        mLlSendDrug = (LinearLayout) findViewById(R.id.ll_send_drug);
        mTvCount = (AppCompatTextView) findViewById(R.id.tv_count);
        mTvMoney = (AppCompatTextView) findViewById(R.id.tv_money);
        mTvSendDrug = (AppCompatTextView) findViewById(R.id.tv_send_drug);
        tvSaveGroup = (AppCompatTextView) findViewById(R.id.tv_save_group);
        mProgressBar = (ProgressBar) findViewById(R.id.progress_bar);
        mStatusLayoutView = (StatusLayoutView) findViewById(R.id.sv_layout);
        // Registration pairs with the unregister in onDestroy; the two @Subscribe handlers at the
        // end only receive events in between.
        EventBus.getDefault().register(this);
        // Drops rapid repeat taps, then proceeds only when the certificate check passes; the check
        // and any prompt it shows belong to CabinetManager.
        mTvSendDrug.setOnClickListener(v -> {
            if (isFastDoubleClick()) {
                return;
            }
            //证件验证
            if (CabinetManager.getInstance().checkDoctorCertificateInfo(this)) {
                // Starts the send flow indirectly: the view model emits a navigation event that
                // the getNavigationPatientLiveData observer below handles.
                mModel.goNavigationPatientLiveData();
            }
        });

        // Opens the combination name dialog directly, skipping the certificate and item-count
        // checks that the send path applies.
        tvSaveGroup.setOnClickListener(v -> {
            if (isFastDoubleClick()) {
                return;
            }
            sendDrugCombination();
        });

        // The adapter starts with no items. Rows arrive through the header and drug list observers.
        mAdapter = new FlexibleAdapter<>(null, null, false);
        AdapterUtils.setDefault(mAdapter);
        RvHelper.setLinearLayoutManager(mRecycler, mAdapter);

        mModel = ViewModelProviders.of(this).get(SendDrugViewModel.class);
        // Both ids must reach the view model before the recipe type is pushed at the end of this
        // method, since later handlers read the recipient id back through mModel.
        mModel.setBusinessid(getIntent().getStringExtra(EXTRAS_BUSINESSID));
        mModel.setToUserid(getIntent().getStringExtra(EXTRAS_TOUSERID));

        // Each delivered list goes to the adapter's load-more completion, so rows are added to
        // what the adapter already holds; that is why the event handlers clear the adapter first.
        mModel.getDrugLiveData().observe(this, list -> {
            mAdapter.onLoadMoreComplete(list);
        });

        mModel.getTotalNumLiveData().observe(this, integer -> {
            mTvCount.setText("共" + integer + "件商品");
        });

        // Formats to two decimals, e.g. a price of 12.5 is shown as 12.50.
        mModel.getTotalPriceLiveData().observe(this, price -> {
            mTvMoney.setText("商品总额:" + String.format("%.2f", price) + "元");
        });

        // RUNNING hides the content and the bottom send bar behind the progress bar; SUCCESS
        // reveals only the content and leaves the bar to the empty-data observer; FAILED shows the
        // error view, whose tap retries via getDrugData.
        mModel.getInitialLoad().observe(this, networkState -> {
            if (networkState.getStatus() == NetworkState.Status.RUNNING) {
                mProgressBar.setVisibility(View.VISIBLE);
                mLlContent.setVisibility(View.GONE);
                mLlSendDrug.setVisibility(View.GONE);
                mStatusLayoutView.hideAll();
            } else if (networkState.getStatus() == NetworkState.Status.SUCCESS) {
                mProgressBar.setVisibility(View.GONE);
                mLlContent.setVisibility(View.VISIBLE);
            } else if (networkState.getStatus() == NetworkState.Status.FAILED) {
                mProgressBar.setVisibility(View.GONE);
                mStatusLayoutView.showLoadDataError(networkState.getMsg());
            }
        });
        mModel.getRecipeTypeLiveData().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer integer) {
                // Only type 0 shows the save-combination button, and no branch hides it again once
                // shown.
                if (integer == 0) {
                    tvSaveGroup.setVisibility(View.VISIBLE);
                }
            }
        });
        mModel.getDrugPrescriptionsLiveData().observe(this, list -> {

        });

        // Each header emission adds another scrollable header to the adapter.
        mModel.getHeaderLiveData().observe(this, drugItem -> {
            mAdapter.addScrollableHeader(drugItem);
        });

        // Applies the name and phone from onActivityResult to the current header, but only when
        // that header is a PatientInfoListItem; with any other header the pair is ignored.
        mModel.getPatientInfoLiveData().observe(this, stringStringPair -> {
            if (mModel.getHeaderLiveData().getValue() instanceof PatientInfoListItem) {
                mAdapter.updateItem(((PatientInfoListItem) mModel.getHeaderLiveData().getValue()).withPatientName(stringStringPair.first).withPatientPhone(stringStringPair.second));
            }
        });

        // Tracks the upload started from the combination name dialog. On success the dialog is
        // closed; for recipe type 1000, where saving the combination is the send action, the
        // flow's screens and this one are finished, while other types stay here after saving. On
        // failure the dialog stays open for another try.
        mModel.mDrugCombination.observe(this, new Observer<NetworkState>() {
            @Override
            public void onChanged(@Nullable NetworkState networkState) {
                if (networkState.getStatus() == NetworkState.Status.RUNNING) {
                    showLoadingDialog("正在提交", false);
                } else if (networkState.getStatus() == NetworkState.Status.SUCCESS) {
                    showToast("上传成功");
                    hideLoadingDialog();
                    if (materialDialog != null) {
                        materialDialog.dismiss();
                    }
                    if (mModel.getRecipeTypeLiveData().getValue() == 1000) {
                        ActUtil.getInstance().finishActivity(SelectRecommendDrugActivity.class);
                        ActUtil.getInstance().finishActivity(QueryActivity.class);
                        ActUtil.getInstance().finishActivity(MerchantActivity.class);
                        ActUtil.getInstance().finishActivity(RecipeActivity.class);
                        ActUtil.getInstance().finishActivity(ShelfActivity.class);
                        ActUtil.getInstance().finishActivity(PharmacyActivity.class);
                        ActUtil.getInstance().finishActivity(DoctorDrugAgentListActivity.class);
                        ActUtil.getInstance().finishActivity(SendDrugActivity.class);
                        ActUtil.getInstance().finishActivity(SelectHospitalOutActivity.class);
                        ActUtil.getInstance().finishActivity(SearchDrugActivity.class);
                        killSelf();
                    }
                } else if (networkState.getStatus() == NetworkState.Status.FAILED) {
                    hideLoadingDialog();
                    showToast(networkState.getMsg());
                }
            }
        });

        // The empty flag controls the recycler and the bottom bar together: true hides both and
        // shows the no-data view, false restores both.
        mModel.getDataEmpty().observe(this, aBoolean -> {
            if (aBoolean) {
                mRecycler.setVisibility(View.GONE);
                mStatusLayoutView.showNoData();
                mLlSendDrug.setVisibility(View.GONE);
            } else {
                mRecycler.setVisibility(View.VISIBLE);
                mStatusLayoutView.hideAll();
                mLlSendDrug.setVisibility(View.VISIBLE);
            }
        });

        mStatusLayoutView.setOnStatusClickListener((view, status) -> mModel.getDrugData());

        // The send button's label is supplied by the view model rather than fixed in the layout.
        mModel.getEnterLiveData().observe(this, s -> mTvSendDrug.setText(s));

        mModel.getNavigationPatientLiveData().observe(this, recipeTypeEvnet -> {
            // A null content ends the handler, so nothing below runs for that emission.
            Integer recipeType = recipeTypeEvnet.getContentIfNotHandled();
            if (recipeType == null) {
                return;
            }
            // Counts stored items for this recipient and type; with zero or fewer the user is told
            // nothing was added and no check starts.
            int count = DrugManager.getInstance().getCount(mModel.getToUserid(), recipeType);
            if (count <= 0) {
                ToastUtil.showShortToast(getApplicationContext(), "没有添加东西！");
                return;
            }
            // Types 0 to 3 all start the same pre-send check by posting a fresh event; 1000 opens
            // the combination name dialog instead; any other type does nothing.
            switch (recipeType) {
                case 0:
                    mModel.setCheckLiveData(new Evnet<>(new Object()));
                    break;
                case 1:
                    mModel.setCheckLiveData(new Evnet<>(new Object()));
                    break;
                case 2:
                    mModel.setCheckLiveData(new Evnet<>(new Object()));
                    break;
                case 3:
                    mModel.setCheckLiveData(new Evnet<>(new Object()));
                    break;
                case 1000:
                    sendDrugCombination();
                    break;
            }
        });

        // Overrides the fixed title set at the top of this method.
        mModel.getTitleLiveData().observe(this, s -> setToolbarTitle(s));

        // The mac, online and agent channels each come as a check LiveData followed by a send
        // LiveData. The check's RUNNING opens the uploading dialog and its SUCCESS leaves it open,
        // so the dialog spans both steps until the matching send observer's SUCCESS, or a FAILED
        // at either step, hides it.
        mModel.getMacCheckMessageLiveData().observe(this, new Observer<NetworkState>() {
            @Override
            public void onChanged(@Nullable NetworkState networkState) {
                if (networkState.getStatus() == NetworkState.Status.RUNNING) {
                    showLoadingDialog("正在上传...", false);
                } else if (networkState.getStatus() == NetworkState.Status.SUCCESS) {
                } else if (networkState.getStatus() == NetworkState.Status.FAILED) {
                    ToastUtil.showShortToast(getApplicationContext(), networkState.getMsg());
                    hideLoadingDialog();
                }
            }
        });
        mModel.getMacSendMessageLiveData().observe(this, new Observer<NetworkState>() {
            @Override
            public void onChanged(@Nullable NetworkState networkState) {
                if (networkState.getStatus() == NetworkState.Status.RUNNING) {
                } else if (networkState.getStatus() == NetworkState.Status.SUCCESS) {
                    hideLoadingDialog();
                } else if (networkState.getStatus() == NetworkState.Status.FAILED) {
                    ToastUtil.showShortToast(getApplicationContext(), networkState.getMsg());
                    hideLoadingDialog();
                }
            }
        });
        mModel.getOnlineCheckMessageLiveData().observe(this, new Observer<NetworkState>() {
            @Override
            public void onChanged(@Nullable NetworkState networkState) {
                if (networkState.getStatus() == NetworkState.Status.RUNNING) {
                    showLoadingDialog("正在上传...", false);
                } else if (networkState.getStatus() == NetworkState.Status.SUCCESS) {
                } else if (networkState.getStatus() == NetworkState.Status.FAILED) {
                    ToastUtil.showShortToast(getApplicationContext(), networkState.getMsg());
                    hideLoadingDialog();
                }
            }
        });
        mModel.getOnlineSendMessageLiveData().observe(this, new Observer<NetworkState>() {
            @Override
            public void onChanged(@Nullable NetworkState networkState) {
                if (networkState.getStatus() == NetworkState.Status.RUNNING) {
                } else if (networkState.getStatus() == NetworkState.Status.SUCCESS) {
                    hideLoadingDialog();
                } else if (networkState.getStatus() == NetworkState.Status.FAILED) {
                    ToastUtil.showShortToast(getApplicationContext(), networkState.getMsg());
                    hideLoadingDialog();
                }
            }
        });
        mModel.getAgentCheckMessageLiveData().observe(this, new Observer<NetworkState>() {
            @Override
            public void onChanged(@Nullable NetworkState networkState) {
                if (networkState.getStatus() == NetworkState.Status.RUNNING) {
                    showLoadingDialog("正在上传...", false);
                } else if (networkState.getStatus() == NetworkState.Status.SUCCESS) {
                } else if (networkState.getStatus() == NetworkState.Status.FAILED) {
                    ToastUtil.showShortToast(getApplicationContext(), networkState.getMsg());
                    hideLoadingDialog();
                }
            }
        });
        mModel.getAgentSendMessageLiveData().observe(this, new Observer<NetworkState>() {
            @Override
            public void onChanged(@Nullable NetworkState networkState) {
                if (networkState.getStatus() == NetworkState.Status.RUNNING) {
                } else if (networkState.getStatus() == NetworkState.Status.SUCCESS) {
                    hideLoadingDialog();
                } else if (networkState.getStatus() == NetworkState.Status.FAILED) {
                    ToastUtil.showShortToast(getApplicationContext(), networkState.getMsg());
                    hideLoadingDialog();
                }
            }
        });
        // The out channel has a single LiveData, so this observer both opens and closes the
        // dialog.
        mModel.getOutSendMessageLiveData().observe(this, new Observer<NetworkState>() {
            @Override
            public void onChanged(@Nullable NetworkState networkState) {
                if (networkState.getStatus() == NetworkState.Status.RUNNING) {
                    showLoadingDialog("正在上传...", false);
                } else if (networkState.getStatus() == NetworkState.Status.SUCCESS) {
                    hideLoadingDialog();
                } else if (networkState.getStatus() == NetworkState.Status.FAILED) {
                    ToastUtil.showShortToast(getApplicationContext(), networkState.getMsg());
                    hideLoadingDialog();
                }
            }
        });
        // Hides the loading dialog, then reports at most one problem: sold-out or invalid items
        // take priority and share one dialog; only when both are zero does a low-quantity count
        // show, e.g. 0, 0, 2 yields a message naming 2 items. If all three are zero, nothing is
        // shown.
        mModel.getTipsMediatorLiveData().observe(this, new Observer<Evnet<SendDrugTotal>>() {
            @Override
            public void onChanged(@Nullable Evnet<SendDrugTotal> sendDrugTotalEvnet) {
                SendDrugTotal sendDrugTotal = sendDrugTotalEvnet.getContentIfNotHandled();
                if (sendDrugTotal == null) {
                    return;
                }
                hideLoadingDialog();
                if (sendDrugTotal.getTotalNoStock() > 0) {
                    showStateDialog();
                } else if (sendDrugTotal.getTotalInvalid() > 0) {
                    showStateDialog();
                } else if (sendDrugTotal.getTotalNoQuantity() > 0) {
                    showNotStockDialog(sendDrugTotal.getTotalNoQuantity());
                }
            }
        });

        // Clears the stored items for this recipient and current recipe type and the saved patient
        // record, asks cabinets 1, 2 and 3 to refresh, finishes each screen of the selection flow
        // including this class, then closes itself.
        mModel.getmSendFinishLiveData().observe(this, sendDrugTotalEvnet -> {
            DrugManager.getInstance().delAll(mModel.getToUserid(), mModel.getRecipeTypeLiveData().getValue());
            DBManager.getInstance().mPatientDao.deletePatient(mModel.getToUserid());
            ChatNotifyEmitter.refreshCabinet(1);
            ChatNotifyEmitter.refreshCabinet(2);
            ChatNotifyEmitter.refreshCabinet(3);
            ActUtil.getInstance().finishActivity(SelectRecommendDrugActivity.class);
            ActUtil.getInstance().finishActivity(QueryActivity.class);
            ActUtil.getInstance().finishActivity(MerchantActivity.class);
            ActUtil.getInstance().finishActivity(RecipeActivity.class);
            ActUtil.getInstance().finishActivity(ShelfActivity.class);
            ActUtil.getInstance().finishActivity(PharmacyActivity.class);
            ActUtil.getInstance().finishActivity(CombinationDrugActivity.class);
            ActUtil.getInstance().finishActivity(DoctorDrugAgentListActivity.class);
            ActUtil.getInstance().finishActivity(SendDrugActivity.class);
            ActUtil.getInstance().finishActivity(SelectHospitalOutActivity.class);
            ActUtil.getInstance().finishActivity(SearchDrugActivity.class);
            killSelf();
        });

        mModel.getSendLiveData().observe(this, new Observer<Evnet<Recipe>>() {
            @Override
            public void onChanged(@Nullable Evnet<Recipe> recipeEvnet) {
                // A null content skips the whole send and cleanup.
                Recipe recipe = recipeEvnet.getContentIfNotHandled();
                if (recipe != null) {
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("title", "医生回复提醒");
                    map.put("description", recipe.prescription);
                    // url and recipeType are added only when non-empty, so the JSON omits those
                    // keys rather than carrying empty values.
                    if (!StringUtil.isEmpty(recipe.buyLink)) {
                        map.put("url", recipe.buyLink);
                    }
                    map.put("recipeId", recipe.recipeId);
                    map.put("recipeNo", recipe.recipeNo);
                    map.put("toUserId", mModel.getToUserid());
                    if (!StringUtil.isEmpty(recipe.recipeType)) {
                        map.put("recipeType", recipe.recipeType);
                    }
                    JSONObject attachJson = new JSONObject(map);
                    // The session id is derived from the logged-in member id and the recipient id;
                    // when a stored inquiry status exists for it, its sessionKey is used,
                    // otherwise an empty key is passed.
                    String sessionId = BaseMsgManager.createSessionId(LoginManager.getInstance().getLoginInfo().memberId, mModel.getToUserid());
                    InquiryStatusModel inquiryStatusModel = InquiryStatusManager.getInstance().getInquiryStatusDao().queryInquiryStatusModelBySession(sessionId);
                    if (inquiryStatusModel != null) {
                        SendMsgTask.getInstance().sendNewsMessage(inquiryStatusModel.sessionKey, 0, mModel.getToUserid(), attachJson.toString());
                    } else {
                        SendMsgTask.getInstance().sendNewsMessage("", 0, mModel.getToUserid(), attachJson.toString());
                    }
                    // Same cleanup and closing sequence as the finish observer above, run after
                    // the message is handed to SendMsgTask.
                    DrugManager.getInstance().delAll(mModel.getToUserid(), mModel.getRecipeTypeLiveData().getValue());
                    DBManager.getInstance().mPatientDao.deletePatient(mModel.getToUserid());
                    ChatNotifyEmitter.refreshCabinet(1);
                    ChatNotifyEmitter.refreshCabinet(2);
                    ChatNotifyEmitter.refreshCabinet(3);
                    ActUtil.getInstance().finishActivity(SelectRecommendDrugActivity.class);
                    ActUtil.getInstance().finishActivity(QueryActivity.class);
                    ActUtil.getInstance().finishActivity(MerchantActivity.class);
                    ActUtil.getInstance().finishActivity(RecipeActivity.class);
                    ActUtil.getInstance().finishActivity(ShelfActivity.class);
                    ActUtil.getInstance().finishActivity(PharmacyActivity.class);
                    ActUtil.getInstance().finishActivity(CombinationDrugActivity.class);
                    ActUtil.getInstance().finishActivity(DoctorDrugAgentListActivity.class);
                    ActUtil.getInstance().finishActivity(SendDrugActivity.class);
                    ActUtil.getInstance().finishActivity(SelectHospitalOutActivity.class);
                    ActUtil.getInstance().finishActivity(SearchDrugActivity.class);
                    killSelf();
                }
            }
        });
        // Last step of setup: every observer above is attached before the recipe type from the
        // intent, 0 when absent, is pushed.
        mModel.setRecipeTypeLiveData(getIntent().getIntExtra(EXTRAS_RECIPETYPE, 0));
    }

    /**
     * Asks for a combination name. autoDismiss(false) keeps the dialog up after OK while the
     * upload runs; the mDrugCombination success branch dismisses it through the materialDialog
     * field. cancelable(false) blocks back and outside taps, so Cancel is the only manual exit.
     */
    private void sendDrugCombination() {
        materialDialog = new MaterialDialog.Builder(this)
                .backgroundColor(ContextCompat.getColor(this, R.color.white))
                .autoDismiss(false)
                .title("常用药组合")
                .titleColor(ContextCompat.getColor(this, R.color.app_142133))
                .content("药品的数量和用法用量一起保存哦！")
                .contentColor(ContextCompat.getColor(this, R.color.app_142133))
                .cancelable(false)
                .negativeText("取消")
                .negativeColor(ContextCompat.getColor(this, R.color.color_gray_cbd0d8))
                .onNegative((dialog, which) -> {
                    dialog.dismiss();
                })
                .positiveText("确定")
                .positiveColor(ContextCompat.getColor(this, R.color.color_blue_0888ff))
                .input("请输入组合名称", "", false, new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {
                        mModel.sendDrugCombination(input.toString());
                    }
                }).inputRange(0, 16).show();
    }

    /**
     * Opens the patient input screen with the given recipient, business id and recipe type.
     */
    private void goPatientInfo(String toUserid, String businessid, int recipeType) {
        PatientInputActivity.open(SendDrugActivity.this, toUserid, businessid, recipeType);
    }

    /**
     * Only OK results with request code 100 are read; the name and phone extras go to the view
     * model as a pair, and the patientInfo observer applies them to the header.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == 100) {
            String name = data.getExtras().getString("extras_name");
            String mobile = data.getExtras().getString("extras_phone");
            mModel.setPatientInfoLiveData(Pair.create(name, mobile));
        }
    }

    /**
     * Tells the user to remove sold-out or delisted items first; both callbacks are empty, so
     * closing it triggers nothing.
     */
    private void showStateDialog() {
        MDialog.getInstance().showRemindDialog(this, "提示", "请先删除已售光或已下架的商品", "我知道了", new MDialog.ResultBack() {
            @Override
            public void onNegative() {
            }

            @Override
            public void onPositive() {
            }
        }, true);
    }

    /**
     * Embeds the count of items short on stock in the message; like showStateDialog, it only
     * informs.
     */
    private void showNotStockDialog(int totalNoQuantity) {
        String message = "您有" + totalNoQuantity + "款商品库存不足，请修改数量后再次发送";
        MDialog.getInstance().showRemindDialog(this, "提示", message, "我知道了", new MDialog.ResultBack() {
            @Override
            public void onNegative() {
            }

            @Override
            public void onPositive() {
            }
        }, true);
    }

    /**
     * Clears the rows, then re-posts the current recipe type unchanged; the clear comes first
     * because the list observer appends rather than replaces.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DrugDelEvent drugDelEvent) {
        mAdapter.clear();
        mModel.setRecipeTypeLiveData(mModel.getRecipeTypeLiveData().getValue());
    }

    /**
     * Handled exactly like DrugDelEvent.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DrugEvent drugEvent) {
        mAdapter.clear();
        mModel.setRecipeTypeLiveData(mModel.getRecipeTypeLiveData().getValue());
    }

    /**
     * Unregisters from EventBus so events stop reaching this screen once it is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
