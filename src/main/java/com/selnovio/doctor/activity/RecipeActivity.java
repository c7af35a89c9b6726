/*
 * Shows a doctor's prescription draft for one patient as drug groups, with patient and delivery
 * status, and sends it after server checks. Drafts come from DrugManager and are rebuilt into
 * LevelDrug groups that the QuickAdapter renders, while mTotalPrice and mTotalNum are recomputed
 * on each rebuild. Opening without collection mode first refreshes stock and state from the
 * server, type 2 goods before type 0, and then rebuilds; collection mode rebuilds from local data
 * at once. Sending runs the same checks in that order, or in collection mode fetches the doctor's
 * address, then calls CabinetManager and clears the draft on success.
 */
package com.selnovio.doctor.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.app.base.BaseActivity;
import com.app.http.callback.JsonCallback;
import com.app.http.model.ErrRecorder;
import com.app.http.model.LzyResponse;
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
import com.app.library.eventbus.EventBusConstant;
import com.app.library.eventbus.EventBusContent;
import com.app.library.utils.ActUtil;
import com.app.library.utils.DecimalUtil;
import com.app.library.utils.StringUtil;
import com.app.library.widget.ShapeButton;
import com.app.library.widget.dialog.MDialog;
import com.selnovio.doctor.R;
import com.selnovio.doctor.activity.agent.drug.DoctorDrugAgentListActivity;
import com.selnovio.doctor.activity.recommenddrug.SelectRecommendDrugActivity;
import com.selnovio.doctor.beans.DoctorAddress;
import com.selnovio.doctor.manager.CabinetManager;
import com.selnovio.doctor.manager.GoodsInfoManager;
import com.selnovio.doctor.widget.RecipeLayout;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Screen for one patient's prescription; mIsCollection switches between delivery to the patient
 * and collection by the doctor, which changes the title, the button colours, the address row, the
 * send path and how drafts are grouped.
 */
@Deprecated
public class RecipeActivity extends BaseActivity {
    /**
     * True in doctor-collection mode; passed to every DrugManager query so the two modes keep
     * separate drafts for the same patient.
     */
    boolean mIsCollection;
    /**
     * Patient or chat partner id that keys both the drug drafts and the Patient record; a
     * non-empty value also changes the title bar's back navigation.
     */
    String mToUserId;
    LinearLayout layAlreadyAddNum;
    TextView tvSend, tvAlreadyAddNum, tvTotalPrice, tvPatientCases, tvShippingAddress;
    ListView lv;
    View emptyView, headerView;

    QuickAdapter mAdapter;
    /**
     * Groups built by getData or getMacAndBranchData; the adapter gets a copy of these entries on
     * each rebuild, so clearing this list alone does not clear the screen.
     */
    List<LevelDrug> levelDrugList;

    DrugManager mDrugManager;
    Login mLogin;
    Audit mAudit;
    PatientDao mPatientDao;
    /**
     * Running sums over every listed drug, reset to zero at the start of each rebuild; proccessMac
     * also adds to them, so it must only run after that reset.
     */
    double mTotalPrice;
    int mTotalNum;
    /**
     * Filled by setPatientInfo and read later by checkMacData and checkData to copy delivery
     * details onto each drug before sending; it stays null when no record exists.
     */
    Patient mPatient;

