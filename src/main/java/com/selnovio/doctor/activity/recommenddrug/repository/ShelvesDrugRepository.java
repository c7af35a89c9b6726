/*
 * Fetches paged goods lists from the remote goods service and turns each result into
 * flexible-adapter rows for the drug recommendation screens. Every method follows one path: put
 * the parameters in a map, make it the JSON body, emit an unexecuted OkGo Call, pass it through
 * the same three ComposeRespone transformers to get the parsed bean, then map each result item
 * into one row. All of this is subscribed on the io scheduler. Three methods post to the same
 * goods-type endpoint and differ only in the row class and drug-type value they attach.
 * getGoodsMac uses a shelf-based endpoint, and getGoodsHospitalOut a checked-shelves endpoint that
 * carries the logged-in doctor's id. The repository holds no state.
 */
package com.selnovio.doctor.activity.recommenddrug.repository;

import com.app.base.widget.eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import com.app.http.model.JsonNetConvert;
import com.app.im.compose.ComposeRespone;
import com.app.im.db.model.login.LoginManager;
import com.selnovio.doctor.R;
import com.selnovio.doctor.activity.combination.comm.CombinationDetailItem;
import com.selnovio.doctor.adapter.item.drug.ExpressDetailItem;
import com.selnovio.doctor.adapter.item.drug.HospitalOutDetailItem;
import com.selnovio.doctor.beans.ExpressGoodsDetailsBean;
import com.selnovio.doctor.beans.GoodsHospitalOutBean;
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

import org.json.JSONObject;

public class ShelvesDrugRepository {

    /**
     * Unlike the other methods, pageNo and pageSize are sent exactly as given rather than turned
     * into a skip count, and the result items become HospitalOutDetailItem rows.
     */
    public Observable<List<AbstractFlexibleItem>> getGoodsHospitalOut(
            final String unionId, final String businessId, final String goodsShelvesId, final int pageNo, final int pageSize){

        return Observable.create(new ObservableOnSubscribe<Call<GoodsHospitalOutBean>>() {

            @Override
            public void subscribe(ObservableEmitter<Call<GoodsHospitalOutBean>> emitter) throws Exception {


                Map<String,Object> maps = new HashMap<>();
                maps.put("unionId",unionId);
                maps.put("businessId",businessId);
                // The doctor id is read from LoginManager when the Observable is subscribed, on
                // the io thread, not when this method is called. If getLoginInfo() returns null,
                // the field access throws inside subscribe, and Observable.create passes that on
                // as onError.
                maps.put("DocUserId", LoginManager.getInstance().getLoginInfo().memberId);
                maps.put("goodsShelvesId",goodsShelvesId);
                maps.put("pageNo",pageNo);
                maps.put("pageSize",pageSize);

                // The JSONObject is built from the map, so keys put above become body fields, with
                // the int page values boxed as numbers.
                JSONObject jsonObj = new JSONObject(maps);
                String url = "https://api.medservice.example/api/services/app/goodList/GetGoodsByShelvesChecked";


                // tag(this) tags the request with the anonymous subscribe object, so every call to
                // this method gets a distinct tag.
                PostRequest<GoodsHospitalOutBean> request = OkGo.<GoodsHospitalOutBean>post(url)
                        .tag(this)
                        .upJson(jsonObj)
                        .converter(new JsonNetConvert<GoodsHospitalOutBean>(GoodsHospitalOutBean.class));
                // adapt() only wraps the request; the Call is executed downstream, and the
                // transformers hand the parsed GoodsHospitalOutBean to the map step.
                Call<GoodsHospitalOutBean> call = request.adapt();


                // Exactly one Call is emitted before completion, so the map below runs at most
                // once per subscription.
                emitter.onNext(call);
                emitter.onComplete();
            }

        }).compose(ComposeRespone.<GoodsHospitalOutBean>applyOkGoCall())
                .compose(ComposeRespone.<GoodsHospitalOutBean>applyObservableRespone())
                .compose(ComposeRespone.<GoodsHospitalOutBean>applyObservableError())
                .map(new Function<GoodsHospitalOutBean, List<AbstractFlexibleItem>>() {
                    @Override
                    public List<AbstractFlexibleItem> apply(GoodsHospitalOutBean goodsHospitalOutBean) throws Exception {

                        List<AbstractFlexibleItem> abstractFlexibleItems = new ArrayList<>();

                        // If the result or its item list is null, the access or the loop throws
                        // inside map, and RxJava delivers that as onError. An empty item list
                        // yields an empty row list.
                        List<GoodsHospitalOutBean.ResultBean.ItemsBean> itemsBeans = goodsHospitalOutBean.getResult().getItems();

                        // One row per item, in the order the server returned them.
                        for (GoodsHospitalOutBean.ResultBean.ItemsBean itemsBean : itemsBeans) {
                            HospitalOutDetailItem goodDetailItem = new HospitalOutDetailItem()
                                    .wihtGoodsHospitalOutBean(itemsBean);
                            abstractFlexibleItems.add(goodDetailItem);
                        }

                        return abstractFlexibleItems;
                    }
                })
                .subscribeOn(Schedulers.io());
    }


