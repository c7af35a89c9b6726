/*
 * Runs the doctor-side drug searches against the backend and turns each JSON reply into a list of
 * adapter items for a flexible list. Every public method has the same shape. Observable.create
 * builds a POST with a JSON body and emits one OkGo Call. The three ComposeRespone transformers,
 * by their types, turn that stream of Call into a stream of the parsed bean, and map walks one
 * item list of the bean, wrapping each entry in an AbstractFlexibleItem. The tab searches pick
 * which list of the shared reply to read with drugType, and the agent paths also consult
 * DrugManager for goods already recorded for the target user.
 */
package com.selnovio.doctor.activity.recommenddrug.repository;

import com.app.base.widget.eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import com.app.http.model.JsonNetConvert;
import com.app.im.compose.ComposeRespone;
import com.app.im.manager.DrugManager;
import com.selnovio.doctor.R;
import com.selnovio.doctor.activity.recommenddrug.search.DrugPrescriptionResultItem;
import com.selnovio.doctor.adapter.item.DoctorDrugAgentListItem;
import com.selnovio.doctor.adapter.item.drug.SearchHospitalOutDetailItem;
import com.selnovio.doctor.beans.DrugsBoxSearchResultDtoBean;
import com.selnovio.doctor.beans.ExpressGoodsDetailsBean;
import com.selnovio.doctor.beans.GetAgenttGoodsBean;
import com.selnovio.doctor.beans.GoodsHospitalOutBean;
import com.selnovio.doctor.beans.SearchDrugBoxBean;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.adapter.Call;
import com.lzy.okgo.request.PostRequest;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

/**
 * Holds no fields, so one instance can serve many searches at once. Each request uses the instance
 * as its OkGo tag, so cancelling by this tag through OkGo stops every request this repository
 * started.
 */
public class SearchDrugRepository {

    /**
     * Searches the list the reply calls MacineGoodsList. Paging for that list travels in
     * autoPageNo and autoPageSize, while pageNo and pageSize are sent as 0. getGoodsDrug posts to
     * the same endpoint with the opposite pair filled, so the two methods share one request format
     * and differ only in which half of the reply they read. Every entry becomes a
     * DrugPrescriptionResultItem labelled with the mechanic title.
     */
    public Observable<List<AbstractFlexibleItem>> getMacDrug(String docUserId, String toUserId, String keyWord, int autoPageNo, int
            autoPageSize) {
        // The lambda runs once per subscriber, so nothing is sent until something subscribes, and
        // subscribing twice builds and sends two separate requests. subscribeOn at the end makes
        // this lambda run on the io scheduler.
        return Observable.create((ObservableOnSubscribe<Call<DrugsBoxSearchResultDtoBean>>) e -> {
            // The double-brace map captures the method arguments. Its keys are the JSON field
            // names the endpoint reads, and the int arguments go out as JSON numbers once the map
            // is wrapped in a JSONObject.
            HashMap<String, Object> hashMap = new HashMap<String, Object>() {{
                put("docUserId", docUserId);
                put("keyWord", keyWord);
                put("pageNo", 0);
                put("pageSize", 0);
                put("autoPageNo", autoPageNo);
                put("autoPageSize", autoPageSize);

            }};
            JSONObject jsonObject = new JSONObject(hashMap);
            // The request is typed to the reply bean so that its generic type matches the
            // converter set below and the Call type the stream declares.
            PostRequest<DrugsBoxSearchResultDtoBean> postRequest = OkGo.<DrugsBoxSearchResultDtoBean>post("https://api.medapp.example/api/services/app/goodList/DoctorSearch");
            // Tagging with this repository groups the request with the others it issues, so one
            // cancel by tag covers all of them.
            postRequest.tag(this);
            // JsonNetConvert is given the bean class so the body is parsed into the same type that
            // the transformers and map expect. upJson then sets the JSONObject as the request
            // body.
            postRequest.<DrugsBoxSearchResultDtoBean>converter(new
                    JsonNetConvert<DrugsBoxSearchResultDtoBean>(DrugsBoxSearchResultDtoBean.class))
                    .upJson(jsonObject);
            // adapt only wraps the request in a Call and does not execute it. The single Call is
            // emitted and the stream completed right away, leaving execution and parsing to the
            // transformers that follow.
            e.onNext(postRequest.adapt());
            e.onComplete();
        })
                .compose(ComposeRespone.<DrugsBoxSearchResultDtoBean>applyOkGoCall())
                .compose(ComposeRespone.<DrugsBoxSearchResultDtoBean>applyObservableRespone())
                .compose(ComposeRespone.<DrugsBoxSearchResultDtoBean>applyObservableError())
                .map(new Function<DrugsBoxSearchResultDtoBean, List<AbstractFlexibleItem>>() {
                    // Builds a new list for each reply, in the order the server sent the entries.
                    // An empty items list gives an empty result. If the reply lacks a result or
                    // the goods list, the NullPointerException from the getter chain is passed by
                    // map to subscribers as onError.
                    @Override
                    public List<AbstractFlexibleItem> apply(DrugsBoxSearchResultDtoBean drugsBoxQueryresultDtoBean) throws Exception {
                        List<AbstractFlexibleItem> list = new ArrayList<>();
                        for (DrugsBoxSearchResultDtoBean.ResultBean.MacineGoodsListBean.ItemsBeanXX itemsBeanXX :
                                drugsBoxQueryresultDtoBean.getResult().getMacineGoodsList().getItems()) {
                            // A fresh detail bean is made for each entry because
                            // DrugPrescriptionResultItem takes the ExpressGoodsDetailsBean shape,
                            // not the reply's ItemsBeanXX. The item receives the object first, and
                            // its fields are filled afterwards.
                            ExpressGoodsDetailsBean.ResultBean.ItemsBean detail = new ExpressGoodsDetailsBean.ResultBean.ItemsBean();
                            DrugPrescriptionResultItem item = new DrugPrescriptionResultItem().wihtMacineGoodsDetail(detail);
                            list.add(item);
                            detail.setAdd(itemsBeanXX.isIsAdd());
                            detail.setGoodId(itemsBeanXX.getId());
                            detail.setShopName(itemsBeanXX.getShopName());
                            // toUserId comes from the caller, not from the reply, and every row of
                            // one call carries the same value.
                            detail.setToUserId(toUserId);
                            detail.setSpec(itemsBeanXX.getSpec());
                            // Only the first image's URL is kept. Example: an entry with two
                            // images stores the first URL, and an entry with none stores an empty
                            // string rather than null.
                            detail.setImg(itemsBeanXX.getGoodImages().isEmpty() ? "" : itemsBeanXX.getGoodImages().get(0).getImgUrl());
                            detail.setBrand(itemsBeanXX.getBrand());
                            detail.setName(itemsBeanXX.getName());
                            detail.setStock(itemsBeanXX.getStock());
                            detail.setBusinessId(itemsBeanXX.getBusinessId());
                            detail.setDiscount(itemsBeanXX.getDiscount());
                            detail.setConsultingFee(itemsBeanXX.getConsultingFee());
                            detail.setState(itemsBeanXX.getState());
                            detail.setOwn(itemsBeanXX.isIsOwn());
                            // The ownership flag is also encoded as a number: an own shop gives 1
                            // and any other gives 2. This path leaves both fields consistent with
                            // isIsOwn.
                            detail.setShopManagementType(itemsBeanXX.isIsOwn() ? 1 : 2);
                            // Rows from this list always get the mechanic label, whatever their
                            // ownership flag. The tab search's case 3 repeats this rule.
                            detail.setDrugTypeName(R.string.tip_type_mechanic_title);
                        }
                        return list;
                    }
                })
                .subscribeOn(Schedulers.io());
    }

