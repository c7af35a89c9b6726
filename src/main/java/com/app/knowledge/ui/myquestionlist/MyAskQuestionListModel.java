/*
 * Loads one page of the given user's questions over HTTP and turns each question into a
 * MyAskQuestionListItem for the list adapter. Each method builds a cold Observable, so nothing is
 * sent until subscription, and every subscription sends a fresh request. The blocking request runs
 * on an RxJava io thread, the mapped items are delivered on the Android main thread, and the
 * stream emits one list and then completes. Both methods have the same body and differ only in
 * which presenter path calls them.
 */
package com.app.knowledge.ui.myquestionlist;

import com.app.base.widget.eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import com.app.http.model.JsonNetConvert;
import com.app.knowledge.adapter.item.MyAskQuestionListItem;
import com.app.knowledge.bean.AskQuestionListBean;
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

public class MyAskQuestionListModel implements MyAskQuestionListContract.Model{

    @Override
    public Observable<List<AbstractFlexibleItem>> getAskQuestionListItems(final String userId, final int curPage, final int pageSize) {
        // The request runs in subscribe, so it happens once per subscriber, on the io thread
        // chosen by subscribeOn at the end of the chain.
        return Observable.create(new ObservableOnSubscribe<List<AskQuestionListBean.ModelsBean.QuestionListBean>>() {
            @Override
            public void subscribe(ObservableEmitter<List<AskQuestionListBean.ModelsBean.QuestionListBean>> e) throws Exception {

                // The user id travels as a JSON body, while curPage and pageSize become query
                // parameters because isSpliceUrl is on; for page 2 of size 20 the URL gains
                // curPage=2 and pageSize=20.
                Map<String, String> map = new HashMap<>();
                map.put("userId", userId);
                JSONObject jsonObject = new JSONObject(map);

                // execute blocks until the response arrives and JsonNetConvert has parsed it into
                // an AskQuestionListBean; a network or parse exception thrown here is passed by
                // Observable.create to the subscriber's onError.
                AskQuestionListBean body = OkGo.<AskQuestionListBean>post("http://192.168.1.247:7070/apis/question/list").tag(this)
                        .isSpliceUrl(true)
                        .params("curPage", curPage)
                        .params("pageSize", pageSize)
                        .upJson(jsonObject)
                        .converter(new JsonNetConvert<AskQuestionListBean>(AskQuestionListBean.class))
                        .adapt()
                        .execute()
                        .body();

                // A null body, null models or null question list throws a NullPointerException
                // here or in the map step, and that exception also reaches onError instead of
                // producing an empty page.
                AskQuestionListBean.ModelsBean models = body.getModels();
                List<AskQuestionListBean.ModelsBean.QuestionListBean> questionList = models.getQuestionList();

                // Exactly one list is emitted before completion; the presenter advances its page
                // counter on that completion.
                e.onNext(questionList);
                e.onComplete();
            }
        }).map(new Function<List<AskQuestionListBean.ModelsBean.QuestionListBean>, List<AbstractFlexibleItem>>() {
            @Override
            public List<AbstractFlexibleItem> apply(List<AskQuestionListBean.ModelsBean.QuestionListBean> questionListBeans) throws Exception {
                // Items keep the server's order, one per question, and an empty question list
                // yields an empty page.
                List<AbstractFlexibleItem> items = new ArrayList<>();
                for (AskQuestionListBean.ModelsBean.QuestionListBean listBean : questionListBeans) {
                    MyAskQuestionListItem item = new MyAskQuestionListItem();
                    item.withListBean(listBean);
                    items.add(item);
                }
                return items;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Same request and mapping as getAskQuestionListItems, kept as a separate copy for the
     * load-more path, so a change to one method does not reach the other.
     */
    @Override
    public Observable<List<AbstractFlexibleItem>> getAskQuestionListItem(final String userId, final int curPage, final int pageSize) {
        return Observable.create(new ObservableOnSubscribe<List<AskQuestionListBean.ModelsBean.QuestionListBean>>() {
            @Override
            public void subscribe(ObservableEmitter<List<AskQuestionListBean.ModelsBean.QuestionListBean>> e) throws Exception {

                Map<String, String> map = new HashMap<>();
                map.put("userId", userId);
                JSONObject jsonObject = new JSONObject(map);

                AskQuestionListBean body = OkGo.<AskQuestionListBean>post("http://192.168.1.247:7070/apis/question/list").tag(this)
                        .isSpliceUrl(true)
                        .params("curPage", curPage)
                        .params("pageSize", pageSize)
                        .upJson(jsonObject)
                        .converter(new JsonNetConvert<AskQuestionListBean>(AskQuestionListBean.class))
                        .adapt()
                        .execute()
                        .body();

                AskQuestionListBean.ModelsBean models = body.getModels();
                List<AskQuestionListBean.ModelsBean.QuestionListBean> questionList = models.getQuestionList();

                e.onNext(questionList);
                e.onComplete();
            }
        }).map(new Function<List<AskQuestionListBean.ModelsBean.QuestionListBean>, List<AbstractFlexibleItem>>() {
            @Override
            public List<AbstractFlexibleItem> apply(List<AskQuestionListBean.ModelsBean.QuestionListBean> questionListBeans) throws Exception {
                List<AbstractFlexibleItem> items = new ArrayList<>();
                for (AskQuestionListBean.ModelsBean.QuestionListBean listBean : questionListBeans) {
                    MyAskQuestionListItem item = new MyAskQuestionListItem();
                    item.withListBean(listBean);
                    items.add(item);
                }
                return items;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
