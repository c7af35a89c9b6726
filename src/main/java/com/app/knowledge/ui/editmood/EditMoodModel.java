/*
 * Posts a mood in two chained steps on a background thread. The selected images are uploaded
 * first, then the mood text, user fields and uploaded image results are sent in one form POST.
 * Nothing runs until the returned Observable is subscribed, and results and errors are then
 * delivered on the Android main thread.
 */
package com.app.knowledge.ui.editmood;

import android.content.Context;
import android.text.TextUtils;

import com.app.http.media.MediaFileBean;
import com.app.http.model.JsonNetConvert;
import com.app.imagepicker.model.ImageItem;
import com.app.knowledge.ui.imp.ImageImp;
import com.app.mylibrary.BaseResponeBean;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class EditMoodModel implements EditMoodContract.Model {
    Gson mGson = new Gson();
    /**
     * Holds the application context so the model does not keep an activity alive.
     */
    Context mContext;

    public EditMoodModel(Context context) {
        mContext = context.getApplicationContext();
    }

    @Override
    public Observable<BaseResponeBean> sendMood(final List<ImageItem> imgs, final String content, final String userId, final String nickName) {
        Observable<BaseResponeBean> observable = Observable.create(new ObservableOnSubscribe<List<MediaFileBean>>() {
            @Override
            public void subscribe(ObservableEmitter<List<MediaFileBean>> e) throws Exception {
                // Runs on the io thread once subscribed; the list returned here is the single item
                // handed to the map step below.
                List<MediaFileBean> fileBeans = ImageImp.updateImage(mContext, imgs, mGson, this);
                e.onNext(fileBeans);
                e.onComplete();
            }
        }).map(new Function<List<MediaFileBean>, BaseResponeBean>() {
            @Override
            public BaseResponeBean apply(List<MediaFileBean> mediaFileBeans) throws Exception {
                /** 组装参数 */
                HttpParams params = new HttpParams();
                params.put("userId", userId);
                params.put("content", content);
                params.put("nickName", nickName);
                String images = "";
                if (!mediaFileBeans.isEmpty()) {
                    // Joins the upload results with commas and no trailing comma; results "a", "b"
                    // and "c" give "a,b,c".
                    for (int i = 0; i < mediaFileBeans.size(); i++) {
                        if (i == mediaFileBeans.size() - 1) {
                            images += mediaFileBeans.get(i).getResult();
                        } else {
                            images += mediaFileBeans.get(i).getResult() + ",";
                        }
                    }
                }
                // With no uploaded images, the images parameter is left out entirely rather than
                // sent empty.
                if (!TextUtils.isEmpty(images)) {
                    params.put("images", images);
                }
                // execute() blocks until the response arrives, which is acceptable because this
                // map runs on the io scheduler.
                Response<BaseResponeBean> response = OkGo.<BaseResponeBean>post("http://192.168.1.247:7070/apis/emotion/add")
                        .tag(this)
                        .params(params)
                        .converter(new JsonNetConvert<BaseResponeBean>(BaseResponeBean.class)).adapt().execute();
                // A null body becomes an exception, so the subscriber sees it through onError
                // rather than onNext.
                if (response.body() == null) {
                    throw new Exception("网络连失败");
                } else {
                    return response.body();
                }
            }
        });
        return observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
