/*
 * Fetches the logged-in member's balance from the server through one lazily created shared
 * instance and hands it to a caller-supplied CallBack. getBalance posts the request, shows the
 * activity's progress message when the request starts and closes it when it finishes, and forwards
 * success, error and finish to the callback. A balance is reported only when both the result and
 * its balance are non-empty.
 */
package com.selnovio.doctor.manager;

import com.app.base.BaseActivity;
import com.app.http.callback.JsonCallback;
import com.app.http.model.ErrRecorder;
import com.app.http.model.LzyResponse;
import com.app.im.db.model.login.LoginManager;
import com.app.library.utils.StringUtil;
import com.selnovio.doctor.activity.AccountBalanceActivity;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

//余额信息
public class BalanceManager {

    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a partly
     * built instance.
     */
    private static volatile BalanceManager mInstance;

    private BalanceManager() {
        // Refuses a second construction once the shared instance exists.
        if (mInstance != null) {
            throw new RuntimeException("Use getInstance() method to get the single instance of this class.");
        }
    }

    public static BalanceManager getInstance() {
        if (mInstance == null) {
            synchronized (BalanceManager.class) {
                // Checked again inside the lock so two threads that both saw null create only one
                // instance.
                if (mInstance == null) {
                    mInstance = new BalanceManager();
                }
            }
        }
        return mInstance;
    }


    public void getBalance(final BaseActivity baseActivity, CallBack callBack) {
        String url = "https://api.doctor-service.example/api/services/app/fiance/GetDoctorBalance?MemberId=" + LoginManager.getInstance().getLoginInfo().memberId;
        // Tagged with the activity's simple class name, so all requests from that activity class
        // share one tag.
        OkGo.<LzyResponse<AccountBalanceActivity.MyBalance>>post(url).tag(baseActivity.getClass().getSimpleName()).execute(new JsonCallback<LzyResponse<AccountBalanceActivity.MyBalance>>() {
            @Override
            public void onStart(Request<LzyResponse<AccountBalanceActivity.MyBalance>, ? extends Request> request) {
                super.onStart(request);
                baseActivity.showRequestMessage();
            }

            @Override
            public void onSuccess(Response<LzyResponse<AccountBalanceActivity.MyBalance>> response) {
                // An empty result or balance ends silently, with no onSuccess or onError, so the
                // caller sees only onFinish.
                if (StringUtil.isEmpty(response.body().result)) {
                    return;
                }
                if (StringUtil.isEmpty(response.body().result.balance)) {
                    return;
                }
                if (callBack != null) {
                    callBack.onSuccess(response.body().result.balance);
                }
            }

            @Override
            public void onError(Response<LzyResponse<AccountBalanceActivity.MyBalance>> response) {
                super.onError(response);
                if (callBack != null) {
                    // The message comes from the shared ErrRecorder, not from this response.
                    callBack.onError(ErrRecorder.getInstance().getErrorMsg());
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                baseActivity.closeRequestMessage();
                if (callBack != null) {
                    callBack.onFinish();
                }
            }
        });

    }


    //余额请求回调
    public interface CallBack {
        void onSuccess(String balance);

        void onError(String errMsg);

        void onFinish();
    }
}
