/*
 * Builds the drug lists and totals shown before sending drugs to a patient, and builds and posts
 * the recommendation or prescription records that go with them. The three public fetch methods
 * first load the patient's goods IDs from the local drug repository. Each then checks the locally
 * saved drugs against one stock source: the online goods service, the agent's collected goods, or
 * the machine goods list. The drugs' state and stock are updated and saved, then turned into
 * flexible-list items grouped by business, along with price, quantity and invalid or out-of-stock
 * counts. The send methods read the same saved drugs, render a patient-facing text plus a JSON
 * request body, and post it. They return null when there is nothing to send.
 */
package com.selnovio.doctor.activity.recommenddrug.repository;

import android.arch.lifecycle.MutableLiveData;
import android.text.TextUtils;

import com.app.base.widget.eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import com.app.http.model.JsonNetConvert;
import com.app.http.utils.Convert;
import com.app.im.compose.ComposeRespone;
import com.app.im.db.DBManager;
import com.app.im.db.model.audit.Audit;
import com.app.im.db.model.drug.Drug;
import com.app.im.db.model.drug.Patient;
import com.app.im.manager.DrugManager;
import com.app.library.utils.DecimalUtil;
import com.app.library.utils.StringUtil;
import com.selnovio.doctor.activity.editrecipe.manager.DrugConverter;
import com.selnovio.doctor.activity.recommenddrug.send.BranchDrugDetailListItem;
import com.selnovio.doctor.activity.recommenddrug.send.BranchDrugTitleListItem;
import com.selnovio.doctor.beans.AgentAddRecipeResponseBean;
import com.selnovio.doctor.beans.GoodListInfo;
import com.selnovio.doctor.beans.GoodsListBean;
import com.selnovio.doctor.beans.MechanicBean;
import com.selnovio.doctor.beans.Recipe;
import com.selnovio.doctor.beans.RecipeBean;
import com.selnovio.doctor.beans.RecipeListBean;
import com.selnovio.doctor.beans.RecipesBean;
import com.selnovio.doctor.beans.SendDrugTotal;
import com.selnovio.doctor.beans.cabinet.CabinetCollectionGoodsListResponseBean;
import com.selnovio.doctor.beans.recommend.MachineRecommendAddListResponseBean;
import com.selnovio.doctor.fragment.medicinecabinet.manager.MedicineCabinetCollectionInstance;
import com.selnovio.doctor.fragment.medicinecabinet.manager.MedicineDrugInstance;
import com.selnovio.doctor.utils.ex.DrugExKt;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.adapter.Call;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class SendDrugRepository {
    /**
     * Shared by the three goods-store fetch methods and getDbDrug; the prescription builders
     * create their own local DrugDbRepository instead of using this one.
     */
    private DrugDbRepository dbRepository = new DrugDbRepository();

    /**
     * 全库抓取
     */
    public Observable<SendDrugTotal> getOnlineDrug(MutableLiveData<List<String>> drugPrescriptions, int ordertype, String patientUserId, String userId) {
        // The local goods-ID list for this patient and order type is emitted first, and only then
        // is the online store queried with those IDs, so the network call never starts without the
        // local lookup. The drugPrescriptions LiveData is passed through to receive the
        // prescription-only goods IDs.
        return dbRepository.getListDrugGoods(patientUserId, ordertype)
                .flatMap(new Function<List<String>, ObservableSource<SendDrugTotal>>() {
                    @Override
                    public ObservableSource<SendDrugTotal> apply(List<String> onlines) throws Exception {
                        return getOnlineGoodsStore(drugPrescriptions, onlines, patientUserId, userId, ordertype);
                    }
                });
    }


    /**
     * 全库抓取
     */
    public Observable<SendDrugTotal> getAgentDrug(MutableLiveData<List<String>> drugPrescriptions, int ordertype, String patientUserId, String userId) {
        // Same two-step chain as getOnlineDrug, but checks against the agent's collected goods
        // instead of the online store; drugPrescriptions is passed along but never posted to on
        // this path.
        return dbRepository.getListDrugGoods(patientUserId, ordertype)
                .flatMap(new Function<List<String>, ObservableSource<SendDrugTotal>>() {
                    @Override
                    public ObservableSource<SendDrugTotal> apply(List<String> onlines) throws Exception {
                        return getAgentGoodsStore(drugPrescriptions, onlines, patientUserId, userId, ordertype);
                    }
                });
    }

    /**
     * 全库抓取
     */
    public Observable<SendDrugTotal> getMacDrug(int ordertype, String patientUserId, String userId) {
        // Same two-step chain as the other fetches, but checks against the machine goods list;
        // this path takes no LiveData, so no prescription-only IDs are reported.
        return dbRepository.getListDrugGoods(patientUserId, ordertype)
                .flatMap(new Function<List<String>, ObservableSource<SendDrugTotal>>() {
                    @Override
                    public ObservableSource<SendDrugTotal> apply(List<String> onlines) throws Exception {
                        return getMacGoodsStore(onlines, patientUserId, userId, ordertype);
                    }
                });
    }

    /**
     * Builds the list and totals from the locally stored drugs only, with no stock check, so the
     * invalid and out-of-stock counters stay at their initial values.
     */
    public Observable<SendDrugTotal> getDbDrug(int ordertype, String patientUserId, String userId) {
        return dbRepository.getDrug(patientUserId, ordertype)
                .map(new Function<List<Drug>, SendDrugTotal>() {
                    @Override
                    public SendDrugTotal apply(List<Drug> drugs) throws Exception {
                        // The items list is attached to the total before it is filled; the same
                        // list object is returned filled after the grouping loop.
                        List<AbstractFlexibleItem> items = new ArrayList<>();
                        SendDrugTotal total = new SendDrugTotal();
                        total.setAbstractFlexibleItems(items);
                        // LinkedHashMap keeps businesses in the order their first drug appears.
                        // Each business gets one title item followed by one detail item per drug.
                        Map<String, List<AbstractFlexibleItem>> srcs = new LinkedHashMap<>();
                        for (Drug drug : drugs) {
                            // The first drug of a business both creates the title item, built from
                            // that drug, and adds its own detail item. Later drugs of the same
                            // business only add detail items.
                            if (srcs.get(drug.businessId) == null) {
                                List<AbstractFlexibleItem> array = new ArrayList<>();
                                srcs.put(drug.businessId, array);
                                array.add(new BranchDrugTitleListItem().withDrug(drug));
                                array.add(new BranchDrugDetailListItem().withDrug(drug));
                            } else {
                                srcs.get(drug.businessId).add(new BranchDrugDetailListItem().withDrug(drug));
                            }
                            // The price is accumulated through DecimalUtil rather than double
                            // arithmetic. For example, drugs priced 2.5 x 2, 1 x 3 and 4 x 1 give
                            // a totalPrice of 12 and a totalNum of 6.
                            total.setTotalPrice(DecimalUtil.add(total.getTotalPrice(), DecimalUtil.mul(drug.price, drug.quantity)));
                            total.setTotalNum(total.getTotalNum() + drug.quantity);
                        }
                        // The groups are flattened in insertion order. For drugs A(b1), B(b2),
                        // C(b1) the list becomes title(A), A, C, title(B), B.
                        Set<String> keys = srcs.keySet();
                        for (String key : keys) {
                            items.addAll(srcs.get(key));
                        }
                        return total;
                    }
                });
    }


    /**
     * Posts the goods IDs to the online goods-list service, refreshes each locally saved drug's
     * state and stock from the reply, and saves them. It reports the prescription-only IDs to the
     * LiveData, then builds the grouped list and totals, including a count of drugs whose quantity
     * exceeds stock.
     */
    private Observable<SendDrugTotal> getOnlineGoodsStore(MutableLiveData<List<String>> drugPrescriptions, List<String> onlines, String patientUserId, String userId, int type) {
        return Observable.create(new ObservableOnSubscribe<Call<GoodListInfo>>() {
            @Override
            public void subscribe(ObservableEmitter<Call<GoodListInfo>> emitter) throws Exception {
                // The request body asks for the first page with a page size of 500 for this
                // doctor, restricted to the given goods IDs; "pageSie" is the key as sent.
                Map<String, Object> map = new HashMap<>();
                map.put("docUserId", userId);
                map.put("currentPage", 1);
                map.put("pageSie", 500);
                map.put("goodIdList", onlines);
                JSONObject json = new JSONObject(map);
                // One OkGo call is emitted and the stream completes. The ComposeRespone
                // transformers that follow turn the Observable of Call into an Observable of the
                // GoodListInfo body that the next map receives.
                emitter.onNext(OkGo.<GoodListInfo>post("https://api.medapp.example/api/services/app/goodList/GetGoodListInfo")
                        .tag(this)
                        .upJson(json)
                        .converter(new JsonNetConvert<>(GoodListInfo.class))
                        .adapt());
                emitter.onComplete();
            }
        }).compose(ComposeRespone.<GoodListInfo>applyOkGoCall())
                .compose(ComposeRespone.<GoodListInfo>applyObservableRespone())
                .compose(ComposeRespone.<GoodListInfo>applyObservableError())
                .map(new Function<GoodListInfo, List<Drug>>() {
                    @Override
                    public List<Drug> apply(GoodListInfo goodListInfo) throws Exception {
                        // The drugs to update are reloaded from DrugManager for the patient and
                        // order type rather than taken from the goods-ID list, so the reply only
                        // changes drugs already saved locally.
                        List<Drug> needs = DrugManager.getInstance().queryGoodsIdByUser(patientUserId, type);
                        for (Drug drug : needs) {
                            boolean isSet = false;
                            for (GoodListInfo.ResultBean bean : goodListInfo.getResult()) {
                                // Drugs and result beans are matched on goodsId equal to the
                                // bean's id. A bean state of 0 marks the drug invalid but leaves
                                // its stock as it was; any other state is copied onto the drug.
                                if (drug.goodsId.equals(bean.getId())) {
                                    if (bean.getState() == 0) {
                                        drug.state = 0;
                                    } else {
                                        drug.state = bean.getState();
                                        // With stock of 1 or more, the stock is copied and
                                        // scanning goes on, so a later bean with the same id can
                                        // still overwrite state and stock. A match with no stock
                                        // sets stock to 0 and ends the scan through the break
                                        // below.
                                        if (bean.getStock() >= 1) {
                                            drug.stock = bean.getStock();
                                            isSet = true;
                                            // 有库存时继续匹配后续商品
                                            continue;
                                        } else {
                                            drug.stock = 0;
                                        }
                                    }
                                    isSet = true;
                                    break;
                                }
                            }

                            // A drug with no matching bean is marked invalid (state 0) and keeps
                            // its previous stock value.
                            if (!isSet) {
                                drug.state = 0;
                            }
                        }
                        // The updated state and stock are written back before the list is built,
                        // so later reads from DrugManager, including the send methods, see the
                        // refreshed values.
                        DrugManager.getInstance().saveOrUpdateList(needs);
                        //处方药
                        List<String> prescriptions = new ArrayList<>();
                        // A goods ID counts as prescription-only when any of its properties has
                        // the prescription-drug name with the value "是". A bean listing that pair
                        // twice is added twice.
                        for (GoodListInfo.ResultBean bean : goodListInfo.getResult()) {
                            if (bean.getGoodPropertyDto() != null) {
                                for (GoodListInfo.ResultBean.GoodPropertyDtoBean goodPropertyDtoBean : bean.getGoodPropertyDto()) {
                                    if ("是否处方药".equals(goodPropertyDtoBean.getGoodPropertyName()) && "是".equals(goodPropertyDtoBean.getGoodPropertyValue())) {
                                        prescriptions.add(bean.getId());
                                    }
                                }
                            }
                        }
                        // postValue is used because this map runs off the main thread. A null
                        // LiveData simply skips reporting.
                        if (drugPrescriptions != null) {
                            drugPrescriptions.postValue(prescriptions);
                        }
                        return needs;
                    }
                })
                .map(new Function<List<Drug>, SendDrugTotal>() {
                    @Override
                    public SendDrugTotal apply(List<Drug> drugs) throws Exception {
                        List<AbstractFlexibleItem> items = new ArrayList<>();
                        SendDrugTotal total = new SendDrugTotal();
                        total.setAbstractFlexibleItems(items);
                        Map<String, List<AbstractFlexibleItem>> srcs = new LinkedHashMap<>();
                        for (Drug drug : drugs) {
                            // Invalid is counted independently of stock. Out-of-stock (stock 0)
                            // and over-quantity are exclusive: for example, stock 3 with quantity
                            // 5 adds one to totalNoQuantity, while stock 0 adds only to
                            // totalNoStock.
                            if (drug.state == 0) {
                                total.setTotalInvalid(total.getTotalInvalid() + 1);
                            }
                            if (drug.stock == 0) {
                                total.setTotalNoStock(total.getTotalNoStock() + 1);
                            } else if (drug.quantity > drug.stock) {
                                total.setTotalNoQuantity(total.getTotalNoQuantity() + 1);
                            }

                            // Grouping, title and detail items and the price and quantity totals
                            // follow the same rules as getDbDrug.
                            if (srcs.get(drug.businessId) == null) {
                                List<AbstractFlexibleItem> array = new ArrayList<>();
                                srcs.put(drug.businessId, array);
                                array.add(new BranchDrugTitleListItem().withDrug(drug));
                                array.add(new BranchDrugDetailListItem().withDrug(drug));
                            } else {
                                srcs.get(drug.businessId).add(new BranchDrugDetailListItem().withDrug(drug));
                            }
                            total.setTotalPrice(DecimalUtil.add(total.getTotalPrice(), DecimalUtil.mul(drug.price, drug.quantity)));
                            total.setTotalNum(total.getTotalNum() + drug.quantity);

                        }
                        Set<String> keys = srcs.keySet();
                        for (String key : keys) {
                            items.addAll(srcs.get(key));
                        }
                        return total;
                    }
                });
    }

    /**
     * Uses the collected goods list instead of the online store. Goods are matched on detailId,
     * and the put-away flag stands in for the server state. Goods with stock of 1 or more give
     * their stock to the drug, and the rest get stock 0.
     */
    private Observable<SendDrugTotal> getAgentGoodsStore(MutableLiveData<List<String>> drugPrescriptions, List<String> onlines, String patientUserId, String userId, int type) {
        // The collected goods list is fetched with a null argument, and its result beans are
        // matched against the saved drugs. The onlines IDs and userId are not sent on this path.
        return MedicineCabinetCollectionInstance.INSTANCE.getCollectionGoodsListWithNoMap(null)
                .map(result -> {
                    // As in the online path, only drugs already saved for this patient and order
                    // type are updated.
                    List<Drug> needs = DrugManager.getInstance().queryGoodsIdByUser(patientUserId, type);
                    for (Drug drug : needs) {
                        boolean isSet = false;
                        for (CabinetCollectionGoodsListResponseBean.CollectionGoodsBean bean : result.getResult()) {
                            if (drug.goodsId.equals(bean.getDetailId())) {
                                // Not put away means invalid (state 0) with stock left unchanged;
                                // put away always means state 1, whatever the stock turns out to
                                // be.
                                if (!bean.getHasPutAway()) {
                                    drug.state = 0;
                                } else {
                                    drug.state = 1;
                                    // A positive stock is copied and matching continues, so a
                                    // later bean with the same detailId can overwrite it. A
                                    // put-away bean without stock sets stock to 0 and stops the
                                    // scan.
                                    if (bean.getStock() >= 1) {
                                        drug.stock = bean.getStock();
                                        isSet = true;
                                        // 有库存时继续匹配后续商品
                                        continue;
                                    } else {
                                        drug.stock = 0;
                                    }
                                }
                                isSet = true;
                                break;
                            }
                        }

                        // Drugs missing from the collection are marked invalid and keep their
                        // previous stock.
                        if (!isSet) {
                            drug.state = 0;
                        }
                    }
                    DrugManager.getInstance().saveOrUpdateList(needs);
                    return needs;
                })
                .map(new Function<List<Drug>, SendDrugTotal>() {
                    @Override
                    public SendDrugTotal apply(List<Drug> drugs) throws Exception {
                        List<AbstractFlexibleItem> items = new ArrayList<>();
                        SendDrugTotal total = new SendDrugTotal();
                        total.setAbstractFlexibleItems(items);
                        Map<String, List<AbstractFlexibleItem>> srcs = new LinkedHashMap<>();
                        for (Drug drug : drugs) {
                            // Only invalid and out-of-stock drugs are counted here; unlike the
                            // online path there is no quantity-over-stock check, so
                            // totalNoQuantity stays at its initial value.
                            if (drug.state == 0) {
                                total.setTotalInvalid(total.getTotalInvalid() + 1);
                            }
                            if (drug.stock == 0) {
                                total.setTotalNoStock(total.getTotalNoStock() + 1);
                            }

                            if (srcs.get(drug.businessId) == null) {
                                List<AbstractFlexibleItem> array = new ArrayList<>();
                                srcs.put(drug.businessId, array);
                                array.add(new BranchDrugTitleListItem().withDrug(drug));
                                array.add(new BranchDrugDetailListItem().withDrug(drug));
                            } else {
                                srcs.get(drug.businessId).add(new BranchDrugDetailListItem().withDrug(drug));
                            }
                            total.setTotalPrice(DecimalUtil.add(total.getTotalPrice(), DecimalUtil.mul(drug.price, drug.quantity)));
                            total.setTotalNum(total.getTotalNum() + drug.quantity);

                        }
                        Set<String> keys = srcs.keySet();
                        for (String key : keys) {
                            items.addAll(srcs.get(key));
                        }
                        return total;
                    }
                });

    }

    /**
     * Matches against the full item list, fetched as a single page of Integer.MAX_VALUE items, by
     * bizGoodsId. The goods state flag decides whether a drug is invalid, and the count becomes its
     * stock.
     */
    private Observable<SendDrugTotal> getMacGoodsStore(List<String> onlines, String patientUserId, String userId, int type) {
        // Fetches page 1 with Integer.MAX_VALUE as the page size for this patient, so the whole
        // machine goods list comes back in one emission as an iterable of MachineGoodsBean.
        return MedicineDrugInstance.INSTANCE.getMedicineDrugSearchListMapItem(1, Integer.MAX_VALUE, patientUserId, null)
                .map(resultBean -> {
                    // Again only locally saved drugs for this patient and order type are
                    // refreshed.
                    List<Drug> needs = DrugManager.getInstance().queryGoodsIdByUser(patientUserId, type);
                    for (Drug drug : needs) {
                        boolean isSet = false;
                        for (MechanicBean.ResultBean.MachineGoodsBean bean : resultBean) {
                            // Matching uses the bean's bizGoodsId. A false goods state marks the
                            // drug invalid and leaves stock as it was; a true state sets state 1.
                            if (drug.goodsId.equals(bean.getBizGoodsId())) {
                                if (!bean.isGoodsState()) {
                                    drug.state = 0;
                                } else {
                                    drug.state = 1;
                                    // A count of 1 or more becomes the drug's stock and scanning
                                    // continues, so the last matching bean with stock wins. A zero
                                    // count sets stock 0 and ends the scan.
                                    if (bean.getCount() >= 1) {
                                        drug.stock = bean.getCount();
                                        isSet = true;
                                        // 有库存时继续匹配后续商品
                                        continue;
                                    } else {
                                        drug.stock = 0;
                                    }
                                }
                                isSet = true;
                                break;
                            }
                        }

                        if (!isSet) {
                            drug.state = 0;
                        }
                    }
                    DrugManager.getInstance().saveOrUpdateList(needs);
                    return needs;
                })
                .map(new Function<List<Drug>, SendDrugTotal>() {
                    @Override
                    public SendDrugTotal apply(List<Drug> drugs) throws Exception {
                        List<AbstractFlexibleItem> items = new ArrayList<>();
                        SendDrugTotal total = new SendDrugTotal();
                        total.setAbstractFlexibleItems(items);
                        Map<String, List<AbstractFlexibleItem>> srcs = new LinkedHashMap<>();
                        for (Drug drug : drugs) {
                            // The same counters as the agent path: invalid and out-of-stock only,
                            // with no quantity-over-stock count.
                            if (drug.state == 0) {
                                total.setTotalInvalid(total.getTotalInvalid() + 1);
                            }
                            if (drug.stock == 0) {
                                total.setTotalNoStock(total.getTotalNoStock() + 1);
                            }

                            if (srcs.get(drug.businessId) == null) {
                                List<AbstractFlexibleItem> array = new ArrayList<>();
                                srcs.put(drug.businessId, array);
                                array.add(new BranchDrugTitleListItem().withDrug(drug));
                                array.add(new BranchDrugDetailListItem().withDrug(drug));
                            } else {
                                srcs.get(drug.businessId).add(new BranchDrugDetailListItem().withDrug(drug));
                            }
                            total.setTotalPrice(DecimalUtil.add(total.getTotalPrice(), DecimalUtil.mul(drug.price, drug.quantity)));
                            total.setTotalNum(total.getTotalNum() + drug.quantity);

                        }
                        Set<String> keys = srcs.keySet();
                        for (String key : keys) {
                            items.addAll(srcs.get(key));
                        }
                        return total;
                    }
                });
    }

    /**
     * Chooses the send route by order type: 2 posts one machine recommendation per shop, 1 posts
     * one agent collection recipe per shop, and any other type posts a single recipe. It returns
     * null instead of an Observable when there is nothing to send, so callers must check for null
     * before subscribing.
     */
    public Observable<RecipeBean> sendPrescription(String patientUserId, int ordertype) {
        if (ordertype == 2) {
            // Each entry holds the patient-facing text at index 0 and the JSON request body at
            // index 1, one entry per shop name.
            List<List<String>> prescriptions = getMachinePrescription(patientUserId, ordertype);
            if (prescriptions.isEmpty())
                return null;
            List<Observable<RecipeBean>> observables = new ArrayList<>();
            for (List<String> prescription : prescriptions) {
                // Only the JSON body is sent; the text is copied into the resulting Recipe
                // afterward because the reply does not carry it.
                Observable<RecipeBean> observable = MedicineDrugInstance.INSTANCE.addRecom(prescription.get(1)).map(recipeListBean -> {
                    RecipeBean recipeBean = new RecipeBean();
                    Recipe recipe = new Recipe();
                    // The Recipe is filled only when StringUtil.isEmpty rejects neither the reply
                    // nor its result list. Otherwise a RecipeBean with no result set is still
                    // emitted.
                    if (!StringUtil.isEmpty(recipeListBean)) {
                        if (!StringUtil.isEmpty(recipeListBean.getResult())) {
                            // Only the first result entry is read, cast to the machine response
                            // type, for the recommendation id, doctor id and code; recipeType "1"
                            // marks a machine recommendation.
                            recipe.recipeId = ((MachineRecommendAddListResponseBean.ResultBean) recipeListBean.getResult().get(0)).getRecomId();
                            recipe.recipeType = "1";
                            recipe.description = prescription.get(0);
                            recipe.prescription = prescription.get(0);
                            recipe.patientId = patientUserId;
                            recipe.doctorId = ((MachineRecommendAddListResponseBean.ResultBean) recipeListBean.getResult().get(0)).getDocId();
                            recipe.recipeNo = ((MachineRecommendAddListResponseBean.ResultBean) recipeListBean.getResult().get(0)).getRecomCode();
                            recipeBean.setResult(recipe);

                        }
                    }
                    return recipeBean;
                });
                observables.add(observable);
            }
            // The per-shop requests are merged, so the subscriber gets one RecipeBean per shop in
            // completion order rather than list order, on the io scheduler.
            return Observable.merge(observables).subscribeOn(Schedulers.io());

        } else if (ordertype == 1) {
            // Same per-shop split as the machine route; only the request and the reply type
            // differ.
            List<List<String>> prescriptions = getMachinePrescription(patientUserId, ordertype);
            if (prescriptions.isEmpty())
                return null;
            List<Observable<RecipeBean>> observables = new ArrayList<>();
            for (List<String> prescription : prescriptions) {
                Observable<RecipeBean> observable = MedicineCabinetCollectionInstance.INSTANCE.addCollectionRecipe(prescription.get(1)).map(recipeListBean -> {
                    RecipeBean recipeBean = new RecipeBean();
                    Recipe recipe = new Recipe();
                    if (!StringUtil.isEmpty(recipeListBean)) {
                        if (!StringUtil.isEmpty(recipeListBean.getResult())) {
                            // The first result entry is read as an agent recipe detail for the
                            // proxy recommendation id and doctor id. recipeType "3" marks this
                            // route, and no recipe number is set here.
                            recipe.recipeId = ((AgentAddRecipeResponseBean.AgentAddRecipeDetailBean) recipeListBean.getResult().get(0)).getProxyRecomId();
                            recipe.recipeType = "3";
                            recipe.description = prescription.get(0);
                            recipe.prescription = prescription.get(0);
                            recipe.patientId = patientUserId;
                            recipe.doctorId = ((AgentAddRecipeResponseBean.AgentAddRecipeDetailBean) recipeListBean.getResult().get(0)).getDoctorId();
                            recipeBean.setResult(recipe);

                        }
                    }
                    return recipeBean;
                });
                observables.add(observable);
            }
            return Observable.merge(observables).subscribeOn(Schedulers.io());
        } else {
            // The single-recipe route sends all saved drugs for the patient in one request; index
            // 0 is the text and index 1 is the JSON body.
            final List<String> prescription = getPrescription(patientUserId, ordertype);
            if (prescription.isEmpty())
                return null;
            return Observable.create(new ObservableOnSubscribe<Call<RecipeBean>>() {
                @Override
                public void subscribe(ObservableEmitter<Call<RecipeBean>> emitter) throws Exception {
                    // The prepared JSON string is posted as is, and the stream emits one call and
                    // completes, as in the online goods fetch.
                    emitter.onNext(OkGo.<RecipeBean>post("https://api.medapp.example/api/services/app/recipe/Create")
                            .tag(this)
                            .upJson(prescription.get(1))
                            .converter(new JsonNetConvert<>(RecipeBean.class))
                            .adapt());
                    emitter.onComplete();
                }
            }).compose(ComposeRespone.<RecipeBean>applyOkGoCall())
                    .compose(ComposeRespone.<RecipeBean>applyObservableRespone())
                    .map(new Function<RecipeBean, RecipeBean>() {
                        @Override
                        public RecipeBean apply(RecipeBean recipeBean) throws Exception {
                            // The locally built text replaces the prescription on the returned
                            // recipe, so the displayed text matches what was rendered here rather
                            // than anything in the reply.
                            recipeBean.getResult().prescription = prescription.get(0);
                            return recipeBean;
                        }
                    })
                    .compose(ComposeRespone.<RecipeBean>applyObservableError())
                    .subscribeOn(Schedulers.io());
        }
    }

    /**
     * Posts the same request body as the single-recipe route to the list endpoint and turns each
     * returned recipe into its own RecipeBean. It returns null when no drugs are saved.
     */
    public Observable<List<RecipeBean>> sendPrescriptionWithList(String patientUserId, int type) {
        final List<String> prescription = getPrescription(patientUserId, type);
        if (prescription.isEmpty())
            return null;
        return Observable.create(new ObservableOnSubscribe<Call<RecipeListBean>>() {
            @Override
            public void subscribe(ObservableEmitter<Call<RecipeListBean>> emitter) throws Exception {
                emitter.onNext(OkGo.<RecipeListBean>post("https://api.medapp.example/api/services/app/recipe/CreateWithList")
                        .tag(this)
                        .upJson(prescription.get(1))
                        .converter(new JsonNetConvert<>(RecipeListBean.class))
                        .adapt());
                emitter.onComplete();
            }
        }).compose(ComposeRespone.<RecipeListBean>applyOkGoCall())
                .compose(ComposeRespone.<RecipeListBean>applyObservableRespone())
                .map(new Function<RecipeListBean, List<RecipeBean>>() {
                    @Override
                    public List<RecipeBean> apply(RecipeListBean recipeListBean) throws Exception {
                        List<RecipeBean> recipeBeans = new ArrayList<>();
                        // A null reply or null result list yields an empty list, not an error.
                        if (recipeListBean != null) {
                            if (recipeListBean.getResult() != null) {
                                for (RecipesBean result : recipeListBean.getResult()) {
                                    RecipeBean recipeBean = new RecipeBean();
                                    Recipe recipe = new Recipe();
                                    recipeBean.setResult(recipe);
                                    recipeBeans.add(recipeBean);
                                    recipe.recipeId = result.getRecipeId();
                                    recipe.recipeNo = result.getRecipeNo();
                                    recipe.doctorId = result.getDoctorId();
                                    recipe.patientId = result.getPatientId();
                                    recipe.buyLink = result.getBuyLink();
                                    recipe.patOpenID = result.getPatOpenID();
                                    if (result.getGoodsList() != null) {
                                        List<Drug> drugs = new ArrayList<>();
                                        for (GoodsListBean goodDetail : result.getGoodsList()) {
                                            // Goods whose use detail is empty are skipped; the
                                            // others are parsed back from JSON into Drug objects
                                            // so their text can be rebuilt.
                                            if (!TextUtils.isEmpty(goodDetail.getUseDetail())) {
                                                drugs.add(Convert.fromJson(goodDetail.getUseDetail(), Drug.class));
                                            }
                                        }
                                        // The prescription text is rebuilt from the parsed drugs
                                        // through DrugConverter. When the goods list is null the
                                        // recipe's prescription is left unset.
                                        recipe.prescription = parseDrugs(drugs);
                                    }
                                }
                            }
                        }
                        return recipeBeans;
                    }
                })
                .compose(ComposeRespone.<List<RecipeBean>>applyObservableError())
                .subscribeOn(Schedulers.io());
    }

    /**
     * 按店铺拆单
     */
    private Map<String, List<Drug>> splitDrug(List<Drug> drugs) {
        // Groups drugs by shopName in a HashMap, so the group order is not the input order. Drugs
        // in the same group keep their input order, and a null shopName is its own key.
        Map<String, List<Drug>> map = new HashMap<>();
        for (Drug drug : drugs) {
            // When no list exists yet for the shop name, a new one is created holding the drug;
            // otherwise the drug is appended.
            List<Drug> list = map.get(drug.shopName);
            if (StringUtil.isEmpty(list)) {
                list = new ArrayList<>();
                list.add(drug);
                map.put(drug.shopName, list);
            } else {
                list.add(drug);
            }
        }
        return map;
    }

    private List<List<String>> getMachinePrescription(String userId, int type) {
        // The current user's Audit record supplies the name; its first character goes into the
        // greeting, so the record must be present.
        Audit me = DBManager.getInstance().mAuditDao.queryForFirst(null, "_id", true);
        DrugDbRepository repository = new DrugDbRepository();
        // With no saved drugs an empty list is returned, which sendPrescription turns into a null
        // result.
        List<Drug> drugs = DrugManager.getInstance().queryGoodsIdByUser(userId, type);
        if (StringUtil.isEmpty(drugs)) {
            return new ArrayList<>();
        }
        //按店铺拆单
        Map<String, List<Drug>> maps = splitDrug(drugs);

        List<List<String>> prescriptions = new ArrayList<>();

        // Each shop group yields one [text, JSON] pair; the text starts with the greeting and the
        // product-suggestion line.
        for (Map.Entry<String, List<Drug>> entry : maps.entrySet()) {
            List<Drug> items = entry.getValue();
            String suggest;
            List<Map<String, Object>> goodsList = new ArrayList<>();
            suggest = "收到" + (TextUtils.isEmpty(me.name) ? "" : me.name.substring(0, 1)) + "医生回复的消息\n";
            suggest += "根据您的症状描述，建议您使用以下产品：\n";
            int count = 0;
            int size = items.size();
            for (Drug drug : items) {
                // Null or empty usage fields are normalised to "" on the Drug objects themselves
                // before the usage text and JSON are built from them.
                drug.pathway = StringUtil.isEmpty(drug.pathway) ? "" : drug.pathway;
                drug.dateAndTime = StringUtil.isEmpty(drug.dateAndTime) ? "" : drug.dateAndTime;
                drug.secDateAndTime = StringUtil.isEmpty(drug.secDateAndTime) ? "" : drug.secDateAndTime;
                drug.dose = StringUtil.isEmpty(drug.dose) ? "" : drug.dose;
                drug.secDose = StringUtil.isEmpty(drug.secDose) ? "" : drug.secDose;
                drug.method = StringUtil.isEmpty(drug.method) ? "" : drug.method;
                drug.remark = StringUtil.isEmpty(drug.remark) ? "" : drug.remark;
                drug.otherRemark = StringUtil.isEmpty(drug.otherRemark) ? "" : drug.otherRemark;

                String brand = StringUtil.isEmpty(drug.brand) ? "" : drug.brand;
                String name = StringUtil.isEmpty(drug.name) ? "" : drug.name;
                String genericName = StringUtil.isEmpty(drug.genericName) ? "" : drug.genericName;
                String spec = StringUtil.isEmpty(drug.spec) ? "" : drug.spec;

                // The display name is brand, generic name and spec joined by tabs, falling back to
                // the plain name when there is no generic name. Trimming removes the outer tabs
                // left by empty brand or spec.
                if (!StringUtil.isEmpty(genericName)) {
                    name = brand + "\t" + genericName + "\t" + spec;
                } else {
                    name = brand + "\t" + name + "\t" + spec;
                }
                suggest += StringUtil.isEmpty(name) ? "" : name.trim();
                suggest += "\t\t";
                suggest += "x" + drug.quantity;
                suggest += "\n";
                // "&" marks where this drug's usage text begins. Splitting at the recorded marker
                // position joins the text back together and takes everything after the marker as
                // the usage, so "&" inside any field stays part of the text.
                int marker = suggest.length();
                suggest += "&";
                suggest += "用法用量：";
                suggest += DrugExKt.parseDrug(drug);
                String[] split = {suggest.substring(0, marker), suggest.substring(marker + 1)};
                suggest = split[0] + split[1];
                // For a drug whose usage renders as U, use becomes "用法用量：" + U, and the text keeps
                // everything before the marker plus that same string, with the "&" removed.
                String use = split[1];
                Map<String, Object> item = new HashMap<>();
                // Type 1 sends the goods ID as goodsDetailId along with goodsCode; every other
                // type sends it as bizGoodsId.
                if (type == 1) {
                    item.put("goodsDetailId", drug.goodsId);
                    item.put("goodsCode", drug.goodsCode);
                } else {
                    item.put("bizGoodsId", drug.goodsId);
                }
                item.put("goodsName", drug.name);
                item.put("number", drug.quantity);
                item.put("businessId", drug.businessId);
                // "useUetail" carries the usage with its label, while "instructions" carries only
                // the rendered usage without the label.
                item.put("useUetail", use);
                item.put("instructions", DrugExKt.parseDrug(drug));
                item.put("medicationRemark", StringUtil.isEmpty(drug.remark) ? "" : drug.remark);
                goodsList.add(item);
                // The remark line is added to the text only, after the goods item has been built,
                // so it is never part of the usage fields.
                if (!StringUtil.isEmpty(drug.remark)) {
                    suggest += "\n";
                    suggest += "用药备注：";
                    suggest += drug.remark;
                }
                // Drugs are separated by a blank line, and the last drug gets none before the
                // closing line.
                if (++count != size) {
                    suggest += "\n\n";
                }
            }
            suggest += "\n";
            suggest += "请遵照医嘱使用，祝您早日康复。";

            if (StringUtil.isEmpty(goodsList)) {
                return new ArrayList<>();
            }

            // The body holds the full text as the diagnosis, the patient user ID and the per-drug
            // goods list.
            Map<String, Object> conv = new HashMap<>();
            conv.put("diagnosis", suggest);
            conv.put("userId", userId);
            conv.put("recomGoods", goodsList);
            prescriptions.add(Arrays.asList(suggest, Convert.toJson(conv)));
        }
        return prescriptions;

    }

    /**
     * Builds the single-request text and JSON for all saved drugs of the patient and order type,
     * including doctor details and, for types 0, 1 and 3, patient details. It returns an empty
     * list when there are no drugs.
     */
    private List<String> getPrescription(String userId, int type) {
        Audit me = DBManager.getInstance().mAuditDao.queryForFirst(null, "_id", true);
        DrugDbRepository repository = new DrugDbRepository();
        List<Drug> drugs = DrugManager.getInstance().queryGoodsIdByUser(userId, type);
        if (StringUtil.isEmpty(drugs)) {
            return new ArrayList<>();
        }
        String suggest;
        List<Map<String, Object>> goodsList = new ArrayList<>();
        // The greeting uses the first character of the Audit record's name, so that record must be
        // present.
        suggest = "收到" + (TextUtils.isEmpty(me.name) ? "" : me.name.substring(0, 1)) + "医生回复的消息\n";
        if (!StringUtil.isEmpty(drugs)) {
            Drug firstDrug = drugs.get(0);
            if (!StringUtil.isEmpty(firstDrug)) {
                // Patient details come from the first drug only, and only when it carries patient
                // info.
                if (firstDrug.isExistPatientInfo) {
                    suggest += "患者资料：";
                    suggest += StringUtil.isEmpty(firstDrug.patientName) ? "" : firstDrug.patientName + "\t";
                    // A patientSex of 1 gives "男"; any other value, including an unset one, gives
                    // "女".
                    suggest += 1 == firstDrug.patientSex ? "男\t" : "女\t";
                    // Together these two lines always end the age line with a newline: for age
                    // "30" they add "30岁\n", and for an empty age they add just "\n".
                    suggest += StringUtil.isEmpty(firstDrug.patientAge) ? "" : firstDrug.patientAge + "岁\n";
                    suggest += StringUtil.isEmpty(firstDrug.patientAge) ? "\n" : "";
                    suggest += "诊断科别：";
                    suggest += StringUtil.isEmpty(firstDrug.departmentName) ? "" : firstDrug.departmentName + "\n";

                    suggest += "疾病诊断：";
                    suggest += StringUtil.isEmpty(firstDrug.diseaseDiagnosis) ? "" : firstDrug.diseaseDiagnosis + "\n";

                    suggest += "相关描述：";
                    suggest += StringUtil.isEmpty(firstDrug.diseaseDescription) ? "" : firstDrug.diseaseDescription + "\n";
                }
            }
        }
        suggest += "根据您的症状描述，建议您使用以下产品：\n";
        int count = 0;
        int size = drugs.size();
        for (Drug drug : drugs) {
            drug.pathway = StringUtil.isEmpty(drug.pathway) ? "" : drug.pathway;
            drug.dateAndTime = StringUtil.isEmpty(drug.dateAndTime) ? "" : drug.dateAndTime;
            drug.secDateAndTime = StringUtil.isEmpty(drug.secDateAndTime) ? "" : drug.secDateAndTime;
            drug.dose = StringUtil.isEmpty(drug.dose) ? "" : drug.dose;
            drug.secDose = StringUtil.isEmpty(drug.secDose) ? "" : drug.secDose;
            drug.method = StringUtil.isEmpty(drug.method) ? "" : drug.method;
            drug.remark = StringUtil.isEmpty(drug.remark) ? "" : drug.remark;
            drug.otherRemark = StringUtil.isEmpty(drug.otherRemark) ? "" : drug.otherRemark;
            // Each goods item carries the drug's ID, name and quantity plus the whole Drug
            // serialised as JSON under "use".
            Map<String, Object> item = new HashMap<>();
            item.put("goodsID", drug.goodsId);
            item.put("goodsName", drug.name);
            item.put("num", drug.quantity);
            item.put("use", Convert.toJson(drug));

            String brand = StringUtil.isEmpty(drug.brand) ? "" : drug.brand;
            String name = StringUtil.isEmpty(drug.name) ? "" : drug.name;
            String genericName = StringUtil.isEmpty(drug.genericName) ? "" : drug.genericName;
            String spec = StringUtil.isEmpty(drug.spec) ? "" : drug.spec;

            if (!StringUtil.isEmpty(genericName)) {
                name = brand + "\t" + genericName + "\t" + spec;
            } else {
                name = brand + "\t" + name + "\t" + spec;
            }
            suggest += StringUtil.isEmpty(name) ? "" : name.trim();
            suggest += "\t\t";
            suggest += "x" + drug.quantity;
            suggest += "\n";
            int marker = suggest.length();
            suggest += "&";
            suggest += "用法用量：";
            suggest += DrugExKt.parseDrug(drug);
            // The blank-line separator is appended before the marker split, so for every drug
            // except the last, the "instructions" value ends with "\n\n". Moving this step after
            // the split would change what is sent.
            if (++count != size) {
                suggest += "\n\n";
            }
            String[] split = {suggest.substring(0, marker), suggest.substring(marker + 1)};
            suggest = split[0] + split[1];
            String use = split[1];

            // sort is the 1-based position of the drug in the list, for example 1 and 2 for two
            // drugs.
            item.put("sort", count);
            item.put("instructions", use);
            item.put("useDetail", Convert.toJson(drug));
            // isMacineGoods is 1 only for order type 2 and 0 for every other type.
            item.put("isMacineGoods", type == 2 ? 1 : 0);
            goodsList.add(item);
            if (!StringUtil.isEmpty(drug.remark)) {
                suggest += "\n";
                suggest += "用药备注：";
                suggest += drug.remark;
            }
        }
        suggest += "\n";
        suggest += "请遵照医嘱使用，祝您早日康复。";

        if (StringUtil.isEmpty(goodsList)) {
            return new ArrayList<>();
        }

        // Doctor fields are read from the same Audit record that supplied the greeting name.
        Map<String, Object> conv = new HashMap<>();
        conv.put("doctorId", me.id);
        conv.put("unionId", me.unionId);
        conv.put("doctorName", me.name);
        conv.put("hospitalId", me.hospitalId);
        conv.put("hosName", me.hospitalName);
        conv.put("titlesId", me.titlesId);
        conv.put("titlesName", me.titlesName);
        conv.put("orderType", type);
        // Patient details are read by patient ID from the local patient table and added only when
        // a record is found.
        Patient patient = DBManager.getInstance().mPatientDao.queryByPatientId(userId);
        if (!StringUtil.isEmpty(patient)) {
            // Types 0 and 1 send the same full set of patient fields, with delivery fields only
            // when areaId is positive; type 3 sends only name and phone; any other type, including
            // 2, sends none of them.
            switch (type) {
                case 0:
                    conv.put("patientName", patient.patientName);
                    conv.put("patSex", patient.patientSex);
                    conv.put("patAge", patient.patientAge);
                    conv.put("depId", patient.departmentId);
                    conv.put("depName", patient.departmentName);
                    conv.put("diagnosis", patient.diseaseDiagnosis);
                    conv.put("remark", patient.diseaseDescription);
                    if (patient.areaId > 0) {
                        conv.put("deliveryName", patient.deliveryName);
                        conv.put("phone", patient.phone);
                        conv.put("areaId", patient.areaId);
                        conv.put("areaName", patient.areaName);
                        conv.put("detailAddress", patient.detailAddress);
                    }
                    break;
                case 3:
                    conv.put("patientName", patient.patientName);
                    conv.put("phone", patient.phone);
                    break;
                case 1:
                    conv.put("patientName", patient.patientName);
                    conv.put("patSex", patient.patientSex);
                    conv.put("patAge", patient.patientAge);
                    conv.put("depId", patient.departmentId);
                    conv.put("depName", patient.departmentName);
                    conv.put("diagnosis", patient.diseaseDiagnosis);
                    conv.put("remark", patient.diseaseDescription);
                    if (patient.areaId > 0) {
                        conv.put("deliveryName", patient.deliveryName);
                        conv.put("phone", patient.phone);
                        conv.put("areaId", patient.areaId);
                        conv.put("areaName", patient.areaName);
                        conv.put("detailAddress", patient.detailAddress);
                    }
                    break;
            }
        }
        // patientId and goodsList are always present, even when no patient record was found.
        conv.put("patientId", userId);
        conv.put("goodsList", goodsList);
        return Arrays.asList(suggest, Convert.toJson(conv));
    }

    /**
     * Renders drugs as chat text through DrugConverter; only sendPrescriptionWithList uses it.
     */
    private String parseDrugs(List<Drug> items) {
        return DrugConverter.toIMTextString(items);
    }


}
