/*
 * Loads one saved prescription from the recipe service, turns every goods entry into a Drug and
 * shows the drugs grouped by delivery type and shop, with a running total of price and item count.
 * beforeInitUI reads the ids, initUI builds the list and header views, and initData loads the
 * managers and the patient snapshot before calling getData. getData hands the response to
 * convertData, which calls fillData. The send button either fetches the doctor's address or checks
 * goods state and stock. Either path then stamps delivery details on the locally stored drugs and
 * hands them to CabinetManager. recoverData, run after a successful send and again in onDestroy,
 * wipes this user's local drugs and patient and restores the rows flagged to keep plus the patient
 * snapshot.
 */
package com.selnovio.doctor.activity;

import android.os.Bundle;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.app.base.BaseActivity;
import com.app.http.callback.JsonCallback;
import com.app.http.model.ErrRecorder;
import com.app.http.model.LzyResponse;
import com.app.http.utils.Convert;
import com.app.im.db.DBManager;
import com.app.im.db.dao.PatientDao;
import com.app.im.db.model.audit.Audit;
import com.app.im.db.model.drug.Drug;
import com.app.im.db.model.drug.LevelDrug;
import com.app.im.db.model.drug.Patient;
import com.app.im.db.model.login.Login;
import com.app.im.db.model.login.LoginManager;
import com.app.im.manager.DrugManager;
import com.app.im.notify.ChatNotifyEmitter;
import com.app.library.adapter.listview.BaseAdapterHelper;
import com.app.library.adapter.listview.QuickAdapter;
import com.app.library.eventbus.EventBusContent;
import com.app.library.utils.ActUtil;
import com.app.library.utils.DecimalUtil;
import com.app.library.utils.LogUtil;
import com.app.library.utils.StringUtil;
import com.selnovio.doctor.R;
import com.selnovio.doctor.activity.recipe.bean.OldRecipe;
import com.selnovio.doctor.beans.DoctorAddress;
import com.selnovio.doctor.manager.CabinetManager;
import com.selnovio.doctor.manager.GoodsInfoManager;
import com.selnovio.doctor.utils.DoubleUtils;
import com.selnovio.doctor.widget.RecipeLayout;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.base.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 处方详情
 */
@Deprecated
public class ContinueDrugActivity extends BaseActivity {
    /**
     * Filled in initData; its memberId is the doctor id sent to getDoctorAddress when the send
     * button is pressed in collection mode.
     */
    Login mLogin;
    QuickAdapter mAdapter;
    View headerView;
    TextView tvAlreadyAddNumTitle, tvAlreadyAddNum, tvTotalPrice, tvSendDate, tvPatientCases, tvShippingAddress;
    LinearLayout layChange, layAlreadyAddNum, laySendDate, layPatientCases, layShippingAddress;
    ListView lv;
    View emptyView;
    /**
     * Backing list handed to the adapter; fillData clears and rebuilds it, in the order vending
     * machine, doctor collection, in-store pickup, then one row per shop.
     */
    List<LevelDrug> levelDrugList;
    double mTotalPrice;//总价
    int mTotalNum;//总数
    /**
     * Looked up again in setPatientInfo on every fillData; checkData copies its delivery fields
     * onto the drugs, and stays null-safe because it skips them when this is empty.
     */
    Patient mPatient;
    String mToUserId;//用户Id
    Audit mAudit;
    DrugManager mDrugManager;
    PatientDao mPatientDao;
    /**
     * Created lazily in recoverData and filled with the local rows flagged isKeepData, which are
     * saved back after the user's drugs are deleted.
     */
    List<Drug> mHistoryDrugList;//保存的数据，备用
    /**
     * Snapshot of the stored patient, taken in initData before anything is sent; recoverData
     * writes it back after deletePatient.
     */
    Patient mHistoryPatient;//保存的数据，备用
    String mRecipeId, mRecipeNo;
    /**
     * Set while parsing in convertData: JSON entries copy their isCollection flag, while legacy
     * comma-separated entries force false, so the last parsed entry decides the mode.
     */
    boolean mIsCollection;//true:医生代收
    /**
     * Last recipe received by getData; it is kept only as a reference and passed straight to
     * convertData.
     */
    OldRecipe mContinueDrug;//处方

