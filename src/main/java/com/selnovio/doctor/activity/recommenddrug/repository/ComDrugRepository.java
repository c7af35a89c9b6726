/*
 * Builds the network requests behind the drug box screens and turns each response into list items
 * for a flexible adapter. Every method follows the same path: the request is built inside
 * Observable.create only when a subscriber arrives, and the single emitted OkGo Call passes
 * through the three shared ComposeRespone transformers. List methods then map the decoded bean
 * into items, copying goods fields into an ExpressGoodsDetailsBean item bean and wrapping it in a
 * display item. The last two methods return the base response unchanged. No state is shared
 * between calls, so the methods can be called in any order.
 */
package com.selnovio.doctor.activity.recommenddrug.repository;

import com.app.base.widget.eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import com.app.http.model.BaseNetRespone;
import com.app.http.model.JsonNetConvert;
import com.app.im.compose.ComposeRespone;
import com.selnovio.doctor.R;
import com.selnovio.doctor.activity.combination.comm.CombinationDetailItem;
import com.selnovio.doctor.adapter.item.drug.ExpressDetailItem;
import com.selnovio.doctor.adapter.item.drug.HospitalOutComDrugItem;
import com.selnovio.doctor.beans.ComDrugBoxBean;
import com.selnovio.doctor.beans.ExpressBoxGoodsDetailsBean;
import com.selnovio.doctor.beans.ExpressGoodsDetailsBean;
import com.selnovio.doctor.fragment.medicine.MedicineExpressDetailItem;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.adapter.Call;
import com.lzy.okgo.request.PostRequest;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * Holds no fields, so one instance can serve several screens, and concurrent subscriptions do not
 * interfere with each other.
 */
public class ComDrugRepository {