    /**
     * @param memberId memberId
     * @param pageNo   当前表索引
     * @param pageSize 当前数量
     * @return 在线诊疗购物车
     */
    public Observable<List<AbstractFlexibleItem>> getGoodsOnlineCombination(
            final String memberId, final String toUserId, final int goodsShelvesId, final int pageNo, final int pageSize){

        // Builds the combination cart list from the goods-type endpoint. The int shelf id goes
        // under the "type" key, and rows are ExpressDetailItem tagged with drug type 1000.
        return Observable.create(new ObservableOnSubscribe<Call<ExpressGoodsDetailsBean>>() {

            @Override
            public void subscribe( ObservableEmitter<Call<ExpressGoodsDetailsBean>> emitter) throws Exception {

                Map<String,Object> maps = new HashMap<>();
                maps.put("memberId",memberId);
                maps.put("type",goodsShelvesId);
                // pageNo is zero-based. For example, pageNo 0 with pageSize 20 gives skipCount 0
                // and maxResultCount 20, and pageNo 2 gives skipCount 40. The product uses int
                // arithmetic, so it wraps past Integer.MAX_VALUE.
                maps.put("skipCount",pageNo*pageSize);
                maps.put("maxResultCount",pageSize);
                JSONObject jsonObj = new JSONObject(maps);

                String url =
                        "https://api.medservice.example/api/services/app/goodList/GetGoodsListByGoodType";
                PostRequest<ExpressGoodsDetailsBean> request = OkGo.<ExpressGoodsDetailsBean>post(url)
                        .tag(this)
                        .upJson(jsonObj)
                        .converter(new JsonNetConvert<ExpressGoodsDetailsBean>(ExpressGoodsDetailsBean.class));
                Call<ExpressGoodsDetailsBean> call = request.adapt();

                emitter.onNext(call);
                emitter.onComplete();
            }
        }).compose(ComposeRespone.<ExpressGoodsDetailsBean>applyOkGoCall())
                .compose(ComposeRespone.<ExpressGoodsDetailsBean>applyObservableRespone())
                .compose(ComposeRespone.<ExpressGoodsDetailsBean>applyObservableError())
                .map(new Function<ExpressGoodsDetailsBean, List<AbstractFlexibleItem>>() {
                    @Override
                    public List<AbstractFlexibleItem> apply(ExpressGoodsDetailsBean expressGoodsDetailsBean) throws Exception {

                        List<AbstractFlexibleItem> abstractFlexibleItems = new ArrayList<>();
                        // A null result or item list makes this line or the loop throw, which ends
                        // the stream with onError; no partial list is emitted.
                        List<ExpressGoodsDetailsBean.ResultBean.ItemsBean> datas = expressGoodsDetailsBean.getResult().getItems();
                        for (ExpressGoodsDetailsBean.ResultBean.ItemsBean itemsBean : datas) {

                            // The row is built from the bean first, and the same bean is then
                            // stamped with the recipient id and a label below.
                            ExpressDetailItem goodDetailItem = new ExpressDetailItem()
                                    .wihtMacineGoodsDetail(itemsBean)
                                    .wihtDrugType(1000);

                            // Every bean is stamped with the toUserId passed to this method, not
                            // one from the server.
                            itemsBean.setToUserId(toUserId);

                            // Picks the label resource from shopManagementType: 1 selects the self
                            // title, 2 the cooperation title and 3 the other title. For example, a
                            // bean with type 2 gets tip_type_cooperation_title. Any other value
                            // leaves the bean's label as it was.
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

                            abstractFlexibleItems.add(goodDetailItem);

                        }

                        return abstractFlexibleItems;
                    }
                })
                .subscribeOn(Schedulers.io());
    }