    /**
     * Starts the screen with the two extras under the keys that beforeInitUI reads back, so the
     * key strings must stay the same in both places.
     */
    public static void open(Context context, String toUserId, boolean isCollection) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isCollection", isCollection);
        bundle.putString("toUserId", toUserId);
        Intent intent = new Intent(context, RecipeActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void beforeInitUI(Bundle savedInstanceState) {
        super.beforeInitUI(savedInstanceState);
        // Reads the same keys that open and onClick put into their bundles.
        mToUserId = savedInstanceState.getString("toUserId");
        mIsCollection = savedInstanceState.getBoolean("isCollection");
    }

    @Override
    protected void initUI() {
        // Inflated without a parent so it can be used as the ListView header that holds the
        // patient-case and shipping-address rows.
        headerView = LayoutInflater.from(mActivity).inflate(R.layout.item_recipe, null);
        tvPatientCases = headerView.findViewById(R.id.tv_patient_cases);
        tvShippingAddress = headerView.findViewById(R.id.tv_shipping_address);

        // Not attached yet; setEmptyData adds it as a footer when there are no drugs, and both
        // rebuild methods remove it again when drugs exist.
        emptyView = LayoutInflater.from(mActivity).inflate(R.layout.item_recipe_no_content, null);
        emptyView.findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.finish();
            }
        });

        levelDrugList = new ArrayList<>();
        lv = (ListView) findView(R.id.lv);
        // The header is added before setAdapter, because older Android versions reject
        // addHeaderView once an adapter is set.
        lv.addHeaderView(headerView);
        lv.setAdapter(mAdapter = new QuickAdapter<LevelDrug>(mActivity, R.layout.layout_recipe, levelDrugList) {
            @Override
            protected void convert(BaseAdapterHelper helper, LevelDrug item) {
                RecipeLayout recipeLayout = helper.getView(R.id.RecipeLayout);
                recipeLayout.initData(mActivity,mToUserId,mDrugManager,item,mIsCollection);
            }
        });
        setOverScrollMode(lv);
        layAlreadyAddNum = (LinearLayout) findView(R.id.lay_already_add_num);
        tvAlreadyAddNum = (TextView) findView(R.id.tv_already_add_num);
        tvTotalPrice = (TextView) findView(R.id.tv_total_price);
        tvSend = (TextView) findView(R.id.tv_send);
        tvSend.setVisibility(View.VISIBLE);
        // The click ids registered here are the cases handled in onClick; the two lay_ ids are
        // found in the header through addClick.
        addClick(R.id.lay_patient_cases);
        addClick(R.id.lay_shipping_address);
        addClick(R.id.tv_send);

        // The address row is hidden in collection mode because setShippingAddress then always
        // shows the doctor-collection text and no patient address is needed.
        headerView.findViewById(R.id.lay_shipping_address).setVisibility(mIsCollection ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void initData() {
        if (mIsCollection) {
            setTitle("处方笺(医生代收)");
            ShapeButton btn = (ShapeButton) findView(R.id.tv_send);
            // Collection mode gives the send button its own normal and pressed colours so the two
            // modes look different.
            btn.resetNormalColor(Color.parseColor("#FFF49F0B"),
                    Color.parseColor("#FFB37408"));
        } else {
            setTitle("处方笺");
        }
        // When a chat partner id is present, the default navigation icon is hidden and
        // CabinetManager.goBackChatMsgActivity is given the title bar.
        if (!StringUtil.isEmpty(mToUserId)) {
            hiddenNavigationIcon();
            CabinetManager.getInstance().goBackChatMsgActivity(mActivity, mTitleBar);
        }
        // These fields are assigned before the load below because every rebuild and server check
        // reads them.
        mDrugManager = DrugManager.getInstance();
        mLogin = LoginManager.getInstance().getLoginInfo();
        mAudit = DBManager.getInstance().mAuditDao.queryForFirst(null, "_id", true);
        mPatientDao = DBManager.getInstance().mPatientDao;

        // Collection mode shows the local draft as it is; the other mode first asks the server for
        // type 2 goods, then type 0 goods, and only then rebuilds the list.
        if (mIsCollection) {
            getMacAndBranchData();
        } else {
            updateMacDrugInfo();//获取机内数据
        }

    }

    @Override
    protected void onClick(int viewId, View v) {
        // One bundle serves every target screen; isContinueDrug is always false from here.
        Bundle bundle = new Bundle();
        bundle.putString("toUserId", mToUserId);
        bundle.putBoolean("isCollection", mIsCollection);
        bundle.putBoolean("isContinueDrug", false);
        switch (viewId) {
            case R.id.lay_patient_cases:
                openActivity(PatientInfoActivity.class, bundle);
                break;
            case R.id.lay_shipping_address:
                if (mIsCollection) {
                    openActivity(DoctorCollectionActivity.class, bundle);
                } else {
                    openActivity(ChooseReceivingMethodActivity.class, bundle);
                }
                break;
            case R.id.tv_send:
                if (mIsCollection) {
                    // Collection mode asks for confirmation first and then sends with the doctor's
                    // own address; the other mode checks stock and state before sending.
                    showWarningDialog();
                } else {
                    checkMacData();
                }
                break;
        }
    }

    @Override
    protected void onEventComing(EventBusContent content) {
        // Another screen can post REFRESH_RECIPE to make this list rebuild from the local database
        // without a server call.
        if (content.getEventCode() == EventBusConstant.REFRESH_RECIPE) {
            getMacAndBranchData();
        }
    }

    /**
     * Groups all drafts by businessId alone, with no split between type 2 and other goods.
     * Example: A(b1), B(b2), C(b1) gives groups b1:[A, C] and b2:[B]; with A at 12.5 x 2 and B at
     * 3 x 1 and C at 0 x 1 the totals become 28.0元 and 4件.
     */
    private void getData() {

        setPatientInfo();

        mTotalPrice = 0;
        mTotalNum = 0;
        List<Drug> mDrugList = mDrugManager.queryDrugByUserId(mToUserId, mIsCollection);
        if (StringUtil.isEmpty(mDrugList)) {
            setEmptyData();
            return;
        }
        layAlreadyAddNum.setVisibility(View.VISIBLE);
        lv.removeFooterView(emptyView);
        //获取所有药品规则
        Map<String, String> levelMap = new HashMap<>();
        // Collects the distinct businessIds; later drugs overwrite the stored shop name, and the
        // group order below follows HashMap iteration, not the order of the drugs.
        for (Drug drug : mDrugList) {
            levelMap.put(drug.businessId, drug.shopName);
        }
        //跟据规则分离药品
        Map<String, List<Drug>> drugMap = new LinkedHashMap<>();
        // For each business, scans the whole drug list again, so the cost is groups times drugs
        // and each drug ends up in exactly one group.
        for (Map.Entry<String, String> map : levelMap.entrySet()) {
            List<Drug> list = new ArrayList<>();
            for (Drug drug : mDrugList) {
                if (map.getKey().equals(drug.businessId)) {
                    list.add(drug);
                }
            }
            drugMap.put(map.getKey(), list);
        }
        //清理数据
        levelDrugList.clear();
        for (Map.Entry<String, List<Drug>> map : drugMap.entrySet()) {
            LevelDrug drug = new LevelDrug();
            //保存了药品
            drug.drugList = map.getValue();
            //获取剩下数据
            String shopName = "";
            boolean isOwn = false;
            List<Integer> goodsIdList = new ArrayList<>();
            // Shop name and isOwn come from the last drug in the group, and each drug adds price
            // times quantity to the running totals.
            for (Drug dr : map.getValue()) {
                isOwn = dr.isOwn;
                shopName = dr.shopName;
                goodsIdList.add(dr.id);
                mTotalPrice = DecimalUtil.add(mTotalPrice, DecimalUtil.mul(dr.price, dr.quantity));
                mTotalNum += dr.quantity;
            }
            drug.isOwn = isOwn;
            drug.shopName = shopName;
            drug.goodsIdList = goodsIdList;
            levelDrugList.add(drug);
        }
        // The adapter's own list is replaced with the new groups, then notified so the rows
        // redraw.
        mAdapter.getData().clear();
        mAdapter.getData().addAll(levelDrugList);
        mAdapter.notifyDataSetChanged();
        // The total is a double, so whole amounts show with a decimal, such as 25.0元.
        tvTotalPrice.setText(mTotalPrice + "元");
        tvAlreadyAddNum.setText(mTotalNum + "件");
    }

    /**
     * Builds at most one type 2 group first, then one group per businessId for the rest. Example:
     * one orderType 2 drug at 10 x 2 plus one other drug at 5 x 1 gives two groups and totals of
     * 25.0元 and 3件.
     */
    private void getMacAndBranchData() {
        setPatientInfo();

        mTotalPrice = 0;
        mTotalNum = 0;
        List<Drug> mDrugList = mDrugManager.queryDrugByUserId(mToUserId, mIsCollection);
        if (StringUtil.isEmpty(mDrugList)) {
            setEmptyData();
            return;
        }
        layAlreadyAddNum.setVisibility(View.VISIBLE);
        lv.removeFooterView(emptyView);


        //判断药品是否是机内机外
        List<Drug> mMacDrugList = new ArrayList<>();
        List<Drug> mBranchDrugList = new ArrayList<>();
        for (Drug drug : mDrugList) {
            // Only orderType 2 goes to the first list; any other value, including 1 and 0, is
            // grouped by business below.
            if (drug.orderType == 2) {
                mMacDrugList.add(drug);
            } else {
                mBranchDrugList.add(drug);
            }
        }


        //清理数据
        levelDrugList.clear();
        //机内数据
        if (!mMacDrugList.isEmpty()) {
            // Added before the business groups so it always shows first; proccessMac also adds its
            // drugs to the totals.
            levelDrugList.add(proccessMac(mMacDrugList));
        }
        //获取所有药品规则 机外
        Map<String, String> levelMap = new HashMap<>();
        for (Drug drug : mBranchDrugList) {
            levelMap.put(drug.businessId, drug.shopName);
        }
        //跟据规则分离药品
        Map<String, List<Drug>> drugMap = new LinkedHashMap<>();
        for (Map.Entry<String, String> map : levelMap.entrySet()) {
            List<Drug> list = new ArrayList<>();
            for (Drug drug : mBranchDrugList) {
                if (map.getKey().equals(drug.businessId)) {
                    list.add(drug);
                }
            }
            drugMap.put(map.getKey(), list);
        }
        //处理机外数据
        for (Map.Entry<String, List<Drug>> map : drugMap.entrySet()) {
            LevelDrug drug = new LevelDrug();
            //保存了药品
            drug.drugList = map.getValue();
            //获取剩下数据
            String shopName = "";
            boolean isOwn = false;
            List<Integer> goodsIdList = new ArrayList<>();
            for (Drug dr : map.getValue()) {
                isOwn = dr.isOwn;
                shopName = dr.shopName;
                goodsIdList.add(dr.id);
                mTotalPrice = DecimalUtil.add(mTotalPrice, DecimalUtil.mul(dr.price, dr.quantity));
                mTotalNum += dr.quantity;
            }
            // mDrugType 1 marks the business groups, while proccessMac marks its group with 3;
            // RecipeLayout gets each group with its type.
            drug.mDrugType = 1;
            drug.isOwn = isOwn;
            drug.shopName = shopName;
            drug.goodsIdList = goodsIdList;
            levelDrugList.add(drug);
        }
        mAdapter.getData().clear();
        mAdapter.getData().addAll(levelDrugList);
        mAdapter.notifyDataSetChanged();
        tvTotalPrice.setText(mTotalPrice + "元");
        tvAlreadyAddNum.setText(mTotalNum + "件");
    }

    /**
     * Wraps every orderType 2 drug into a single group marked own, with a fixed vending-machine
     * self-pickup name, and adds their price times quantity and counts to the running totals.
     */
    private LevelDrug proccessMac(List<Drug> mMacDrugList) {
        LevelDrug drug = new LevelDrug();
        drug.mDrugType = 3;
        //保存了药品
        drug.drugList = mMacDrugList;
        //获取剩下数据
        drug.isOwn = true;
        drug.shopName = "售药机自取";
        List<Integer> goodsIdList = new ArrayList<>();
        for (Drug dr : mMacDrugList) {
            goodsIdList.add(dr.id);
            mTotalPrice = DecimalUtil.add(mTotalPrice, DecimalUtil.mul(dr.price, dr.quantity));
            mTotalNum += dr.quantity;
        }
        return drug;
    }

    /**
     * Clears the rows, shows the empty footer with its back button, and hides the item count.
     */
    private void setEmptyData() {
        mAdapter.getData().clear();
        mAdapter.notifyDataSetChanged();
        lv.addFooterView(emptyView);
        layAlreadyAddNum.setVisibility(View.GONE);
        tvTotalPrice.setText("0元");
    }

    /**
     * Scores the patient record in 20-point steps for name, sex above zero, age, diagnosis and
     * description. Example: name, sex 1 and age filled gives 60, shown as 填写60%; no record or no
     * filled field shows 未填写.
     */
    private void setPatientInfo() {
        int infoPercentage = 0;
        mPatient = mPatientDao.queryByPatientId(mToUserId);
        if (!StringUtil.isEmpty(mPatient)) {
            String patientName = StringUtil.isEmpty(mPatient.patientName) ? "" : mPatient.patientName;
            int patientSex = mPatient.patientSex;
            String patientAge = StringUtil.isEmpty(mPatient.patientAge) ? "" : mPatient.patientAge;
            String departmentId = StringUtil.isEmpty(mPatient.departmentId) ? "" : mPatient.departmentId;
            String departmentName = StringUtil.isEmpty(mPatient.departmentName) ? "" : mPatient.departmentName;
            String diseaseDiagnosis = StringUtil.isEmpty(mPatient.diseaseDiagnosis) ? "" : mPatient.diseaseDiagnosis;
            String diseaseDescription = StringUtil.isEmpty(mPatient.diseaseDescription) ? "" : mPatient.diseaseDescription;
            //计算百分比
            if (!StringUtil.isEmpty(patientName)) {
                infoPercentage += 20;
            }
            if (patientSex > 0) {
                infoPercentage += 20;
            }
            if (!StringUtil.isEmpty(patientAge)) {
                infoPercentage += 20;
            }
            if (!StringUtil.isEmpty(diseaseDiagnosis)) {
                infoPercentage += 20;
            }
            if (!StringUtil.isEmpty(diseaseDescription)) {
                infoPercentage += 20;
            }
        }
        if (infoPercentage == 0) {
            tvPatientCases.setText("未填写");
        } else {
            tvPatientCases.setText("填写" + infoPercentage + "%");
        }
        // Called on each rebuild so the address row follows changes made on the patient and
        // address screens.
        setShippingAddress(mPatient);
    }

    private void setShippingAddress(Patient mPatient) {
        if (mIsCollection) {
            tvShippingAddress.setText("医生代收");
        } else {
            // Only the phone decides whether the address counts as filled.
            if (StringUtil.isEmpty(mPatient) || StringUtil.isEmpty(mPatient.phone)) {
                tvShippingAddress.setText("未填写");
            } else {
                tvShippingAddress.setText("已填写");
            }
        }
    }

    /**
     * On acknowledgement the flagged drugs, carrying the new state set by filterStateDrug, are
     * saved and the list is rebuilt so the user can remove them; nothing is sent.
     */
    private void showStateDialog(final List<Drug> goodsList) {
        MDialog.getInstance().showRemindDialog(mActivity, "提示", "请先删除已售光或已下架的商品", "我知道了", new MDialog.ResultBack() {
            @Override
            public void onPositive() {
                mDrugManager.saveOrUpdateList(goodsList);
                getMacAndBranchData();
            }

            @Override
            public void onNegative() {

            }
        }, true);
    }

    /**
     * Same message and handling as showStateDialog, but for drugs carrying the stock values set by
     * filterNoStockDrug.
     */
    private void showNoStockDialog(final List<Drug> goodsList) {
        MDialog.getInstance().showRemindDialog(mActivity, "提示", "请先删除已售光或已下架的商品", "我知道了", new MDialog.ResultBack() {
            @Override
            public void onPositive() {
                mDrugManager.saveOrUpdateList(goodsList);
                getMacAndBranchData();
            }

            @Override
            public void onNegative() {

            }
        }, true);
    }

    /**
     * 商品库存不足
     *
     * @param goodsList
     */
    private void showNotStockDialog(final List<Drug> goodsList) {
        // The count is the number of flagged entries, so a goodsId that matches two drafts counts
        // twice.
        String content = "您有" + goodsList.size() + "款商品库存不足，请修改数量后再次发送";
        MDialog.getInstance().showRemindDialog(mActivity, "提示", content, "我知道了", new MDialog.ResultBack() {
            @Override
            public void onPositive() {
                mDrugManager.saveOrUpdateList(goodsList);
                getMacAndBranchData();
            }

            @Override
            public void onNegative() {

            }
        }, true);
    }


    /**
     * Checks type 0 goods with the server, saves any changed state or stock, then rebuilds. When
     * there are none, updateLoc decides: true (called after the type 2 check) rebuilds from local
     * data, false shows the empty list.
     */
    public void updateDrugInfo(final boolean updateLoc) {
        List<Drug> drugList = DrugManager.getInstance().queryGoodsIdByUser(mToUserId, mIsCollection, 0);
        List<String> goodsList = DrugManager.getInstance().queryGoodIdByUserId(mToUserId, mIsCollection, 0);
        if (StringUtil.isEmpty(goodsList)) {
            if (updateLoc) {
                getMacAndBranchData();
            } else {
                setEmptyData();
            }
            // Both close calls end any loading indicator left from the type 2 step before this
            // early return.
            closeRequestMessage();
            closeLoadingDialog();
            return;
        }
        //获取商品信息
        GoodsInfoManager.getInstance().getGoodsState(mActivity, drugList, goodsList, new GoodsInfoManager.GoodsStateCallBack() {
            @Override
            public void callBack(List<GoodsInfoManager.GoodsState> goodsStateList, List<GoodsInfoManager.GoodsStock> goodsStockList, List<GoodsInfoManager.Goods> differentStockDrug) {
                //检测已下架 或已售光药品
                List<Drug> stateDrug = filterStateDrug(goodsStateList, 0);
                //检测商品库存变更
                List<Drug> diffDrug = filterDifferentStockDrug(differentStockDrug, 0);

                if (!StringUtil.isEmpty(stateDrug)) {
                    mDrugManager.saveOrUpdateList(stateDrug);
                }
                if (!StringUtil.isEmpty(diffDrug)) {
                    mDrugManager.saveOrUpdateList(diffDrug);
                }
                // Rebuilds even when nothing changed, so the list always appears once the server
                // answers.
                getMacAndBranchData();
            }
        });
    }

    /**
     * First step of the load in delivery mode: checks type 2 goods for the logged-in member, saves
     * changes, then passes control to updateDrugInfo(true) for the type 0 goods.
     */
    public void updateMacDrugInfo() {
        //获取机内商品信息
        List<Drug> drugList = DrugManager.getInstance().queryGoodsIdByUser(mToUserId, mIsCollection, 2);
        //此药方无机内商品
        List<String> goodsList = DrugManager.getInstance().queryGoodIdByUserId(mToUserId, mIsCollection, 2);
        if (StringUtil.isEmpty(goodsList)) {
            //没有机内商品
            updateDrugInfo(false);
            return;
        }
        //获取机内商品信息
        GoodsInfoManager.getInstance().getGoodsMacState(mActivity, mLogin.memberId, drugList, goodsList, new GoodsInfoManager.GoodsStateCallBack() {
            @Override
            public void callBack(List<GoodsInfoManager.GoodsState> goodsStateList, List<GoodsInfoManager.GoodsStock> goodsStockList, List<GoodsInfoManager.Goods> differentStockDrug) {
                //检测已下架 或已售光药品
                List<Drug> stateDrug = filterStateDrug(goodsStateList, 2);
                //检测商品库存变更
                List<Drug> diffDrug = filterDifferentStockDrug(differentStockDrug, 2);

                if (!StringUtil.isEmpty(stateDrug)) {
                    mDrugManager.saveOrUpdateList(stateDrug);
                }
                if (!StringUtil.isEmpty(diffDrug)) {
                    mDrugManager.saveOrUpdateList(diffDrug);
                }
                // true makes the type 0 step rebuild the list even if it finds no type 0 goods,
                // since type 2 goods exist.
                updateDrugInfo(true);
            }
        });
    }


    private void showWarningDialog() {
        MDialog.getInstance().showWarningDialog(mActivity, "提示", "该订单将由您自行处理，请保证备货充足。", "确定发送", "取消", new MDialog.ResultBack() {
            @Override
            public void onPositive() {
                // Send path for collection mode; there are no stock checks, only the doctor's
                // address lookup and then sendPrescription.
                getDoctorAddress(mLogin.memberId);
            }

            @Override
            public void onNegative() {

            }
        }, false);
    }

    /**
     * First step of sending in delivery mode. Problems are reported one kind at a time in the
     * order off-shelf, sold out, then quantity above stock; only if all are clear are the
     * patient's delivery details copied onto each type 2 drug and saved before the type 0 check.
     */
    private void checkMacData() {
        final List<Drug> drugList = DrugManager.getInstance().queryGoodsIdByUser(mToUserId, mIsCollection, 2);
        //此药方无机内商品
        List<String> goodsList = DrugManager.getInstance().queryGoodIdByUserId(mToUserId, mIsCollection, 2);
        if (StringUtil.isEmpty(goodsList)) {
            //没有机内商品
            checkData(false);
            return;
        }
        //获取机内商品信息
        GoodsInfoManager.getInstance().getGoodsMacState(mActivity, mLogin.memberId, drugList, goodsList, new GoodsInfoManager.GoodsStateCallBack() {
            @Override
            public void callBack(List<GoodsInfoManager.GoodsState> goodsStateList, List<GoodsInfoManager.GoodsStock> goodsStockList, List<GoodsInfoManager.Goods> differentStockDrug) {
                List<Drug> stateDrug = filterStateDrug(goodsStateList, 2);
                List<Drug> noStockDrug = filterNoStockDrug(goodsStockList, 2);
                List<Drug> notStockDrug = filterNotStockDrug(differentStockDrug, 2);


                if (!StringUtil.isEmpty(stateDrug)) {
                    //已下架 显示提示
                    showStateDialog(stateDrug);
                } else if (!StringUtil.isEmpty(noStockDrug)) {
                    //已售完 显示提示
                    showNoStockDialog(noStockDrug);
                } else if (!StringUtil.isEmpty(notStockDrug)) {
                    //库存变更
                    showNotStockDialog(notStockDrug);
                } else if (!StringUtil.isEmpty(drugList)) {
                    //不需要库存变更
                    int size = drugList.size();
                    for (int i = 0; i < size; i++) {
                        Drug drug = drugList.get(i);
                        drug.isCollection = mIsCollection;
                        // Without a patient record the drugs are saved with isCollection set but
                        // their delivery fields are left unchanged.
                        if (!StringUtil.isEmpty(mPatient)) {
                            drug.deliveryName = mPatient.deliveryName;
                            drug.phone = mPatient.phone;
                            drug.areaId = mPatient.areaId;
                            drug.areaName = mPatient.areaName;
                            drug.detailAddress = mPatient.detailAddress;
                        }
                    }
                    mDrugManager.saveOrUpdateList(drugList);
                    // true tells checkData that type 2 goods passed, so it sends even when there
                    // are no type 0 goods.
                    checkData(true);
                }
            }
        });
    }

    /**
     * Second step of sending for type 0 goods, with the same check order and copying of delivery
     * details as checkMacData; isNeverSend decides whether an empty type 0 list still sends or
     * only closes the loading indicators.
     */
    private void checkData(final boolean isNeverSend) {
        final List<Drug> drugList = DrugManager.getInstance().queryGoodsIdByUser(mToUserId, mIsCollection, 0);
        List<String> goodsList = DrugManager.getInstance().queryGoodIdByUserId(mToUserId, mIsCollection, 0);
        if (StringUtil.isEmpty(goodsList)) {
            if (isNeverSend) {
                sendPrescription();
            } else {
                closeRequestMessage();
                closeLoadingDialog();
            }
            return;
        }
        //获取商品信息
        GoodsInfoManager.getInstance().getGoodsState(mActivity, drugList, goodsList, new GoodsInfoManager.GoodsStateCallBack() {
            @Override
            public void callBack(List<GoodsInfoManager.GoodsState> goodsStateList, List<GoodsInfoManager.GoodsStock> goodsStockList, List<GoodsInfoManager.Goods> differentStockDrug) {
                List<Drug> stateDrug = filterStateDrug(goodsStateList, 0);
                List<Drug> noStockDrug = filterNoStockDrug(goodsStockList, 0);
                List<Drug> notStockDrug = filterNotStockDrug(differentStockDrug, 0);
                if (!StringUtil.isEmpty(stateDrug)) {
                    //已下架 显示提示
                    showStateDialog(stateDrug);
                } else if (!StringUtil.isEmpty(noStockDrug)) {
                    //已售完 显示提示
                    showNoStockDialog(noStockDrug);
                } else if (!StringUtil.isEmpty(notStockDrug)) {
                    //库存变更
                    showNotStockDialog(notStockDrug);
                } else if (!StringUtil.isEmpty(drugList)) {
                    //不需要库存变更
                    int size = drugList.size();
                    for (int i = 0; i < size; i++) {
                        Drug drug = drugList.get(i);
                        drug.isCollection = mIsCollection;
                        if (!StringUtil.isEmpty(mPatient)) {
                            drug.deliveryName = mPatient.deliveryName;
                            drug.phone = mPatient.phone;
                            drug.areaId = mPatient.areaId;
                            drug.areaName = mPatient.areaName;
                            drug.detailAddress = mPatient.detailAddress;
                        }
                    }
                    mDrugManager.saveOrUpdateList(drugList);
                    sendPrescription();
                }
            }
        });
    }

    /**
     * Reloads the drafts of the given type and returns every draft whose goodsId appears in the
     * server list, with its state value copied over, whatever that value is; a goodsId shared by
     * two drafts returns both.
     */
    private List<Drug> filterStateDrug(List<GoodsInfoManager.GoodsState> goodsStateList, int type) {
        List<Drug> result = new ArrayList<>();
        List<Drug> drugList = mDrugManager.queryGoodsIdByUser(mToUserId, mIsCollection, type);
        int drugSize = drugList.size();
        int stateSize = goodsStateList.size();
        for (int i = 0; i < stateSize; i++) {
            GoodsInfoManager.GoodsState state = goodsStateList.get(i);
            for (int j = 0; j < drugSize; j++) {
                Drug drug = drugList.get(j);
                if (drug.goodsId.equals(state.id)) {
                    drug.state = state.state;
                    result.add(drug);
                }
            }
        }
        return result;
    }

    /**
     * Same match as filterStateDrug, copying the server stock onto each matched draft.
     */
    private List<Drug> filterNoStockDrug(List<GoodsInfoManager.GoodsStock> goodsStockList, int type) {
        List<Drug> result = new ArrayList<>();
        List<Drug> drugList = mDrugManager.queryGoodsIdByUser(mToUserId, mIsCollection, type);
        int drugSize = drugList.size();
        int stockSize = goodsStockList.size();
        for (int i = 0; i < stockSize; i++) {
            GoodsInfoManager.GoodsStock stock = goodsStockList.get(i);
            for (int j = 0; j < drugSize; j++) {
                Drug drug = drugList.get(j);
                if (drug.goodsId.equals(stock.id)) {
                    drug.stock = stock.stock;
                    result.add(drug);
                }
            }
        }
        return result;
    }

    /**
     * 数量超过库存的药品
     */
    private List<Drug> filterNotStockDrug(List<GoodsInfoManager.Goods> goodsList, int type) {
        List<Drug> result = new ArrayList<>();
        List<Drug> drugList = mDrugManager.queryGoodsIdByUser(mToUserId, mIsCollection, type);
        int drugSize = drugList.size();
        int goodsSize = goodsList.size();
        for (int i = 0; i < goodsSize; i++) {
            GoodsInfoManager.Goods goods = goodsList.get(i);
            for (int j = 0; j < drugSize; j++) {
                Drug drug = drugList.get(j);
                if (drug.goodsId.equals(goods.id) && drug.quantity > goods.stock) {
                    drug.stock = goods.stock;
                    result.add(drug);
                }
            }
        }
        return result;
    }

    /**
     * 库存有变化的药品
     */
    private List<Drug> filterDifferentStockDrug(List<GoodsInfoManager.Goods> goodsList, int type) {
        List<Drug> result = new ArrayList<>();
        List<Drug> drugList = mDrugManager.queryGoodsIdByUser(mToUserId, mIsCollection, type);
        int drugSize = drugList.size();
        int goodsSize = goodsList.size();
        for (int i = 0; i < goodsSize; i++) {
            GoodsInfoManager.Goods goods = goodsList.get(i);
            for (int j = 0; j < drugSize; j++) {
                Drug drug = drugList.get(j);
                if (drug.goodsId.equals(goods.id) && drug.stock != goods.stock) {
                    drug.stock = goods.stock;
                    result.add(drug);
                }
            }
        }
        return result;
    }


    /**
     * 获取代收地址需要
     *
     * @param memberId
     */
    private void getDoctorAddress(String memberId) {
        if (StringUtil.isEmpty(memberId)) {
            return;
        }
        showLoadingDialog("请稍后...");
        OkGo.<LzyResponse<DoctorAddress>>post("https://api.clinic.example/api/services/app/doctor/GetDoctorAddress?DocUserId=" + memberId).tag(mClassName).execute(new JsonCallback<LzyResponse<DoctorAddress>>() {
            @Override
            public void onSuccess(Response<LzyResponse<DoctorAddress>> response) {
                // An empty result ends without sending or showing a message.
                DoctorAddress doctorAddress = response.body().result;
                if (StringUtil.isEmpty(doctorAddress)) {
                    return;
                }
                String name = StringUtil.isEmpty(doctorAddress.docName) ? "" : doctorAddress.docName;
                String phone = StringUtil.isEmpty(doctorAddress.phone) ? "" : doctorAddress.phone;
                int areaId = doctorAddress.areaId;
                String areaName = StringUtil.isEmpty(doctorAddress.areaName) ? "" : doctorAddress.areaName;
                String address = StringUtil.isEmpty(doctorAddress.address) ? "" : doctorAddress.address;

                // Every draft of this patient in this mode is rewritten, both type 2 and others.
                List<Drug> drugList = mDrugManager.queryDrugByUserId(mToUserId, mIsCollection);
                if (StringUtil.isEmpty(drugList)) {
                    return;
                }
                int size = drugList.size();
                for (int i = 0; i < size; i++) {
                    Drug drug = drugList.get(i);
                    drug.isCollection = mIsCollection;
                    // Every drug is set to orderType 1, so all collection orders go out with
                    // orderType 1 whatever their earlier value was.
                    drug.orderType = 1;//机外数据
                    drug.deliveryName = name;
                    drug.phone = phone;
                    drug.areaId = areaId;
                    drug.areaName = areaName;
                    drug.detailAddress = address;
                }
                mDrugManager.saveOrUpdateList(drugList);
                // Sends only after the address has been saved onto every drug, because
                // sendPrescription works from the saved drafts.
                sendPrescription();
            }

            @Override
            public void onError(Response<LzyResponse<DoctorAddress>> response) {
                super.onError(response);
                // The message comes from ErrRecorder rather than from the response.
                String errorMsg = ErrRecorder.getInstance().getErrorMsg();
                showMessage(errorMsg);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                closeLoadingDialog();
            }
        });
    }

    /**
     * On success the drafts and patient record for this id and mode are deleted, cabinet refreshes
     * 1, 2 and 3 are sent, and this screen and the drug-selection screens listed below are closed;
     * on failure only a message appears and the drafts remain.
     */
    private void sendPrescription() {
        CabinetManager.getInstance().sendPrescription(mActivity, mToUserId, mIsCollection, new CabinetManager.ICallBack() {
            @Override
            public void onSuccess(HashMap<String, Object> parms) {
                mDrugManager.delAll(mToUserId, mIsCollection);
                mPatientDao.deletePatient(mToUserId);
                ChatNotifyEmitter.refreshCabinet(1);
                ChatNotifyEmitter.refreshCabinet(2);
                ChatNotifyEmitter.refreshCabinet(3);
                mActivity.finish();

                ActUtil.getInstance().finishActivity(SelectRecommendDrugActivity.class);
                ActUtil.getInstance().finishActivity(QueryActivity.class);
                ActUtil.getInstance().finishActivity(MerchantActivity.class);
                // Also closes any other open RecipeActivity, for example one opened for the other
                // mode.
                ActUtil.getInstance().finishActivity(RecipeActivity.class);
                ActUtil.getInstance().finishActivity(ShelfActivity.class);
                ActUtil.getInstance().finishActivity(PharmacyActivity.class);
                ActUtil.getInstance().finishActivity(DoctorDrugAgentListActivity.class);
            }

            @Override
            public void onError(String errorMsg) {
                mActivity.showMessage(errorMsg);
            }
        });
    }


    @Override
    protected boolean isBindEventBus() {
        // Needed for onEventComing to receive the REFRESH_RECIPE event.
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_recipe;
    }
}