    /**
     * Loads one page of a user's drug box and returns one ExpressDetailItem per returned goods
     * entry. drugType is sent as the request's type and also picks the title resource for each
     * item. toUserid is not sent to the server; it is only stamped onto every item bean.
     */
    public Observable<List<AbstractFlexibleItem>> getDrug(final String toUserid, final String userId, final int drugType,
                                                          final int pageNo, final int pageSize) {
        // The work is deferred: nothing is sent until subscription, and each new subscription
        // builds and sends a fresh request with the same parameters.
        return Observable.create(new ObservableOnSubscribe<Call<ExpressBoxGoodsDetailsBean>>() {
            @Override
            public void subscribe(ObservableEmitter<Call<ExpressBoxGoodsDetailsBean>> e) throws Exception {
                // A HashMap gives no key order, so the JSON body's field order is not fixed; the
                // server has to read the fields by name.
                Map<String, Object> params = new HashMap<>();
                params.put("userId", userId);
                // The caller's drugType goes out unchanged as type, unlike the combination
                // variants below, which always send 1.
                params.put("type", drugType);
                params.put("pageNo", pageNo);
                params.put("pageSize", pageSize);
                // The org.json Map constructor copies the entries into a JSON object, which upJson
                // then posts as the request body.
                JSONObject jsonObject = new JSONObject(params);
                // Inside this anonymous class, this is the ObservableOnSubscribe instance and not
                // the repository, so each subscription tags its request with its own object. The
                // converter decodes the body into ExpressBoxGoodsDetailsBean, the type the map
                // step below expects.
                Call<ExpressBoxGoodsDetailsBean> call = OkGo.<ExpressBoxGoodsDetailsBean>post("https://api.clinicapp.example/api/services/app/drugsBox/GetByUserId")
                        .tag(this)
                        .upJson(jsonObject)
                        .converter(new JsonNetConvert<ExpressBoxGoodsDetailsBean>(ExpressBoxGoodsDetailsBean.class))
                        .adapt();
                // Only the Call is emitted here, not a response; the applyOkGoCall transformer
                // downstream takes it from there, and the map step later receives the decoded
                // bean.
                e.onNext(call);
                // Completing right after the single Call means the stream carries exactly one
                // request per subscription.
                e.onComplete();
            }
        }).compose(ComposeRespone.<ExpressBoxGoodsDetailsBean>applyOkGoCall())
                .compose(ComposeRespone.<ExpressBoxGoodsDetailsBean>applyObservableRespone())
                .compose(ComposeRespone.<ExpressBoxGoodsDetailsBean>applyObservableError())
                .map(new Function<ExpressBoxGoodsDetailsBean, List<AbstractFlexibleItem>>() {
                    @Override
                    public List<AbstractFlexibleItem> apply(ExpressBoxGoodsDetailsBean bean) throws Exception {
                        // A new list is built on every emission, so the caller owns it and may
                        // change it freely.
                        List<AbstractFlexibleItem> list = new ArrayList<>();
                        // Each response entry becomes exactly one list element, in response order.
                        // An empty items list gives an empty list and not an error.
                        for (ExpressBoxGoodsDetailsBean.ResultBean.ItemsBean item : bean.getResult().getItems()) {
                            ExpressGoodsDetailsBean.ResultBean.ItemsBean i =
                                    new ExpressGoodsDetailsBean.ResultBean.ItemsBean();
                            // The source field is goodsId while the item bean setter is goodId;
                            // the value is copied as it is.
                            i.setGoodId(item.getGoodsId());
                            // The same toUserid is copied onto every item of the page.
                            i.setToUserId(toUserid);
                            i.setSpec(item.getGoodsInfo().getSpec());
                            // Only the first image is used. For example, with two images the first
                            // one's imgUrl is kept, and with none the image is the empty string,
                            // so the item never gets a missing-image value from this step.
                            i.setImg(item.getGoodsInfo().getGoodImages().isEmpty() ? "" :
                                    item.getGoodsInfo().getGoodImages().get(0).getImgUrl());
                            i.setBrand(item.getGoodsInfo().getBrand());
                            i.setName(item.getGoodsInfo().getName());
                            i.setBusinessId(item.getGoodsInfo().getBusinessID());
                            i.setStock(item.getGoodsInfo().getStock());
                            i.setShopName(item.getGoodsInfo().getShopName());
                            i.setDiscount(item.getGoodsInfo().getDiscount());
                            i.setConsultingFee(item.getGoodsInfo().getConsultingFee());
                            i.setState(item.getGoodsInfo().getState());
                            // Ownership drives two fields: shopManagementType becomes 1 for own
                            // goods and 2 otherwise, so an item with isIsOwn false gets 2.
                            i.setOwn(item.getGoodsInfo().isIsOwn());
                            i.setShopManagementType(item.getGoodsInfo().isIsOwn() ? 1 : 2);
                            // Picks a string resource id for the type label. Only drugType 3 gives
                            // the mechanic title. Every other value, 1, 2 or any unknown number,
                            // chooses between the self and cooperation titles by isIsOwn. For
                            // example, drugType 2 with isIsOwn true gives tip_type_Self_title.
                            switch (drugType) {
                                case 1:
                                    i.setDrugTypeName(item.getGoodsInfo().isIsOwn() ?
                                            R.string.tip_type_Self_title : R.string.tip_type_cooperation_title);
                                    break;
                                case 2:
                                    i.setDrugTypeName(item.getGoodsInfo().isIsOwn() ?
                                            R.string.tip_type_Self_title : R.string.tip_type_cooperation_title);
                                    break;
                                case 3:
                                    i.setDrugTypeName(R.string.tip_type_mechanic_title);
                                    break;
                                default:
                                    i.setDrugTypeName(item.getGoodsInfo().isIsOwn() ?
                                            R.string.tip_type_Self_title : R.string.tip_type_cooperation_title);
                                    break;
                            }

                            // Every branch falls through to the same add, so the item class is
                            // always ExpressDetailItem. The item also receives the raw drugType
                            // through wihtDrugType.
                            switch (drugType) {
                                case 1:
                                case 2:
                                default:
                                    list.add(new ExpressDetailItem().wihtMacineGoodsDetail(i).wihtDrugType(drugType));
                            }
                        }
                        // The list is emitted downstream as this Observable's single value.
                        return list;
                    }
                }).subscribeOn(Schedulers.io());
    }

