/*
 * Fetches paged drug lists from three remote endpoints and a local set of goods IDs, each wrapped
 * in an RxJava Observable that does its blocking work on the IO scheduler and delivers on the
 * Android main thread. Each list method builds a JSON body from its arguments and posts it
 * synchronously through OkGo with a JsonNetConvert converter. It then passes the response to
 * ExceptionUtils.checkException. When the body reports success, it turns each returned item into
 * an ExpressDetailItem that carries the target user ID and a label string resource. The box
 * endpoint pages by page number, while the two goods-list endpoints page by skip count and maximum
 * result count. The list is emitted after mapping and is empty when the body is missing or
 * unsuccessful.
 */
package com.selnovio.doctor.activity.recommenddrug.dragdetail;

import com.app.base.widget.eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import com.app.http.model.JsonNetConvert;
import com.app.im.manager.DrugManager;
import com.app.mylibrary.BaseResponeNetBean;
import com.app.mylibrary.utils.ExceptionUtils;
import com.selnovio.doctor.R;
import com.selnovio.doctor.adapter.item.drug.ExpressDetailItem;
import com.selnovio.doctor.beans.ExpressBoxGoodsDetailsBean;
import com.selnovio.doctor.beans.ExpressGoodsDetailsBean;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

@Deprecated
public class DrugDetailModel implements DrugDetailContract.Model {

    /**
     * Gson instance supplied by the caller; used here only as an argument to
     * ExceptionUtils.checkException in each list query.
     */
    Gson mGson;

    public DrugDetailModel(Gson gson) {
        mGson = gson;
    }

