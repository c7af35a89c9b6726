/*
 * Fetches drug goods details and availability from the backend and passes the results to
 * caller-supplied callbacks, while showing and hiding the activity's loading dialog and request
 * message. Single-item lookups come either from a direct OkGo POST or from Rx streams exposed by
 * the medicine cabinet and drug singletons, and each one hands a GoodsInfo to GoodsInfoCallBack.
 * The two list methods post a batch of goods ids and sort each returned GoodsInfo into off-shelf,
 * out-of-stock and full summary lists. They also add any requested Drug the server left out as
 * off-shelf, then pass all three lists to GoodsStateCallBack. The nested classes are the value
 * holders for those lists.
 */
package com.selnovio.doctor.manager;

import com.app.base.BaseActivity;
import com.app.http.callback.JsonCallback;
import com.app.http.model.ErrRecorder;
import com.app.http.model.LzyResponse;
import com.app.im.db.model.drug.Drug;
import com.app.library.utils.StringUtil;
import com.app.mylibrary.utils.TagObserver;
import com.selnovio.doctor.beans.GoodsInfo;
import com.selnovio.doctor.fragment.medicinecabinet.manager.MedicineCabinetCollectionInstance;
import com.selnovio.doctor.fragment.medicinecabinet.manager.MedicineDrugInstance;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Process-wide singleton with no mutable fields, so one instance can serve any number of
 * concurrent requests; each request keeps its own state inside its anonymous callback.
 */
public class GoodsInfoManager {

    private final static String TAG = "GoodsInfoManager";

    /**
     * In getGoodsInfo this fires only when the response carries a non-null result. In the Rx-based
     * lookups it fires once for each item the stream emits.
     */
    public interface GoodsInfoCallBack {
        void callBack(GoodsInfo goodsInfo);
    }

    /**
     * All three lists are created fresh on each successful response, so they are never null,
     * though any of them may be empty.
     */
    public interface GoodsStateCallBack {
        void callBack(List<GoodsState> stateList, List<GoodsStock> stockList, List<Goods> goodsList);
    }

    /**
     * volatile is needed for the double-checked locking in getInstance, so a thread reading a
     * non-null reference also sees a fully constructed object.
     */
    private static volatile GoodsInfoManager mInstance;

    private GoodsInfoManager() {
        // Throws if an instance already exists, so a second construction after getInstance has run
        // fails instead of producing another manager.
        if (mInstance != null) throw new RuntimeException("Use getInstance() method to get the single instance of this class.");
    }