    /**
     * Same request as getDrug, but the server query is pinned to type 1 while the caller's
     * drugType still shapes each item's title and is passed on to the item.
     */
    public Observable<List<AbstractFlexibleItem>> getDrugCombination(final String toUserid, final String userId, final int drugType,
                                                                     final int pageNo, final int pageSize) {
        return Observable.create(new ObservableOnSubscribe<Call<ExpressBoxGoodsDetailsBean>>() {
            @Override
            public void subscribe(ObservableEmitter<Call<ExpressBoxGoodsDetailsBean>> e) throws Exception {
                Map<String, Object> params = new HashMap<>();
                params.put("userId", userId);
                // type is always 1 here, whatever drugType is, so different drugType values fetch
                // the same server list and differ only in how items are labelled.
                params.put("type", 1);
                params.put("pageNo", pageNo);
                params.put("pageSize", pageSize);
                JSONObject jsonObject = new JSONObject(params);
                Call<ExpressBoxGoodsDetailsBean> call = OkGo.<ExpressBoxGoodsDetailsBean>post("https://api.clinicapp.example/api/services/app/drugsBox/GetByUserId")
                        .tag(this)
                        .upJson(jsonObject)
                        .converter(new JsonNetConvert<ExpressBoxGoodsDetailsBean>(ExpressBoxGoodsDetailsBean.class))
                        .adapt();
                e.onNext(call);
                e.onComplete();
            }
        }).compose(ComposeRespone.<ExpressBoxGoodsDetailsBean>applyOkGoCall())
                .compose(ComposeRespone.<ExpressBoxGoodsDetailsBean>applyObservableRespone())
                .compose(ComposeRespone.<ExpressBoxGoodsDetailsBean>applyObservableError())
                .map(new Function<ExpressBoxGoodsDetailsBean, List<AbstractFlexibleItem>>() {
                    @Override
                    public List<AbstractFlexibleItem> apply(ExpressBoxGoodsDetailsBean bean) throws Exception {
                        List<AbstractFlexibleItem> list = new ArrayList<>();
                        // Maps each response entry to one ExpressDetailItem, keeping the response
                        // order; an empty page yields an empty list.
                        for (ExpressBoxGoodsDetailsBean.ResultBean.ItemsBean item : bean.getResult().getItems()) {
                            ExpressGoodsDetailsBean.ResultBean.ItemsBean i =
                                    new ExpressGoodsDetailsBean.ResultBean.ItemsBean();
                            i.setGoodId(item.getGoodsId());
                            i.setToUserId(toUserid);
                            i.setSpec(item.getGoodsInfo().getSpec());
                            i.setImg(item.getGoodsInfo().getGoodImages().isEmpty() ? "" :
                                    item.getGoodsInfo().getGoodImages().get(0).getImgUrl());
                            i.setBrand(item.getGoodsInfo().getBrand());
                            i.setName(item.getGoodsInfo().getName());
                            i.setBusinessId(item.getGoodsInfo().getBusinessID());
                            i.setStock(item.getGoodsInfo().getStock());
                            i.setShopName(item.getGoodsInfo().getShopName());
                            i.setDiscount(item.getGoodsInfo().getDiscount());
                            i.setConsultingFee(item.getGoodsInfo().getConsultingFee());
                            i.setState(item.getGoodsInfo().getState());
                            i.setOwn(item.getGoodsInfo().isIsOwn());
                            i.setShopManagementType(item.getGoodsInfo().isIsOwn() ? 1 : 2);
                            // 1000 shares case 1's branch, so it gets the self or cooperation
                            // title by ownership. Only 3 gives the mechanic title.
                            switch (drugType) {
                                case 1:
                                case 1000:
                                    i.setDrugTypeName(item.getGoodsInfo().isIsOwn() ?
                                            R.string.tip_type_Self_title : R.string.tip_type_cooperation_title);
                                    break;
                                case 2:
                                    i.setDrugTypeName(item.getGoodsInfo().isIsOwn() ?
                                            R.string.tip_type_Self_title : R.string.tip_type_cooperation_title);
                                    break;
                                case 3:
                                    i.setDrugTypeName(R.string.tip_type_mechanic_title);
                                    break;
                                default:
                                    i.setDrugTypeName(item.getGoodsInfo().isIsOwn() ?
                                            R.string.tip_type_Self_title : R.string.tip_type_cooperation_title);
                                    break;
                            }

                            // Both the 1000/1 branch and the 2/default branch add an
                            // ExpressDetailItem, so each entry adds one item whatever drugType is.
                            switch (drugType) {
                                case 1000:
                                case 1:
                                    list.add(new ExpressDetailItem().wihtMacineGoodsDetail(i).wihtDrugType(drugType));
                                    break;
                                case 2:
                                default:
                                    list.add(new ExpressDetailItem().wihtMacineGoodsDetail(i).wihtDrugType(drugType));
                            }
                        }
                        return list;
                    }
                }).subscribeOn(Schedulers.io());
    }