    /**
     * Loads one page of box goods for memberId. pageNo is sent unchanged, so the caller's first
     * page number is what the server receives. drugType is both sent as the type filter and used
     * to pick each item's label.
     */
    @Override
    public Observable<List<AbstractFlexibleItem>> getBoxGoodsDetails(String toUserId, String memberId, int drugType, int pageNo, int pageSize) {
        // Observable.create makes the query cold: nothing is sent until something subscribes, and
        // each new subscriber triggers its own request.
        return Observable.create(new ObservableOnSubscribe<List<AbstractFlexibleItem>>() {
            @Override
            public void subscribe(ObservableEmitter<List<AbstractFlexibleItem>> emitter) throws Exception {
                List<AbstractFlexibleItem> goodsDetailsBeans = new ArrayList<>();

                Map<String, Object> params = new HashMap<>();
                params.put("userId", memberId);
                params.put("type", drugType);
                params.put("pageNo", pageNo);
                params.put("pageSize", pageSize);

                JSONObject jsonObject = new JSONObject(params);

                // execute() is OkGo's blocking call, which is why subscribeOn(Schedulers.io())
                // below keeps it off the main thread; JsonNetConvert parses the body into
                // ExpressBoxGoodsDetailsBean.
                Response<ExpressBoxGoodsDetailsBean> response = OkGo.<ExpressBoxGoodsDetailsBean>post("https://api.example/api/services/app/drugsBox/GetByUserId")
                        .tag(this)
                        .upJson(jsonObject)
                        .converter(new JsonNetConvert<ExpressBoxGoodsDetailsBean>(ExpressBoxGoodsDetailsBean.class))
                        .adapt()
                        .execute();

                // Runs before the success check and receives the transport exception together with
                // the parsed body, which may be null when the request failed.
                ExceptionUtils.checkException(emitter, response.getException(), response.body(), mGson);

                // A null or unsuccessful body skips the mapping, so an empty list is emitted in
                // that case.
                if (response.body() != null && response.body().isSuccess()) {
                    for (ExpressBoxGoodsDetailsBean.ResultBean.ItemsBean itemsBean : response.body().getResult().getItems()) {
                        // Each box item is copied into the goods-list bean type so that box
                        // results and goods-list results reach ExpressDetailItem through the same
                        // wihtMacineGoodsDetail call.
                        ExpressGoodsDetailsBean.ResultBean.ItemsBean bean = new ExpressGoodsDetailsBean.ResultBean.ItemsBean();
                        bean.setGoodId(itemsBean.getGoodsId()); //商品ID ,
                        bean.setToUserId(toUserId);
                        bean.setSpec(itemsBean.getGoodsInfo().getSpec());                     // 规格,
                        // Falls back to an empty string when goodImages is empty; otherwise only
                        // the first image URL is kept.
                        bean.setImg(itemsBean.getGoodsInfo().getGoodImages().isEmpty() ? "" : itemsBean.getGoodsInfo().getGoodImages().get(0).getImgUrl());                     // 图,
                        bean.setBrand(itemsBean.getGoodsInfo().getBrand());                      // 品牌,
                        bean.setName(itemsBean.getGoodsInfo().getName());                       // 商品名称,
                        bean.setBusinessId(itemsBean.getGoodsInfo().getBusinessID());
                        bean.setStock(itemsBean.getGoodsInfo().getStock());                     // 药品库存,
                        bean.setShopName(itemsBean.getGoodsInfo().getShopName());               // 供应商名称,
                        bean.setDiscount(itemsBean.getGoodsInfo().getDiscount());                    // 商品折扣,
                        bean.setConsultingFee(itemsBean.getGoodsInfo().getConsultingFee());         // 问诊费,
                        bean.setState(itemsBean.getGoodsInfo().getState());                       // 商品状态,
                        // The shop management type is derived from the own flag: own goods become
                        // 1 and all others 2, the same values getGoodsListByGoodType reads from
                        // the server to choose a label.
                        bean.setShopManagementType(itemsBean.getGoodsInfo().isIsOwn() ? 1 : 2);


                        // drugType 3 always gets the mechanic label; any other type gets the Self
                        // or cooperation title, chosen by the same own flag as above.
                        switch (drugType) {
                            case 3:
                                bean.setDrugTypeName(R.string.tip_type_mechanic_title);
                                break;
                            default:
                                bean.setDrugTypeName(itemsBean.getGoodsInfo().isIsOwn() ? R.string.tip_type_Self_title : R.string.tip_type_cooperation_title);
                                break;
                        }

                        goodsDetailsBeans.add(new ExpressDetailItem().wihtMacineGoodsDetail(bean).wihtDrugType(drugType));
                    }
                }

                // The list is emitted once, whether or not it has items, and then the stream
                // completes.
                emitter.onNext(goodsDetailsBeans);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Loads one page of goods for memberId on the given shelf. Every item is tagged as drug type 3
     * and given the mechanic label, whatever its own data says.
     */
    @Override
    public Observable<List<AbstractFlexibleItem>> getMacineGoodListByDocId(String toUserId, String memberId, String goodsShelves, int pageNo, int pageSize) {

        return Observable.create(new ObservableOnSubscribe<List<AbstractFlexibleItem>>() {
            @Override
            public void subscribe(ObservableEmitter<List<AbstractFlexibleItem>> emitter) throws Exception {
                List<AbstractFlexibleItem> goodsDetailsBeans = new ArrayList<>();

                Map<String, Object> params = new HashMap<>();
                params.put("memberId", memberId);
                params.put("goodsShelves", goodsShelves);
                // Pages are zero-based here: with pageNo 2 and pageSize 20, the server skips 40
                // items and returns at most 20, so page 0 starts at the first item.
                params.put("skipCount", pageNo * pageSize);
                params.put("maxResultCount", pageSize);

                JSONObject jsonObject = new JSONObject(params);

                Response<ExpressGoodsDetailsBean> response = OkGo.<ExpressGoodsDetailsBean>post("https://api.example/api/services/app/goodList/GetMacineGoodListByDocId")
                        .tag(this)
                        .upJson(jsonObject)
                        .converter(new JsonNetConvert<ExpressGoodsDetailsBean>(ExpressGoodsDetailsBean.class))
                        .adapt()
                        .execute();

                ExceptionUtils.checkException(emitter, response.getException(), response.body(), mGson);

                if (response.body() != null && response.body().isSuccess()) {
                    for (ExpressGoodsDetailsBean.ResultBean.ItemsBean itemsBean : response.body().getResult().getItems()) {
                        goodsDetailsBeans.add(new ExpressDetailItem().wihtMacineGoodsDetail(itemsBean).wihtDrugType(3));
                        itemsBean.setToUserId(toUserId);
                        itemsBean.setDrugTypeName(R.string.tip_type_mechanic_title);
                    }
                }

                emitter.onNext(goodsDetailsBeans);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Loads one page of goods for memberId filtered by classType, paged by skip count like the
     * shelf query; every item is tagged as drug type 1.
     */
    @Override
    public Observable<List<AbstractFlexibleItem>> getGoodsListByGoodType(String toUserId, String memberId, int classType, int pageNo, int pageSize) {

        return Observable.create(new ObservableOnSubscribe<List<AbstractFlexibleItem>>() {
            @Override
            public void subscribe(ObservableEmitter<List<AbstractFlexibleItem>> emitter) throws Exception {
                List<AbstractFlexibleItem> goodsDetailsBeans = new ArrayList<>();

                Map<String, Object> params = new HashMap<>();
                params.put("memberId", memberId);
                params.put("type", classType);
                params.put("skipCount", pageNo * pageSize);
                params.put("maxResultCount", pageSize);

                JSONObject jsonObject = new JSONObject(params);

                Response<ExpressGoodsDetailsBean> response = OkGo.<ExpressGoodsDetailsBean>post("https://api.example/api/services/app/goodList/GetGoodsListByGoodType")
                        .tag(this)
                        .upJson(jsonObject)
                        .converter(new JsonNetConvert<ExpressGoodsDetailsBean>(ExpressGoodsDetailsBean.class))
                        .adapt()
                        .execute();

                ExceptionUtils.checkException(emitter, response.getException(), response.body(), mGson);

                if (response.body() != null && response.body().isSuccess()) {
                    for (ExpressGoodsDetailsBean.ResultBean.ItemsBean itemsBean : response.body().getResult().getItems()) {
                        goodsDetailsBeans.add(new ExpressDetailItem().wihtMacineGoodsDetail(itemsBean).wihtDrugType(1));
                        itemsBean.setToUserId(toUserId);

                        // The label follows the server's shopManagementType: 1 gives Self, 2
                        // cooperation and 3 other. Any other value leaves the label unset.
                        switch (itemsBean.getShopManagementType()) {
                            case 1:
                                itemsBean.setDrugTypeName(R.string.tip_type_Self_title);
                                break;
                            case 2:
                                itemsBean.setDrugTypeName(R.string.tip_type_cooperation_title);
                                break;
                            case 3:
                                itemsBean.setDrugTypeName(R.string.tip_type_other_title);
                                break;
                        }
                    }
                }

                emitter.onNext(goodsDetailsBeans);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Emits the Set<String> that DrugManager returns for toUserId, after drugType is converted by
     * drugTypeToOrderType; the lookup runs on the IO scheduler like the network queries.
     */
    @Override
    public Observable<Set<String>> getDrugGoods(String toUserId, int drugType) {
        return Observable.create(new ObservableOnSubscribe<Set<String>>() {
            @Override
            public void subscribe(ObservableEmitter<Set<String>> emitter) throws Exception {
                emitter.onNext(DrugManager.getInstance().queryGoodsIdByUserIdExpress(toUserId, DrugManager.drugTypeToOrderType(drugType)));
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