    /**
     * Same endpoint and reply type as getMacDrug, but paging goes in pageNo and pageSize while the
     * auto pair is sent as 0, and the loop reads GoodsList instead. Rows are labelled by ownership
     * rather than with the fixed mechanic title.
     */
    public Observable<List<AbstractFlexibleItem>> getGoodsDrug(String docUserId, String toUserId, String keyWord, int pageNo, int
            pageSize) {
        // As in getMacDrug, one Call is built and emitted for each subscriber, and nothing runs
        // until then.
        return Observable.create((ObservableOnSubscribe<Call<DrugsBoxSearchResultDtoBean>>) e -> {
            HashMap<String, Object> hashMap = new HashMap<String, Object>() {{
                put("docUserId", docUserId);
                put("keyWord", keyWord);
                put("pageNo", pageNo);
                put("pageSize", pageSize);
                put("autoPageNo", 0);
                put("autoPageSize", 0);

            }};
            JSONObject jsonObject = new JSONObject(hashMap);
            PostRequest<DrugsBoxSearchResultDtoBean> postRequest = OkGo.<DrugsBoxSearchResultDtoBean>post("https://api.medapp.example/api/services/app/goodList/DoctorSearch");
            postRequest.tag(this);
            postRequest.<DrugsBoxSearchResultDtoBean>converter(new
                    JsonNetConvert<DrugsBoxSearchResultDtoBean>(DrugsBoxSearchResultDtoBean.class))
                    .upJson(jsonObject);
            e.onNext(postRequest.adapt());
            e.onComplete();
        })
                .compose(ComposeRespone.<DrugsBoxSearchResultDtoBean>applyOkGoCall())
                .compose(ComposeRespone.<DrugsBoxSearchResultDtoBean>applyObservableRespone())
                .compose(ComposeRespone.<DrugsBoxSearchResultDtoBean>applyObservableError())
                .map(new Function<DrugsBoxSearchResultDtoBean, List<AbstractFlexibleItem>>() {
                    @Override
                    public List<AbstractFlexibleItem> apply(@NonNull DrugsBoxSearchResultDtoBean drugsBoxQueryresultDtoBean) throws
                            Exception {
                        List<AbstractFlexibleItem> list = new ArrayList<>();
                        // Items here are of the nested type ItemsBeanX, not the mac list's
                        // ItemsBeanXX, although the loop variable keeps the other name. The copied
                        // fields match getMacDrug's, only in a different order.
                        for (DrugsBoxSearchResultDtoBean.ResultBean.GoodsListBean.ItemsBeanX itemsBeanXX :
                                drugsBoxQueryresultDtoBean.getResult().getGoodsList().getItems()) {
                            ExpressGoodsDetailsBean.ResultBean.ItemsBean detail = new ExpressGoodsDetailsBean.ResultBean.ItemsBean();
                            DrugPrescriptionResultItem item = new DrugPrescriptionResultItem().wihtMacineGoodsDetail(detail);
                            list.add(item);
                            detail.setAdd(itemsBeanXX.isIsAdd());
                            detail.setGoodId(itemsBeanXX.getId());
                            detail.setShopName(itemsBeanXX.getShopName());
                            detail.setToUserId(toUserId);
                            detail.setSpec(itemsBeanXX.getSpec());
                            detail.setStock(itemsBeanXX.getStock());
                            detail.setImg(itemsBeanXX.getGoodImages().isEmpty() ? "" : itemsBeanXX.getGoodImages().get(0).getImgUrl());
                            detail.setBrand(itemsBeanXX.getBrand());
                            detail.setName(itemsBeanXX.getName());
                            detail.setBusinessId(itemsBeanXX.getBusinessId());
                            detail.setDiscount(itemsBeanXX.getDiscount());
                            detail.setConsultingFee(itemsBeanXX.getConsultingFee());
                            detail.setState(itemsBeanXX.getState());
                            detail.setOwn(itemsBeanXX.isIsOwn());
                            // As in getMacDrug, 1 marks an own shop and 2 any other.
                            detail.setShopManagementType(itemsBeanXX.isIsOwn() ? 1 : 2);
                            // The label follows ownership. Example: isIsOwn true picks the self
                            // title, and false picks the cooperation title.
                            detail.setDrugTypeName(itemsBeanXX.isIsOwn() ? R.string.tip_type_Self_title : R.string
                                    .tip_type_cooperation_title);
                        }
                        return list;
                    }
                })
                .subscribeOn(Schedulers.io());
    }