    /**
     * Like getDrugCombination, but it wraps each goods bean in a CombinationDetailItem. drugType
     * 1001 also joins the case 1 branch.
     */
    public Observable<List<AbstractFlexibleItem>> getDrugCombinationMod(final String toUserid, final String userId, final int drugType,
                                                                        final int pageNo, final int pageSize) {
        return Observable.create(new ObservableOnSubscribe<Call<ExpressBoxGoodsDetailsBean>>() {
            @Override
            public void subscribe(ObservableEmitter<Call<ExpressBoxGoodsDetailsBean>> e) throws Exception {
                Map<String, Object> params = new HashMap<>();
                params.put("userId", userId);
                // As in getDrugCombination, the server query is fixed to type 1.
                params.put("type", 1);
                params.put("pageNo", pageNo);
                params.put("pageSize", pageSize);
                JSONObject jsonObject = new JSONObject(params);
                Call<ExpressBoxGoodsDetailsBean> call = OkGo.<ExpressBoxGoodsDetailsBean>post("https://api.clinicapp.example/api/services/app/drugsBox/GetByUserId")
                        .tag(this)
                        .upJson(jsonObject)
                        .converter(new JsonNetConvert<ExpressBoxGoodsDetailsBean>(ExpressBoxGoodsDetailsBean.class))
                        .adapt();
                e.onNext(call);
                e.onComplete();
            }
        }).compose(ComposeRespone.<ExpressBoxGoodsDetailsBean>applyOkGoCall())
                .compose(ComposeRespone.<ExpressBoxGoodsDetailsBean>applyObservableRespone())
                .compose(ComposeRespone.<ExpressBoxGoodsDetailsBean>applyObservableError())
                .map(new Function<ExpressBoxGoodsDetailsBean, List<AbstractFlexibleItem>>() {
                    @Override
                    public List<AbstractFlexibleItem> apply(ExpressBoxGoodsDetailsBean bean) throws Exception {
                        List<AbstractFlexibleItem> list = new ArrayList<>();
                        // One CombinationDetailItem per response entry, in order.
                        for (ExpressBoxGoodsDetailsBean.ResultBean.ItemsBean item : bean.getResult().getItems()) {
                            ExpressGoodsDetailsBean.ResultBean.ItemsBean i =
                                    new ExpressGoodsDetailsBean.ResultBean.ItemsBean();
                            i.setGoodId(item.getGoodsId());
                            i.setToUserId(toUserid);
                            i.setSpec(item.getGoodsInfo().getSpec());
                            i.setImg(item.getGoodsInfo().getGoodImages().isEmpty() ? "" :
                                    item.getGoodsInfo().getGoodImages().get(0).getImgUrl());
                            i.setBrand(item.getGoodsInfo().getBrand());
                            i.setName(item.getGoodsInfo().getName());
                            i.setBusinessId(item.getGoodsInfo().getBusinessID());
                            i.setStock(item.getGoodsInfo().getStock());
                            i.setShopName(item.getGoodsInfo().getShopName());
                            i.setDiscount(item.getGoodsInfo().getDiscount());
                            i.setConsultingFee(item.getGoodsInfo().getConsultingFee());
                            i.setState(item.getGoodsInfo().getState());
                            i.setOwn(item.getGoodsInfo().isIsOwn());
                            i.setShopManagementType(item.getGoodsInfo().isIsOwn() ? 1 : 2);
                            // 1, 1000 and 1001 share one branch; with isIsOwn false each of them
                            // gets tip_type_cooperation_title. Only 3 gives the mechanic title.
                            switch (drugType) {
                                case 1:
                                case 1000:
                                case 1001:
                                    i.setDrugTypeName(item.getGoodsInfo().isIsOwn() ?
                                            R.string.tip_type_Self_title : R.string.tip_type_cooperation_title);
                                    break;
                                case 2:
                                    i.setDrugTypeName(item.getGoodsInfo().isIsOwn() ?
                                            R.string.tip_type_Self_title : R.string.tip_type_cooperation_title);
                                    break;
                                case 3:
                                    i.setDrugTypeName(R.string.tip_type_mechanic_title);
                                    break;
                                default:
                                    i.setDrugTypeName(item.getGoodsInfo().isIsOwn() ?
                                            R.string.tip_type_Self_title : R.string.tip_type_cooperation_title);
                                    break;
                            }

                            // All branches create a CombinationDetailItem carrying the caller's
                            // drugType, so the item class does not depend on drugType.
                            switch (drugType) {
                                case 1000:
                                case 1001:
                                case 1:
                                    list.add(new CombinationDetailItem().wihtMacineGoodsDetail(i).wihtDrugType(drugType));
                                    break;
                                case 2:
                                default:
                                    list.add(new CombinationDetailItem().wihtMacineGoodsDetail(i).wihtDrugType(drugType));
                            }
                        }
                        return list;
                    }
                }).subscribeOn(Schedulers.io());
    }

