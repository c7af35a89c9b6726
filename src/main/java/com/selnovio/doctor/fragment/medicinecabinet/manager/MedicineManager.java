/*
 * Wraps the network calls behind the medicine-cabinet prompt. isNeedPrompt first asks the server
 * whether a prompt applies, and only when it answers true does it fetch the old
 * common-prescription list. filterData then flattens that list into name and image pairs before
 * calling back, so every outcome reaches the caller through the same CallBack. cancelPrompt is a
 * separate call that reports its boolean result through ICallBack.
 */
package com.selnovio.doctor.fragment.medicinecabinet.manager;

import com.app.http.callback.JsonCallback;
import com.app.http.model.LzyResponse;
import com.app.im.db.model.login.LoginManager;
import com.app.library.utils.StringUtil;
import com.selnovio.doctor.fragment.medicinecabinet.bean.CommonlyPrescription;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

public class MedicineManager {


    public static void isNeedPrompt(final CallBack call) {
        OkGo.<LzyResponse<Boolean>>post("https://gateway.example/ms/api/wpm/app/oftenDrug/getIsExistDrugGroup")
                .execute(new JsonCallback<LzyResponse<Boolean>>() {
                    @Override
                    public void onStart(Request<LzyResponse<Boolean>, ? extends Request> request) {

                    }

                    @Override
                    public void onSuccess(Response<LzyResponse<Boolean>> response) {
                        // A null callback returns before the follow-up request, so nothing is
                        // fetched when nobody listens.
                        if (call == null) {
                            return;
                        }
                        // A true result chains into the list fetch, which reports through the same
                        // callback. False is reported at once, without a list.
                        if (response.body().result) {

                            MedicineManager.getOldCommonlyPrescription(call);

                        } else {
                            call.onSuccess(false, null);
                        }
                    }

                    @Override
                    public void onError(Response<LzyResponse<Boolean>> response) {
                        if (call == null) {
                            return;
                        }
                        // Only the exception message is passed on.
                        call.onError(response.getException().getMessage());


                    }
                });
    }