    /**
     * Searches the doctor-agent goods through a separate endpoint that takes only plain paging and
     * a keyword, without the auto pair. The reply entries themselves become
     * DoctorDrugAgentListItem rows, with their added state merged from DrugManager.
     */
    public Observable<List<AbstractFlexibleItem>> getAgentDrug(String docUserId, String toUserId, String keyWord, int pageNo, int
            pageSize) {
        // Same create, tag, convert and adapt sequence as the other searches, typed to
        // GetAgenttGoodsBean.
        return Observable.create((ObservableOnSubscribe<Call<GetAgenttGoodsBean>>) e -> {
            HashMap<String, Object> hashMap = new HashMap<String, Object>() {{
                put("docUserId", docUserId);
                put("pageNo", pageNo);
                put("pageSize", pageSize);
                put("keyWord", keyWord);
            }};
            JSONObject jsonObject = new JSONObject(hashMap);
            PostRequest<GetAgenttGoodsBean> postRequest = OkGo.<GetAgenttGoodsBean>post("https://api.medapp.example/api/services/app/doctorAgent/GetAgenttGoods");
            postRequest.tag(this);
            postRequest.<GetAgenttGoodsBean>converter(new JsonNetConvert<>(GetAgenttGoodsBean.class))
                    .upJson(jsonObject);
            e.onNext(postRequest.adapt());
            e.onComplete();
        })
                .compose(ComposeRespone.<GetAgenttGoodsBean>applyOkGoCall())
                .compose(ComposeRespone.<GetAgenttGoodsBean>applyObservableRespone())
                .compose(ComposeRespone.<GetAgenttGoodsBean>applyObservableError())
                .map(new Function<GetAgenttGoodsBean, List<AbstractFlexibleItem>>() {
                    @Override
                    public List<AbstractFlexibleItem> apply(@NonNull GetAgenttGoodsBean getAgenttGoodsBean) throws Exception {
                        List<AbstractFlexibleItem> list = new ArrayList<>();
                        // The ids already recorded for toUserId are read once per reply, before
                        // the loop, so each entry costs a set lookup instead of a new query.
                        Set<String> set = DrugManager.getInstance().queryGoodsIdByUserIdCollection(toUserId);
                        for (GetAgenttGoodsBean.ResultBean.ItemsBean itemsBean : getAgenttGoodsBean.getResult().getItems()) {
                            // This only ever raises isAdd. An id missing from the set keeps
                            // whatever flag the server sent. Example: with a set of {a, b},
                            // entries a and c leave a marked as added and c unchanged.
                            if (set.contains(itemsBean.getId())) {
                                itemsBean.setIsAdd(true);
                            }
                            // The parsed reply entry is changed in place and handed straight to
                            // the row, unlike the mac and goods paths, which copy into a new
                            // detail bean.
                            itemsBean.setToUserId(toUserId);
                            DoctorDrugAgentListItem item = new DoctorDrugAgentListItem().wihtGetAgenttGoodsBean(itemsBean);
                            list.add(item);
                        }
                        return list;
                    }
                })
                .subscribeOn(Schedulers.io());
    }

