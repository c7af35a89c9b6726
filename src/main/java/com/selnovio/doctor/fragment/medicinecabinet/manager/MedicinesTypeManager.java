/*
 * Loads medicine lists for the medicine cabinet screens and turns each response into
 * MedicinesTypeAdapter.ViewData rows, which it reports through CallBack; it also sends delete
 * requests. The two requestData overloads use OkGo: onSuccess or onError records the outcome in
 * fields of the anonymous callback, and onFinish passes it to the matching parseData. That
 * parseData calls onRequestError or onRequestSuccess, then onRequestFinish. The collection and
 * machine queries instead subscribe a TagObserver to MedicineDrugInstance or
 * MedicineCabinetCollectionInstance and hand its list straight to the CallBack. Requests carry the
 * caller's mTag, which OkGo and TagObserver use to group work by tag.
 */
package com.selnovio.doctor.fragment.medicinecabinet.manager;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.app.http.callback.JsonCallback;
import com.app.http.model.LzyResponse;
import com.app.mylibrary.utils.TagObserver;
import com.selnovio.doctor.beans.CommonBoolBean;
import com.selnovio.doctor.fragment.medicinecabinet.adapter.MedicinesTypeAdapter;
import com.selnovio.doctor.fragment.medicinecabinet.adapter.MedicinesTypeAdapter.ViewData;
import com.selnovio.doctor.fragment.medicinecabinet.bean.MultiResultBean;
import com.selnovio.doctor.fragment.medicinecabinet.bean.ResultBean;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.base.Request;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MedicinesTypeManager {
    /**
     * 医生常用
     */
    public void requestData(String mTag, int pageNo, int pageSize, final int medicinesType, final CallBack callBack) {
        Map<String, Object> pageItem = new HashMap<>();
        pageItem.put("pageNo", pageNo);
        pageItem.put("pageSize", pageSize);
        JSONObject itemJson = new JSONObject(pageItem);

        PostRequest<LzyResponse<ResultBean>> request = OkGo.<LzyResponse<ResultBean>>post("https://gateway.medbox.example/ms/api/wpm/app/oftenDrug/getOftenDrugList")
                .tag(mTag)
                .upJson(itemJson);

        request.execute(new JsonCallback<LzyResponse<ResultBean>>() {
            // These fields carry the outcome from onSuccess or onError to onFinish. Each call
            // creates its own anonymous callback, so two concurrent requests never share them.
            String mErr;
            ResultBean mResultBean;

            @Override
            public void onStart(Request<LzyResponse<ResultBean>, ? extends Request> request) {
                super.onStart(request);
            }

            @Override
            public void onSuccess(Response<LzyResponse<ResultBean>> response) {
                // A null result is allowed here, because parseData swaps in an empty ResultBean.
                mResultBean = response.body().result;
            }

            @Override
            public void onError(Response<LzyResponse<ResultBean>> response) {
                super.onError(response);
                // A non-empty error text makes parseData report onRequestError and drop the rows
                // it built.
                mErr = response.getException().toString();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // onFinish follows both success and error, so parseData, and through it the
                // CallBack, runs once per request.
                parseData(mResultBean, mErr, medicinesType, callBack);
            }
        });
    }

    /**
     * 删除医生常用
     */
    @SuppressLint("CheckResult")
    public void requestDelData(final String mTag, final String id) {
        // Sends the id as the last path segment of a GET request. The reply is not passed to any
        // caller.
        GetRequest<LzyResponse<Object>> request = OkGo.<LzyResponse<Object>>get("https://gateway.medbox.example/ms/api/wpm/app/oftenDrug/delOftenDrug/" + id)
                .tag(mTag);

        request.execute(new JsonCallback<LzyResponse<Object>>() {
            @Override
            public void onStart(Request<LzyResponse<Object>, ? extends Request> request) {
                super.onStart(request);
            }

            @Override
            public void onSuccess(Response<LzyResponse<Object>> response) {
            }

            @Override
            public void onError(Response<LzyResponse<Object>> response) {
                super.onError(response);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    /**
     * Null obj and null rows are replaced with empty values, so a failed or empty reply still runs
     * the loop zero times. It then reports an empty list, or the error if one was set.
     */
    private void parseData(ResultBean obj, String err, int itemType, CallBack callBack) {
        if (null == obj) {
            obj = new ResultBean();
        }
        {
            if (null == obj.rows) {
                obj.rows = new ArrayList<>();
            }
        }
        List<ViewData> goodsList = new ArrayList<>();
        for (ResultBean.Item item : obj.rows) {
            ViewData viewData = new ViewData();
            viewData.itemType = itemType;
            viewData.goodsId = item.productId;
            viewData.goodsUrl = item.titleImg;
            viewData.goodsName = item.goodsTitle;
            // The price text is parsed as a decimal and rounded away from zero to two places. For
            // example, "12.341" becomes "12.35" and "5" becomes "5.00".
            viewData.goodsPrice = new BigDecimal(item.price).setScale(2, BigDecimal.ROUND_UP).toString();
            viewData.goodsStock = item.stock;
            viewData.goodsState = item.shelfState;
            goodsList.add(viewData);
        }

        if (null != callBack) {
            // An error takes precedence over any rows. onRequestFinish follows in both cases, and
            // with a null callBack the result is dropped.
            if (!TextUtils.isEmpty(err)) {
                callBack.onRequestError(err);
            } else {
                callBack.onRequestSuccess(goodsList);
            }
            callBack.onRequestFinish();
        }
    }


    /**
     * 删除（健康选品单品、个人处方、辅助检查）
     */
    @SuppressLint("CheckResult")
    public void requestDelData(String mTag, String docUserId, int type, String goodsId) {
        // Maps type 2 to 5, as the drug box list request does, so list and delete use the same
        // category value.
        if (2 == type) {//辅助检查
            type = 5;
        }

        // The server receives goodsId as a one-element array together with docUserId and type.
        List<String> list = new ArrayList<>();
        list.add(goodsId);

        Map<String, Object> delData = new HashMap<>();
        delData.put("docUserId", docUserId);
        delData.put("goodsId", list);
        delData.put("type", type);
        JSONObject itemJson = new JSONObject(delData);

        PostRequest<LzyResponse<Object>> request = OkGo.<LzyResponse<Object>>post("https://api.medbox.example/api/services/app/drugsBox/DeleteByDisplay")
                .tag(mTag)
                .upJson(itemJson);

        request.execute(new JsonCallback<LzyResponse<Object>>() {
            @Override
            public void onStart(Request<LzyResponse<Object>, ? extends Request> request) {
                super.onStart(request);
            }

            @Override
            public void onSuccess(Response<LzyResponse<Object>> response) {
            }

            @Override
            public void onError(Response<LzyResponse<Object>> response) {
                super.onError(response);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    /**
     * 我的药箱
     */
    public void requestData(String mTag, int pageNo, int pageSize, String docUserId, final int medicinesType, final CallBack callBack) {
        // Only the outgoing drugBoxType is remapped. The original medicinesType still goes to
        // parseData, so a request for type 2 reads docAgentList.
        int drugBoxType = medicinesType;
        if (2 == medicinesType) {//辅助检查
            drugBoxType = 5;
        }

        Map<String, Object> pageItem = new HashMap<>();
        pageItem.put("docUserId", docUserId);
        pageItem.put("drugBoxType", drugBoxType);
        // pageNo is treated as 1-based and converted to an offset. For example, pageNo 3 with
        // pageSize 20 gives skipCount 40 and maxResultCount 20.
        pageItem.put("skipCount", (pageNo - 1) * pageSize);
        pageItem.put("maxResultCount", pageSize);
        JSONObject itemJson = new JSONObject(pageItem);

        PostRequest<LzyResponse<MultiResultBean>> request = OkGo.<LzyResponse<MultiResultBean>>post("https://api.medbox.example/api/services/app/drugsBox/GetDrugBoxList")
                .tag(mTag)
                .upJson(itemJson);

        request.execute(new JsonCallback<LzyResponse<MultiResultBean>>() {
            String mErr;
            MultiResultBean mResultBean;

            @Override
            public void onStart(Request<LzyResponse<MultiResultBean>, ? extends Request> request) {
                super.onStart(request);
            }

            @Override
            public void onSuccess(Response<LzyResponse<MultiResultBean>> response) {
                mResultBean = response.body().result;
            }

            @Override
            public void onError(Response<LzyResponse<MultiResultBean>> response) {
                super.onError(response);
                mErr = response.getException().toString();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                parseData(mResultBean, mErr, medicinesType, callBack);
            }
        });
    }

    /**
     * 我的药箱
     */
    private static void parseData(MultiResultBean obj, String err, int itemType, CallBack callBack) {
        if (null == obj) {
            obj = new MultiResultBean();
        }

        List<ViewData> goodsList = new ArrayList<>();
        switch (itemType) {
            case 2:
                if (null == obj.docAgentList) {
                    obj.docAgentList = new MultiResultBean.DocAgentListBean();
                }
                if (null == obj.docAgentList.items) {
                    obj.docAgentList.items = new ArrayList<>();
                }
                for (MultiResultBean.ItemBean.GoodsInfo goodsInfo : obj.docAgentList.items) {
                    // Entries of docAgentList are GoodsInfo objects with no wrapper. Null entries
                    // are skipped, and the image comes from pic instead of an image list.
                    if (null == goodsInfo) {
                        continue;
                    }
                    ViewData viewData = new ViewData();
                    viewData.itemType = itemType;
                    viewData.goodsId = goodsInfo.id;
                    viewData.goodsUrl = goodsInfo.pic;
                    // The display name joins brand, name and spec with no separator. Java string
                    // concatenation renders a null part as the text "null".
                    viewData.goodsName = goodsInfo.brand + goodsInfo.name + goodsInfo.spec;
                    // discount is used unchanged as the display price, with none of the rounding
                    // applied in the other parseData.
                    viewData.goodsPrice = goodsInfo.discount;
                    viewData.goodsStock = goodsInfo.stock;
                    viewData.goodsState = goodsInfo.state;
                    viewData.shopName = goodsInfo.shopName;
                    goodsList.add(viewData);
                }
                break;
            case 3:
                if (null == obj.macineList) {
                    obj.macineList = new MultiResultBean.MachineListBean();
                }
                if (null == obj.macineList.items) {
                    obj.macineList.items = new ArrayList<>();
                }
                for (MultiResultBean.ItemBean item : obj.macineList.items) {
                    // Wrapped items that lack goodsInfo produce no row.
                    if (null == item.goodsInfo) {
                        continue;
                    }
                    if (null == item.goodsInfo.goodImages) {
                        item.goodsInfo.goodImages = new ArrayList<>();
                    }
                    ViewData viewData = new ViewData();
                    viewData.itemType = itemType;
                    viewData.goodsId = item.goodsInfo.id;
                    // Only the first image is shown. An empty image list gives an empty URL.
                    viewData.goodsUrl = item.goodsInfo.goodImages.isEmpty() ? "" : item.goodsInfo.goodImages.get(0).imgUrl;
                    viewData.goodsName = item.goodsInfo.brand + item.goodsInfo.name + item.goodsInfo.spec;
                    viewData.goodsPrice = item.goodsInfo.discount;
                    viewData.goodsStock = item.goodsInfo.stock;
                    viewData.goodsState = item.goodsInfo.state;
                    viewData.shopName = item.goodsInfo.shopName;
                    goodsList.add(viewData);
                }
                break;
            case 4:
                if (null == obj.hosoutList) {
                    obj.hosoutList = new MultiResultBean.HosOutListBean();
                }
                if (null == obj.hosoutList.items) {
                    obj.hosoutList.items = new ArrayList<>();
                }
                // Same mapping as case 3, applied to hosoutList.
                for (MultiResultBean.ItemBean item : obj.hosoutList.items) {
                    if (null == item.goodsInfo) {
                        continue;
                    }
                    if (null == item.goodsInfo.goodImages) {
                        item.goodsInfo.goodImages = new ArrayList<>();
                    }
                    ViewData viewData = new ViewData();
                    viewData.itemType = itemType;
                    viewData.goodsId = item.goodsInfo.id;
                    viewData.goodsUrl = item.goodsInfo.goodImages.isEmpty() ? "" : item.goodsInfo.goodImages.get(0).imgUrl;
                    viewData.goodsName = item.goodsInfo.brand + item.goodsInfo.name + item.goodsInfo.spec;
                    viewData.goodsPrice = item.goodsInfo.discount;
                    viewData.goodsStock = item.goodsInfo.stock;
                    viewData.goodsState = item.goodsInfo.state;
                    viewData.shopName = item.goodsInfo.shopName;
                    goodsList.add(viewData);
                }
                break;
        }

        // Reports the same way as the other parseData: error or success, then onRequestFinish.
        if (null != callBack) {
            if (!TextUtils.isEmpty(err)) {
                callBack.onRequestError(err);
            } else {
                callBack.onRequestSuccess(goodsList);
            }
            callBack.onRequestFinish();
        }
    }

    /**
     * 删除机构药品
     */
    @SuppressLint("CheckResult")
    public void requestDelMachineData(String mTag, String id) {
        // Delegates the delete to MedicineDrugInstance. The emitted CommonBoolBean is ignored, and
        // there is no CallBack.
        MedicineDrugInstance.INSTANCE.delMachineOftenDrug(id)
                .subscribe(new TagObserver<CommonBoolBean>(mTag) {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }

                    @Override
                    public void onNext(CommonBoolBean commonBoolBean) {
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 查询医生收藏
     */
    @SuppressLint("CheckResult")
    public void requestCollectionData(String mTag, final CallBack callBack) {
        // The collection list arrives already as ViewData and skips parseData. This path calls
        // only onRequestSuccess or onRequestError and never onRequestFinish.
        MedicineCabinetCollectionInstance.INSTANCE.getCollectionGoodsList(null)
                .subscribe(new TagObserver<List<MedicinesTypeAdapter.ViewData>>(mTag) {

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (null != callBack) {
                            // The error text is the throwable's message, which can be null.
                            callBack.onRequestError(e.getMessage());
                        }
                    }

                    @Override
                    public void onNext(List<MedicinesTypeAdapter.ViewData> viewDataList) {
                        if (null != callBack) {
                            callBack.onRequestSuccess(viewDataList);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 查询机构药品
     */
    @SuppressLint("CheckResult")
    public void requestMachineData(String mTag, int pageNo, int pageSize, final CallBack callBack) {
        // pageNo and pageSize are forwarded unchanged. As with the collection query,
        // onRequestFinish is not called.
        MedicineDrugInstance.INSTANCE.getMedicineOftenDrugList(pageNo, pageSize)
                .subscribe(new TagObserver<List<MedicinesTypeAdapter.ViewData>>(mTag) {

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (null != callBack) {
                            callBack.onRequestError(e.getMessage());
                        }
                    }

                    @Override
                    public void onNext(List<MedicinesTypeAdapter.ViewData> viewDataList) {
                        if (null != callBack) {
                            callBack.onRequestSuccess(viewDataList);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    /**
     * The parseData paths call onRequestSuccess or onRequestError, then onRequestFinish. The
     * Rx-based queries call only the first two.
     */
    public interface CallBack {
        void onRequestSuccess(List<ViewData> viewDataList);

        void onRequestError(String error);

        void onRequestFinish();
    }
}
