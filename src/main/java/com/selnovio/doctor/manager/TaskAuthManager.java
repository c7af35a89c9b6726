/*
 * Asks the server whether a doctor may take prescription tasks and passes the Boolean answer to an
 * optional listener.
 */
package com.selnovio.doctor.manager;

import com.app.http.callback.JsonCallback;
import com.app.http.model.LzyResponse;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

public class TaskAuthManager {

    /**
     * doctorId serves only as the OkGo request tag, which lets callers cancel this request by that
     * tag. callBack may be null, because each handler returns early when it is.
     */
    public static void PrescribingPermissions(String doctorId, CallBack callBack) {
        OkGo.<LzyResponse<Boolean>>get("https://gateway.medshop.example/ms/api/wpm/app/rxTask/rxTaskAuth")
                .tag(doctorId)
                .execute(new JsonCallback<LzyResponse<Boolean>>() {

                    @Override
                    public void onStart(Request<LzyResponse<Boolean>, ? extends Request> request) {
                        super.onStart(request);
                    }

                    @Override
                    public void onSuccess(Response<LzyResponse<Boolean>> response) {
                        // A null result skips the listener's onSuccess, so the listener then hears
                        // only onFinish. The check also keeps the Boolean from being unboxed while
                        // null on its way into onSuccess(boolean).
                        if (response.body().result == null)
                            return;
                        if (callBack == null)
                            return;
                        callBack.onSuccess(response.body().result);
                    }

                    @Override
                    public void onError(Response<LzyResponse<Boolean>> response) {
                        super.onError(response);
                        if (callBack == null)
                            return;
                        // The message is taken from the response's exception, not from ErrRecorder
                        // as in the goods searches.
                        callBack.onError(response.getException().getMessage());
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        if (callBack == null)
                            return;
                        callBack.onFinish();
                    }
                });
    }

    public interface CallBack {
        void onSuccess(boolean result);

        void onError(String err);

        void onFinish();
    }
}