    /**
     * Loads one page of goods filtered by a business id and a user id and wraps each one in a
     * HospitalOutComDrugItem. There is no drugType here, so items get neither a type title nor a
     * shop management type.
     */
    public Observable<List<AbstractFlexibleItem>> getHospitalOutDrug(final String toUserid, final String userId, final String businessId,
                                                                     final int pageNo, final int pageSize) {
        return Observable.create(new ObservableOnSubscribe<Call<ExpressBoxGoodsDetailsBean>>() {
            @Override
            public void subscribe(ObservableEmitter<Call<ExpressBoxGoodsDetailsBean>> e) throws Exception {
                Map<String, Object> params = new HashMap<>();
                params.put("userId", userId);
                // businessId takes the place of the type field sent by the other list requests.
                params.put("businessId", businessId);
                params.put("pageNo", pageNo);
                params.put("pageSize", pageSize);
                JSONObject jsonObject = new JSONObject(params);
                // This request posts to the GetByBusAndUserId path. The response is decoded into
                // the same ExpressBoxGoodsDetailsBean as the other list loaders, so the mapping
                // code reads the same fields.
                Call<ExpressBoxGoodsDetailsBean> call = OkGo.<ExpressBoxGoodsDetailsBean>post("https://api.clinicapp.example/api/services/app/drugsBox/GetByBusAndUserId")
                        .tag(this)
                        .upJson(jsonObject)
                        .converter(new JsonNetConvert<ExpressBoxGoodsDetailsBean>(ExpressBoxGoodsDetailsBean.class))
                        .adapt();
                e.onNext(call);
                e.onComplete();
            }
        }).compose(ComposeRespone.<ExpressBoxGoodsDetailsBean>applyOkGoCall())
                .compose(ComposeRespone.<ExpressBoxGoodsDetailsBean>applyObservableRespone())
                .compose(ComposeRespone.<ExpressBoxGoodsDetailsBean>applyObservableError())
                .map(new Function<ExpressBoxGoodsDetailsBean, List<AbstractFlexibleItem>>() {
                    @Override
                    public List<AbstractFlexibleItem> apply(ExpressBoxGoodsDetailsBean bean) throws Exception {
                        List<AbstractFlexibleItem> list = new ArrayList<>();
                        // Each response entry gives exactly one HospitalOutComDrugItem; an empty
                        // page gives an empty list.
                        for (ExpressBoxGoodsDetailsBean.ResultBean.ItemsBean item : bean.getResult().getItems()) {
                            ExpressGoodsDetailsBean.ResultBean.ItemsBean i =
                                    new ExpressGoodsDetailsBean.ResultBean.ItemsBean();
                            i.setGoodId(item.getGoodsId());
                            i.setToUserId(toUserid);
                            i.setSpec(item.getGoodsInfo().getSpec());
                            i.setImg(item.getGoodsInfo().getGoodImages().isEmpty() ? "" :
                                    item.getGoodsInfo().getGoodImages().get(0).getImgUrl());
                            i.setBrand(item.getGoodsInfo().getBrand());
                            i.setName(item.getGoodsInfo().getName());
                            i.setBusinessId(item.getGoodsInfo().getBusinessID());
                            i.setStock(item.getGoodsInfo().getStock());
                            i.setShopName(item.getGoodsInfo().getShopName());
                            i.setDiscount(item.getGoodsInfo().getDiscount());
                            // Ownership is copied as is, but unlike the other loaders it is not
                            // turned into a shop management type or a title, so those fields keep
                            // the bean's defaults.
                            i.setOwn(item.getGoodsInfo().isIsOwn());
                            i.setConsultingFee(item.getGoodsInfo().getConsultingFee());
                            i.setState(item.getGoodsInfo().getState());
                            // The bean is handed to the item through wihtExpressGoodsDetailsBean
                            // and not wihtMacineGoodsDetail, and no drug type is attached.
                            list.add(new HospitalOutComDrugItem().wihtExpressGoodsDetailsBean(i));
                        }
                        return list;
                    }
                }).subscribeOn(Schedulers.io());
    }

