/*
 * Runs two kinds of goods search against the server and passes the parsed result to a listener
 * supplied by the caller. Callers reach one shared instance through getInstance. Each search
 * builds a JSON body from its arguments, posts it with OkGo, and relays the reply through an
 * anonymous JsonCallback. That callback shows the activity's request message on start and closes
 * it on finish, so the activity passed in must stay usable until the request ends. Results go to
 * SearchCallBack or ResultCallBack, depending on which overload was called.
 */
package com.selnovio.doctor.manager;

import com.app.base.BaseActivity;
import com.app.http.callback.JsonCallback;
import com.app.http.model.ErrRecorder;
import com.app.http.model.LzyResponse;
import com.app.im.db.model.login.LoginManager;
import com.selnovio.doctor.beans.ShelfChild;
import com.selnovio.doctor.beans.ShelfParent;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import java.io.Serializable;
import java.util.HashMap;

import org.json.JSONObject;

public class SearchGoodsManager implements Serializable {

    /**
     * Volatile so that a thread reading a non-null reference under the double-checked lock in
     * getInstance also sees a fully constructed instance.
     */
    private static volatile SearchGoodsManager mInstance;

    /**
     * Double-checked locking: the outer null test skips the lock once the instance exists, and the
     * inner test stops two threads that both passed the outer test from each creating an instance.
     */
    public static SearchGoodsManager getInstance() {
        if (mInstance == null) {
            synchronized (SearchGoodsManager.class) {
                if (mInstance == null) {
                    mInstance = new SearchGoodsManager();
                }
            }
        }
        return mInstance;
    }

    private SearchGoodsManager() {
        // Throws if an instance is already set, so a second construction, for example by
        // reflection after getInstance has run, fails instead of producing another object.
        if (mInstance != null) {
            throw new RuntimeException("Use getInstance() method to get the single instance of this class.");
        }
    }

    /**
     * 搜索门店商品
     *
     * @param name         模糊查询名（商品名称）
     * @param sorting      排序字段
     * @param skipCount    跳过多少行
     * @param maxCount     一次获取最大的记录数
     * @param doctorUserId
     */
    public void searchGoods(BaseActivity baseActivity, String name, String sorting, int skipCount, int maxCount, String doctorUserId, SearchCallBack callBack) {
        // The body mixes caller values with the logged-in member: doctorUserId is sent as unionId,
        // while DocUserId is read from the current login info, so a login must exist before this
        // runs. Paging is by offset: skipCount 20 with maxCount 10 asks for rows 21 to 30.
        // maxCount is sent under the key maxResultCount.
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("name", name);
        map.put("sorting", sorting);
        map.put("skipCount", skipCount);
        map.put("maxResultCount", maxCount);
        map.put("unionId", doctorUserId);
        map.put("DocUserId", LoginManager.getInstance().getLoginInfo().memberId);
        JSONObject jsonObject = new JSONObject(map);
        OkGo.<LzyResponse<ShelfChild>>post("https://api.medshop.example/api/services/app/goodList/GetGoodsSearchChecked")
                .upJson(jsonObject)
                .execute(new JsonCallback<LzyResponse<ShelfChild>>() {

                    @Override
                    public void onStart(Request<LzyResponse<ShelfChild>, ? extends Request> request) {
                        super.onStart(request);
                        // Runs before the request goes out, so the request message is visible for
                        // the whole call.
                        baseActivity.showRequestMessage();
                    }

                    @Override
                    public void onSuccess(Response<LzyResponse<ShelfChild>> response) {
                        callBack.onSuccess(response.body().result);
                    }

                    @Override
                    public void onError(Response<LzyResponse<ShelfChild>> response) {
                        super.onError(response);
                        // Reports the message held by ErrRecorder instead of reading the failed
                        // response itself.
                        callBack.onError(ErrRecorder.getInstance().getErrorMsg());
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // OkGo calls onFinish after onSuccess or onError, so the request message
                        // is closed and the listener's onFinish comes last in either case.
                        baseActivity.closeRequestMessage();
                        callBack.onFinish();
                    }
                });
    }

    /**
     * 搜索门共用商品
     *
     * @param keyWord    模糊查询名（商品名称）
     * @param pageNo     页码
     * @param pageSize   每页数量
     * @param docUserId
     * @param callBack
     */
    public void searchGoods(BaseActivity activity, String keyWord, int pageNo, int pageSize, String docUserId, ResultCallBack callBack) {
        // Paging here is by page number, unlike the offset paging of the other overload. isGet is
        // always sent as true, and docUserId comes only from the argument, not from the login
        // info.
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("keyWord", keyWord);
        map.put("pageNo", pageNo);
        map.put("pageSize", pageSize);
        map.put("docUserId", docUserId);
        map.put("isGet", true);
        JSONObject jsonObject = new JSONObject(map);
        OkGo.<LzyResponse<ShelfParent>>post("https://api.medshop.example/api/services/app/goodList/DoctorSearch")
                .upJson(jsonObject)
                .execute(new JsonCallback<LzyResponse<ShelfParent>>() {

                    @Override
                    public void onStart(Request<LzyResponse<ShelfParent>, ? extends Request> request) {
                        super.onStart(request);
                        activity.showRequestMessage();
                    }

                    @Override
                    public void onSuccess(Response<LzyResponse<ShelfParent>> response) {
                        callBack.onSuccess(response.body().result);
                    }

                    @Override
                    public void onError(Response<LzyResponse<ShelfParent>> response) {
                        super.onError(response);
                        callBack.onError(ErrRecorder.getInstance().getErrorMsg());
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        activity.closeRequestMessage();
                        callBack.onFinish();
                    }
                });
    }
    /**
     * Listener for the offset-based search: onSuccess receives a ShelfChild, and onFinish follows
     * either onSuccess or onError.
     */
    public interface SearchCallBack {
        void onSuccess(ShelfChild result);

        void onError(String err);

        void onFinish();
    }

    /**
     * Listener for the page-based search: onSuccess receives a ShelfParent, and onFinish follows
     * either onSuccess or onError.
     */
    public interface ResultCallBack {
        void onSuccess(ShelfParent result);

        void onError(String err);

        void onFinish();
    }


}