    private CardView mCvPatient;
    private LinearLayout mLlPatient;
    private AppCompatTextView mTvPatientName;
    private AppCompatTextView mTvPatientPhone;
    private LinearLayout mLlAgent;
    private AppCompatTextView mTvAgentPatientName;
    private AppCompatTextView mTvPatientSex;
    private AppCompatTextView mTvPatientAge;
    private AppCompatTextView mTvAgentDepname;
    private AppCompatTextView mTvDiagnosis;
    private AppCompatTextView mTvNoPatientMsg;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_continue_drug;
    }

    @Override
    protected boolean isBindEventBus() {
        return true;
    }

    /**
     * The bundle must carry toUserId, recipeId and recipeNo; a missing key leaves the field null,
     * and a null recipeId or recipeNo is sent as-is in the request body.
     */
    @Override
    protected void beforeInitUI(Bundle saveInstanceState) {
        super.beforeInitUI(saveInstanceState);
        mToUserId = saveInstanceState.getString("toUserId");
        mRecipeId = saveInstanceState.getString("recipeId");
        mRecipeNo = saveInstanceState.getString("recipeNo");
    }

    @Override
    protected void initUI() {
        // The header holds the send date, patient case and shipping address rows; it is inflated
        // without a parent so the ListView can own it as a header.
        headerView = LayoutInflater.from(mActivity).inflate(R.layout.item_recipe, null);

        laySendDate = (LinearLayout) headerView.findViewById(R.id.lay_send_date);
        laySendDate.setVisibility(View.VISIBLE);
        tvSendDate = (TextView) headerView.findViewById(R.id.tv_send_date);

        layPatientCases = (LinearLayout) headerView.findViewById(R.id.lay_patient_cases);
        tvPatientCases = (TextView) headerView.findViewById(R.id.tv_patient_cases);
        tvShippingAddress = (TextView) headerView.findViewById(R.id.tv_shipping_address);
        layShippingAddress = (LinearLayout) headerView.findViewById(R.id.lay_shipping_address);


        mCvPatient = findViewById(R.id.cv_patient);
        mLlPatient = findViewById(R.id.ll_patient);
        mTvPatientName = findViewById(R.id.tv_patient_name);
        mTvPatientPhone = findViewById(R.id.tv_patient_phone);
        mLlAgent = findViewById(R.id.ll_agent);
        mTvAgentPatientName = findViewById(R.id.tv_agent_patient_name);
        mTvPatientSex = findViewById(R.id.tv_patient_sex);
        mTvPatientAge = findViewById(R.id.tv_patient_age);
        mTvAgentDepname = findViewById(R.id.tv_agent_depname);
        mTvDiagnosis = findViewById(R.id.tv_diagnosis);
        mTvNoPatientMsg = findViewById(R.id.tv_no_patient_msg);


        // Shown as a list footer only by setEmptyData; its back button closes the screen because
        // there is nothing to send.
        emptyView = LayoutInflater.from(mActivity).inflate(R.layout.item_recipe_no_content, null);
        emptyView.findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mActivity.finish();
            }
        });


        levelDrugList = new ArrayList<>();
        lv = findView(R.id.lv);
        // The header is added before setAdapter, because older ListView versions reject headers
        // added after an adapter is set.
        lv.addHeaderView(headerView);
        addClick(layPatientCases);
        addClick(layShippingAddress);
        // Each LevelDrug row is drawn by RecipeLayout with the current mDrugManager and
        // mIsCollection, read at bind time, so rows bound after convertData see the parsed
        // collection mode.
        lv.setAdapter(mAdapter = new QuickAdapter<LevelDrug>(mActivity, R.layout.layout_recipe, levelDrugList) {
            @Override
            protected void convert(BaseAdapterHelper helper, LevelDrug item) {
                ((RecipeLayout) helper.getView(R.id.RecipeLayout)).initData(mActivity, mToUserId, mDrugManager, item, mIsCollection);
            }
        });

        setOverScrollMode(lv);

        layChange = findView(R.id.lay_change);
        layChange.setOrientation(LinearLayout.HORIZONTAL);
        tvAlreadyAddNumTitle = findView(R.id.tv_already_add_num_title);
        layAlreadyAddNum = findView(R.id.lay_already_add_num);

        // Weight 0 with wrap_content keeps the item-count block at its natural width inside the
        // now horizontal lay_change row.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0);
        layAlreadyAddNum.setLayoutParams(params);
        tvAlreadyAddNum = findView(R.id.tv_already_add_num);

        tvTotalPrice = (TextView) findView(R.id.tv_total_price);


        addClick(R.id.lay_patient_cases);
        addClick(R.id.lay_shipping_address);
        addClick(R.id.tv_send);
    }

    @Override
    protected void onClick(int id, View v) {
        // The same extras go to every opened screen; isContinueDrug is always true here so the
        // target screens can tell they were opened from this prescription view.
        Bundle bundle = new Bundle();
        bundle.putString("toUserId", mToUserId);
        bundle.putBoolean("isCollection", mIsCollection);
        bundle.putBoolean("isContinueDrug", true);

        switch (id) {
            case R.id.lay_patient_cases://患者信息
                openActivity(PatientInfoActivity.class, bundle);

                break;
            case R.id.lay_shipping_address://收货地址
                if (mIsCollection) {
                    openActivity(DoctorCollectionActivity.class, bundle);
                } else {
                    openActivity(ChooseReceivingMethodActivity.class, bundle);
                }

                break;
            // Collection mode needs the doctor's address before sending, so it goes through
            // getDoctorAddress; otherwise checkData validates goods state and stock first.
            case R.id.tv_send:
                if (mIsCollection) {
                    getDoctorAddress(mLogin.memberId);
                } else {
                    checkData();
                }

                break;
            default:
                break;
        }
    }

    @Override
    protected void initData() {
        setTitle("推荐记录");
        mDrugManager = DrugManager.getInstance();
        mLogin = LoginManager.getInstance().getLoginInfo();
        mAudit = DBManager.getInstance().mAuditDao.queryForFirst(null, "_id", true);
        mPatientDao = DBManager.getInstance().mPatientDao;
        // This snapshot must be taken before any send, since recoverData deletes the stored
        // patient and restores exactly this object.
        mHistoryPatient = mPatientDao.queryByPatientId(mToUserId);

        tvAlreadyAddNumTitle.setText("商品总数:");

        // Runs last, after the managers and the DAO are ready, because the response path reads
        // mPatientDao and mDrugManager.
        getData();
    }

    /**
     * 接受EventBus事件消息
     */
    @Override
    protected void onEventComing(EventBusContent event) {
        int eventCode = event.getEventCode();

    }

    /**
     * 更新 药品的数据
     */
    public void updateDrugInfo() {

    }

    /**
     * Posts recipeId and recipeNo as a JSON body, tagged with mClassName so requests can be
     * cancelled by class; the loading dialog and the request message are both cleared in onFinish.
     */
    private void getData() {
        showLoadingDialog("请稍后...");
        Map<String, Object> data = new HashMap<>();
        data.put("recipeId", mRecipeId);
        data.put("recipeNo", mRecipeNo);
        JSONObject jsonData = new JSONObject(data);

        OkGo.<LzyResponse<OldRecipe>>post("https://api.doctor-service.example/api/services/app/recipe/GetById")
                .tag(mClassName)
                .upJson(jsonData)
                .execute(new JsonCallback<LzyResponse<OldRecipe>>() {
                    @Override
                    public void onStart(Request<LzyResponse<OldRecipe>, ? extends Request> request) {
                        super.onStart(request);
                        mActivity.showRequestMessage();
                    }

                    @Override
                    public void onSuccess(Response<LzyResponse<OldRecipe>> response) {
                        // The recipe result is passed on without a null check here; convertData
                        // returns early when it is empty.
                        mContinueDrug = response.body().result;
                        convertData(mContinueDrug, true);
                    }

                    @Override
                    public void onError(Response<LzyResponse<OldRecipe>> response) {
                        // The displayed text comes from ErrRecorder, which the base callback's
                        // onError is expected to fill, so super must run first.
                        super.onError(response);
                        String message = ErrRecorder.getInstance().getErrorMsg();
                        mActivity.showMessage(message);
                    }

                    @Override
                    public void onFinish() {
                        // onFinish runs after both success and error, so both the request message
                        // and the loading dialog are always closed here.
                        super.onFinish();
                        mActivity.closeRequestMessage();
                        closeLoadingDialog();
                    }
                });
    }

    /**
     * Sets the title and patient card from orderType, then decodes every goods entry into a Drug
     * and passes the list to fillData; an empty recipe or an empty busGoodsList returns before
     * fillData, leaving the list as it was.
     */
    private void convertData(OldRecipe oldRecipe, boolean isConvert) {

        if (StringUtil.isEmpty(oldRecipe)) {
            return;
        }

        // orderType 0 and 1 fill the agent card with name, department, diagnosis, sex and age; 3
        // fills only name and phone; 2 sets only the title. Any other value changes nothing.
        switch (oldRecipe.orderType) {
            case 0:
                setTitle("推荐记录（快递邮寄）");
                if (TextUtils.isEmpty(oldRecipe.patientName)) {
                    mLlAgent.setVisibility(View.GONE);
                    mTvNoPatientMsg.setVisibility(View.VISIBLE);
                } else {
                    mLlAgent.setVisibility(View.VISIBLE);
                    mTvAgentPatientName.setText(oldRecipe.patientName);
                    mTvAgentDepname.setText(oldRecipe.depName);
                    mTvDiagnosis.setText(oldRecipe.diagnosis);
                    // Only 1 and 2 set a label; any other value leaves the sex view with whatever
                    // text it already had.
                    switch (oldRecipe.patSex) {
                        case 1:
                            mTvPatientSex.setText("男");
                            break;
                        case 2:
                            mTvPatientSex.setText("女");
                            break;
                        default:
                            break;
                    }
                    mTvPatientAge.setText(oldRecipe.patAge);
                }
                break;
            case 1:
                setTitle("推荐记录（医生代收）");
                if (TextUtils.isEmpty(oldRecipe.patientName)) {
                    mLlAgent.setVisibility(View.GONE);
                    mTvNoPatientMsg.setVisibility(View.VISIBLE);
                } else {
                    mLlAgent.setVisibility(View.VISIBLE);
                    mTvAgentPatientName.setText(oldRecipe.patientName);
                    mTvAgentDepname.setText(oldRecipe.depName);
                    mTvDiagnosis.setText(oldRecipe.diagnosis);
                    switch (oldRecipe.patSex) {
                        case 1:
                            mTvPatientSex.setText("男");
                            break;
                        case 2:
                            mTvPatientSex.setText("女");
                            break;
                        default:
                            break;
                    }
                    mTvPatientAge.setText(oldRecipe.patAge);
                }
                break;
            // Vending machine pickup shows no patient card, so neither the patient views nor the
            // no-patient message are touched.
            case 2:
                setTitle("推荐记录（售货机自取）");
                break;
            case 3:
                setTitle("推荐记录（到店自取）");
                if (TextUtils.isEmpty(oldRecipe.patientName)) {
                    mLlPatient.setVisibility(View.GONE);
                    mTvNoPatientMsg.setVisibility(View.VISIBLE);
                } else {
                    mLlPatient.setVisibility(View.VISIBLE);
                    mTvPatientName.setText(oldRecipe.patientName);
                    mTvPatientPhone.setText(oldRecipe.phone);
                }

                break;
            default:
                break;
        }

        // Without goods, fillData is never reached, so the totals, the empty footer and the
        // patient summary keep their previous state.
        List<OldRecipe.BusGoodsListBean> busGoodsList = oldRecipe.busGoodsList;
        if (StringUtil.isEmpty(busGoodsList)) {
            return;
        }


        List<Drug> drugList = new ArrayList<>();
        Drug drug = null;
        for (OldRecipe.BusGoodsListBean busGoodsListBean : busGoodsList) {
            List<OldRecipe.BusGoodsListBean.GoodsListBean> goodsList = busGoodsListBean.goodsList;
            if (StringUtil.isEmpty(goodsList)) {
                continue;
            }

            for (OldRecipe.BusGoodsListBean.GoodsListBean goodsListBean : goodsList) {
                // Newer entries store the whole Drug as JSON in use; a parse failure or a null
                // result throws here and falls through to the legacy parser.
                try {
                    String use = goodsListBean.use;

                    drug = Convert.fromJson(use, Drug.class);

                    // JSON-decoded drugs get fixed stock and state values and isContinueData so
                    // later screens treat them as coming from this prescription; the legacy path
                    // sets none of these.
                    drug.stock = 100;
                    drug.state = 1;
                    drug.isContinueData = true;

                    drug.orderType = oldRecipe.orderType;
                    drugList.add(drug);

                    // Overwritten by every parsed entry, so with mixed entries the last one wins.
                    mIsCollection = drug.isCollection;
                } catch (Exception e) {
                    // Legacy entries carry no shop info in use, so businessId and shopName come
                    // from the enclosing group, with null turned into an empty string.
                    try {
                        drug = parseOldVersionData(goodsListBean);

                        drug.businessId = StringUtil.isEmpty(busGoodsListBean.businessId) ? "" : busGoodsListBean.businessId;
                        drug.shopName = StringUtil.isEmpty(busGoodsListBean.name) ? "" : busGoodsListBean.name;

                        drug.orderType = oldRecipe.orderType;

                        // isOwn is taken from the group's first goods entry, not from the entry
                        // being parsed, so every legacy drug in a group shares it.
                        if (!StringUtil.isEmpty(busGoodsListBean.goodsList) && busGoodsListBean.goodsList.size() > 0) {
                            drug.isOwn = busGoodsListBean.goodsList.get(0).isOwn;
                        }

                        drugList.add(drug);
                        mIsCollection = false;
                    } catch (Exception e1) {
                        // If the legacy parse also throws, the entry is dropped, and the message
                        // logged is the one from the JSON attempt.
                        LogUtil.e(e.getMessage());
                    }
                }
            }
        }


        fillData(drugList);
    }

    /**
     * 解析旧版本数据
     */
    private Drug parseOldVersionData(OldRecipe.BusGoodsListBean.GoodsListBean bean) {
        // Legacy format is one comma-separated string; only 18-field and 19-field layouts are
        // read, and a non-numeric numeric field throws NumberFormatException to the caller's
        // catch.
        String[] strs = bean.use.split(",");

        Drug drug = new Drug();
        // 18-field layout: fields 1 to 3 are the date count, time count and period unit, then 6 to
        // 16 hold dose, method, pathway and remark; fields 0, 4, 5 and 17 are not read.
        if (strs.length == 18) {
            drug.toUserId = mToUserId;
            drug.url = bean.imgurl;
            drug.goodsId = bean.goodsID;
            drug.name = bean.goodsName;
            drug.quantity = bean.num;



            drug.dateNumber = Integer.parseInt(strs[1]);
            drug.timeNumber = Integer.parseInt(strs[2]);
            drug.dateAndTime = strs[3];

            // Only the day and week units map to an index (0 and 2); month and year leave
            // dateAndTimeIndex at its default.
            if ("日".equals(drug.dateAndTime)) {
                drug.dateAndTimeIndex = 0;
            } else if ("星期".equals(drug.dateAndTime)) {
                drug.dateAndTimeIndex = 2;
            } else if ("月".equals(drug.dateAndTime)) {

            } else if ("年".equals(drug.dateAndTime)) {

            }

            drug.dose = strs[6];
            drug.doseNum = strs[7];
            drug.doseIndex = Integer.parseInt(strs[8]);
            drug.doseMoreIsShow = Boolean.parseBoolean(strs[9]);


            drug.method = strs[10];
            drug.methodIndex = Integer.parseInt(strs[11]);
            drug.methodMoreIsShow = Boolean.parseBoolean(strs[12]);

            drug.pathway = strs[13];
            drug.pathwayIndex = Integer.parseInt(strs[14]);
            drug.pathwayMoreIsShow = Boolean.parseBoolean(strs[15]);

            drug.remark = strs[16];

        } else if (strs.length == 19) {
            drug.toUserId = mToUserId;
            drug.url = bean.imgurl;
            drug.goodsId = bean.goodsID;
            drug.name = bean.goodsName;
            drug.quantity = bean.num;

            drug.pathway = strs[1];
            drug.pathwayIndex = Integer.parseInt(strs[2]);
            drug.pathwayMoreIsShow = Boolean.parseBoolean(strs[3]);

            drug.method = strs[4];
            drug.methodIndex = Integer.parseInt(strs[5]);
            drug.methodMoreIsShow = Boolean.parseBoolean(strs[6]);

            drug.dateNumber = Integer.parseInt(strs[7]);
            drug.timeNumber = Integer.parseInt(strs[8]);
            drug.dateAndTime = strs[9];
            drug.secDateAndTime = strs[10];
            drug.dateAndTimeIndex =  Integer.parseInt(strs[11]);

            drug.doseNum = strs[12];
            drug.dose = strs[13];
            drug.secDose = strs[14];
            drug.doseIndex = Integer.parseInt(strs[15]);
            drug.doseMoreIsShow = Boolean.parseBoolean(strs[16]);

            drug.remark = strs[17];
        }
        // For any other field count the Drug comes back with only default values, and the caller
        // still adds it to the list.
        return drug;
    }

    /**
     * 给列表添加数据
     */
    private void fillData(List<Drug> drugList) {
        // The totals are reset first because fillData and the three proccess helpers all add into
        // these same fields.
        mTotalPrice = 0;
        mTotalNum = 0;

        // The first drug alone decides the patient summary; the list is checked again just below
        // because setEmptyData handles the empty case.
        if (!StringUtil.isEmpty(drugList)) {
            setPatientInfo(drugList.get(0));
        }

        if (StringUtil.isEmpty(drugList)) {
            setEmptyData();

        } else {
            // Clears a footer left by an earlier empty result before refilling the data.
            lv.removeFooterView(emptyView);
            levelDrugList.clear();

            List<Drug> macDrugList = new ArrayList<>();
            List<Drug> collectDrugList = new ArrayList<>();
            List<Drug> shopDrugList = new ArrayList<>();
            List<Drug> hosoutDrugList = new ArrayList<>();

            // Buckets follow orderType: 0 is per-shop delivery, 1 doctor collection, 2 vending
            // machine, 3 in-store pickup; drugs with other values are neither shown nor counted.
            for (Drug drug : drugList) {
                switch (drug.orderType) {
                    case 0:
                        shopDrugList.add(drug);
                        break;
                    case 1:
                        collectDrugList.add(drug);
                        break;
                    case 2:
                        macDrugList.add(drug);
                        break;
                    case 3:
                        hosoutDrugList.add(drug);
                        break;
                    default:
                        break;
                }
            }
            // Each proccess helper also adds its drugs to mTotalPrice and mTotalNum, so this order
            // fixes only the row order, not the totals.
            if (!StringUtil.isEmpty(macDrugList)) {
                LevelDrug macDrug = proccessMac(macDrugList);
                levelDrugList.add(macDrug);
            }

            if (!StringUtil.isEmpty(collectDrugList)) {
                LevelDrug collectDrug = proccessCollect(collectDrugList);
                levelDrugList.add(collectDrug);
            }

            if (!StringUtil.isEmpty(hosoutDrugList)) {
                LevelDrug hosoutDrug = proccessHosout(hosoutDrugList);
                levelDrugList.add(hosoutDrug);
            }

            // Collects the distinct shop ids; drugs with an empty businessId are skipped here and
            // so never appear or count toward the totals.
            Map<String, String > shopList = new HashMap<>();
            String shopName = "";
            for (Drug drug : shopDrugList) {
                if (StringUtil.isEmpty(drug.businessId)) {
                    continue;
                }

                shopList.put(drug.businessId, drug.shopName);
            }

            // The shop rows follow the HashMap iteration order of shopList, not the order the
            // drugs arrived in; LinkedHashMap only keeps that order.
            Map<String, List<Drug> > map = new LinkedHashMap();

            for (Map.Entry<String, String> entry : shopList.entrySet()) {
                List<Drug> tempList = new ArrayList<>();
                for (Drug drug : shopDrugList) {
                    if (entry.getKey().equals(drug.businessId)) {
                        tempList.add(drug);
                    }
                }

                map.put(entry.getKey(), tempList);
            }

            for (Map.Entry<String, List<Drug> > entry : map.entrySet()) {
                LevelDrug shopDrug = new LevelDrug();
                shopDrug.mDrugType = 1;
                shopDrug.drugList = entry.getValue();

                List<Integer> goodsIdList = new ArrayList<>();
                boolean isOwn = false;


                // isOwn and shopName end up as the last drug's values, while every drug adds price
                // times quantity to the totals.
                for (Drug drug : entry.getValue()) {
                    isOwn = drug.isOwn;
                    shopName = drug.shopName;
                    goodsIdList.add(drug.id);

                    // For example, drugs at 12.5 x 2 and 3 x 1 add 25 and 3, so the footer shows
                    // 28 as a price in 元 and 3 as a count in 件.
                    mTotalPrice = DecimalUtil.add(mTotalPrice, DecimalUtil.mul(drug.price, drug.quantity));
                    mTotalNum += drug.quantity;
                }

                shopDrug.isOwn = isOwn;
                shopDrug.shopName = shopName;
                shopDrug.goodsIdList = goodsIdList;

                levelDrugList.add(shopDrug);

            }

            // The adapter's data is replaced with the rebuilt rows and refreshed in a single
            // notify.
            mAdapter.getData().clear();
            mAdapter.getData().addAll(levelDrugList);
            mAdapter.notifyDataSetChanged();

            tvTotalPrice.setText(DoubleUtils.converterDecimalTwo(mTotalPrice) + "元");

            tvAlreadyAddNum.setText(mTotalNum + "件");

        }
    }

    /**
     * 院外自取药品
     */
    private LevelDrug proccessHosout(List<Drug> collectDrugList) {
        // In-store pickup group (orderType 3): type 4, not own stock, fixed label; it adds to the
        // shared totals, so fillData must reset them before calling it.
        LevelDrug collectDrug = new LevelDrug();
        collectDrug.mDrugType = 4;
        collectDrug.drugList = collectDrugList;
        collectDrug.isOwn = false;
        collectDrug.shopName = "院外自取";


        List<Integer> goodsIdList = new ArrayList<>();
        for (Drug drug : collectDrugList) {
            goodsIdList.add(drug.id);

            mTotalPrice = DecimalUtil.add(mTotalPrice, DecimalUtil.mul(drug.price, drug.quantity));
            mTotalNum += drug.quantity;
        }

        return collectDrug;
    }

    /**
     * 医生代收药品
     */
    private LevelDrug proccessCollect(List<Drug> collectDrugList) {
       // Doctor collection group (orderType 1): type 2, not own stock, fixed label; it adds to the
       // same running totals as the other group builders.
       LevelDrug collectDrug = new LevelDrug();
        collectDrug.mDrugType = 2;
        collectDrug.drugList = collectDrugList;
        collectDrug.isOwn = false;
        collectDrug.shopName = "医生代收";


        List<Integer> goodsIdList = new ArrayList<>();
        for (Drug drug : collectDrugList) {
            goodsIdList.add(drug.id);

            mTotalPrice = DecimalUtil.add(mTotalPrice, DecimalUtil.mul(drug.price, drug.quantity));
            mTotalNum += drug.quantity;
        }

        return collectDrug;
    }

    /**
     * 处理-售药机自取药品
     */
    private LevelDrug proccessMac(List<Drug> macDrugList) {
        // Vending machine group (orderType 2): type 3 and the only group built with isOwn true; it
        // adds to the running totals as well.
        LevelDrug macDrug = new LevelDrug();
        macDrug.mDrugType = 3;
        macDrug.drugList = macDrugList;
        macDrug.isOwn = true;
        macDrug.shopName = "售药机自取";

        List<Integer> goodsIdList = new ArrayList<>();
        for (Drug drug : macDrugList) {
            goodsIdList.add(drug.id);

            mTotalPrice = DecimalUtil.add(mTotalPrice, DecimalUtil.mul(drug.price, drug.quantity));
            mTotalNum += drug.quantity;
        }

        return macDrug;
    }

    /**
     * 给列表设置默认值
     */
    private void setEmptyData() {
        // Clears the rows, shows the empty footer with its back button, hides the item count and
        // shows a zero price.
        mAdapter.getData().clear();
        mAdapter.notifyDataSetChanged();
        lv.addFooterView(emptyView);

        layAlreadyAddNum.setVisibility(View.GONE);
        tvTotalPrice.setText("0元");
    }

    /**
     * 填充患者信息
     */
    private void setPatientInfo(Drug drug) {
        // Completeness is 20 per filled field out of five: name, sex above 0, age, diagnosis and
        // description; department is read but not counted.
        mPatient = mPatientDao.queryByPatientId(mToUserId);
        int count = 0;
        if (!StringUtil.isEmpty(drug) && drug.isExistPatientInfo) {
            String patientName = StringUtil.isEmpty(drug.patientName) ? "" : drug.patientName;
            int patientSex = drug.patientSex;
            String patientAge = StringUtil.isEmpty(drug.patientAge) ? "" : drug.patientAge;
            String departmentId = StringUtil.isEmpty(drug.departmentId) ? "" : drug.departmentId;
            String departmentName = StringUtil.isEmpty(drug.departmentName) ? "" : drug.departmentName;
            String diseaseDiagnosis = StringUtil.isEmpty(drug.diseaseDiagnosis) ? "" : drug.diseaseDiagnosis;
            String diseaseDescription = StringUtil.isEmpty(drug.diseaseDescription) ? "" : drug.diseaseDescription;

            // For example, a name, sex 1 and an age with no diagnosis or description give 60,
            // shown as filled 60%.
            if (!StringUtil.isEmpty(patientName)) {
                count += 20;
            }

            if (patientSex > 0) {
                count += 20;
            }

            if (!StringUtil.isEmpty(patientAge)) {
                count += 20;
            }


            if (!StringUtil.isEmpty(diseaseDiagnosis)) {
                count += 20;
            }

            if (!StringUtil.isEmpty(diseaseDescription)) {
                count += 20;
            }
        }

        // At zero, and also when the drug has no patient info, the row is disabled and its arrow
        // icon removed, so it can't open PatientInfoActivity.
        if (count == 0) {
            layPatientCases.setEnabled(false);
            tvPatientCases.setText("未填写");
            tvPatientCases.setCompoundDrawables(null, null, null, null);
        } else {
            tvPatientCases.setText("填写" + count + "%");
        }


        // The shipping row is driven by the patient just read from the DAO, not by the drug.
        setShippingAddress(mPatient);
    }


    /**
     * 填充收货地址信息
     */
    private void setShippingAddress(Patient patient) {
        // In collection mode the goods go to the doctor, so the row just shows the collection
        // label and stays enabled.
        if (mIsCollection) {
            tvShippingAddress.setText("医生代收");
            return;
        }

        // A stored patient without a phone counts as having no address: the row is disabled and
        // its arrow removed.
        if (StringUtil.isEmpty(patient) || StringUtil.isEmpty(patient.phone)) {
            layShippingAddress.setEnabled(false);
            tvShippingAddress.setText("未填写");
            tvShippingAddress.setCompoundDrawables(null, null, null, null);
        } else {
            tvShippingAddress.setText("已填写");
        }
    }


    /**
     * 提交数据给云柜，去查询这些药品的信息
     */
    private void checkData() {
        // Sends the user's locally stored drugs and goods ids to GoodsInfoManager; an empty goods
        // id list returns with no feedback.
        List<Drug> drugList = DrugManager.getInstance().queryDrugByUserId(mToUserId, mIsCollection);
        List<String> goodsIdList = DrugManager.getInstance().queryGoodIdByUserId(mToUserId, mIsCollection);

        if (StringUtil.isEmpty(goodsIdList)) {
            return;
        }

        GoodsInfoManager.getInstance().getGoodsState(mActivity, drugList, goodsIdList, new GoodsInfoManager.GoodsStateCallBack() {
            @Override
            public void callBack(List<GoodsInfoManager.GoodsState> goodsStateList, List<GoodsInfoManager.GoodsStock> goodsStockList, List<GoodsInfoManager.Goods> goodsList) {
                // Each filter re-queries the local drugs and marks the matches with the reported
                // state or stock.
                List<Drug> stateDrugList = filterStateDrug(goodsStateList);
                List<Drug> noStockDrugList = filterNoStockDrug(goodsStockList);
                List<Drug> notStockDrugList = filterNotStockDrug(goodsList);


                // Only the first non-empty problem list is handled, in the order state, no stock,
                // then not enough stock; a send happens only when all three are empty.
                if (!StringUtil.isEmpty(stateDrugList)) {
                    showStateDialog(stateDrugList);
                } else if (!StringUtil.isEmpty(noStockDrugList)) {
                    showNoStockDialog(noStockDrugList);
                } else if (!StringUtil.isEmpty(notStockDrugList)) {
                    showNotStockDialog(notStockDrugList);

                } else {
                    if (!StringUtil.isEmpty(drugList)) {
                        for (int i = 0, size = drugList.size(); i < size; i++) {
                            Drug drug = drugList.get(i);
                            drug.isCollection = mIsCollection;
                            // Non-collection sends are stamped as delivery orders (type 0) and
                            // given the patient's delivery address when a patient record exists.
                            drug.orderType = 0;

                            if (!StringUtil.isEmpty(mPatient)) {
                                drug.deliveryName = mPatient.deliveryName;
                                drug.phone = mPatient.phone;
                                drug.areaId = mPatient.areaId;
                                drug.areaName = mPatient.areaName;
                                drug.detailAddress = mPatient.detailAddress;
                            }

                        }

                        // The stamped drugs must be saved before sendPrescription, which reads the
                        // user's drugs through CabinetManager rather than taking this list.
                        mDrugManager.saveOrUpdateList(drugList);
                        //发送给云柜
                        sendPrescription();
                    }
                }
            }
        });
    }

    private void showStateDialog(List<Drug> stateDrugList) {

    }

    private void showNoStockDialog(List<Drug> noStockDrugList) {

    }

    private void showNotStockDialog(List<Drug> notStockDrugList) {

    }

    /**
     * Matches every reported state to local drugs by goodsId with nested loops; a drug matching
     * several entries is added once per match.
     */
    private List<Drug> filterStateDrug(List<GoodsInfoManager.GoodsState> goodsStateList) {
        List<Drug> returnDrugList = new ArrayList<>();

        List<Drug> drugList = mDrugManager.queryDrugByUserId(mToUserId, mIsCollection);

        int size = drugList.size();

        Drug tempDrug = null;

        for (int i = 0, stateSize = goodsStateList.size(); i < stateSize; i++) {
            GoodsInfoManager.GoodsState goodsState = goodsStateList.get(i);
            for (int k = 0; k < size; k++) {
                tempDrug = drugList.get(k);
                if (tempDrug.goodsId.equals(goodsState.id)) {
                    tempDrug.state = goodsState.state;
                    returnDrugList.add(tempDrug);
                }
            }
        }

        return returnDrugList;
    }

    /**
     * Same matching as filterStateDrug but copies the reported stock; every match is returned
     * whatever the stock value.
     */
    private List<Drug> filterNoStockDrug(List<GoodsInfoManager.GoodsStock> goodsStockList) {

        List<Drug> returnDrugList = new ArrayList<>();

        List<Drug> drugList = mDrugManager.queryDrugByUserId(mToUserId, mIsCollection);

        int size = drugList.size();

        Drug tempDrug = null;

        for (int i = 0, stateSize = goodsStockList.size(); i < stateSize; i++) {
            GoodsInfoManager.GoodsStock goodsStock = goodsStockList.get(i);
            for (int k = 0; k < size; k++) {
                tempDrug = drugList.get(k);
                if (tempDrug.goodsId.equals(goodsStock.id)) {
                    tempDrug.stock = goodsStock.stock;
                    returnDrugList.add(tempDrug);
                }
            }
        }

        return returnDrugList;
    }

    /**
     * Keeps only drugs asking for more than the reported stock, for example quantity 5 against
     * stock 3, with stock set to 3; quantity 3 against stock 3 is not returned.
     */
    private List<Drug> filterNotStockDrug(List<GoodsInfoManager.Goods> goodsList) {
        List<Drug> returnDrugList = new ArrayList<>();

        List<Drug> drugList = mDrugManager.queryDrugByUserId(mToUserId, mIsCollection);

        int size = drugList.size();

        Drug tempDrug = null;

        for (int i = 0, goodsSize = goodsList.size(); i < goodsSize; i++) {
            GoodsInfoManager.Goods goods = goodsList.get(i);
            for (int k = 0; k < size; k++) {
                tempDrug = drugList.get(k);
                if (tempDrug.goodsId.equals(goods.id)) {
                    if (tempDrug.quantity > goods.stock) {
                        tempDrug.stock = goods.stock;
                        returnDrugList.add(tempDrug);
                    }

                }
            }
        }

        return returnDrugList;
    }

    /**
     * 医生代收，去获取医生的收货地址
     *
     * @param docUserId 用户Id
     */
    private void getDoctorAddress(String docUserId) {
        // An empty doctor id returns before the loading dialog appears, so the button press does
        // nothing visible.
        if (StringUtil.isEmpty(docUserId)) {
            return;
        }
        showLoadingDialog("请稍后...");

        // The doctor id travels as the DocUserId query parameter with no request body.
        OkGo.<LzyResponse<DoctorAddress>>post("https://api.doctor-service.example/api/services/app/doctor/GetDoctorAddress?DocUserId=" + docUserId)
                .tag(mClassName)
                .execute(new JsonCallback<LzyResponse<DoctorAddress>>() {
                    @Override
                    public void onSuccess(Response<LzyResponse<DoctorAddress>> response) {
                        DoctorAddress doctorAddress = response.body().result;

                        // A null address result ends the flow silently; onFinish still closes the
                        // dialog.
                        if (StringUtil.isEmpty(doctorAddress)) {
                            return;
                        }

                        String docName = StringUtil.isEmpty(doctorAddress.docName) ? "" : doctorAddress.docName;
                        String phone = StringUtil.isEmpty(doctorAddress.phone) ? "" : doctorAddress.phone;
                        int areaId = doctorAddress.areaId;
                        String areaName = StringUtil.isEmpty(doctorAddress.areaName) ? "" : doctorAddress.areaName;
                        String address = StringUtil.isEmpty(doctorAddress.address) ? "" : doctorAddress.address;

                        // Every local drug for this user is stamped as a collection order (type 1)
                        // addressed to the doctor, with missing text fields replaced by empty
                        // strings.
                        List<Drug> drugList = mDrugManager.queryDrugByUserId(mToUserId, mIsCollection);

                        if (!StringUtil.isEmpty(drugList)) {
                            for (int i = 0, size = drugList.size(); i < size; i++) {
                                Drug drug = drugList.get(i);
                                drug.isCollection = mIsCollection;
                                drug.orderType = 1;

                                drug.deliveryName = docName;
                                drug.phone = phone;
                                drug.areaId = areaId;
                                drug.areaName = areaName;
                                drug.detailAddress = address;
                            }

                            mDrugManager.saveOrUpdateList(drugList);
                            //发送给云柜
                            sendPrescription();
                        }


                    }

                    @Override
                    public void onError(Response<LzyResponse<DoctorAddress>> response) {
                        super.onError(response);
                        String message = ErrRecorder.getInstance().getErrorMsg();
                        showMessage(message);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        closeLoadingDialog();
                    }
                });
    }


    /**
     * 发送给柜机
     */
    private void sendPrescription() {
        // CabinetManager sends the stored drugs for this user and mode; nothing here is changed
        // until its callback returns.
        CabinetManager.getInstance().sendPrescription(mActivity, mToUserId, mIsCollection, new CabinetManager.ICallBack() {
            @Override
            public void onSuccess(HashMap<String, Object> result) {
                // recoverData removes the sent prescription from the local store, so only rows
                // marked as kept come back.
                recoverData();

                // The cabinet lists are refreshed for codes 1, 2 and 3 before this screen and the
                // listed drug-picking screens are closed.
                ChatNotifyEmitter.refreshCabinet(1);
                ChatNotifyEmitter.refreshCabinet(2);
                ChatNotifyEmitter.refreshCabinet(3);
                mActivity.finish();

                ActUtil.getInstance().finishActivity(QueryActivity.class);
                ActUtil.getInstance().finishActivity(MerchantActivity.class);
                ActUtil.getInstance().finishActivity(RecipeActivity.class);
                ActUtil.getInstance().finishActivity(ShelfActivity.class);
                ActUtil.getInstance().finishActivity(PharmacyActivity.class);
            }

            @Override
            public void onError(String error) {
                mActivity.showMessage(error);
            }
        });
    }

    /**
     * Must gather the kept rows before delAll, since delAll removes them from the store; they are
     * saved back afterwards with their continue, contains and keep flags cleared.
     */
    private void recoverData() {
        //还原-历史数据
        List<Drug> drugList = mDrugManager.queryDrugByUserId(mToUserId, mIsCollection);
        if (!StringUtil.isEmpty(drugList)) {
            if (StringUtil.isEmpty(mHistoryDrugList)) {
                mHistoryDrugList = new ArrayList<>();
            }

            for (Drug drug : drugList) {
                if (drug.isKeepData) {
                    drug.isContinueData = false;

                    drug.isContainsData = false;
                    drug.isKeepData = false;

                    mHistoryDrugList.add(drug);
                }
            }
        }

        // Removes every local drug for this user and mode, and the stored patient, before the kept
        // data is written back.
        mDrugManager.delAll(mToUserId, mIsCollection);
        mPatientDao.deletePatient(mToUserId);


        //保存-还原数据
        if (!StringUtil.isEmpty(mHistoryDrugList)) {
            mDrugManager.saveOrUpdateList(mHistoryDrugList);
        }

        // Restores the patient as it was when initData ran, undoing address changes made while
        // this screen was open.
        if (!StringUtil.isEmpty(mHistoryPatient)) {
            mPatientDao.saveOrUpdatePatient(mHistoryPatient);
        }
    }

    @Override
    protected void onDestroy() {
        // Runs on every exit, sent or not, so drugs loaded from this prescription never stay in
        // the local store; after a successful send this is a second pass over the already restored
        // rows.
        recoverData();
        super.onDestroy();
    }
}