    /**
     * Loads the drug box list; drugType selects which list of the response is turned into items.
     */
    public Observable<List<AbstractFlexibleItem>> getMedicine(final String userId, final int type, final int drugType,
                                                          final int pageNo, final int pageSize) {
        // type and drugType play different roles: type is sent to the server as drugBoxType, while
        // drugType only picks, after the response arrives, which of the response's four lists is
        // read.
        return Observable.create(new ObservableOnSubscribe<Call<ComDrugBoxBean>>() {
            @Override
            public void subscribe(ObservableEmitter<Call<ComDrugBoxBean>> e) throws Exception {
                Map<String, Object> params = new HashMap<>();
                // The field names differ from the other requests: the user id goes out as
                // docUserId, and paging uses skipCount and maxResultCount.
                params.put("docUserId", userId);
                params.put("drugBoxType", type);
                // pageNo is sent unchanged as skipCount; no pageNo times pageSize conversion
                // happens here, so the caller must pass whatever value the server expects to skip.
                params.put("skipCount", pageNo);
                params.put("maxResultCount", pageSize);
                JSONObject jsonObject = new JSONObject(params);
                // The response is decoded into ComDrugBoxBean, whose result holds several lists;
                // the map step reads only one of them.
                Call<ComDrugBoxBean> call = OkGo.<ComDrugBoxBean>post("https://api.clinicapp.example/api/services/app/drugsBox/GetDrugBoxList")
                        .tag(this)
                        .upJson(jsonObject)
                        .converter(new JsonNetConvert<ComDrugBoxBean>(ComDrugBoxBean.class))
                        .adapt();
                e.onNext(call);
                e.onComplete();
            }
        }).compose(ComposeRespone.<ComDrugBoxBean>applyOkGoCall())
                .compose(ComposeRespone.<ComDrugBoxBean>applyObservableRespone())
                .compose(ComposeRespone.<ComDrugBoxBean>applyObservableError())
                .map(new Function<ComDrugBoxBean, List<AbstractFlexibleItem>>() {
                    @Override
                    public List<AbstractFlexibleItem> apply(ComDrugBoxBean bean) throws Exception {
                        List<AbstractFlexibleItem> list = new ArrayList<>();
                        // drugType 1 reads the common list, 2 the doc agent list, 3 the macine
                        // list and 4 the hosout list. Any other value matches no case, and the
                        // method emits an empty list without reading the response.
                        switch (drugType) {
                            case 1:
                                // Common list entries carry a nested goods info object, read the
                                // same way as in getDrug.
                                for (ComDrugBoxBean.ResultBean.CommonListBean.ItemsBean item : bean.getResult().getCommonList().getItems()) {
                                    ExpressGoodsDetailsBean.ResultBean.ItemsBean i =
                                            new ExpressGoodsDetailsBean.ResultBean.ItemsBean();
                                    i.setGoodId(item.getGoodsId());
                                    i.setSpec(item.getGoodsInfo().getSpec());
                                    // With no images the image becomes the empty string; otherwise
                                    // the first image's url is used.
                                    i.setImg(item.getGoodsInfo().getGoodImages().isEmpty() ? "" :
                                            item.getGoodsInfo().getGoodImages().get(0).getImgUrl());
                                    i.setBrand(item.getGoodsInfo().getBrand());
                                    i.setName(item.getGoodsInfo().getName());
                                    i.setBusinessId(item.getGoodsInfo().getBusinessID());
                                    i.setStock(item.getGoodsInfo().getStock());
                                    i.setShopName(item.getGoodsInfo().getShopName());
                                    i.setDiscount(item.getGoodsInfo().getDiscount());
                                    i.setConsultingFee(item.getGoodsInfo().getConsultingFee());
                                    i.setState(item.getGoodsInfo().getState());
                                    i.setOwn(item.getGoodsInfo().isIsOwn());
                                    i.setShopManagementType(item.getGoodsInfo().isIsOwn() ? 1 : 2);
                                    // This switch runs inside outer case 1, so drugType is always
                                    // 1 here and the label is always chosen by ownership.
                                    switch (drugType) {
                                        case 1:
                                            i.setDrugTypeName(item.getGoodsInfo().isIsOwn() ?
                                                    R.string.tip_type_Self_title : R.string.tip_type_cooperation_title);
                                            break;
                                        case 2:
                                            i.setDrugTypeName(item.getGoodsInfo().isIsOwn() ?
                                                    R.string.tip_type_Self_title : R.string.tip_type_cooperation_title);
                                            break;
                                        case 3:
                                            i.setDrugTypeName(R.string.tip_type_mechanic_title);
                                            break;
                                        default:
                                            i.setDrugTypeName(item.getGoodsInfo().isIsOwn() ?
                                                    R.string.tip_type_Self_title : R.string.tip_type_cooperation_title);
                                            break;
                                    }

                                    // Every path adds a MedicineExpressDetailItem, one per entry.
                                    switch (drugType) {
                                        case 1:
                                        case 2:
                                        default:
                                            list.add(new MedicineExpressDetailItem().wihtMacineGoodsDetail(i).wihtDrugType(drugType));
                                    }
                                }
                                break;
                            case 2:
                                // Doc agent entries are flat: goods fields sit on the entry
                                // itself, with no nested goods info.
                                for (ComDrugBoxBean.ResultBean.DocAgentListBean.ItemsBeanX item : bean.getResult().getDocAgentList().getItems()) {
                                    ExpressGoodsDetailsBean.ResultBean.ItemsBean i =
                                            new ExpressGoodsDetailsBean.ResultBean.ItemsBean();
                                    // The goods id comes from the entry's own id field, because
                                    // these flat entries have no goodsId.
                                    i.setGoodId(item.getId());
                                    i.setSpec(item.getSpec());
                                    // pic is copied directly, with no empty-list check, so
                                    // whatever the server sends for pic becomes the image.
                                    i.setImg(item.getPic());
                                    i.setBrand(item.getBrand());
                                    i.setName(item.getName());
                                    i.setBusinessId(item.getBusinessId());
                                    i.setStock(item.getStock());
                                    i.setShopName(item.getShopName());
                                    i.setDiscount(item.getDiscount());
                                    i.setConsultingFee(item.getConsultingFee());
                                    i.setState(item.getState());
                                    // Ownership sets shopManagementType here too: 1 for own goods,
                                    // 2 otherwise.
                                    i.setOwn(item.isIsOwn());
                                    i.setShopManagementType(item.isIsOwn() ? 1 : 2);
                                    // Inside outer case 2, so only the case 2 branch is reached:
                                    // the label is self or cooperation by isIsOwn.
                                    switch (drugType) {
                                        case 1:
                                            i.setDrugTypeName(item.isIsOwn() ?
                                                    R.string.tip_type_Self_title : R.string.tip_type_cooperation_title);
                                            break;
                                        case 2:
                                            i.setDrugTypeName(item.isIsOwn() ?
                                                    R.string.tip_type_Self_title : R.string.tip_type_cooperation_title);
                                            break;
                                        case 3:
                                            i.setDrugTypeName(R.string.tip_type_mechanic_title);
                                            break;
                                        default:
                                            i.setDrugTypeName(item.isIsOwn() ?
                                                    R.string.tip_type_Self_title : R.string.tip_type_cooperation_title);
                                            break;
                                    }

                                    // Every path adds the same MedicineExpressDetailItem, carrying
                                    // drugType 2.
                                    switch (drugType) {
                                        case 1:
                                        case 2:
                                        default:
                                            list.add(new MedicineExpressDetailItem().wihtMacineGoodsDetail(i).wihtDrugType(drugType));
                                    }
                                }
                                break;
                            case 3:
                                // Macine list entries use the nested goods info layout, like the
                                // common list.
                                for (ComDrugBoxBean.ResultBean.MacineListBean.ItemsBeanXX item : bean.getResult().getMacineList().getItems()) {
                                    ExpressGoodsDetailsBean.ResultBean.ItemsBean i =
                                            new ExpressGoodsDetailsBean.ResultBean.ItemsBean();
                                    i.setGoodId(item.getGoodsId());
                                    i.setSpec(item.getGoodsInfo().getSpec());
                                    i.setImg(item.getGoodsInfo().getGoodImages().isEmpty() ? "" :
                                            item.getGoodsInfo().getGoodImages().get(0).getImgUrl());
                                    i.setBrand(item.getGoodsInfo().getBrand());
                                    i.setName(item.getGoodsInfo().getName());
                                    i.setBusinessId(item.getGoodsInfo().getBusinessID());
                                    i.setStock(item.getGoodsInfo().getStock());
                                    i.setShopName(item.getGoodsInfo().getShopName());
                                    i.setDiscount(item.getGoodsInfo().getDiscount());
                                    i.setConsultingFee(item.getGoodsInfo().getConsultingFee());
                                    i.setState(item.getGoodsInfo().getState());
                                    i.setOwn(item.getGoodsInfo().isIsOwn());
                                    i.setShopManagementType(item.getGoodsInfo().isIsOwn() ? 1 : 2);
                                    // Inside outer case 3, so this switch always gives
                                    // tip_type_mechanic_title, whatever the item's ownership.
                                    switch (drugType) {
                                        case 1:
                                            i.setDrugTypeName(item.getGoodsInfo().isIsOwn() ?
                                                    R.string.tip_type_Self_title : R.string.tip_type_cooperation_title);
                                            break;
                                        case 2:
                                            i.setDrugTypeName(item.getGoodsInfo().isIsOwn() ?
                                                    R.string.tip_type_Self_title : R.string.tip_type_cooperation_title);
                                            break;
                                        case 3:
                                            i.setDrugTypeName(R.string.tip_type_mechanic_title);
                                            break;
                                        default:
                                            i.setDrugTypeName(item.getGoodsInfo().isIsOwn() ?
                                                    R.string.tip_type_Self_title : R.string.tip_type_cooperation_title);
                                            break;
                                    }

                                    // Every path adds a MedicineExpressDetailItem carrying
                                    // drugType 3.
                                    switch (drugType) {
                                        case 1:
                                        case 2:
                                        default:
                                            list.add(new MedicineExpressDetailItem().wihtMacineGoodsDetail(i).wihtDrugType(drugType));
                                    }
                                }
                                break;
                            case 4:
                                // Hosout list entries also use nested goods info, so the mapping
                                // matches the common list case.
                                for (ComDrugBoxBean.ResultBean.HosoutListBean.ItemsBeanXXX item : bean.getResult().getHosoutList().getItems()) {
                                    ExpressGoodsDetailsBean.ResultBean.ItemsBean i =
                                            new ExpressGoodsDetailsBean.ResultBean.ItemsBean();
                                    i.setGoodId(item.getGoodsId());
                                    i.setSpec(item.getGoodsInfo().getSpec());
                                    i.setImg(item.getGoodsInfo().getGoodImages().isEmpty() ? "" :
                                            item.getGoodsInfo().getGoodImages().get(0).getImgUrl());
                                    i.setBrand(item.getGoodsInfo().getBrand());
                                    i.setName(item.getGoodsInfo().getName());
                                    i.setBusinessId(item.getGoodsInfo().getBusinessID());
                                    i.setStock(item.getGoodsInfo().getStock());
                                    i.setShopName(item.getGoodsInfo().getShopName());
                                    i.setDiscount(item.getGoodsInfo().getDiscount());
                                    i.setConsultingFee(item.getGoodsInfo().getConsultingFee());
                                    i.setState(item.getGoodsInfo().getState());
                                    i.setOwn(item.getGoodsInfo().isIsOwn());
                                    i.setShopManagementType(item.getGoodsInfo().isIsOwn() ? 1 : 2);
                                    // drugType is 4 here, which reaches the default branch, so the
                                    // label again follows ownership: own goods get the self title
                                    // and others the cooperation title.
                                    switch (drugType) {
                                        case 1:
                                            i.setDrugTypeName(item.getGoodsInfo().isIsOwn() ?
                                                    R.string.tip_type_Self_title : R.string.tip_type_cooperation_title);
                                            break;
                                        case 2:
                                            i.setDrugTypeName(item.getGoodsInfo().isIsOwn() ?
                                                    R.string.tip_type_Self_title : R.string.tip_type_cooperation_title);
                                            break;
                                        case 3:
                                            i.setDrugTypeName(R.string.tip_type_mechanic_title);
                                            break;
                                        default:
                                            i.setDrugTypeName(item.getGoodsInfo().isIsOwn() ?
                                                    R.string.tip_type_Self_title : R.string.tip_type_cooperation_title);
                                            break;
                                    }

                                    // Every path adds a MedicineExpressDetailItem carrying
                                    // drugType 4.
                                    switch (drugType) {
                                        case 1:
                                        case 2:
                                        default:
                                            list.add(new MedicineExpressDetailItem().wihtMacineGoodsDetail(i).wihtDrugType(drugType));
                                    }
                                }
                                break;
                        }
                        // For drugType values outside 1 to 4 this list is still empty.
                        return list;
                    }
                }).subscribeOn(Schedulers.io());
    }

