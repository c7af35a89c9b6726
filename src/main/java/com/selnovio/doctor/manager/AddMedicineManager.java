/*
 * Posts one request that adds a drug, identified by id in the URL path, and relays each OkGo
 * lifecycle step to an optional callback: start, success with the boolean result, error message,
 * and finish.
 */
package com.selnovio.doctor.manager;

import com.app.http.callback.JsonCallback;
import com.app.http.model.LzyResponse;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

/**
 * 添加常用药
 */
public class AddMedicineManager {

    /**
     * The tag is a string chosen by the caller, so OkGo can group or cancel requests by it. drugId
     * is appended to the path as given, without encoding.
     */
    public void requestAddMedicine(String tag, String drugId, CallBack callBack) {
        OkGo.<LzyResponse<Boolean>>post("https://gateway.clinicapp.example/ms/api/wpm/app/oftenDrug/addOftenDrug/" + drugId)
                .tag(tag)
                .execute(new JsonCallback<LzyResponse<Boolean>>() {
                    @Override
                    public void onStart(Request<LzyResponse<Boolean>, ? extends Request> request) {
                        super.onStart(request);
                        if (callBack == null) {
                            return;
                        }
                        callBack.onStart();
                    }

                    @Override
                    public void onSuccess(Response<LzyResponse<Boolean>> response) {
                        if (callBack == null) {
                            return;
                        }
                        // Passes the unboxed Boolean from the body, so a success reply must carry
                        // a result.
                        callBack.onSuccess(response.body().result);
                    }

                    @Override
                    public void onError(Response<LzyResponse<Boolean>> response) {
                        super.onError(response);
                        if (callBack == null) {
                            return;
                        }
                        // The message comes from the exception OkGo attached to the failed
                        // response.
                        callBack.onError(response.getException().getMessage());
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        if (callBack == null) {
                            return;
                        }
                        callBack.onFinish();
                    }

                });
    }

    /**
     * Calls arrive in this order: onStart, then onSuccess or onError, then onFinish. None of them
     * fire when the callback is null.
     */
    public interface CallBack {

        void onStart();

        void onSuccess(boolean isAdd);

        void onError(String message);

        void onFinish();
    }
}
