/*
 * Sends a recommended prescription to the server and reports the outcome through `CallBack`.
 * `request` turns each `Drug` into one detail map with product id, quantity, price, usage text and
 * a JSON usage form. It wraps those maps with the doctor id and diagnosis into a JSON body. It
 * then posts the body with OkGo. The OkGo callbacks forward the result string, the error message
 * and the finish signal to the caller's `CallBack` when one is given.
 */
package com.selnovio.doctor.activity.recipe.manager;

import com.app.http.callback.JsonCallback;
import com.app.http.model.LzyResponse;
import com.app.im.db.model.drug.Drug;
import com.app.library.utils.StringUtil;
import com.selnovio.doctor.activity.editrecipe.manager.DrugConverter;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.base.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class RecipeManager {

    /**
     * @param diagnostic 诊断
     */
    public static void request(String tag, List<Drug> drugs, String doctorId, String diagnostic, final CallBack callBack) {
        // Fixed endpoint; the whole payload goes in the JSON body, not in query parameters.
        String url = "https://gateway.clinic.example/ms/api/wpm/app/recomRx/addRecomRx";
        List<Object> details = new ArrayList<>();
        // One map per drug, in list order. An empty list still posts a request with an empty
        // `detailsVOS` array.
        for (Drug drug : drugs) {
            Map<String, Object> map = new HashMap<>();
            map.put("productId", drug.goodsId);
            map.put("number", drug.quantity);
            map.put("price", drug.price);
            // The same drug is sent twice: as readable text in `instructions`, and as a JSON
            // string in `useUetail`, both built by `DrugConverter`.
            map.put("instructions", DrugConverter.toTextString(drug));
            map.put("useUetail", DrugConverter.toJsonString(drug));
            // A null or empty remark is sent as "", so the key is always present.
            map.put("medicationRemark", StringUtil.isEmpty(drug.remark) ? "" : drug.remark);
            details.add(map);
        }
        Map<String, Object> formmap = new HashMap<>();
        formmap.put("userId", doctorId);
        formmap.put("diagnosis", diagnostic);
        formmap.put("detailsVOS", details);
        // `org.json` wraps the nested list and maps into a JSON array of objects.
        JSONObject jsonObject = new JSONObject(formmap);
        // The tag lets the caller cancel this request through OkGo by the same tag.
        OkGo.<LzyResponse<String>>post(url)
                .tag(tag)
                .upJson(jsonObject)
                .execute(new JsonCallback<LzyResponse<String>>() {

                    @Override
                    public void onStart(Request<LzyResponse<String>, ? extends Request> request) {
                        super.onStart(request);
                    }

                    @Override
                    public void onSuccess(Response<LzyResponse<String>> response) {
                        // A null callBack is allowed; the response is then dropped.
                        if (callBack == null)
                            return;
                        // Only the `result` field of the wrapped body reaches the caller.
                        callBack.onSuccess(response.body().result);
                    }

                    @Override
                    public void onError(Response<LzyResponse<String>> response) {
                        super.onError(response);
                        if (callBack == null)
                            return;
                        // Forwards the text of the exception OkGo attached to the failed response.
                        callBack.onError(response.getException().getMessage());
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // `onFinish` is forwarded after success or error, so callers can clear
                        // loading state there.
                        if (callBack == null)
                            return;
                        callBack.onFinish();
                    }
                });
    }

    /**
     * Caller-side listener for `request`; `request` itself invokes `onSuccess`, `onError` and
     * `onFinish`.
     */
    public interface CallBack {
        void onStart();

        void onSuccess(String msg);

        void onFinish();

        void onError(String msg);

    }
}