    /**
     * Asks the server to remove the given goods from a doctor's drug box of one type. It emits the
     * base response after the shared transformers, with no mapping.
     */
    public Observable<BaseNetRespone> deleteByDisplay(final Set<String> goodsIds, final int drugType, final String docUserId) {
        return Observable.create(new ObservableOnSubscribe<Call<BaseNetRespone>>() {
            @Override
            public void subscribe(ObservableEmitter<Call<BaseNetRespone>> e) throws Exception {
                Map<String, Object> params = new HashMap<>();
                params.put("docUserId", docUserId);
                // The org.json Map constructor wraps a Collection value as a JSON array, so the
                // set goes out as an array in the set's iteration order. An empty set sends an
                // empty array.
                params.put("goodsId", goodsIds);
                params.put("type", drugType);
                JSONObject jsonObject = new JSONObject(params);
                // The body is decoded only as BaseNetRespone, so the caller learns success or
                // failure but gets no list back.
                Call<BaseNetRespone> call = OkGo.<BaseNetRespone>post("https://api.clinicapp.example/api/services/app/drugsBox/DeleteByDisplay")
                        .tag(this)
                        .upJson(jsonObject)
                        .converter(new JsonNetConvert<BaseNetRespone>(BaseNetRespone.class))
                        .adapt();
                e.onNext(call);
                e.onComplete();
            }
        }).compose(ComposeRespone.<BaseNetRespone>applyOkGoCall())
                .compose(ComposeRespone.<BaseNetRespone>applyObservableRespone())
                .compose(ComposeRespone.<BaseNetRespone>applyObservableError()).subscribeOn(Schedulers.io());
    }