    /**
     * Searches goods outside the hospital for one businessId through its own endpoint. The
     * caller's pageNo is sent unchanged as skipCount and pageSize as maxResultCount. Example:
     * pageNo 2 with pageSize 10 sends skipCount 2 and maxResultCount 10, with no multiplication.
     */
    public Observable<List<AbstractFlexibleItem>> getHosOutDrug(String docUserId, String toUserId, String businessId, String
            keyWord, int pageNo, int pageSize) {
        return Observable.create((ObservableOnSubscribe<Call<GoodsHospitalOutBean>>) e -> {
            HashMap<String, Object> hashMap = new HashMap<String, Object>() {{
                put("docUserId", docUserId);
                put("businessId", businessId);
                put("skipCount", pageNo);
                put("maxResultCount", pageSize);
                put("keyWord", keyWord);
            }};
            JSONObject jsonObject = new JSONObject(hashMap);
            PostRequest<GoodsHospitalOutBean> postRequest = OkGo.<GoodsHospitalOutBean>post("https://api.medapp.example/api/services/app/goodList/SearchHosOutGoods");
            postRequest.tag(this);
            postRequest.<GoodsHospitalOutBean>converter(new JsonNetConvert<>(GoodsHospitalOutBean.class))
                    .upJson(jsonObject);
            e.onNext(postRequest.adapt());
            e.onComplete();
        })
                .compose(ComposeRespone.<GoodsHospitalOutBean>applyOkGoCall())
                .compose(ComposeRespone.<GoodsHospitalOutBean>applyObservableRespone())
                .compose(ComposeRespone.<GoodsHospitalOutBean>applyObservableError())
                .map(new Function<GoodsHospitalOutBean, List<AbstractFlexibleItem>>() {
                    @Override
                    public List<AbstractFlexibleItem> apply(@NonNull GoodsHospitalOutBean getAgenttGoodsBean) throws Exception {
                        List<AbstractFlexibleItem> list = new ArrayList<>();
                        // Entries are wrapped as parsed, with no copying, image trimming or
                        // added-state lookup.
                        for (GoodsHospitalOutBean.ResultBean.ItemsBean itemsBean : getAgenttGoodsBean.getResult().getItems()) {
                            SearchHospitalOutDetailItem item = new SearchHospitalOutDetailItem().wihtGoodsHospitalOutBean(itemsBean);
                            list.add(item);
                        }
                        return list;
                    }
                })
                .subscribeOn(Schedulers.io());
    }

