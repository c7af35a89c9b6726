/*
 * Posts a list of product ids as a JSON array and turns the returned stock records into a map
 * keyed by product id. It hands that map to a StockCallBack together with an opaque extra object
 * the caller supplied. Success and error each reach the callback, and onFinish is forwarded after
 * either, so callers can clean up in one place. A null callback still lets the request run, but
 * its results are dropped.
 */
package com.selnovio.doctor.activity.seek.manager;

import com.app.http.callback.JsonCallback;
import com.app.http.model.LzyResponse;
import com.app.http.utils.Convert;
import com.selnovio.doctor.activity.seek.bean.DrugStockBean;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.base.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DrugStockManager {

    /**
     * ids is serialized as-is, tag groups the request so it can be cancelled through OkGo, and
     * extra is passed back unchanged so the caller can tell which request a result belongs to.
     */
    public void requestData(String tag, final Object extra, List<String> ids, final StockCallBack callback) {
        ((PostRequest)OkGo.post("https://gateway.example/ms/api/wpm/app/goods/getProductStock")
                .tag(tag))
                .upJson(Convert.toJson(ids))
                .execute(new JsonCallback<LzyResponse<List<DrugStockBean>>>() {
                    @Override
                    public void onStart(Request<LzyResponse<List<DrugStockBean>>, ? extends Request> request) {
                        super.onStart(request);
                    }

                    @Override
                    public void onSuccess(Response<LzyResponse<List<DrugStockBean>>> response) {
                        if (callback == null) {
                            return;
                        }
                        List<DrugStockBean> list = response.body().result;
                        // A missing result list becomes an empty one, so the callback still fires,
                        // with an empty map, instead of being skipped.
                        if (list == null) {
                            list = new ArrayList<>();
                        }
                        Map<String, ResultData> resultData = new HashMap<>();
                        // If a product id appears twice, only its last record is kept, because put
                        // replaces the earlier entry.
                        for (DrugStockBean bean : list) {
                            resultData.put(bean.productId, new ResultData(bean.productId, bean.stock, bean.shelfState, bean.isOften));
                        }
                        callback.onSuccess(extra, resultData);
                    }

                    @Override
                    public void onError(Response<LzyResponse<List<DrugStockBean>>> response) {
                        super.onError(response);
                        if (callback == null) {
                            return;
                        }
                        // Only the exception message is passed on, and a Throwable message can
                        // itself be null.
                        callback.onError(response.getException().getMessage());
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        if (callback != null) {
                            callback.onFinish();
                        }
                    }
                });
    }

    public interface StockCallBack {

        void onSuccess(Object extra, Map<String, ResultData> resultData);

        void onError(String err);

        void onFinish();
    }

    /**
     * Per-product stock snapshot built from one response record; isAdd carries that record's
     * isOften flag.
     */
    public static class ResultData {
        public String goodsId;
        public String goodsStock;
        public String goodsState;
        public boolean isAdd;

        public ResultData(String goodsId, String goodsStock, String goodsState, boolean isAdd) {
            this.goodsId = goodsId;
            this.goodsStock = goodsStock;
            this.goodsState = goodsState;
            this.isAdd = isAdd;
        }
    }
}
