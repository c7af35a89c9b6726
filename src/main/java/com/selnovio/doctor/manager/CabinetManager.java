/*
 * Builds prescription Drug records from several goods sources, gates prescription actions on the
 * doctor's basic certification status, and sends a finished prescription to the server and then to
 * the patient over IM. One lazily created instance is shared, and its only mutable state is the
 * pass-validation flag that checkDoctorCertificateInfo writes. The createDrugModel overloads that
 * take an activity, and sendPrescription, call checkDoctorCertificateInfo first and stop when it
 * fails. sendPrescription reads the patient's stored drugs, composes the patient-facing text and
 * the goods list, and posts them to the recipe Create endpoint. A complete reply hands the
 * returned buy link and recipe ids to sendIMMsg, which sends a news message and reports to
 * ICallBack, while joinCabinet posts to a separate drugsBox endpoint and forwards its results to
 * CallBack.
 */
package com.selnovio.doctor.manager;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.app.base.BaseActivity;
import com.app.http.callback.JsonCallback;
import com.app.http.model.ErrRecorder;
import com.app.http.model.LzyResponse;
import com.app.http.utils.Convert;
import com.app.im.db.DBManager;
import com.app.im.db.model.audit.Audit;
import com.app.im.db.model.drug.Drug;
import com.app.im.db.model.login.LoginManager;
import com.app.im.db.model.reception.InquiryStatusManager;
import com.app.im.db.model.reception.InquiryStatusModel;
import com.app.im.manager.BaseMsgManager;
import com.app.im.manager.DrugManager;
import com.app.im.manager.SendMsgTask;
import com.app.library.utils.ActUtil;
import com.app.library.utils.StringUtil;
import com.app.library.widget.dialog.MDialog;
import com.app.library.widget.titlebar.TitleBar;
import com.selnovio.doctor.R;
import com.selnovio.doctor.activity.BasicCertificateActivity;
import com.selnovio.doctor.activity.CertificateResultsActivity;
import com.selnovio.doctor.activity.GoodsInfoActivity;
import com.selnovio.doctor.activity.PharmacyActivity;
import com.selnovio.doctor.activity.RecipeActivity;
import com.selnovio.doctor.activity.ShelfActivity;
import com.selnovio.doctor.activity.edit.GoodsEditActivity;
import com.selnovio.doctor.activity.query.adapter.MultipleSearchBean;
import com.selnovio.doctor.beans.Cabinet;
import com.selnovio.doctor.beans.ExpressGoodsDetailsBean;
import com.selnovio.doctor.beans.GoodsHospitalOutBean;
import com.selnovio.doctor.beans.Recipe;
import com.selnovio.doctor.beans.ShelfChild;
import com.selnovio.doctor.utils.ex.DrugExKt;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 处方管理器
 */
public class CabinetManager {

    /**
     * Holds the single instance. It is volatile so that the double-checked locking in getInstance
     * publishes a fully constructed object to other threads.
     */
    private volatile static CabinetManager mInstance;
    /**
     * Each branch of checkDoctorCertificateInfo sets this to true or false, so it records the
     * outcome of the most recent check.
     */
    private boolean mIsPassValidation;
    private CabinetManager() {
        // Rejects any construction after mInstance is set, for example through reflection, so
        // getInstance stays the only source.
        if (mInstance != null) {
            throw new RuntimeException("Use getInstance() method to get the single instance of this class.");
        }
    }

    /**
     * The outer null test skips locking after the first call. The inner test, under the class
     * lock, stops two threads that both saw null from each creating an instance.
     */
    public static CabinetManager getInstance() {
        if (mInstance == null) {
            synchronized (CabinetManager.class) {
                if (mInstance == null) {
                    mInstance = new CabinetManager();
                }
            }
        }

        return mInstance;
    }

