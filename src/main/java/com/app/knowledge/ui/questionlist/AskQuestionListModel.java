/*
 * Fetches question pages and the user's question count over HTTP. Each request runs as a blocking
 * call inside an Observable created on the io scheduler, and results are delivered on the Android
 * main thread. The two list methods both turn each returned question into an adapter item with a
 * display type based on its status and owner.
 */
package com.app.knowledge.ui.questionlist;

import com.app.base.widget.eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import com.app.http.model.JsonNetConvert;
import com.app.knowledge.adapter.item.AskQuestionListItem;
import com.app.knowledge.bean.AskQuestionListBean;
import com.app.knowledge.bean.MyQuestionCountBean;
import com.app.knowledge.constant.ConstantValue;
import com.lzy.okgo.OkGo;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AskQuestionListModel implements AskQuestionListContract.Model {
    @Override
    public Observable<List<AbstractFlexibleItem>> getAskQuestionListItems(final String userId, final int curPage, final int pageSize) {
        return Observable.create(new ObservableOnSubscribe<List<AskQuestionListBean.ModelsBean.QuestionListBean>>() {
            @Override
            public void subscribe(ObservableEmitter<List<AskQuestionListBean.ModelsBean.QuestionListBean>> e) throws Exception {
                // The request body is JSON built from an empty map. isSpliceUrl(true) makes OkGo
                // put curPage and pageSize into the URL, since the body is taken by the JSON.
                Map<String, Object> params = new HashMap<>();
                JSONObject jsonObject = new JSONObject(params);
                AskQuestionListBean askQuestionListBean = OkGo.<AskQuestionListBean>post("http://192.168.1.247:7070/apis/question/list")
                        .tag(this)
                        .isSpliceUrl(true)
                        .params("curPage",curPage)
                        .params("pageSize",pageSize)
                        .isSpliceUrl(true)
                        .upJson(jsonObject)
                        .converter(new JsonNetConvert<AskQuestionListBean>(AskQuestionListBean.class))
                        .adapt().execute().body();
                // An exception here or in the request reaches the subscriber as onError, because
                // Observable.create routes a throw from subscribe to the observer.
                e.onNext(askQuestionListBean.getModels().getQuestionList());
                e.onComplete();
            }
        }).map(new Function<List<AskQuestionListBean.ModelsBean.QuestionListBean>, List<AbstractFlexibleItem>>() {
            @Override
            public List<AbstractFlexibleItem> apply(List<AskQuestionListBean.ModelsBean.QuestionListBean> questionListBeans) throws Exception {
                List<AbstractFlexibleItem> listItem = new ArrayList<>();
                for (AskQuestionListBean.ModelsBean.QuestionListBean question : questionListBeans) {
                    AskQuestionListItem item = new AskQuestionListItem();
                    item.withListBean(question);
                    // Type 0 is a question not yet at status Through; type 2 is one that is
                    // Through and owned by userId; type 1 is one that is Through and owned by
                    // someone else. For example, a Through question whose user id equals userId
                    // gets 2. userId must not be null, or equals throws and the stream errors.
                    if (question.getStatus() != ConstantValue.QuestionListStatus.Through) {
                        item.withQuestionType(0);
                    } else if (userId.equals(question.getUserId())) {
                        item.withQuestionType(2);
                    } else {
                        item.withQuestionType(1);
                    }
                    listItem.add(item);
                }
                return listItem;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<List<AbstractFlexibleItem>> getAskQuestionListItem(final String userId, final int curPage, final int pageSize) {
        return Observable.create(new ObservableOnSubscribe<List<AskQuestionListBean.ModelsBean.QuestionListBean>>() {
            @Override
            public void subscribe(ObservableEmitter<List<AskQuestionListBean.ModelsBean.QuestionListBean>> e) throws Exception {
                Map<String, Object> params = new HashMap<>();
                JSONObject jsonObject = new JSONObject(params);
                AskQuestionListBean askQuestionListBean = OkGo.<AskQuestionListBean>post("http://192.168.1.247:7070/apis/question/list")
                        .tag(this)
                        .isSpliceUrl(true)
                        .params("curPage",curPage)
                        .params("pageSize",pageSize)
                        .upJson(jsonObject)
                        .converter(new JsonNetConvert<AskQuestionListBean>(AskQuestionListBean.class))
                        .adapt().execute().body();
                e.onNext(askQuestionListBean.getModels().getQuestionList());
                e.onComplete();
            }
        }).map(new Function<List<AskQuestionListBean.ModelsBean.QuestionListBean>, List<AbstractFlexibleItem>>() {
            @Override
            public List<AbstractFlexibleItem> apply(List<AskQuestionListBean.ModelsBean.QuestionListBean> questionListBeans) throws Exception {
                List<AbstractFlexibleItem> listItem = new ArrayList<>();
                for (AskQuestionListBean.ModelsBean.QuestionListBean question : questionListBeans) {
                    AskQuestionListItem item = new AskQuestionListItem();
                    item.withListBean(question);
                    listItem.add(item);
                    // The item is already in the list, but its type is set on the same object, so
                    // the result is the same as setting it first.
                    if (question.getStatus() != ConstantValue.QuestionListStatus.Through) {
                        item.withQuestionType(0);
                    } else if (userId.equals(question.getUserId())) {
                        item.withQuestionType(2);
                    } else {
                        item.withQuestionType(1);
                    }
                }
                return listItem;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<Integer> getMyQuestionCount(final String userId) {
        return Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> e) throws Exception {
                MyQuestionCountBean myQuestionCountBean = OkGo.<MyQuestionCountBean>post("http://192.168.1.247:7070/apis/question/myQuestionCount")
                        .tag(this)
                        .params("userId", userId)
                        .converter(new JsonNetConvert<MyQuestionCountBean>(MyQuestionCountBean.class))
                        .adapt().execute().body();
                // A missing body or models object throws here, and the stream ends in onError
                // instead of emitting a count.
                e.onNext(myQuestionCountBean.getModels().getMyQuestionCount());
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
