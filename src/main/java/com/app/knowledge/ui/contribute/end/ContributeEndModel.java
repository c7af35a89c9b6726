/*
 * Handles the network side of the last contribution step. Each public method returns an RxJava
 * Observable that does its blocking OkGo work on the IO scheduler and delivers results on the
 * Android main thread. The three post methods share one pipeline. ImageImp uploads the selected
 * images first, and getParams maps the resulting MediaFileBean list to a parameter map. Fields for
 * the article kind are then added, and the map is sent as a JSON body to the article-add endpoint.
 * A null response body is thrown as an exception, so subscribers get onError instead of a null
 * item.
 */
package com.app.knowledge.ui.contribute.end;

import android.content.Context;
import android.text.TextUtils;

import com.app.http.media.MediaFileBean;
import com.app.http.model.JsonNetConvert;
import com.app.imagepicker.model.ImageItem;
import com.app.knowledge.bean.CategoryBean;
import com.app.knowledge.ui.imp.ImageImp;
import com.app.knowledge.ui.sendquestion.SendQuestionModel;
import com.app.mylibrary.BaseResponeBean;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Keeps only the application context and one Gson, and no per-request state. Every Observable it
 * returns is built with Observable.create, so each new subscription runs the upload and the
 * request again.
 */
public class ContributeEndModel implements ContributeEndContract.Model {
    Context mContext;
    /**
     * One shared instance, passed to every ImageImp.updateImage call.
     */
    Gson mGson = new Gson();

    //app的唯一类型，请不要修改
    private static final int APP_ADD_TYPE = 1;
    /**
     * Values for the feeType field: postContentFree sends 1 and postContentCharge sends 2.
     */
    private static final int FEETYPE_FREE = 1;
    private static final int FEETYPE_CHARGE = 2;


    /**
     * Values for the articleFrom field: the reprint path sends 1, and the free and charged paths
     * send 2.
     */
    private static final int ARTICLEFROM_REPRINT = 1;
    private static final int ARTICLEFROM_ORIGINAL = 2;

    public ContributeEndModel(Context context) {
        // Keeps the application context rather than the caller's, so a model that outlives a
        // screen does not hold on to its Activity.
        mContext = context.getApplicationContext();
    }