    /**
     * 处方编辑界面-聊天入口 返回键替换
     * @param activity
     * @param customMessageTitleBar
     */
    public void goBackChatMsgActivity(final BaseActivity activity, TitleBar customMessageTitleBar){
        // The layout is inflated with a null root, so it is not attached to a parent here;
        // addLeftView below places it in the title bar.
        View leftView = LayoutInflater.from(activity).inflate(R.layout.title_left_view_close, null);
        LinearLayout layBack = (LinearLayout) leftView.findViewById(R.id.lay_back);
        LinearLayout layClose = (LinearLayout) leftView.findViewById(R.id.lay_close);

        // Back finishes only the current activity, returning to the screen that launched it.
        layBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });

        // Close ends the whole prescription flow through closeMultipleActivity instead of stepping
        // back one screen.
        layClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeMultipleActivity(activity);
            }
        });

        customMessageTitleBar.addLeftView(leftView);
    }

    /**
     * 关闭多个activity
     * @param activity
     */
    public void closeMultipleActivity(BaseActivity activity){
        // Finishes the given activity, then asks ActUtil to finish RecipeActivity,
        // GoodsInfoActivity, ShelfActivity and PharmacyActivity, so the user leaves the
        // goods-selection screens together.
        activity.finish();
        ActUtil.getInstance().finishActivity(RecipeActivity.class);
        ActUtil.getInstance().finishActivity(GoodsInfoActivity.class);
        ActUtil.getInstance().finishActivity(ShelfActivity.class);
        ActUtil.getInstance().finishActivity(PharmacyActivity.class);

    }

    /**
     * Informational dialog for goods that cannot be added to a prescription. Both callbacks are
     * empty, so either button only closes it.
     */
    private void showRemindDialog(Activity activity) {
        MDialog.getInstance().showRemindDialog(activity,
                "提示",
                "已售光或已下架的商品不能添加到处方笺",
                "我知道了", new MDialog.ResultBack() {
                    @Override
                    public void onNegative() {

                    }

                    @Override
                    public void onPositive() {

                    }
                }, false);
    }

    /**
     * An owner can always use the item; anyone else needs a non-zero state and positive stock.
     * Example: isOwner false with state 1 and stock 0 gives false, and so does state 0 with stock
     * 5.
     */
    public boolean isAvailableDrugModel(Drug model, boolean isOwner) {
        return isOwner || (model.state != 0 && model.stock > 0);
    }

    /**
     * 从会诊中心创建Drug对象
     * @param activity
     * @param patientId
     * @param goods
     * @return
     */
    public Drug createDrugModel(BaseActivity activity, String patientId, ShelfChild.Goods goods) {
        // Returns null when the certification check fails, after that check has shown its dialog,
        // so callers must treat null as "do nothing".
        Drug model = null;
        if (!checkDoctorCertificateInfo(activity)) {
            return model;
        }
        model = new Drug();
        model.toUserId = patientId;
        model.goodsId = goods.id;
        model.brand = goods.brand;
        model.name = goods.name;
        model.spec = goods.spec;
        // A new line item always starts at quantity one.
        model.quantity = 1;
        model.businessId = goods.businessId;
        model.price = goods.discount;
        model.consultingFee = goods.consultingFee;
        model.shopName = goods.shopName;
        model.state = goods.state;
        model.isOwn = goods.isOwn;
        model.stock = goods.stock;
        model.isCollection = goods.isCollection;
        // isShowPoints is read from CertificateManager when the item is created.
        model.isShowPoints = CertificateManager.getInstance().isShowPoints();
        // Only the first property whose sysSign is "tongyongming" supplies genericName. Without
        // such a property, genericName keeps the Drug default.
        if (!StringUtil.isEmpty(goods.goodBaseProperty) && goods.goodBaseProperty.size() > 0) {
            for (ShelfChild.Property property : goods.goodBaseProperty) {
                if ("tongyongming".equals(property.sysSign)) {
                    model.genericName = property.goodPropertyValue;
                    break;
                }
            }
        }
        // The first image, if any, becomes the thumbnail url; with no images, url keeps the Drug
        // default.
        if (!StringUtil.isEmpty(goods.goodImages)) {
            model.url = goods.goodImages.get(0).imgUrl;
        }
        return model;
    }

    /**
     * 从商城创建Drug对象
     * @param goodsItemsModel
     * @param patientId
     * @return
     */
    public Drug createDrugModel(GoodsHospitalOutBean.ResultBean.ItemsBean goodsItemsModel, String patientId, int goodsType, boolean isCollection) {
        // This overload has no certification check, unlike those that take an activity, so it
        // never returns null.
        Drug model = null;

        model = new Drug();
        model.toUserId = patientId;
        model.goodsId = goodsItemsModel.getId();
        model.brand = goodsItemsModel.getBrand();
        model.name = goodsItemsModel.getName();
        model.spec = goodsItemsModel.getSpec();
        model.quantity = 1;
        model.businessId = goodsItemsModel.getBusinessId();
        model.state = goodsItemsModel.getState();
        model.price = goodsItemsModel.getDiscount();
        // Goods from this source get no consulting fee and are never marked as own goods.
        // DrugManager derives the order type from goodsType.
        model.consultingFee = 0;
        model.shopName = goodsItemsModel.getShopName();
        model.isOwn = false;
        model.stock = goodsItemsModel.getStock();
        model.isCollection = isCollection;
        model.isShowPoints = CertificateManager.getInstance().isShowPoints();
        model.genericName = "";
        model.orderType =  DrugManager.drugTypeToOrderType(goodsType);
        // getGoodImages() must return a list. An empty list sets url to "" instead of leaving the
        // default.
        if(!goodsItemsModel.getGoodImages().isEmpty()){
            model.url = goodsItemsModel.getGoodImages().get(0).getImgUrl();
        } else {
            model.url = "";
        }

        return model;
    }

    /**
     * 从待取药列表创建Drug对象
     * @param goodsItemsModel
     * @param state
     * @param isCollection
     * @return
     */
    public Drug createDrugModel(ExpressGoodsDetailsBean.ResultBean.ItemsBean goodsItemsModel, int state, boolean isCollection) {
        Drug model = null;

        model = new Drug();
        // The recipient comes from the list item itself, because this overload has no patientId
        // argument.
        model.toUserId = goodsItemsModel.getToUserId();
        model.goodsId = goodsItemsModel.getGoodId();
        model.brand = goodsItemsModel.getBrand();
        model.name = goodsItemsModel.getName();
        model.spec = goodsItemsModel.getSpec();
        model.quantity = 1;
        model.businessId = goodsItemsModel.getBusinessId();
        model.state = goodsItemsModel.getState();
        model.price = goodsItemsModel.getDiscount();
        model.consultingFee = goodsItemsModel.getConsultingFee();
        model.shopName = goodsItemsModel.getShopName();
        // Own-goods status is derived: shopManagementType 1 means own, and any other value means
        // not own.
        model.isOwn = goodsItemsModel.getShopManagementType() == 1;
        model.stock = goodsItemsModel.getStock();
        model.isCollection = isCollection;
        model.isShowPoints = CertificateManager.getInstance().isShowPoints();
        model.genericName = "";
        // The state argument, not the item's state, selects the order type; the item's own state
        // still fills model.state.
        model.orderType =  DrugManager.drugTypeToOrderType(state);
        model.url = goodsItemsModel.getImg();
        model.goodsCode = goodsItemsModel.getGoodsCode();

        return model;
    }

    /**
     * 从我的柜子创建Drug对象
     * @param activity
     * @param patientId
     * @param goodsItemsModel
     * @return
     */
    public Drug createDrugModel(BaseActivity activity, String patientId, Cabinet.GoodsInfo goodsItemsModel) {
        Drug model = null;
        // Like the other activity-taking overloads, this returns null when certification fails.
        if (!checkDoctorCertificateInfo(activity)) {
            return model;
        }
        model = new Drug();
        model.toUserId = patientId;
        model.goodsId = goodsItemsModel.id;
        model.brand = goodsItemsModel.brand;
        model.name = goodsItemsModel.name;
        model.spec = goodsItemsModel.spec;
        model.quantity = 1;
        // This source spells the business id field businessID.
        model.businessId = goodsItemsModel.businessID;
        model.price = goodsItemsModel.discount;
        model.consultingFee = goodsItemsModel.consultingFee;
        model.shopName = goodsItemsModel.shopName;
        model.state = goodsItemsModel.state;
        model.isOwn = goodsItemsModel.isOwn;
        model.stock = goodsItemsModel.stock;
        model.isCollection = goodsItemsModel.isCollection;
        model.isShowPoints = CertificateManager.getInstance().isShowPoints();
        // Same generic-name lookup as the shelf overload, run over goodPropertyDto instead of
        // goodBaseProperty.
        if (!StringUtil.isEmpty(goodsItemsModel.goodPropertyDto) && goodsItemsModel.goodPropertyDto.size() > 0) {
            for (Cabinet.Property property : goodsItemsModel.goodPropertyDto) {
                if ("tongyongming".equals(property.sysSign)) {
                    model.genericName = property.goodPropertyValue;
                    break;
                }
            }
        }
        if (!StringUtil.isEmpty(goodsItemsModel.goodImages)) {
            model.url = goodsItemsModel.goodImages.get(0).imgUrl;
        }
        return model;
    }

    /**
     * 从搜索界面创建Drug对象
     * @param activity
     * @param patientId
     * @param searchBeanModel
     * @return
     */
    public Drug createDrugModel(BaseActivity activity, String patientId, MultipleSearchBean searchBeanModel) {
        Drug model = null;
        if (!checkDoctorCertificateInfo(activity)) {
            return model;
        }
        model = new Drug();
        model.toUserId = patientId;
        model.goodsId = searchBeanModel.goodsId;
        model.brand = searchBeanModel.goodsBrand;
        model.name = searchBeanModel.goodsName;
        model.spec = searchBeanModel.goodsSpec;
        model.quantity = 1;
        model.businessId = searchBeanModel.businessId;
        // Price, consulting fee (taken from dot) and stock arrive as strings and are parsed. A
        // value that does not parse throws, and no Drug is returned.
        model.price = Double.parseDouble(searchBeanModel.goodsPrice);
        model.consultingFee = Integer.parseInt(searchBeanModel.dot);
        model.shopName = searchBeanModel.shopName;
        model.state = searchBeanModel.state;
        model.isOwn = searchBeanModel.isOwn;
        model.stock = Integer.parseInt(searchBeanModel.goodsStock);
        // Search results carry no collection flag, so isCollection is always false here.
        model.isCollection = false;
        model.isShowPoints = CertificateManager.getInstance().isShowPoints();
        model.genericName = "";
        model.url = searchBeanModel.goodUrl;
        return model;
    }

    /**
     * 解析处方笺Model 返回解析好后的字段
     * @param model
     * @return
     */
    public String parsePrescription(Drug model){
        // Delegates to DrugExKt.parseDrug, the same function sendPrescription uses for each drug's
        // instruction text.
        return DrugExKt.parseDrug(model);
    }

    /**
     * 发送处方到后台并且自动发送给病人
     *
     * @param patientId 病人ID
     * @param isOuted   是否下单
     */
    public void sendPrescription(BaseActivity mBaseActivity, String patientId, boolean isOuted, final ICallBack callBack) {
        // When certification fails, the method returns without calling callBack; the check has
        // already shown its dialog.
        if (!checkDoctorCertificateInfo(mBaseActivity)) {
            return;
        }

        // The first Audit row by ascending _id supplies the doctor's name and the doctor fields
        // sent to the server.
        Audit mAudit = DBManager.getInstance().mAuditDao
                .queryForFirst(null, "_id", true);

        // isOuted is passed through to choose which stored drugs for this patient are included. An
        // empty result ends the method without calling callBack.
        List<Drug> list = DrugManager.getInstance().queryDrugByUserId(patientId, isOuted);

        if (StringUtil.isEmpty(list)) {
            return;
        }

        // ask builds up the patient-facing text: a greeting with the doctor's name, an optional
        // patient block, one entry per drug, and a closing line.
        String ask = "收到" + mAudit.name + "医生回复的消息\n";
        List<Map<String, Object>> goodsList = new ArrayList<>();
        if (!StringUtil.isEmpty(list)) {
            Drug firstDrug = list.get(0);
            // Patient details come only from the first drug, and only when its isExistPatientInfo
            // flag is set.
            if (!StringUtil.isEmpty(firstDrug) && firstDrug.isExistPatientInfo) {
                ask += "患者资料：";
                ask += (StringUtil.isEmpty(firstDrug.patientName) ? "" : (firstDrug.patientName + "\t"));
                // patientSex 1 picks one label; every other value, including 0, picks the other.
                ask += (1 == firstDrug.patientSex ? "男\t" : "女\t");
                // With an age, the age text ends the line. Without one, the next statement adds
                // the newline alone, so the following label still starts on its own line.
                ask += (StringUtil.isEmpty(firstDrug.patientAge) ? "" : (firstDrug.patientAge + "岁\n"));
                ask += (StringUtil.isEmpty(firstDrug.patientAge) ? "\n" : "");
                ask += "诊断科别：";
                ask += (StringUtil.isEmpty(firstDrug.departmentName) ? "" : (firstDrug.departmentName + "\n"));
                ask += "疾病诊断：";
                ask += (StringUtil.isEmpty(firstDrug.diseaseDiagnosis) ? "" : (firstDrug.diseaseDiagnosis + "\n"));
                ask += "相关描述：";
                ask += (StringUtil.isEmpty(firstDrug.diseaseDescription) ? "" : (firstDrug.diseaseDescription + "\n"));
            }
        }
        ask += "根据您的症状描述，建议您使用以下产品：\n";
        int listCount = list.size();
        int listIndex = 0;
        for (Drug entity : list) {
            // Null or empty instruction fields are set to "" before serialisation. The JSON sent
            // as "use" and "useDetail" therefore holds empty strings for them.
            entity.pathway = StringUtil.isEmpty(entity.pathway) ? "" : entity.pathway;
            entity.dateAndTime = StringUtil.isEmpty(entity.dateAndTime) ? "" : entity.dateAndTime;
            entity.secDateAndTime = StringUtil.isEmpty(entity.secDateAndTime) ? "" : entity.secDateAndTime;
            entity.dose = StringUtil.isEmpty(entity.dose) ? "" : entity.dose;
            entity.secDose = StringUtil.isEmpty(entity.secDose) ? "" : entity.secDose;
            entity.method = StringUtil.isEmpty(entity.method) ? "" : entity.method;
            entity.remark = StringUtil.isEmpty(entity.remark) ? "" : entity.remark;
            entity.otherRemark = StringUtil.isEmpty(entity.otherRemark) ? "" : entity.otherRemark;
            // One goodsItem map is built per drug and added to goodsList in the request body.
            Map<String, Object> goodsItem = new HashMap<>();
            goodsItem.put("goodsID", entity.goodsId);
            goodsItem.put("goodsName", entity.name);
            goodsItem.put("num", entity.quantity);
            goodsItem.put("use", Convert.toJson(entity));

            String brand = StringUtil.isEmpty(entity.brand) ? "" : entity.brand;
            String name = StringUtil.isEmpty(entity.name) ? "" : entity.name;
            String genericName = StringUtil.isEmpty(entity.genericName) ? "" : entity.genericName;
            String spec = StringUtil.isEmpty(entity.spec) ? "" : entity.spec;
            // A generic name, when present, takes the middle slot. Example: brand "A", genericName
            // "", name "B", spec "5mg" gives "A\tB\t5mg"; with genericName "G" it gives
            // "A\tG\t5mg".
            String nameStr = StringUtil.isEmpty(genericName) ? brand + "\t" + name + "\t" + spec : brand + "\t" + genericName + "\t" + spec;

            // The trimmed heading is followed by two tabs, "x" and the quantity. Example:
            // "A\tB\t5mg\t\tx2", then a newline.
            ask += StringUtil.isEmpty(nameStr) ? "" : nameStr.trim();
            ask += "\t\t";
            ask += "x" + entity.quantity;
            ask += "\n";
            // Marker at markerIndex separates the text below; it is removed from ask in the same
            // iteration, so ask never carries it into the next drug.
            int markerIndex = ask.length();
            ask += "&";

            // Only that exact pathway value adds a label before the parsed instructions.
            if ("按说明书".equals(entity.pathway)) {
                ask += "用法用量：";
            }

            ask += DrugExKt.parseDrug(entity);

            // listIndex is one-based, so the first drug gets sort 1.
            listIndex = listIndex + 1;
            // The blank-line separator is added after every drug except the last. It comes after
            // the marker, so it ends up in that drug's "instructions" as well as in ask.
            if (listIndex != listCount) {
                ask += "\n\n";
            }
            // The "&" appended before the instructions splits the text: temp[0] is the accumulated
            // message, temp[1] this drug's instructions. The split uses the recorded marker
            // position, so "&" inside any field stays part of the text.
            String[] temp = {ask.substring(0, markerIndex), ask.substring(markerIndex + 1)};
            // ask is cut back to the text before the marker, and askCenter is appended again
            // below. The final message therefore equals the accumulated text without the marker.
            ask = temp[0];
            String askCenter = temp[1];//医生告知内容

            goodsItem.put("sort", listIndex);
            goodsItem.put("instructions", askCenter);
            goodsItem.put("useDetail", Convert.toJson(entity));

            //当前商品是否为机柜订单商品
            goodsItem.put("isMacineGoods", entity.orderType == 2 ? 1 : 0);
            ask += askCenter;

            goodsList.add(goodsItem);
        }

        String urlEnd = "\n请遵照医嘱使用，祝您早日康复。";
        // The closing line is added after all drug entries.
        ask += urlEnd;

        if (StringUtil.isEmpty(goodsList)) {
            return;
        }
        // The request body holds doctor fields from the Audit row, patient and delivery fields
        // from the first drug, then patientId and goodsList.
        Map<String, Object> params = new HashMap<>();
        params.put("doctorId", mAudit.id);
        params.put("unionId", mAudit.unionId);
        params.put("doctorName", mAudit.name);
        params.put("hospitalId", mAudit.hospitalId);
        params.put("hosName", mAudit.hospitalName);
        params.put("titlesId", mAudit.titlesId);
        params.put("titlesName", mAudit.titlesName);
        Drug firstDrug = list.get(0);
        if (!StringUtil.isEmpty(firstDrug)) {
            if (firstDrug.isExistPatientInfo) {
                params.put("patientName", firstDrug.patientName);
                params.put("patSex", firstDrug.patientSex);
                params.put("patAge", firstDrug.patientAge);
                params.put("depId", firstDrug.departmentId);
                params.put("depName", firstDrug.departmentName);
                params.put("diagnosis", firstDrug.diseaseDiagnosis);
                params.put("remark", firstDrug.diseaseDescription);
            }

            //如果当前商品存在有机柜订单
            boolean isContainsExpressList = DrugManager.getInstance().queryGoodsIdByUserIdExpress(patientId, 2).isEmpty();
            // The first drug's orderType is used only when the patient's type-2 express query
            // comes back empty. Any result forces 2 for the whole prescription.
            params.put("orderType", isContainsExpressList ? firstDrug.orderType : 2);

            // Delivery fields are sent only when the first drug has a positive areaId.
            if (firstDrug.areaId > 0) {
                params.put("deliveryName", firstDrug.deliveryName);
                params.put("phone", firstDrug.phone);
                params.put("areaId", firstDrug.areaId);
                params.put("areaName", firstDrug.areaName);
                params.put("detailAddress", firstDrug.detailAddress);
            }
        }
        params.put("patientId", patientId);
        params.put("goodsList", goodsList);

        // The composed text is passed as the url argument and later becomes the IM message
        // description.
        sendPrescriptionToServer(mBaseActivity, patientId, callBack, Convert.toJson(params), ask);
    }

    private void sendPrescriptionToServer(BaseActivity mBaseActivity, String patientId, ICallBack callBack,
                                          String upJson, final String url) {
        // The loading dialog is closed in both onSuccess and onError. The request message is shown
        // in onStart and closed in onFinish.
        mBaseActivity.showLoadingDialog("请稍后...");
        // The request is tagged with the activity's simple class name, so OkGo can cancel it by
        // that tag.
        OkGo.<LzyResponse<Recipe>>post("https://api.doctorapp.example/api/services/app/recipe/Create")
                .tag(mBaseActivity.getClass().getSimpleName())
                .upJson(upJson)
                .execute(new JsonCallback<LzyResponse<Recipe>>() {

                    @Override
                    public void onStart(Request<LzyResponse<Recipe>, ? extends Request> request) {
                        super.onStart(request);
                        mBaseActivity.showRequestMessage();
                    }

                    @Override
                    public void onSuccess(Response<LzyResponse<Recipe>> response) {
                        mBaseActivity.closeLoadingDialog();
                        Recipe recipe = response.body().result;
                        // All four values must be present. A null result, or an empty buyLink,
                        // recipeId or recipeNo, is reported through callBack.onError with
                        // ErrRecorder's message even though the HTTP call succeeded.
                        if (!StringUtil.isEmpty(recipe) && !StringUtil.isEmpty(recipe.buyLink) && !StringUtil.isEmpty(recipe.recipeId) && !StringUtil.isEmpty(recipe.recipeNo)) {
                            String buyLink = recipe.buyLink;
                            String recipeId = recipe.recipeId;
                            String recipeNo = recipe.recipeNo;
                            //创建成功 发送
                            sendIMMsg(patientId, callBack, buyLink, url, recipeId, recipeNo);

                        } else {
                            String errorHint = ErrRecorder.getInstance().getErrorMsg();
                            if (callBack != null) {
                                callBack.onError(errorHint);
                            }
                        }
                    }

                    @Override
                    public void onError(Response<LzyResponse<Recipe>> response) {
                        super.onError(response);
                        mBaseActivity.closeLoadingDialog();
                        // The error text comes from ErrRecorder, not from the response object.
                        String errorHint = ErrRecorder.getInstance().getErrorMsg();
                        if (callBack != null) {
                            callBack.onError(errorHint);
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        mBaseActivity.closeRequestMessage();
                    }
                });
    }

    /**
     * The map is both the IM payload and the result handed to ICallBack, so callers receive
     * recipeId, recipeNo, the buy link and the message text.
     */
    private void sendIMMsg(String patientId, ICallBack callBack, String buyLink, String url, String recipeId, String recipeNo) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("title", "医生回复提醒");
        map.put("description", url);
        map.put("url", buyLink);
        map.put("recipeId", recipeId);
        map.put("recipeNo", recipeNo);
        map.put("toUserId", patientId);
        JSONObject object = new JSONObject(map);
        // The session id combines the logged-in member id with the patient id. An existing inquiry
        // status for that session supplies the session key; otherwise an empty key is sent.
        String sessionId = BaseMsgManager.createSessionId(LoginManager.getInstance().getLoginInfo().memberId, patientId);
        InquiryStatusModel inquiryStatusModel = InquiryStatusManager.getInstance().getInquiryStatusDao().queryInquiryStatusModelBySession(sessionId);
        if (inquiryStatusModel != null) {
            SendMsgTask.getInstance().sendNewsMessage(inquiryStatusModel.sessionKey,
                    0, patientId, object.toString());
        } else {
            SendMsgTask.getInstance().sendNewsMessage("",
                    0, patientId, object.toString());
        }

        // onSuccess is called as soon as sendNewsMessage returns, with the same map that was sent.
        if (callBack != null) {
            callBack.onSuccess(map);
        }
    }

    /**
     * 打开商品编辑
     * @param activity  调用类
     * @param drug      商品信息
     * @param isOwner   是否自营
     */
    public void openDrugEdtActivity(Activity activity, Drug drug, boolean isOwner) {
        // Unavailable goods, as judged by isAvailableDrugModel, show the reminder dialog instead
        // of opening the editor.
        if (isAvailableDrugModel(drug, isOwner)) {
            GoodsEditActivity.Companion.goTo(activity, drug);
        } else {
            showRemindDialog(activity);
        }
    }

    public void joinCabinet(final BaseActivity activity, String goodsId, int type, final CallBack callBack) {
        // Both ids come from the current login info; goodsId and type are sent unchanged.
        String unionId = LoginManager.getInstance().getLoginInfo().unionId;
        String doctorId = LoginManager.getInstance().getLoginInfo().memberId;

        HashMap<String, Object> map = new HashMap<>();
        map.put("unionId", unionId);
        map.put("doctorId", doctorId);
        map.put("goodsId", goodsId);
        map.put("type", type);

        JSONObject object = new JSONObject(map);
        OkGo.<LzyResponse<String>>post("https://api.doctorapp.example/api/services/app/drugsBox/Create")
                .tag(activity.getClass().getSimpleName())
                .upJson(object)
                .execute(new JsonCallback<LzyResponse<String>>() {

                    @Override
                    public void onStart(Request<LzyResponse<String>, ? extends Request> request) {
                        super.onStart(request);
                    }

                    @Override
                    public void onSuccess(Response<LzyResponse<String>> response) {
                        // callBack may be null; each handler then does nothing beyond the base
                        // JsonCallback behaviour.
                        if (callBack == null)return;
                        callBack.onSuccess(response);
                    }

                    @Override
                    public void onError(Response<LzyResponse<String>> response) {
                        super.onError(response);
                        if (callBack == null)return;
                        // The error message is taken from the exception carried by the response.
                        callBack.onError(response.getException().getMessage());
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        if (callBack == null)return;
                        callBack.onFinish();
                    }
                });
    }

    /**
     * 验证医生身份认证信息
     *
     * @param activity
     */
    public boolean checkDoctorCertificateInfo(Activity activity) {
        // A missing Audit row is replaced by a new Audit, so the status is computed from its
        // default checkState and tempState.
        Audit mAudit = DBManager.getInstance().mAuditDao
                .queryForFirst(null, "_id", true);
        if (StringUtil.isEmpty(mAudit)) {
            mAudit = new Audit();
        }
        //获取当前基础认证状态
        int status = CertificateManager.getInstance().getBasicCertificateStatus(mAudit.checkState, mAudit.tempState);

        //判断当前基础认证状态
        if (status == 0) { //尚未提交资料，请先提交资料进行审核，通过后方可执行该操作
            // Status 0 offers to open BasicCertificateActivity from the positive button and blocks
            // the action.
            MDialog.getInstance().showNoTitleDialog(
                    activity, "抱歉，您尚未通过基础认证，请先提交资料进行审核，通过后方可进行该操作",
                    "前往认证", "关闭", new MDialog.ResultBack() {
                        @Override
                        public void onPositive() {
                            BasicCertificateActivity.open(activity);
                        }

                        @Override
                        public void onNegative() {

                        }
                    }, true);
            mIsPassValidation = false;
            return false;
        } else if (status == 1) { //待审核状态
            // Status 1 shows a dialog whose callbacks do nothing, and blocks the action.
            MDialog.getInstance().showNoTitleDialog(
                    activity, "抱歉，基础认证的资料正在审核中，请留意首页的消息通知，通过后方可进行操作。",
                    "关闭", "", new MDialog.ResultBack() {
                        @Override
                        public void onPositive() {

                        }

                        @Override
                        public void onNegative() {

                        }
                    }, true);
            mIsPassValidation = false;
            return false;
        } else if (status == 2) { //审核通过
            // Status 2 passes without any dialog.
            mIsPassValidation = true;
            return true;
        } else if (status == 3) { //审核失败，点击前往提交基础认证资料
            // Status 3 sends the user to CertificateResultsActivity instead of the basic
            // certification form.
            MDialog.getInstance().showNoTitleDialog(
                    activity, "抱歉，您尚未通过基础认证，请先提交资料进行审核，通过后方可进行该操作",
                    "前往认证", "关闭", new MDialog.ResultBack() {
                        @Override
                        public void onPositive() {
                            CertificateResultsActivity.open(activity, false);
                        }

                        @Override
                        public void onNegative() {

                        }
                    }, true);
            mIsPassValidation = false;
            return false;
        } else if (status == 4) {
            // Status 4 also passes without a dialog.
            mIsPassValidation = true;
            return true;
        } else { //尚未提交资料，请先提交资料进行审核，通过后方可执行该操作
            // Any other status shows the same text as status 0 but, like status 3, opens
            // CertificateResultsActivity.
            MDialog.getInstance().showNoTitleDialog(
                    activity, "抱歉，您尚未通过基础认证，请先提交资料进行审核，通过后方可进行该操作",
                    "前往认证", "关闭", new MDialog.ResultBack() {
                        @Override
                        public void onPositive() {
                            CertificateResultsActivity.open(activity, false);
                        }

                        @Override
                        public void onNegative() {

                        }
                    }, true);
            mIsPassValidation = false;
            return false;
        }
    }

    /**
     * 验证医生基础身份认证信息(不带弹窗提示)
     *
     * @param activity
     */
    public boolean checkDoctorBaseCertificateInfo(Activity activity) {
        // Reads the same Audit row and status as checkDoctorCertificateInfo, but shows no dialog
        // and leaves mIsPassValidation untouched. Only status 2 counts, so status 4 returns false
        // here while the dialog version returns true.
        Audit mAudit = DBManager.getInstance().mAuditDao
                .queryForFirst(null, "_id", true);
        if (StringUtil.isEmpty(mAudit)) {
            mAudit = new Audit();
        }
        boolean isEffective = false;
        //获取当前基础认证状态
        int status = CertificateManager.getInstance().getBasicCertificateStatus(mAudit.checkState, mAudit.tempState);

        //判断当前认证状态
        if (status == 2) { //审核通过
            isEffective = true;
        }

        return isEffective;
    }

    /**
     * Receives the results of joinCabinet. onFinish is called after onSuccess or onError when
     * callBack is non-null.
     */
    public interface CallBack {
        void onSuccess(Response<LzyResponse<String>> response);
        void onError(String msg);
        void onFinish();
    }

    /**
     * Receives the results of sendPrescription: onSuccess gets the IM payload map and onError the
     * recorded error text. The early returns call neither method.
     */
    public interface ICallBack {
        void onSuccess(HashMap<String, Object> idMap);
        void onError(String msg);
    }
}