    /**
     * Sends one request to the tab search endpoint, whose reply carries four lists. type is sent
     * to the server, while drugType is never sent and only chooses which list map reads. toUserid
     * is not sent either. It is stamped into the rows of cases 1 to 3 and used for the lookup in
     * case 2. skipCount and maxResultCount go out exactly as passed.
     */
    public Observable<List<AbstractFlexibleItem>> getSearchDrug(String userId, String toUserid, String keyWord, int type, int drugType,
                                                                int skipCount, int maxResultCount) {
        // As in the other searches, the request is built only on subscription and emitted as a
        // single unexecuted Call.
        return Observable.create((ObservableOnSubscribe<Call<SearchDrugBoxBean>>) e -> {
            HashMap<String, Object> hashMap = new HashMap<String, Object>() {{
                put("docUserId", userId);
                put("type", type);
                put("keyWord", keyWord);
                put("skipCount", skipCount);
                put("maxResultCount", maxResultCount);
            }};
            JSONObject jsonObject = new JSONObject(hashMap);
            PostRequest<SearchDrugBoxBean> postRequest = OkGo.<SearchDrugBoxBean>post("https://api.medapp.example/api/services/app/goodList/DocSearchGoodsWithTab");
            postRequest.tag(this);
            postRequest.<SearchDrugBoxBean>converter(new JsonNetConvert<>(SearchDrugBoxBean.class))
                    .upJson(jsonObject);
            e.onNext(postRequest.adapt());
            e.onComplete();
        })
                .compose(ComposeRespone.<SearchDrugBoxBean>applyOkGoCall())
                .compose(ComposeRespone.<SearchDrugBoxBean>applyObservableRespone())
                .compose(ComposeRespone.<SearchDrugBoxBean>applyObservableError())
                .map(new Function<SearchDrugBoxBean, List<AbstractFlexibleItem>>() {
                    @Override
                    public List<AbstractFlexibleItem> apply(@NonNull SearchDrugBoxBean getAgenttGoodsBean) throws Exception {
                        List<AbstractFlexibleItem> list = new ArrayList<>();
                        // Each case reads only its own list and ignores the other three. A
                        // drugType outside 1 to 4 falls to default and returns an empty list, even
                        // when the server sent results.
                        switch (drugType) {
                            case 1:
                                AbstractFlexibleItem item1;
                                // The common list is mapped the same way as getGoodsDrug,
                                // including the ownership-based label and shop management type.
                                for (SearchDrugBoxBean.ResultBean.CommListBean.ItemsBean itemsBeanXX :
                                        getAgenttGoodsBean.getResult().getCommList().getItems()) {
                                    ExpressGoodsDetailsBean.ResultBean.ItemsBean detail = new ExpressGoodsDetailsBean.ResultBean
                                            .ItemsBean();
                                    item1 = new DrugPrescriptionResultItem().wihtMacineGoodsDetail(detail);
                                    list.add(item1);
                                    detail.setAdd(itemsBeanXX.isIsAdd());
                                    detail.setGoodId(itemsBeanXX.getId());
                                    detail.setShopName(itemsBeanXX.getShopName());
                                    detail.setToUserId(toUserid);
                                    detail.setSpec(itemsBeanXX.getSpec());
                                    detail.setStock(itemsBeanXX.getStock());
                                    detail.setImg(itemsBeanXX.getGoodImages().isEmpty() ? "" : itemsBeanXX.getGoodImages().get(0)
                                            .getImgUrl());
                                    detail.setBrand(itemsBeanXX.getBrand());
                                    detail.setName(itemsBeanXX.getName());
                                    detail.setBusinessId(itemsBeanXX.getBusinessId());
                                    detail.setDiscount(itemsBeanXX.getDiscount());
                                    detail.setConsultingFee(itemsBeanXX.getConsultingFee());
                                    detail.setState(itemsBeanXX.getState());
                                    detail.setOwn(itemsBeanXX.isIsOwn());
                                    detail.setShopManagementType(itemsBeanXX.isIsOwn() ? 1 : 2);
                                    detail.setDrugTypeName(itemsBeanXX.isIsOwn() ? R.string.tip_type_Self_title : R.string
                                            .tip_type_cooperation_title);
                                }

                                break;
                            case 2:
                                // The added ids for toUserid are fetched once before the loop.
                                // Only this case reads them.
                                Set<String> set = DrugManager.getInstance().queryGoodsIdByUserIdCollection(toUserid);
                                AbstractFlexibleItem item2;
                                for (SearchDrugBoxBean.ResultBean.DocAgentListBean.ItemsBeanX itemsBeanXX : getAgenttGoodsBean
                                        .getResult()
                                        .getDocAgentList().getItems()) {
                                    // A new GetAgenttGoodsBean entry is built so that tab results
                                    // can reuse DoctorDrugAgentListItem, which takes that type and
                                    // not the tab reply's ItemsBeanX.
                                    GetAgenttGoodsBean.ResultBean.ItemsBean itemsBean = new GetAgenttGoodsBean.ResultBean.ItemsBean();
                                    // isAdd is set only when the id is in the local set. Unlike
                                    // getAgentDrug, no server-side flag is read here, so the local
                                    // record alone decides the added state.
                                    if (set.contains(itemsBeanXX.getId())) {
                                        itemsBean.setIsAdd(true);
                                    }
                                    itemsBean.setToUserId(toUserid);
                                    itemsBean.setId(itemsBeanXX.getId());
                                    itemsBean.setSpec(itemsBeanXX.getSpec());
                                    itemsBean.setPic(itemsBeanXX.getPic());
                                    itemsBean.setBrand(itemsBeanXX.getBrand());
                                    itemsBean.setName(itemsBeanXX.getName());
                                    itemsBean.setBusinessId(itemsBeanXX.getBusinessId());
                                    itemsBean.setStock(itemsBeanXX.getStock());
                                    itemsBean.setShopName(itemsBeanXX.getShopName());
                                    // The tab entry exposes a price, and it is stored in the
                                    // discount field the agent bean carries. Case 4 makes the same
                                    // mapping.
                                    itemsBean.setDiscount(itemsBeanXX.getPrice());
                                    itemsBean.setConsultingFee(itemsBeanXX.getConsultingFee());
                                    itemsBean.setState(itemsBeanXX.getState());
                                    itemsBean.setIsOwn(itemsBeanXX.isIsOwn());
                                    item2 = new DoctorDrugAgentListItem().wihtGetAgenttGoodsBean(itemsBean);
                                    list.add(item2);
                                }
                                break;
                            case 3:
                                // The mac list gets the fixed mechanic label, as in getMacDrug.
                                // Here the item is added at the end of the loop body, after the
                                // detail is filled, and not right after it is created.
                                for (SearchDrugBoxBean.ResultBean.MacListBean.ItemsBeanX itemsBeanXX : getAgenttGoodsBean.getResult()
                                        .getMacList().getItems()) {
                                    ExpressGoodsDetailsBean.ResultBean.ItemsBean detail = new ExpressGoodsDetailsBean.ResultBean
                                            .ItemsBean();
                                    DrugPrescriptionResultItem item = new DrugPrescriptionResultItem()
                                            .wihtMacineGoodsDetail(detail);
                                    detail.setGoodId(itemsBeanXX.getId());
                                    detail.setAdd(itemsBeanXX.isIsAdd());
                                    detail.setSpec(itemsBeanXX.getSpec());
                                    detail.setImg(itemsBeanXX.getGoodImages().isEmpty() ? "" : itemsBeanXX.getGoodImages().get(0)
                                            .getImgUrl());
                                    detail.setBrand(itemsBeanXX.getBrand());
                                    detail.setName(itemsBeanXX.getName());
                                    detail.setBusinessId(itemsBeanXX.getBusinessId());
                                    detail.setStock(itemsBeanXX.getStock());
                                    detail.setShopName(itemsBeanXX.getShopName());
                                    detail.setToUserId(toUserid);
                                    detail.setDiscount(itemsBeanXX.getDiscount());
                                    detail.setConsultingFee(itemsBeanXX.getConsultingFee());
                                    detail.setState(itemsBeanXX.getState());
                                    detail.setOwn(itemsBeanXX.isIsOwn());
                                    detail.setShopManagementType(itemsBeanXX.isIsOwn() ? 1 : 2);
                                    detail.setDrugTypeName(R.string.tip_type_mechanic_title);
                                    list.add(item);
                                }
                                break;
                            case 4:
                                AbstractFlexibleItem item3;
                                // Hospital-outside entries are copied into GoodsHospitalOutBean
                                // items so that the same SearchHospitalOutDetailItem row used by
                                // getHosOutDrug can show them.
                                for (SearchDrugBoxBean.ResultBean.HosOutListBean.ItemsBeanXX itemsBeanXX :
                                        getAgenttGoodsBean.getResult
                                                ().getHosOutList().getItems()) {
                                    GoodsHospitalOutBean.ResultBean.ItemsBean itemsBean = new GoodsHospitalOutBean.ResultBean
                                            .ItemsBean();
                                    itemsBean.setId(itemsBeanXX.getId());
                                    itemsBean.setSpec(itemsBeanXX.getSpec());
                                    // Rebuilds the image list with at most one entry. Example:
                                    // three images in give one out, with the first URL. No images
                                    // in give an empty list rather than null.
                                    List<GoodsHospitalOutBean.ResultBean.ItemsBean.GoodImagesBean> goodImages = new ArrayList<>();
                                    if (!itemsBeanXX.getGoodImages().isEmpty()) {
                                        GoodsHospitalOutBean.ResultBean.ItemsBean.GoodImagesBean goodImagesBean = new
                                                GoodsHospitalOutBean.ResultBean.ItemsBean.GoodImagesBean();
                                        goodImagesBean.setImgUrl(itemsBeanXX.getGoodImages().get(0).getImgUrl());
                                        goodImages.add(goodImagesBean);
                                    }
                                    itemsBean.setGoodImages(goodImages);
                                    itemsBean.setBrand(itemsBeanXX.getBrand());
                                    itemsBean.setName(itemsBeanXX.getName());
                                    itemsBean.setBusinessId(itemsBeanXX.getBusinessId());
                                    itemsBean.setStock(itemsBeanXX.getStock());
                                    itemsBean.setShopName(itemsBeanXX.getShopName());
                                    // Price again lands in the discount field. The agent-bean
                                    // notes for case 2 give the reason.
                                    itemsBean.setDiscount(itemsBeanXX.getPrice());
                                    itemsBean.setConsultingFee(itemsBeanXX.getConsultingFee());
                                    itemsBean.setState(itemsBeanXX.getState());
                                    itemsBean.setOwn(itemsBeanXX.isIsOwn());
                                    item3 = new SearchHospitalOutDetailItem().wihtGoodsHospitalOutBean(itemsBean);
                                    list.add(item3);
                                }
                                break;
                            // Unknown drugType values end here and leave the list empty.
                            default:
                                break;
                        }

                        return list;
                    }
                })
                .subscribeOn(Schedulers.io());
    }

