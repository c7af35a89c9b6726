/*
 * Fetches one prescription task by id over HTTP through OkGo, parsed as an LzyResponse wrapping a
 * DevelopmentBean.Row, and relays the request's start, success, error and finish to a CallBack.
 * Success and error hand back this manager, so a caller can read the content string it was built
 * with to tell requests apart.
 */
package com.selnovio.doctor.activity.development.manager;

import com.app.http.callback.JsonCallback;
import com.app.http.model.LzyResponse;
import com.selnovio.doctor.activity.development.bean.DevelopmentBean;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

/**
 * @Description 开方service
 */
public class PrescribeManager {
    /**
     * Set only by the constructor; request never reads it, and it reaches the caller through the
     * manager passed to the callbacks.
     */
    public String content;


    public PrescribeManager() {
    }

    public PrescribeManager(String content) {
        this.content = content;
    }

    /**
     * The request URL is url with taskId appended directly, so url must already end where that
     * value belongs. The tag lets OkGo cancel this request by tag.
     */
    public void request(String tag, String url, String taskId, PrescribeManager.CallBack callBack) {

        OkGo.<LzyResponse<DevelopmentBean.Row>>get(url + taskId)
                .tag(tag)
                .execute(new JsonCallback<LzyResponse<DevelopmentBean.Row>>() {
                    @Override
                    public void onStart(Request<LzyResponse<DevelopmentBean.Row>, ? extends Request> request) {
                        super.onStart(request);
                        // A null callBack still runs the request; each hook then stops after any
                        // super call.
                        if (callBack == null) return;
                        callBack.onStart();
                    }

                    @Override
                    public void onSuccess(Response<LzyResponse<DevelopmentBean.Row>> response) {
                        if (callBack == null) return;
                        // Delivers only the result field of the parsed body.
                        callBack.onSuccess(PrescribeManager.this, response.body().result);
                    }

                    @Override
                    public void onError(Response<LzyResponse<DevelopmentBean.Row>> response) {
                        super.onError(response);
                        if (callBack == null) return;
                        // Passes only the exception's message text.
                        callBack.onError(PrescribeManager.this, response.getException().getMessage());
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        if (callBack == null) return;
                        callBack.onFinish();
                    }
                });
    }


    public interface CallBack {
        void onStart();

        void onSuccess(PrescribeManager manager, DevelopmentBean.Row result);

        void onError(PrescribeManager manager, String errorMsg);

        void onFinish();
    }
}
