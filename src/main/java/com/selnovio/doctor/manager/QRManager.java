/*
 * Handles follow and unfollow actions for a salesman's shop on behalf of an activity, starting
 * from a scanned QR string. The id is taken from the text after "?id=" in a URL-shaped string and
 * passed to the follow calls. Each request first shows the activity's loading dialog and closes it
 * in its terminal callbacks. Outcomes go out through ChatNotifyEmitter, not as return values. The
 * class is a lazily created singleton that keeps no per-request state.
 */
package com.selnovio.doctor.manager;

import android.annotation.SuppressLint;

import com.app.base.BaseActivity;
import com.app.http.model.BaseNetRespone;
import com.app.http.callback.JsonCallback;
import com.app.http.model.LzyResponse;
import com.app.im.notify.ChatNotifyEmitter;
import com.app.library.utils.StringUtil;
import com.app.mylibrary.utils.TagObserver;
import com.selnovio.doctor.beans.CommonStringBean;
import com.selnovio.doctor.manager.repository.DoctorSalesmanRepository;
import com.selnovio.doctor.manager.repository.ScanQrRepository;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class QRManager {

    /**
     * Volatile is required for the double-checked locking below, so another thread never sees a
     * half-built instance.
     */
    private static volatile QRManager mInstance;

    private QRManager() {
        // The constructor is private, so it can only run from inside the class or through
        // reflection; this throws once the singleton already exists.
        if (mInstance != null) {
            throw new RuntimeException("Use getInstance() method to get the single instance of this class.");
        }
    }

    public static QRManager getInstance() {
        if (null == mInstance) {
            synchronized (QRManager.class) {
                // The second check inside the lock stops two threads that both passed the outer
                // check from each creating an instance.
                if (null == mInstance) {
                    mInstance = new QRManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * 解析二维码字符串
     */
    public String parseNewQRStr(String contents) {
        if (!StringUtil.isEmpty(contents)) {
            if (contents.matches("[a-zA-z]+://[^\\s]*")) {
                Pattern p = Pattern.compile("\\?id=\\S+$");
                Matcher m = p.matcher(contents);
                if (m.find()) {
                    String s = m.group();
                    s = s.replace("?id=", "");
                    // 分享 业务员id
                    return s;
                }
            }
        }
        // Returned for empty input, text that is not URL-shaped, or a URL without a trailing
        // "?id=" value.
        return null;
    }

    /**
     * 扫描业务员 关注业务员
     */
    @SuppressLint("CheckResult")
    public void createNewDoctorSalesman(BaseActivity activity, String salemanId) {
        activity.showLoadingDialog("请稍后...");
        HashMap<String, String> map = new HashMap<>();
        map.put("salesmanId", salemanId);
        ScanQrRepository
                .INSTANCE
                .getScanSalesManResult(salemanId)
                .subscribe(new TagObserver<CommonStringBean>(activity) {
                    @Override
                    public void onNext(CommonStringBean stringCommonBean) {
                        // On either outcome, a non-empty result text from the server is shown;
                        // otherwise a default success or failure message is used.
                        if (stringCommonBean.isSuccess()) {
                            if (StringUtil.isEmpty(stringCommonBean.getResult())) {
                                ChatNotifyEmitter.favoriteSalesman(true, "关注店铺成功");
                            } else {
                                ChatNotifyEmitter.favoriteSalesman(true, stringCommonBean.getResult());
                            }
                        } else {
                            if (StringUtil.isEmpty(stringCommonBean.getResult())) {
                                ChatNotifyEmitter.favoriteSalesman(false, "关注店铺失败");
                            } else {
                                ChatNotifyEmitter.favoriteSalesman(false, stringCommonBean.getResult());
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // RxJava delivers only one terminal event, either error or complete, so
                        // both must close the request message and the dialog.
                        activity.closeRequestMessage();
                        activity.closeLoadingDialog();
                    }

                    @Override
                    public void onComplete() {
                        activity.closeRequestMessage();
                        activity.closeLoadingDialog();
                    }
                });
    }

    /**
     * 关注店铺，结果与扫码关注一样以 favoriteSalesman 通知
     */
    @SuppressLint("CheckResult")
    public void favoriteShop(BaseActivity activity, String userId, String businessId) {
        activity.showLoadingDialog("请稍后...");
        // Results are moved to the main thread so the dialog and notification calls run on the UI
        // thread.
        new DoctorSalesmanRepository()
                .favoriteShop(userId, businessId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new TagObserver<BaseNetRespone>(activity) {
                    @Override
                    public void onNext(BaseNetRespone respone) {
                        // Any emitted response counts as success; its contents are not inspected.
                        ChatNotifyEmitter.favoriteSalesman(true, "关注店铺成功");
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        activity.closeLoadingDialog();
                        // On failure the dialog is closed and a failure notification is sent;
                        // onComplete will not follow an error.
                        ChatNotifyEmitter.favoriteSalesman(false, "关注店铺失败");
                    }

                    @Override
                    public void onComplete() {
                        activity.closeLoadingDialog();
                    }
                });
    }

    /**
     * 取消关注店铺
     */
    public void cancelFavoriteShop(BaseActivity activity, String userId, String businessId) {
        activity.showLoadingDialog("请稍后...");
        String url = "https://api.service.example/api/services/app/favoriteShop/RemoveShop";
        // The user and shop ids are sent as the UserId and BusinessId query parameters of the
        // POST.
        url = url + "?UserId=" + userId + "&BusinessId=" + businessId;
        OkGo.<LzyResponse<String>>post(url)
                .tag(activity.getClass().getSimpleName())
                .execute(new JsonCallback<LzyResponse<String>>() {

                    // Each callback instance holds its own flag, which starts false; if onSuccess
                    // never runs, onFinish reports failure.
                    private boolean isSuccess;

                    @Override
                    public void onStart(Request<LzyResponse<String>, ? extends Request> request) {
                        super.onStart(request);
                        activity.showRequestMessage();
                    }

                    @Override
                    public void onSuccess(Response<LzyResponse<String>> response) {
                        isSuccess = true;
                    }

                    @Override
                    public void onError(Response<LzyResponse<String>> response) {
                        super.onError(response);
                        isSuccess = false;
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        activity.closeRequestMessage();
                        activity.closeLoadingDialog();
                        // onFinish runs after either onSuccess or onError, so it is the single
                        // place that clears the UI and reports the result.
                        ChatNotifyEmitter.cancelFavoriteBusiness(isSuccess);
                    }
                });
    }

}
