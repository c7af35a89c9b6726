/*
 * Sends an answer in two stages on one Observable. First, the images are uploaded through
 * ImageImp, which yields a list of media results. Then those results are joined into a
 * comma-separated string and posted as JSON with the answer fields. All of this runs on the io
 * scheduler, and the single BaseResponeBean is delivered on the Android main thread.
 */
package com.app.knowledge.ui.questionanwser;

import android.content.Context;
import android.text.TextUtils;

import com.app.http.media.MediaFileBean;
import com.app.http.model.JsonNetConvert;
import com.app.imagepicker.model.ImageItem;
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
 * 问题回答
 */
public class QuestionAnwserModel implements QuestionAnwserContract.Model {
    Gson mGson = new Gson();
    Context mContext;

    public QuestionAnwserModel(Context context){
        // Only the application context is kept, so a pending upload does not hold on to the
        // Activity.
        mContext = context.getApplicationContext();
    }
    @Override
    public Observable<BaseResponeBean> sendQuestionAnwser(final List<ImageItem> imgs, final String questionId, final String content, final String asUserId, final String asNickName, final String toUserId, final String toNickName, final int isShare) {
        return   Observable.create(new ObservableOnSubscribe<List<MediaFileBean>>()  {
                    @Override
                    public void subscribe(ObservableEmitter<List<MediaFileBean>> e) throws Exception {
                        // The whole image upload happens synchronously inside subscribe, so it
                        // runs on the io thread chosen below.
                        e.onNext(ImageImp.updateImage(mContext,imgs,mGson,this));
                        e.onComplete();
                    }
                }).map(new Function<List<MediaFileBean>, BaseResponeBean>() {
                    @Override
                    public BaseResponeBean apply(List<MediaFileBean> medias) throws Exception {

                        Map<String,Object> params = new HashMap<>();
                        params.put("asNickName",asNickName);//问题回答者昵称
                        params.put("asUserId",asUserId);//问题回答者用户Id

                        params.put("questionId",questionId);//当前所回答问题的唯一值
                        params.put("parentId","");//回答答案，传空
                        params.put("toNickName",toNickName);//问题提问者昵称
                        params.put("toUserId",toUserId);//问题提问者用户Id


                        params.put("isShare",isShare);//是否同步到圈子1:同步 2:不同步
                        params.put("content",content);//答案内容
                        // The results are joined with commas and no trailing separator. For
                        // example, results "a", "b", "c" become "a,b,c". With an empty list the
                        // string stays empty, and the "images" key is left out of the request.
                        String images ="";
                        if(!medias.isEmpty()){
                            for (int i = 0; i < medias.size(); i++) {
                                if(i == medias.size()-1){
                                    images+=medias.get(i).getResult();
                                }else{
                                    images+=medias.get(i).getResult()+",";
                                }

                            }

                        }
                        if(!TextUtils.isEmpty(images)){
                            params.put("images",images);//题图
                        }


                        // execute() blocks until the response arrives, which is acceptable only
                        // because this map runs on Schedulers.io(). The converter parses the body
                        // into BaseResponeBean.
                        Response<BaseResponeBean> response = OkGo.<BaseResponeBean>post("http://api.example:7070/apis/answer/add").tag(this).upJson(new JSONObject(params)).converter(new JsonNetConvert<BaseResponeBean>(BaseResponeBean.class)).adapt().execute();

                        // A missing body is turned into an exception, so the presenter's onError
                        // shows its message instead of onNext receiving null.
                        if(response.body() == null){
                            throw new Exception("网络连失败");
                        }
                        return response.body();
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
