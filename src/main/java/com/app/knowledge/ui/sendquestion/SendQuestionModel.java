/*
 * Publishes a question in two blocking steps inside one Observable. First ImageImp.updateImage
 * uploads the chosen images. The resulting file paths are then joined into a comma-separated list
 * and posted with the question's fields as JSON. Both steps run on the IO scheduler, and the
 * server's response or the error arrives on the main thread. Nothing is sent until the returned
 * Observable is subscribed.
 */
package com.app.knowledge.ui.sendquestion;

import android.content.Context;
import android.text.TextUtils;

import com.app.http.media.MediaFileBean;
import com.app.http.model.JsonNetConvert;
import com.app.imagepicker.model.ImageItem;
import com.app.knowledge.constant.ConstantValue;
import com.app.knowledge.ui.imp.ImageImp;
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
import java.util.Map;

import org.json.JSONObject;

/**
 * 发布问题：先上传图片，再提交问题，结果在主线程返回
 */
public class SendQuestionModel {
    Gson mGson = new Gson();
    Context mContext;

    public SendQuestionModel(Context context) {
        // Keeps only the application context, so holding this model does not keep an Activity
        // alive.
        mContext = context.getApplicationContext();
    }

    /**
     * feeType为ConstantValue.FeeType，reward在金额悬赏时作为amount、积分悬赏时作为integral提交，免费时不提交
     */
    public Observable<BaseResponeBean> sendQuestion(final List<ImageItem> imgs, final String title, final String content,
                                                    final String userId, final String nickName, final int feeType,
                                                    final int reward, final int isAnonymous, final int isShare) {
        return Observable.create(new ObservableOnSubscribe<List<MediaFileBean>>() {
            @Override
            public void subscribe(ObservableEmitter<List<MediaFileBean>> e) throws Exception {
                // Emits the upload results as a single list; a failed upload throws, which skips
                // the map step and goes to onError.
                e.onNext(ImageImp.updateImage(mContext, imgs, mGson, SendQuestionModel.class));
                e.onComplete();
            }
        }).map(new Function<List<MediaFileBean>, BaseResponeBean>() {
            @Override
            public BaseResponeBean apply(List<MediaFileBean> medias) throws Exception {
                Map<String, Object> params = new HashMap<>();
                params.put("userId", userId);//提问者用户Id
                params.put("nickName", nickName);//提问者昵称
                params.put("title", title);
                params.put("content", content);
                params.put("feeType", feeType);//0:免费 1:金额 2:积分
                // Reward example: feeType Money with reward 5 sends amount=5. With Integral it
                // sends integral=5 instead, and with any other feeType no reward key is sent.
                if (feeType == ConstantValue.FeeType.Money) {
                    params.put("amount", reward);
                } else if (feeType == ConstantValue.FeeType.Integral) {
                    params.put("integral", reward);
                }
                params.put("isAnonymous", isAnonymous);//是否匿名 1:匿名 2:不匿名
                params.put("isShare", isShare);//是否同步到圈子 1:同步 2:不同步
                String images = "";
                // Joins the results without a trailing comma: uploads returning a, b and c give
                // "a,b,c".
                for (int i = 0; i < medias.size(); i++) {
                    images += i == medias.size() - 1 ? medias.get(i).getResult() : medias.get(i).getResult() + ",";
                }
                // With no images, the images key is left out rather than sent as an empty string.
                if (!TextUtils.isEmpty(images)) {
                    params.put("images", images);
                }
                // Uses the class as the request tag, so pending requests can be cancelled by tag.
                Response<BaseResponeBean> response = OkGo.<BaseResponeBean>post("http://192.168.1.247:7070/apis/question/add")
                        .tag(SendQuestionModel.class)
                        .upJson(new JSONObject(params))
                        .converter(new JsonNetConvert<BaseResponeBean>(BaseResponeBean.class))
                        .adapt().execute();
                // A null body becomes an exception, so subscribers see failure through onError
                // rather than a null value.
                if (response.body() == null) {
                    throw new Exception("网络连失败");
                }
                return response.body();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