    /**
     * Fetches the current user's drug-box list in a single page. Both the cache callback and the
     * network callback hand the body's result to filterData.
     */
    private static void getOldCommonlyPrescription(final CallBack call) {

        HashMap<String, Object> stringObjectHashMap = new HashMap<>();
        stringObjectHashMap.put("docUserId", LoginManager.getInstance().getLoginInfo().memberId);
        stringObjectHashMap.put("drugBoxType", 1);
        stringObjectHashMap.put("skipCount", 0);
        // skipCount 0 together with Integer.MAX_VALUE as the maximum asks for every entry in one
        // page.
        stringObjectHashMap.put("maxResultCount", Integer.MAX_VALUE);
        JSONObject jsonObject = new JSONObject(stringObjectHashMap);
        // The response is cached under a fixed key for 1000 * 60 * 60 ms, which is one hour. With
        // IF_NONE_CACHE_REQUEST, a stored response is delivered through onCacheSuccess instead of
        // a new request.
        OkGo.<LzyResponse<CommonlyPrescription>>post("https://api.example/api/services/app/drugsBox/GetDrugBoxList")
                .cacheKey("OldCommonlyPrescription")
                .cacheTime(1000 * 60 * 60)
                .cacheMode(CacheMode.IF_NONE_CACHE_REQUEST)
                .upJson(jsonObject).execute(new JsonCallback<LzyResponse<CommonlyPrescription>>() {
            @Override
            public void onStart(Request<LzyResponse<CommonlyPrescription>, ? extends Request> request) {

            }

            @Override
            public void onCacheSuccess(Response<LzyResponse<CommonlyPrescription>> response) {
                // Cached and fresh responses take the same path, so the caller cannot tell which
                // one it got.
                MedicineManager.filterData(response.body().result, call);


            }

            @Override
            public void onSuccess(Response<LzyResponse<CommonlyPrescription>> response) {
                MedicineManager.filterData(response.body().result, call);

            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onError(Response<LzyResponse<CommonlyPrescription>> response) {
                if (call == null) {
                    return;
                }
                call.onError(response.getException().getMessage());
            }
        });


    }

    /**
     * Turns the response into display items. It checks the callback first, then reports false with
     * a null list for a missing or empty item list. Otherwise each non-null goodsInfo becomes one
     * Item, and the result is true only if at least one Item was built.
     */
    private static void filterData(CommonlyPrescription result, CallBack call) {

        if (call == null) {
            return;
        }

        if (result.commonList == null || result.commonList.items == null || result.commonList.items.isEmpty()) {
            call.onSuccess(false, null);
            return;
        }

        List<CommonlyPrescription.Item> list = new LinkedList<>();
        for (CommonlyPrescription.CommonList.Items items : result.commonList.items) {
            CommonlyPrescription.CommonList.Items.GoodsInfo goodsInfo = items.goodsInfo;
            if (goodsInfo == null) {
                continue;
            }
            CommonlyPrescription.Item item = new CommonlyPrescription.Item();

            String commonName = null;

            // Takes the value of the first property whose sysSign is tongyongming; later matches
            // are ignored.
            if (!StringUtil.isEmpty(goodsInfo.goodPropertyDto) && goodsInfo.goodPropertyDto.size() > 0) {
                for (CommonlyPrescription.CommonList.Items.GoodsInfo.GoodProperty goodProperty : goodsInfo.goodPropertyDto) {
                    if ("tongyongming".equals(goodProperty.sysSign)) {
                        commonName = goodProperty.goodPropertyValue;
                        break;
                    }
                }
            }

            String brand = StringUtil.isEmpty(goodsInfo.brand) ? "" : goodsInfo.brand;
            String name = StringUtil.isEmpty(goodsInfo.name) ? "" : goodsInfo.name;
            String spec = StringUtil.isEmpty(goodsInfo.spec) ? "" : goodsInfo.spec;


            // The brand is prefixed with no separator and the result is trimmed. For example,
            // brand "Acme" with no such property and name "Aspirin " gives "AcmeAspirin". A
            // non-empty property value replaces name.
            String nameText;
            if (!StringUtil.isEmpty(commonName)) {
                nameText = brand + commonName;
            } else {
                nameText = brand + name;
            }
            nameText = StringUtil.isEmpty(nameText) ? "" : nameText.trim();
            item.name = nameText;
            // Only the first image is used; with no images, url stays null.
            if (goodsInfo.goodImages != null && !goodsInfo.goodImages.isEmpty()) {
                item.url = goodsInfo.goodImages.get(0).imgUrl;
            }
            list.add(item);

        }

        // An input list in which every entry lacked goodsInfo also ends here, as false.
        if (list.isEmpty()) {
            call.onSuccess(false, null);
        } else {
            call.onSuccess(true, list);

        }


    }

    /**
     * Posts without a body and forwards the server's boolean, or the exception message on failure.
     * A null callback drops both.
     */
    public static void cancelPrompt(final ICallBack call) {
        OkGo.<LzyResponse<Boolean>>post("https://gateway.example/ms/api/wpm/app/oftenDrug/cancelPrompt")
                .execute(new JsonCallback<LzyResponse<Boolean>>() {
                    @Override
                    public void onStart(Request<LzyResponse<Boolean>, ? extends Request> request) {

                    }

                    @Override
                    public void onSuccess(Response<LzyResponse<Boolean>> response) {
                        if (call == null) {
                            return;
                        }
                        call.onSuccess(response.body().result);
                    }

                    @Override
                    public void onError(Response<LzyResponse<Boolean>> response) {
                        if (call == null) {
                            return;
                        }
                        call.onError(response.getException().getMessage());
                    }
                });
    }

    public interface ICallBack {
        void onSuccess(boolean result);

        void onError(String msg);
    }

    /**
     * Receives the outcome of isNeedPrompt, whether it was decided by the first check, by an empty
     * or unusable list, or by the list fetch.
     */
    public interface CallBack {

        /**
         * @param isNeed true  的情况下  list不为null
         */
        void onSuccess(boolean isNeed, List<CommonlyPrescription.Item> commonList);

        void onError(String msg);

    }
}
