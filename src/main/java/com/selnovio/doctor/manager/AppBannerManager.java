/*
 * Wraps two JSON POST requests to the banner service in RxJava Observables: one fetches banners
 * for a doctor user, the other reports a banner click. Each method builds its request body when
 * called, but creates the OkGo Call only on subscription and passes it through
 * ComposeRespone.applyOkGoCall().
 */
package com.selnovio.doctor.manager;

import com.app.http.model.BaseNetRespone;
import com.app.http.model.JsonNetConvert;
import com.app.im.compose.ComposeRespone;
import com.selnovio.doctor.beans.AppBannerBean;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.adapter.Call;

import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 横幅
 */
public class AppBannerManager {

    /**
     * Each subscription creates a new Call, so subscribing twice posts twice.
     */
    public static Observable<AppBannerBean> getAppBanner(String docUserId) {
        HashMap hashMap = new HashMap();
        // The map becomes the JSON body through JSONObject, so its keys are the request's field
        // names.
        hashMap.put("docUserId", docUserId);
        hashMap.put("channel", 1);
        return Observable.create(emitter -> {
            Call<BaseNetRespone<AppBannerBean>> response =
                    OkGo.<BaseNetRespone<AppBannerBean>>post("https://api.clinicapp.example/api/services/app/bannerManages/GetAppBanners")
                            .upJson(new JSONObject(hashMap))
                            .converter(new JsonNetConvert<BaseNetRespone<AppBannerBean>>(AppBannerBean.class)).adapt();
            // The Call object itself is emitted, not a response, for the composed transformer
            // downstream.
            emitter.onNext(response);
            emitter.onComplete();
        })
                .compose((ObservableTransformer) ComposeRespone.applyOkGoCall())
                .compose(ComposeRespone.applyDataErrorAsync());
    }

    /**
     * Unlike getAppBanner, this keeps the raw BaseNetRespone type, has no data-error step, and
     * subscribes on the io scheduler.
     */
    public static Observable<BaseNetRespone> bannerClick(String userId, String bannerId) {
        HashMap hashMap = new HashMap();
        hashMap.put("userId", userId);
        hashMap.put("bannerId", bannerId);
        return Observable.create(emitter -> {
            Call<BaseNetRespone> response =
                    OkGo.<BaseNetRespone>post("https://api.clinicapp.example/api/services/app/bannerManages/BannerClick")
                            .upJson(new JSONObject(hashMap))
                            .converter(new JsonNetConvert<BaseNetRespone>(BaseNetRespone.class)).adapt();

            emitter.onNext(response);
            emitter.onComplete();
        })
                .compose((ObservableTransformer) ComposeRespone.applyOkGoCall())
                .subscribeOn(Schedulers.io());
    }
}