    /**
     * Adds a single goods entry to a drug box of the given type. It emits the base response after
     * the shared transformers.
     */
    public Observable<BaseNetRespone> joinCabinet(final String unionId, final String memberId,
                                                  final String goodsId, final int drugType) {
        return Observable.create(new ObservableOnSubscribe<Call<BaseNetRespone>>() {
            @Override
            public void subscribe(ObservableEmitter<Call<BaseNetRespone>> e) throws Exception {
                Map<String, Object> params = new HashMap<>();
                params.put("unionId", unionId);
                // The memberId argument is sent under the key doctorId; the server sees only that
                // key name.
                params.put("doctorId", memberId);
                params.put("goodsId", goodsId);
                params.put("type", drugType);
                JSONObject jsonObject = new JSONObject(params);
                // One Call per subscription, so subscribing twice posts the create request twice.
                Call<BaseNetRespone> call = OkGo.<BaseNetRespone>post("https://api.clinicapp.example/api/services/app/drugsBox/Create")
                        .tag(this)
                        .upJson(jsonObject)
                        .converter(new JsonNetConvert<BaseNetRespone>(BaseNetRespone.class))
                        .adapt();
                e.onNext(call);
                e.onComplete();
            }
        }).compose(ComposeRespone.<BaseNetRespone>applyOkGoCall())
                .compose(ComposeRespone.<BaseNetRespone>applyObservableRespone())
                .compose(ComposeRespone.<BaseNetRespone>applyObservableError()).subscribeOn(Schedulers.io());
    }
}