    /**
     * Sends the same request to the same endpoint as getSearchDrug and reads the lists the same
     * way. The only difference is case 1, which builds its rows with the
     * DrugPrescriptionResultItem from the combination comm search package instead of the one
     * imported in this file. Cases 2 to 4 produce the same item types as getSearchDrug.
     */
    public Observable<List<AbstractFlexibleItem>> getSearchDrugMod(String userId, String toUserid, String keyWord, int type, int
            drugType,
                                                                   int skipCount, int maxResultCount) {
        // The request body and keys match getSearchDrug's, so both methods can serve the same tab
        // with different row classes.
        return Observable.create((ObservableOnSubscribe<Call<SearchDrugBoxBean>>) e -> {
            HashMap<String, Object> hashMap = new HashMap<String, Object>() {{
                put("docUserId", userId);
                put("type", type);
                put("keyWord", keyWord);
                put("skipCount", skipCount);
                put("maxResultCount", maxResultCount);
            }};
            JSONObject jsonObject = new JSONObject(hashMap);
            PostRequest<SearchDrugBoxBean> postRequest = OkGo.<SearchDrugBoxBean>post("https://api.medapp.example/api/services/app/goodList/DocSearchGoodsWithTab");
            postRequest.tag(this);
            postRequest.<SearchDrugBoxBean>converter(new JsonNetConvert<>(SearchDrugBoxBean.class))
                    .upJson(jsonObject);
            e.onNext(postRequest.adapt());
            e.onComplete();
        })
                .compose(ComposeRespone.<SearchDrugBoxBean>applyOkGoCall())
                .compose(ComposeRespone.<SearchDrugBoxBean>applyObservableRespone())
                .compose(ComposeRespone.<SearchDrugBoxBean>applyObservableError())
                .map(new Function<SearchDrugBoxBean, List<AbstractFlexibleItem>>() {
                    @Override
                    public List<AbstractFlexibleItem> apply(@NonNull SearchDrugBoxBean getAgenttGoodsBean) throws Exception {
                        List<AbstractFlexibleItem> list = new ArrayList<>();
                        // Same four-way choice as getSearchDrug. A drugType outside 1 to 4 returns
                        // an empty list.
                        switch (drugType) {
                            case 1:
                                AbstractFlexibleItem item1;
                                for (SearchDrugBoxBean.ResultBean.CommListBean.ItemsBean itemsBeanXX :
                                        getAgenttGoodsBean.getResult().getCommList().getItems()) {
                                    ExpressGoodsDetailsBean.ResultBean.ItemsBean detail = new ExpressGoodsDetailsBean.ResultBean
                                            .ItemsBean();
                                    // The fully qualified name selects the other package's
                                    // DrugPrescriptionResultItem. Both classes accept the same
                                    // ExpressGoodsDetailsBean through wihtMacineGoodsDetail.
                                    item1 = new com.selnovio.doctor.activity.combination.comm.search.DrugPrescriptionResultItem()
                                            .wihtMacineGoodsDetail(detail);
                                    list.add(item1);
                                    detail.setAdd(itemsBeanXX.isIsAdd());
                                    detail.setGoodId(itemsBeanXX.getId());
                                    detail.setShopName(itemsBeanXX.getShopName());
                                    detail.setToUserId(toUserid);
                                    detail.setSpec(itemsBeanXX.getSpec());
                                    detail.setStock(itemsBeanXX.getStock());
                                    detail.setImg(itemsBeanXX.getGoodImages().isEmpty() ? "" : itemsBeanXX.getGoodImages().get(0)
                                            .getImgUrl());
                                    detail.setBrand(itemsBeanXX.getBrand());
                                    detail.setName(itemsBeanXX.getName());
                                    detail.setBusinessId(itemsBeanXX.getBusinessId());
                                    detail.setDiscount(itemsBeanXX.getDiscount());
                                    detail.setConsultingFee(itemsBeanXX.getConsultingFee());
                                    detail.setState(itemsBeanXX.getState());
                                    detail.setOwn(itemsBeanXX.isIsOwn());
                                    detail.setShopManagementType(itemsBeanXX.isIsOwn() ? 1 : 2);
                                    detail.setDrugTypeName(itemsBeanXX.isIsOwn() ? R.string.tip_type_Self_title : R.string
                                            .tip_type_cooperation_title);
                                }

                                break;
                            case 2:
                                // As in getSearchDrug, the added ids are read once and are the
                                // only source for each row's isAdd.
                                Set<String> set = DrugManager.getInstance().queryGoodsIdByUserIdCollection(toUserid);
                                AbstractFlexibleItem item2;
                                for (SearchDrugBoxBean.ResultBean.DocAgentListBean.ItemsBeanX itemsBeanXX : getAgenttGoodsBean
                                        .getResult()
                                        .getDocAgentList().getItems()) {
                                    GetAgenttGoodsBean.ResultBean.ItemsBean itemsBean = new GetAgenttGoodsBean.ResultBean.ItemsBean();
                                    if (set.contains(itemsBeanXX.getId())) {
                                        itemsBean.setIsAdd(true);
                                    }
                                    itemsBean.setToUserId(toUserid);
                                    itemsBean.setId(itemsBeanXX.getId());
                                    itemsBean.setSpec(itemsBeanXX.getSpec());
                                    itemsBean.setPic(itemsBeanXX.getPic());
                                    itemsBean.setBrand(itemsBeanXX.getBrand());
                                    itemsBean.setName(itemsBeanXX.getName());
                                    itemsBean.setBusinessId(itemsBeanXX.getBusinessId());
                                    itemsBean.setStock(itemsBeanXX.getStock());
                                    itemsBean.setShopName(itemsBeanXX.getShopName());
                                    itemsBean.setDiscount(itemsBeanXX.getPrice());
                                    itemsBean.setConsultingFee(itemsBeanXX.getConsultingFee());
                                    itemsBean.setState(itemsBeanXX.getState());
                                    itemsBean.setIsOwn(itemsBeanXX.isIsOwn());
                                    item2 = new DoctorDrugAgentListItem().wihtGetAgenttGoodsBean(itemsBean);
                                    list.add(item2);
                                }
                                break;
                            case 3:
                                // This case is unchanged from getSearchDrug and keeps the imported
                                // DrugPrescriptionResultItem, so only case 1 switches packages.
                                for (SearchDrugBoxBean.ResultBean.MacListBean.ItemsBeanX itemsBeanXX : getAgenttGoodsBean.getResult()
                                        .getMacList().getItems()) {
                                    ExpressGoodsDetailsBean.ResultBean.ItemsBean detail = new ExpressGoodsDetailsBean.ResultBean
                                            .ItemsBean();
                                    DrugPrescriptionResultItem item = new DrugPrescriptionResultItem()
                                            .wihtMacineGoodsDetail(detail);
                                    detail.setGoodId(itemsBeanXX.getId());
                                    detail.setAdd(itemsBeanXX.isIsAdd());
                                    detail.setSpec(itemsBeanXX.getSpec());
                                    detail.setImg(itemsBeanXX.getGoodImages().isEmpty() ? "" : itemsBeanXX.getGoodImages().get(0)
                                            .getImgUrl());
                                    detail.setBrand(itemsBeanXX.getBrand());
                                    detail.setName(itemsBeanXX.getName());
                                    detail.setBusinessId(itemsBeanXX.getBusinessId());
                                    detail.setStock(itemsBeanXX.getStock());
                                    detail.setShopName(itemsBeanXX.getShopName());
                                    detail.setToUserId(toUserid);
                                    detail.setDiscount(itemsBeanXX.getDiscount());
                                    detail.setConsultingFee(itemsBeanXX.getConsultingFee());
                                    detail.setState(itemsBeanXX.getState());
                                    detail.setOwn(itemsBeanXX.isIsOwn());
                                    detail.setShopManagementType(itemsBeanXX.isIsOwn() ? 1 : 2);
                                    detail.setDrugTypeName(R.string.tip_type_mechanic_title);
                                    list.add(item);
                                }
                                break;
                            case 4:
                                AbstractFlexibleItem item3;
                                for (SearchDrugBoxBean.ResultBean.HosOutListBean.ItemsBeanXX itemsBeanXX :
                                        getAgenttGoodsBean.getResult
                                                ().getHosOutList().getItems()) {
                                    GoodsHospitalOutBean.ResultBean.ItemsBean itemsBean = new GoodsHospitalOutBean.ResultBean
                                            .ItemsBean();
                                    itemsBean.setId(itemsBeanXX.getId());
                                    itemsBean.setSpec(itemsBeanXX.getSpec());
                                    // At most one image is kept, as in getSearchDrug: the first
                                    // URL, or an empty list when there are none.
                                    List<GoodsHospitalOutBean.ResultBean.ItemsBean.GoodImagesBean> goodImages = new ArrayList<>();
                                    if (!itemsBeanXX.getGoodImages().isEmpty()) {
                                        GoodsHospitalOutBean.ResultBean.ItemsBean.GoodImagesBean goodImagesBean = new
                                                GoodsHospitalOutBean.ResultBean.ItemsBean.GoodImagesBean();
                                        goodImagesBean.setImgUrl(itemsBeanXX.getGoodImages().get(0).getImgUrl());
                                        goodImages.add(goodImagesBean);
                                    }
                                    itemsBean.setGoodImages(goodImages);
                                    itemsBean.setBrand(itemsBeanXX.getBrand());
                                    itemsBean.setName(itemsBeanXX.getName());
                                    itemsBean.setBusinessId(itemsBeanXX.getBusinessId());
                                    itemsBean.setStock(itemsBeanXX.getStock());
                                    itemsBean.setShopName(itemsBeanXX.getShopName());
                                    itemsBean.setDiscount(itemsBeanXX.getPrice());
                                    itemsBean.setConsultingFee(itemsBeanXX.getConsultingFee());
                                    itemsBean.setState(itemsBeanXX.getState());
                                    itemsBean.setOwn(itemsBeanXX.isIsOwn());
                                    item3 = new SearchHospitalOutDetailItem().wihtGoodsHospitalOutBean(itemsBean);
                                    list.add(item3);
                                }
                                break;
                            // No list is read for an unknown drugType, and the empty list is
                            // returned.
                            default:
                                break;
                        }

                        return list;
                    }
                })
                .subscribeOn(Schedulers.io());
    }
}