    /**
     * The first null check avoids locking once the instance exists. The second check inside the
     * lock stops two threads that both saw null from each creating an instance.
     */
    public static GoodsInfoManager getInstance() {
        if (mInstance == null) {
            synchronized (GoodsInfoManager.class) {
                if (mInstance == null) {
                    mInstance = new GoodsInfoManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * The loading dialog opens before the request is built. The request is tagged with the
     * activity object itself, while the list methods below tag with the activity's class name.
     */
    public void getGoodsInfo(final BaseActivity baseActivity, String goodsId, final GoodsInfoCallBack callBack) {
        baseActivity.showLoadingDialog("\u8bf7\u7a0d\u540e...");
        String url = "https://api.doctor-app.example/api/services/app/goodList/GetAppGoodsInfo" + "?id=" + goodsId;
        OkGo.<LzyResponse<GoodsInfo>>post(url).tag(baseActivity).execute(new JsonCallback<LzyResponse<GoodsInfo>>() {
            @Override
            public void onStart(Request<LzyResponse<GoodsInfo>, ? extends Request> request) {
                super.onStart(request);
                baseActivity.showRequestMessage();
            }

            @Override
            public void onSuccess(Response<LzyResponse<GoodsInfo>> response) {
                // A null result ends here silently: the caller gets no callback and no message,
                // but onFinish still closes both overlays.
                if (response.body().result == null) return;
                if (callBack == null) return;
                callBack.callBack(response.body().result);
            }

            @Override
            public void onError(Response<LzyResponse<GoodsInfo>> response) {
                super.onError(response);
                // The message shown is whatever ErrRecorder holds when this runs, after the base
                // class handler has finished.
                String msg = ErrRecorder.getInstance().getErrorMsg();
                baseActivity.showMessage(msg);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // OkGo calls onFinish after either onSuccess or onError, so this single place
                // closes the overlays on both paths.
                baseActivity.closeRequestMessage();
                baseActivity.closeLoadingDialog();
            }
        });
    }

    /**
     * refresh is passed straight through to getGoodsDetail. The overlays open only when the
     * subscription starts, in onSubscribe, and close in either onComplete or onError, because an
     * Rx stream ends with exactly one of those.
     */
    public void getCollectionGoodsInfo(final BaseActivity baseActivity, String goodsId, boolean refresh, final GoodsInfoCallBack callBack) {
        MedicineCabinetCollectionInstance.INSTANCE.getGoodsDetail(goodsId, refresh).subscribe(new TagObserver<GoodsInfo>(baseActivity) {

            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                baseActivity.showLoadingDialog("\u8bf7\u7a0d\u540e...");
                baseActivity.showRequestMessage();
            }

            @Override
            public void onNext(GoodsInfo goodsInfo) {
                // If the stream emits more than one item, the callback runs once for each.
                if (callBack != null)
                    callBack.callBack(goodsInfo);
            }

            @Override
            public void onComplete() {
                baseActivity.closeRequestMessage();
                baseActivity.closeLoadingDialog();
            }

            @Override
            public void onError(Throwable e) {
                // This path closes the overlays itself because onComplete is not called after an
                // error.
                super.onError(e);
                String msg = ErrRecorder.getInstance().getErrorMsg();
                baseActivity.showMessage(msg);
                baseActivity.closeRequestMessage();
                baseActivity.closeLoadingDialog();
            }
        });
    }

    /**
     * Unlike getCollectionGoodsInfo, the loading dialog opens before subscribing, and only the
     * request message waits for onSubscribe.
     */
    public void getMacGoodsInfo(final BaseActivity baseActivity, String goodsId, final GoodsInfoCallBack callBack) {
        baseActivity.showLoadingDialog("\u8bf7\u7a0d\u540e...");
        MedicineDrugInstance.INSTANCE.getMacGoodsDetail(goodsId).subscribe(new TagObserver<GoodsInfo>(baseActivity) {
            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                baseActivity.showRequestMessage();
            }

            @Override
            public void onNext(GoodsInfo goodsInfo) {
                if (callBack != null)
                    callBack.callBack(goodsInfo);
            }

            @Override
            public void onComplete() {
                baseActivity.closeRequestMessage();
                baseActivity.closeLoadingDialog();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                String msg = ErrRecorder.getInstance().getErrorMsg();
                baseActivity.showMessage(msg);
                baseActivity.closeRequestMessage();
                baseActivity.closeLoadingDialog();
            }
        });
    }

    /**
     * drugList must be non-null, because its size is read on success. Only the first page is
     * requested, with up to 500 entries, so a larger id list comes back with at most what that one
     * page holds.
     */
    public void getGoodsMacState(final BaseActivity baseActivity, String docUserId, final List<Drug> drugList, List<String> goodIdList, final GoodsStateCallBack callBack) {
        baseActivity.showLoadingDialog("\u8bf7\u7a0d\u540e...");
        Map<String, Object> param = new HashMap<>();
        param.put("docUserId", docUserId);
        param.put("currentPage", 1);
        // The key is sent exactly as spelled here, alongside currentPage 1.
        param.put("pageSie", 500);
        param.put("goodIdList", goodIdList);
        JSONObject json = new JSONObject(param);

        // The tag is the activity's simple class name, so every request started from activities of
        // the same class shares one tag.
        OkGo.<LzyResponse<List<GoodsInfo>>>post("https://api.doctor-app.example/api/services/app/goodList/GetMacineGoodListInfo").tag(baseActivity.getClass().getSimpleName())
                .upJson(json)
                .execute(new JsonCallback<LzyResponse<List<GoodsInfo>>>() {
                    @Override
                    public void onStart(Request<LzyResponse<List<GoodsInfo>>, ? extends Request> request) {
                        super.onStart(request);
                        baseActivity.showRequestMessage();
                    }

                    @Override
                    public void onSuccess(Response<LzyResponse<List<GoodsInfo>>> response) {
                        // In this method the overlays close at the top of onSuccess and inside
                        // onError, because its onFinish does nothing extra.
                        baseActivity.closeRequestMessage();
                        baseActivity.closeLoadingDialog();
                        // A null result is treated as an empty list, so the missing-drug scan
                        // below still runs and can report every requested drug as off-shelf.
                        List<GoodsInfo> infoList = response.body().result;
                        if (infoList == null)
                            infoList = new ArrayList<>();
                        if (StringUtil.isEmpty(callBack))
                            return;
                        List<GoodsState> stateList = new ArrayList<>();
                        List<GoodsStock> stockList = new ArrayList<>();
                        List<Goods> goodsList = new ArrayList<>();
                        int len = infoList.size();
                        for (int i = 0; i < len; i++) {
                            GoodsInfo info = infoList.get(i);
                            // One GoodsInfo can land in several lists. For example, state 0 and
                            // stock 0 puts it in all three, while state 1 and stock 5 puts it only
                            // in goodsList.
                            if (info.state == 0) {
                                GoodsState state = new GoodsState();
                                state.id = info.id;
                                state.name = info.name;
                                state.state = info.state;
                                stateList.add(state);
                            }
                            // Any stock below 1, including a negative value, counts as out of
                            // stock.
                            if (info.stock < 1){
                                GoodsStock stock = new GoodsStock();
                                stock.id = info.id;
                                stock.name = info.name;
                                stock.stock = info.stock;
                                stockList.add(stock);
                            }
                            Goods goods = new Goods();
                            goods.id = info.id;
                            goods.name = info.name;
                            goods.state = info.state;
                            goods.stock = info.stock;
                            // The summary's price field is filled from the discount value, not
                            // from a separate price.
                            goods.price = info.discount;
                            goods.consultingFee = info.consultingFee;
                            goodsList.add(goods);
                        }
                        // drugs missing from the server result are reported with state 0
                        int dLen = drugList.size();
                        // The scan runs only when the counts differ. For example, drugs with
                        // goodsIds A, B and C against a server result of A and B give dLen 3 and
                        // len 2, so C is added with the drug's name. Each drug is compared with
                        // every result, dLen × len comparisons in all, and every returned info.id
                        // must be non-null for equals to work.
                        if (dLen != len) {
                            for (int i = 0; i < dLen; i++) {
                                Drug drug = drugList.get(i);
                                boolean isGoodsOff = true;
                                for (int j = 0; j < len; j++) {
                                    GoodsInfo info = infoList.get(j);
                                    if (info.id.equals(drug.goodsId)) {
                                        isGoodsOff = false;
                                        break;
                                    }
                                }
                                if (isGoodsOff) {
                                    GoodsState state = new GoodsState();
                                    state.id = drug.goodsId;
                                    state.name = drug.name;
                                    state.state = 0;
                                    stateList.add(state);
                                }
                            }
                        }
                        callBack.callBack(stateList, stockList, goodsList);
                    }

                    @Override
                    public void onError(Response<LzyResponse<List<GoodsInfo>>> response) {
                        super.onError(response);
                        String msg = ErrRecorder.getInstance().getErrorMsg();
                        baseActivity.showMessage(msg);
                        baseActivity.closeRequestMessage();
                        baseActivity.closeLoadingDialog();
                    }

                    // Only the base behaviour runs here, because the success and error handlers
                    // have already closed the overlays.
                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }
                });
    }

    /**
     * Same classification as getGoodsMacState, but it sends no docUserId, posts to a different
     * endpoint, and leaves closing the overlays to onFinish.
     */
    public void getGoodsState(final BaseActivity baseActivity, final List<Drug> drugList, List<String> goodIdList, final GoodsStateCallBack callBack) {
        baseActivity.showLoadingDialog("\u8bf7\u7a0d\u540e...");
        Map<String, Object> param = new HashMap<>();
        param.put("currentPage", 1);
        param.put("pageSie", 500);
        param.put("goodIdList", goodIdList);
        JSONObject json = new JSONObject(param);

        OkGo.<LzyResponse<List<GoodsInfo>>>post("https://api.doctor-app.example/api/services/app/goodList/GetGoodListInfo").tag(baseActivity.getClass().getSimpleName())
                .upJson(json)
                .execute(new JsonCallback<LzyResponse<List<GoodsInfo>>>() {
                    @Override
                    public void onStart(Request<LzyResponse<List<GoodsInfo>>, ? extends Request> request) {
                        super.onStart(request);
                        baseActivity.showRequestMessage();
                    }

                    @Override
                    public void onSuccess(Response<LzyResponse<List<GoodsInfo>>> response) {
                        List<GoodsInfo> infoList = response.body().result;
                        if (infoList == null)
                            infoList = new ArrayList<>();
                        if (StringUtil.isEmpty(callBack))
                            return;
                        List<GoodsState> stateList = new ArrayList<>();
                        List<GoodsStock> stockList = new ArrayList<>();
                        List<Goods> goodsList = new ArrayList<>();
                        int len = infoList.size();
                        for (int i = 0; i < len; i++) {
                            GoodsInfo info = infoList.get(i);
                            if (info.state == 0) {
                                GoodsState state = new GoodsState();
                                state.id = info.id;
                                state.name = info.name;
                                state.state = info.state;
                                stateList.add(state);
                            }
                            if (info.stock < 1){
                                GoodsStock stock = new GoodsStock();
                                stock.id = info.id;
                                stock.name = info.name;
                                stock.stock = info.stock;
                                stockList.add(stock);
                            }
                            Goods goods = new Goods();
                            goods.id = info.id;
                            goods.name = info.name;
                            goods.state = info.state;
                            goods.stock = info.stock;
                            goods.price = info.discount;
                            goods.consultingFee = info.consultingFee;
                            goodsList.add(goods);
                        }
                        // drugs missing from the server result are reported with state 0
                        int dLen = drugList.size();
                        if (dLen != len) {
                            for (int i = 0; i < dLen; i++) {
                                Drug drug = drugList.get(i);
                                boolean isGoodsOff = true;
                                for (int j = 0; j < len; j++) {
                                    GoodsInfo info = infoList.get(j);
                                    if (info.id.equals(drug.goodsId)) {
                                        isGoodsOff = false;
                                        break;
                                    }
                                }
                                if (isGoodsOff) {
                                    GoodsState state = new GoodsState();
                                    state.id = drug.goodsId;
                                    state.name = drug.name;
                                    state.state = 0;
                                    stateList.add(state);
                                }
                            }
                        }
                        callBack.callBack(stateList, stockList, goodsList);
                    }

                    @Override
                    public void onError(Response<LzyResponse<List<GoodsInfo>>> response) {
                        super.onError(response);
                        String msg = ErrRecorder.getInstance().getErrorMsg();
                        // Only the message is shown here; onFinish closes the overlays afterwards.
                        baseActivity.showMessage(msg);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Runs after both success and error, so the overlays close exactly once
                        // for each request.
                        baseActivity.closeRequestMessage();
                        baseActivity.closeLoadingDialog();
                    }
                });
    }

    /**
     * These are non-static inner classes, so code outside this manager needs an enclosing instance
     * to create one, as in getInstance().new GoodsState(). Entries made for drugs missing from the
     * server result have state 0 and take their name from the Drug.
     */
    public class GoodsState {
        public String id;
        public String name;
        public int state;
    }

    /**
     * Holds goods whose stock was below 1, so stock here is zero or negative.
     */
    public class GoodsStock {
        public String id;
        public String name;
        public int stock;
    }

    /**
     * Built for every returned GoodsInfo whatever its state or stock; price holds the discount
     * value.
     */
    public class Goods {
        public String id;
        public String name;
        public int state;
        public int stock;
        public double price;
        public int consultingFee;
    }
}