    /**
     * Uploads only and emits the uploaded list once, then completes. Any exception thrown by
     * updateImage reaches the subscriber as onError.
     */
    @Override
    public Observable<List<MediaFileBean>> updateImg(final List<ImageItem> imgs) {
        return Observable.create(new ObservableOnSubscribe<List<MediaFileBean>>() {
            @Override
            public void subscribe(ObservableEmitter<List<MediaFileBean>> emitter) throws Exception {
                emitter.onNext(ImageImp.updateImage(mContext, imgs, mGson, this));
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<List<CategoryBean.ModelsBean.ArticleCategoryListBean>> getCategoryList() {
        return Observable.create(new ObservableOnSubscribe<List<CategoryBean.ModelsBean.ArticleCategoryListBean>>() {
            @Override
            public void subscribe(ObservableEmitter<List<CategoryBean.ModelsBean.ArticleCategoryListBean>> emitter) throws Exception {
                // execute() blocks until the response arrives, which is why it runs inside
                // subscribe on the IO scheduler.
                Response<CategoryBean> bean = OkGo.<CategoryBean>post("http://192.168.1.247:7070/apis/acc/list")
                        .tag(SendQuestionModel.class)
                        .converter(new JsonNetConvert<CategoryBean>(CategoryBean.class))
                        .adapt().execute();

                if (bean.body() == null) {
                    throw new Exception("网络连失败");
                }

                // Emits exactly one list and then completes. A body whose models part is missing
                // throws here and surfaces as onError.
                emitter.onNext(bean.body().getModels().getArticleCategoryList());
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Reprint post: articleFrom is 1, and the reprint author, link and source fields are added to
     * the shared parameters.
     */
    @Override
    public Observable<BaseResponeBean> postContentReproduced(final List<ImageItem> imgs, final String title, final String content, final String userId,
                                                             final String nickName, final String categroyId,
                                                             final String author, final String resource, final String link) {
        return Observable.create(new ObservableOnSubscribe<List<MediaFileBean>>() {
            @Override
            public void subscribe(ObservableEmitter<List<MediaFileBean>> emitter) throws Exception {
                emitter.onNext(ImageImp.updateImage(mContext, imgs, mGson, this));
                emitter.onComplete();
            }
        }).map(new Function<List<MediaFileBean>, BaseResponeBean>() {
            @Override
            public BaseResponeBean apply(List<MediaFileBean> mediaFileBeans) throws Exception {
                // Runs on the IO thread because the upstream subscribeOn(io) covers this map and
                // no observeOn comes before it.
                HashMap<String, Object> map = getParams(mediaFileBeans, title, content, userId, ARTICLEFROM_REPRINT, nickName, categroyId);
                map.put("reprintAuthor", author);
                map.put("reprintLink", link);
                map.put("reprintResource", resource);
                map.put("feeType", APP_ADD_TYPE);

                // The map becomes the request body. Integer values such as addType and articleFrom
                // stay JSON numbers, not strings.
                JSONObject jsonObject = new JSONObject(map);
                // Blocking call inside map. The image upload has already finished, so the images
                // field carries the uploaded results.
                Response<BaseResponeBean> bean = OkGo.<BaseResponeBean>post("http://192.168.1.247:7070/apis/article/add")
                        .tag(this)
                        .upJson(jsonObject)
                        .converter(new JsonNetConvert<BaseResponeBean>(BaseResponeBean.class))
                        .adapt().execute();

                // Turns a missing body into onError, so the presenter's onNext never receives
                // null.
                if (bean.body() == null) {
                    throw new Exception("网络连失败");
                }
                return bean.body();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Free original post: articleFrom 2, with feeType 1.
     */
    @Override
    public Observable<BaseResponeBean> postContentFree(final List<ImageItem> imgs, final String title, final String content, final String userId,
                                                       final String nickName, final String categroyId) {
        return Observable.create(new ObservableOnSubscribe<List<MediaFileBean>>() {
            @Override
            public void subscribe(ObservableEmitter<List<MediaFileBean>> emitter) throws Exception {
                emitter.onNext(ImageImp.updateImage(mContext, imgs, mGson, this));
                emitter.onComplete();
            }
        }).map(new Function<List<MediaFileBean>, BaseResponeBean>() {
            @Override
            public BaseResponeBean apply(List<MediaFileBean> mediaFileBeans) throws Exception {
                // Same pipeline as the reprint path: upload, then build the parameters, then a
                // blocking POST inside map.
                HashMap<String, Object> map = getParams(mediaFileBeans, title, content, userId, ARTICLEFROM_ORIGINAL, nickName, categroyId);
                map.put("feeType", FEETYPE_FREE);

                JSONObject jsonObject = new JSONObject(map);
                Response<BaseResponeBean> bean = OkGo.<BaseResponeBean>post("http://192.168.1.247:7070/apis/article/add")
                        .tag(this)
                        .upJson(jsonObject)
                        .converter(new JsonNetConvert<BaseResponeBean>(BaseResponeBean.class))
                        .adapt().execute();

                if (bean.body() == null) {
                    throw new Exception("网络连失败");
                }
                return bean.body();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }


    /**
     * Charged original post: articleFrom 2, feeType 2, plus the caller's amount as a JSON number.
     */
    @Override
    public Observable<BaseResponeBean> postContentCharge(final List<ImageItem> imgs, final String title, final String content, final String userId,
                                                         final String nickName, final String categroyId, final int amount) {
        return Observable.create(new ObservableOnSubscribe<List<MediaFileBean>>() {
            @Override
            public void subscribe(ObservableEmitter<List<MediaFileBean>> emitter) throws Exception {
                emitter.onNext(ImageImp.updateImage(mContext, imgs, mGson, this));
                emitter.onComplete();
            }
        }).map(new Function<List<MediaFileBean>, BaseResponeBean>() {
            @Override
            public BaseResponeBean apply(List<MediaFileBean> mediaFileBeans) throws Exception {
                HashMap<String, Object> map = getParams(mediaFileBeans, title, content, userId, ARTICLEFROM_ORIGINAL, nickName, categroyId);
                // amount is autoboxed to Integer and sent as given; no range check is made here.
                map.put("amount", amount);
                map.put("feeType", FEETYPE_CHARGE);

                JSONObject jsonObject = new JSONObject(map);
                Response<BaseResponeBean> bean = OkGo.<BaseResponeBean>post("http://192.168.1.247:7070/apis/article/add")
                        .tag(this)
                        .upJson(jsonObject)
                        .converter(new JsonNetConvert<BaseResponeBean>(BaseResponeBean.class))
                        .adapt().execute();

                if (bean.body() == null) {
                    throw new Exception("网络连失败");
                }
                return bean.body();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Builds the fields common to every post. The images field is added only when at least one
     * upload result is non-empty.
     */
    private HashMap<String, Object> getParams(List<MediaFileBean> mediaFileBeans, String title, String content,
                                              String userId, Integer articleFrom, String nickName, String categroyId) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("addType", APP_ADD_TYPE);
        map.put("userId", userId);
        map.put("articleFrom", articleFrom);
        map.put("content", content);
        map.put("title", title);
        map.put("nickName", nickName);
        map.put("articleCategoryId", categroyId);

        String result = "";
        // Joins each result with commas and puts no comma after the last one. For example, results
        // "a", "b" and "c" give "a,b,c", and a single result "a" gives "a".
        if (!mediaFileBeans.isEmpty()) {
            for (int i = 0; i < mediaFileBeans.size(); i++) {
                if (i == mediaFileBeans.size() - 1) {
                    result = result + mediaFileBeans.get(i).getResult();
                } else {
                    result = result + mediaFileBeans.get(i).getResult() + ",";
                }
            }
        }
        // An empty list leaves result as "", so the images key is left out of the body instead of
        // being sent empty.
        if (!TextUtils.isEmpty(result)) {
            map.put("images", result);
        }
        return map;
    }

}