    /**
     * @param memberId memberId
     * @param pageNo   当前表索引
     * @param pageSize 当前数量
     * @return 在线诊疗购物车
     */
    public Observable<List<AbstractFlexibleItem>> getGoodsOnlineCombinationMod(
            final String memberId, final String toUserId, final int goodsShelvesId, final int pageNo, final int pageSize){

        // Sends the same request body to the same endpoint as getGoodsOnlineCombination. The only
        // difference is that each item becomes a CombinationDetailItem tagged with drug type 1001.
        return Observable.create(new ObservableOnSubscribe<Call<ExpressGoodsDetailsBean>>() {

            @Override
            public void subscribe( ObservableEmitter<Call<ExpressGoodsDetailsBean>> emitter) throws Exception {

                Map<String,Object> maps = new HashMap<>();
                maps.put("memberId",memberId);
                maps.put("type",goodsShelvesId);
                // Same zero-based paging as above: pageNo 1 with pageSize 10 skips 10 items and
                // asks for 10 more.
                maps.put("skipCount",pageNo*pageSize);
                maps.put("maxResultCount",pageSize);
                JSONObject jsonObj = new JSONObject(maps);

                String url = "https://api.medservice.example/api/services/app/goodList/GetGoodsListByGoodType";
                PostRequest<ExpressGoodsDetailsBean> request = OkGo.<ExpressGoodsDetailsBean>post(url)
                        .tag(this)
                        .upJson(jsonObj)
                        .converter(new JsonNetConvert<ExpressGoodsDetailsBean>(ExpressGoodsDetailsBean.class));
                Call<ExpressGoodsDetailsBean> call = request.adapt();

                emitter.onNext(call);
                emitter.onComplete();
            }
        }).compose(ComposeRespone.<ExpressGoodsDetailsBean>applyOkGoCall())
                .compose(ComposeRespone.<ExpressGoodsDetailsBean>applyObservableRespone())
                .compose(ComposeRespone.<ExpressGoodsDetailsBean>applyObservableError())
                .map(new Function<ExpressGoodsDetailsBean, List<AbstractFlexibleItem>>() {
                    @Override
                    public List<AbstractFlexibleItem> apply(ExpressGoodsDetailsBean expressGoodsDetailsBean) throws Exception {

                        List<AbstractFlexibleItem> abstractFlexibleItems = new ArrayList<>();
                        List<ExpressGoodsDetailsBean.ResultBean.ItemsBean> datas = expressGoodsDetailsBean.getResult().getItems();
                        for (ExpressGoodsDetailsBean.ResultBean.ItemsBean itemsBean : datas) {

                            // This variant uses CombinationDetailItem rather than
                            // ExpressDetailItem, so the list is bound to a different row class.
                            CombinationDetailItem goodDetailItem = new CombinationDetailItem()
                                    .wihtMacineGoodsDetail(itemsBean)
                                    .wihtDrugType(1001);

                            itemsBean.setToUserId(toUserId);

                            // Same 1/2/3 label mapping as the other goods-type methods; unmatched
                            // types keep their existing label.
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

                            abstractFlexibleItems.add(goodDetailItem);

                        }

                        return abstractFlexibleItems;
                  }
                })
              .subscribeOn(Schedulers.io());
    }


    /**
     * @param memberId memberId
     * @param pageNo   当前表索引
     * @param pageSize 当前数量
     * @return 在线诊疗购物车
     */
    public Observable<List<AbstractFlexibleItem>> getGoodsOnline(final String memberId, final String toUserId, final int goodsShelvesId, final int pageNo, final int pageSize){

        // Same request as the two combination methods; the rows are ExpressDetailItem with drug
        // type 1.
        return Observable.create(new ObservableOnSubscribe<Call<ExpressGoodsDetailsBean>>() {

            @Override
            public void subscribe( ObservableEmitter<Call<ExpressGoodsDetailsBean>> emitter) throws Exception {

                Map<String,Object> maps = new HashMap<>();
                maps.put("memberId",memberId);
                maps.put("type",goodsShelvesId);
                // skipCount is pageNo times pageSize, for example 3 × 15 = 45 items skipped.
                maps.put("skipCount",pageNo*pageSize);
                maps.put("maxResultCount",pageSize);
                JSONObject jsonObj = new JSONObject(maps);

                String url = "https://api.medservice.example/api/services/app/goodList/GetGoodsListByGoodType";
                PostRequest<ExpressGoodsDetailsBean> request = OkGo.<ExpressGoodsDetailsBean>post(url)
                        .tag(this)
                        .upJson(jsonObj)
                        .converter(new JsonNetConvert<ExpressGoodsDetailsBean>(ExpressGoodsDetailsBean.class));
                Call<ExpressGoodsDetailsBean> call = request.adapt();

                emitter.onNext(call);
                emitter.onComplete();
            }
        }).compose(ComposeRespone.<ExpressGoodsDetailsBean>applyOkGoCall())
                .compose(ComposeRespone.<ExpressGoodsDetailsBean>applyObservableRespone())
                .compose(ComposeRespone.<ExpressGoodsDetailsBean>applyObservableError())
                .map(new Function<ExpressGoodsDetailsBean, List<AbstractFlexibleItem>>() {
                    @Override
                    public List<AbstractFlexibleItem> apply(ExpressGoodsDetailsBean expressGoodsDetailsBean) throws Exception {

                        List<AbstractFlexibleItem> abstractFlexibleItems = new ArrayList<>();
                        List<ExpressGoodsDetailsBean.ResultBean.ItemsBean> datas = expressGoodsDetailsBean.getResult().getItems();
                        for (ExpressGoodsDetailsBean.ResultBean.ItemsBean itemsBean : datas) {

                            ExpressDetailItem goodDetailItem = new ExpressDetailItem()
                                    .wihtMacineGoodsDetail(itemsBean)
                                    .wihtDrugType(1); // 在线诊疗

                            // The recipient id is set on the bean before the label is chosen, just
                            // as in the other goods-type methods.
                            itemsBean.setToUserId(toUserId);
                            // Label chosen from shopManagementType exactly as in
                            // getGoodsOnlineCombination.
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

                            abstractFlexibleItems.add(goodDetailItem);

                        }

                        return abstractFlexibleItems;
                    }
                })
                .subscribeOn(Schedulers.io());
    }

