/*
 * Fetches a single province code from the server and keeps it in a static field, so later calls
 * answer at once from memory without a request. The anonymous callback stores the code or the
 * error message in its own fields. It reports both together from onFinish, which OkGo runs after
 * either onSuccess or onError.
 */
package com.selnovio.doctor.activity.seek.manager;

import android.text.TextUtils;

import com.app.http.callback.JsonCallback;
import com.app.http.model.LzyResponse;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;

public class ProvinceCodeManager {
    // Cached after the first successful request
    private static String mProvinceCode;

    public static void requestCode(String tag, final CallBack callBack) {
        // A null or empty cached value counts as not yet fetched, so a server reply of null or an
        // empty string leads to a fresh request on the next call.
        if (!TextUtils.isEmpty(mProvinceCode)) {
            if (callBack != null) {
                callBack.onResult(mProvinceCode, null);
            }
            return;
        }
        OkGo.<LzyResponse<String>>get("https://gateway.example/ms/api/wpm/app/goods/getDocProvinceCode")
                .tag(tag)
                .execute(new JsonCallback<LzyResponse<String>>() {
                    String mCode;
                    String mErr;

                    @Override
                    public void onSuccess(Response<LzyResponse<String>> response) {
                        mCode = response.body().result;
                        mProvinceCode = mCode;
                    }

                    @Override
                    public void onError(Response<LzyResponse<String>> response) {
                        super.onError(response);
                        mErr = response.getException().getMessage();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        if (callBack != null) {
                            // After a success err is null, and after an error code is null, so
                            // callers can tell the two outcomes apart by which argument is set.
                            callBack.onResult(mCode, mErr);
                        }
                    }
                });
    }

    public interface CallBack {
        void onResult(String code, String err);
    }
}