    /**
     * @param memberId memberId
     * @param pageNo   当前表索引
     * @param pageSize 当前数量
     * @return 机柜购物车
     */
    public Observable<List<AbstractFlexibleItem>> getGoodsMac(final String memberId,
                                                              final String toUserId, final String goodsShelvesId,
                                                              final int pageNo, final int pageSize){
        // Posts to the shelf-based endpoint instead of the goods-type one. The shelf id is a
        // String sent under "goodsShelves", not an int under "type".
        return Observable.create(new ObservableOnSubscribe<Call<ExpressGoodsDetailsBean>>() {

            @Override
            public void subscribe( ObservableEmitter<Call<ExpressGoodsDetailsBean>> emitter) throws Exception {

                Map<String,Object> maps = new HashMap<>();
                maps.put("memberId",memberId);
                maps.put("goodsShelves",goodsShelvesId);
                // Same paging rule: pageNo 0 fetches the first pageSize items.
                maps.put("skipCount",pageNo*pageSize);
                maps.put("maxResultCount",pageSize);
                JSONObject jsonObj = new JSONObject(maps);

                String url = "https://api.medservice.example/api/services/app/goodList/GetMacineGoodListByDocId";
                PostRequest<ExpressGoodsDetailsBean> request = OkGo.<ExpressGoodsDetailsBean>post(url)
                        .tag(this)
                        .upJson(jsonObj)
                        .converter(new JsonNetConvert<ExpressGoodsDetailsBean>(ExpressGoodsDetailsBean.class));
                Call<ExpressGoodsDetailsBean> call = request.adapt();

                emitter.onNext(call);
                emitter.onComplete();
            }
        }).compose(ComposeRespone.<ExpressGoodsDetailsBean>applyOkGoCall())
                .compose(ComposeRespone.<ExpressGoodsDetailsBean>applyObservableRespone())
                .compose(ComposeRespone.<ExpressGoodsDetailsBean>applyObservableError())
                .map(new Function<ExpressGoodsDetailsBean, List<AbstractFlexibleItem>>() {
                    @Override
                    public List<AbstractFlexibleItem> apply(ExpressGoodsDetailsBean expressGoodsDetailsBean) throws Exception {

                        List<AbstractFlexibleItem> abstractFlexibleItems = new ArrayList<>();
                        List<ExpressGoodsDetailsBean.ResultBean.ItemsBean> datas = expressGoodsDetailsBean.getResult().getItems();
                        for (ExpressGoodsDetailsBean.ResultBean.ItemsBean itemsBean : datas) {

                            // Each item becomes an ExpressDetailItem; the items are not split by
                            // shop management type.
                            ExpressDetailItem goodDetailItem = new ExpressDetailItem()
                                    .wihtMacineGoodsDetail(itemsBean)
                                    .wihtDrugType(3); // 机柜

                            itemsBean.setToUserId(toUserId);
                            // Every row gets the mechanic label whatever its shopManagementType,
                            // since this method has no switch.
                            itemsBean.setDrugTypeName(R.string.tip_type_mechanic_title);
                            abstractFlexibleItems.add(goodDetailItem);

                        }

                        return abstractFlexibleItems;
                    }
                })
                .subscribeOn(Schedulers.io());
    }

}
