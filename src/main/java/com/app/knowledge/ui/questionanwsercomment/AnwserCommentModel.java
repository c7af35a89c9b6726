/*
 * Wraps three blocking network calls to the comment service in RxJava Observables. Each call does
 * its work on the IO scheduler and delivers results on the Android main thread. Each call puts
 * request fields into a HashMap and posts it as JSON with OkGo. JsonNetConvert parses the response
 * into a bean, and the code turns that bean into AnswerCommentReplyItem rows for a FlexibleAdapter
 * list. Adding a comment or a reply emits one item and completes, while fetching a page emits one
 * flat list in which each comment is followed by its replies.
 */
package com.app.knowledge.ui.questionanwsercomment;

import com.app.base.widget.eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import com.app.http.model.JsonNetConvert;
import com.app.knowledge.adapter.item.AnswerCommentReplyItem;
import com.app.knowledge.bean.AnswerCommentReplyAddAnwserBean;
import com.app.knowledge.bean.AnswerCommentReplyAddBean;
import com.app.knowledge.bean.AnswerCommentReplyBean;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.PostRequest;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 功能：发表回答问题评论
 */

public class AnwserCommentModel implements AnwserCommentContract.Model
{
    /**
     * Posts a new top-level comment and emits one item. The item is built partly from the response
     * (the commenter's user id and the new comment's id) and partly from the arguments (nick name,
     * objectId and content).
     */
    @Override
    public Observable<AbstractFlexibleItem> addComment(final String toNickName, final String toUserId, final String objectId,
                                                       final int commentType,
                                                       final int display, final String content)
    {
        // Observable.create defers the request until someone subscribes. The subscribeOn/observeOn
        // pair at the end runs this body on an IO thread and calls the subscriber back on the main
        // thread.
        return Observable.create(new ObservableOnSubscribe<AbstractFlexibleItem>()
        {
            @Override
            public void subscribe(ObservableEmitter<AbstractFlexibleItem> emitter) throws Exception
            {
                HashMap<String, Object> maps = new HashMap<>();
                maps.put("toNickName", toNickName);//日志来源的用户昵称
                // The target user id is sent under the key "userId" here, while addCommentReply
                // sends its target under "toUserId".
                maps.put("userId", toUserId);//日志来源的用户id
                maps.put("commentType", commentType);
                maps.put("objectId", objectId);
                maps.put("display", display);
                maps.put("content", content);
                JSONObject jsonObject = new JSONObject(maps);
                // execute() runs the request synchronously, which works because
                // subscribeOn(Schedulers.io()) keeps this body off the main thread. Any exception
                // thrown here, including a failed parse, is routed by Observable.create to the
                // subscriber's onError.
                AnswerCommentReplyAddBean bean = OkGo.<AnswerCommentReplyAddBean>post("http://192.168.1.247:7070/apis/comment/add")
                        .tag(this)
                        .upJson(jsonObject)
                        .converter(new JsonNetConvert<AnswerCommentReplyAddBean>(AnswerCommentReplyAddBean.class))//设置数据需要解析的类
                        .adapt().execute().body();
                // If getModels() or getCommentVO() returns null, the getter chain throws. That
                // error then reaches onError, and no item is emitted.
                AnswerCommentReplyAddBean.ModelsBean models = bean.getModels();
                AnswerCommentReplyItem item = new AnswerCommentReplyItem();
                // The server id of the new comment is stored as the item's replyId, and the
                // commented objectId is stored as its commentId.
                item.withFromUserId(models.getCommentVO().getUserId())
                        .withFromNickName(toNickName)
                        .withCommentId(objectId)
                        .withReplyId(models.getCommentVO().getId())
                        .withContent(content);
                emitter.onNext(item);
                emitter.onComplete();
            }

        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Posts a reply to an existing comment. Unlike addComment, every user and id field of the
     * emitted item is read from the response's replyVO, and only the content comes from the
     * argument.
     */
    @Override
    public Observable<AbstractFlexibleItem> addCommentReply(final String fromNickName, final String fromUserId,
                                                            final String toNickName, final String toUserId,
                                                            final String commentId, final int display, final String replyId, final String content)
    {
        return Observable.create(new ObservableOnSubscribe<AbstractFlexibleItem>()
        {
            @Override
            public void subscribe(ObservableEmitter<AbstractFlexibleItem> emitter) throws Exception
            {
                HashMap<String, Object> maps = new HashMap<>();
                maps.put("toNickName", toNickName);//被回复用户名字
                maps.put("toUserId", toUserId);//被回复用户id
                maps.put("fromNickName", fromNickName);//回复者名字
                maps.put("fromUserId", fromUserId);//回复者id
                maps.put("replyId", replyId);//评论的ID
                maps.put("commentId", commentId);//评论的ID
                maps.put("display", display);
                maps.put("content", content);
                JSONObject jsonObject = new JSONObject(maps);
                AnswerCommentReplyAddAnwserBean bean = OkGo.<AnswerCommentReplyAddAnwserBean>post("http://192.168.1.247:7070/apis/comment/replyAdd")
                        .tag(this)
                        .upJson(jsonObject)
                        .converter(new JsonNetConvert<AnswerCommentReplyAddAnwserBean>(AnswerCommentReplyAddAnwserBean.class))//设置数据需要解析的类
                        .adapt().execute().body();
                AnswerCommentReplyAddAnwserBean.ModelsBean models = bean.getModels();
                AnswerCommentReplyItem item = new AnswerCommentReplyItem();
                item
                        .withFromToUserId(models.getReplyVO().getFromUserId())
                        .withFromNickName(models.getReplyVO().getFromNickName()).withFromUserId(models.getReplyVO().getFromUserId())
                        .withToNickName(models.getReplyVO().getToNickName()).withFromToUserId(models.getReplyVO().getToUserId())
                        .withCommentId(models.getReplyVO().getCommentId()).withReplyId(models.getReplyVO().getId())
                        .withContent(content);
                emitter.onNext(item);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Fetches one page of comments for objectId and commentType. The filter fields go in the JSON
     * body, and curPage and pageSize go in the URL query.
     */
    @Override
    public Observable<List<AbstractFlexibleItem>> getAskCommentReply(final String objectId, final int commentType, final String userId,
                                                                     final int curPage, final int pageSize)
    {
        return Observable.create(new ObservableOnSubscribe<List<AnswerCommentReplyBean.ModelsBean.ListBean>>()
        {
            @Override
            public void subscribe(ObservableEmitter<List<AnswerCommentReplyBean.ModelsBean.ListBean>> emitter) throws Exception
            {
                HashMap<String, Object> maps = new HashMap<>();
                maps.put("userId", userId);//日志来源的用户ID
                maps.put("objectId", objectId);
                maps.put("commentType", commentType);
                JSONObject jsonObject = new JSONObject(maps);
                // isSpliceUrl(true) makes OkGo append the curPage/pageSize params to the URL even
                // though the body is JSON.
                AnswerCommentReplyBean bean = OkGo.<AnswerCommentReplyBean>post("http://192.168.1.247:7070/apis/comment/commentTypeList")
                        .tag(this)
                        .isSpliceUrl(true)
                        .params("curPage", curPage)
                        .params("pageSize", pageSize)
                        .upJson(jsonObject)
                        .converter(new JsonNetConvert<AnswerCommentReplyBean>(AnswerCommentReplyBean.class))//设置数据需要解析的类
                        .adapt().execute().body();
                AnswerCommentReplyBean.ModelsBean body = bean.getModels();
                // The raw bean list is emitted first. The map step below then converts it on the
                // same IO thread, because observeOn comes after map.
                emitter.onNext(body.getList());
                emitter.onComplete();
            }
        }).map(new Function<List<AnswerCommentReplyBean.ModelsBean.ListBean>, List<AbstractFlexibleItem>>()
        {
            @Override
            public List<AbstractFlexibleItem> apply(List<AnswerCommentReplyBean.ModelsBean.ListBean> listBeans) throws Exception
            {
                // Flattens comments and their replies into one list in display order. Example:
                // comment A with replies A1 and A2, plus comment B with none, gives four items in
                // the order A, A1, A2, B.
                List<AbstractFlexibleItem> items = new ArrayList<>();
                AnswerCommentReplyItem item;
                for (AnswerCommentReplyBean.ModelsBean.ListBean bean : listBeans)
                {
                    item = new AnswerCommentReplyItem();
                    // The item is added to the list before its fields are set. This works because
                    // the list holds the same object that the with-calls below fill in.
                    items.add(item);
                    item
                            .withCommentId(bean.getObjectId())
                            .withContent(bean.getContent()).withFromNickName(bean.getToNickName()).withFromUserId(bean.getUserId())
                            .withReplyId(bean.getId());
                    // An empty reply list adds no rows. A null reply list makes the loop throw,
                    // and the whole page then goes to onError.
                    for (AnswerCommentReplyBean.ModelsBean.ListBean.ReplyListBean replyListBean : bean.getReplyList())
                    {
                        item = new AnswerCommentReplyItem();
                        items.add(item);
                        item
                                .withCommentId(replyListBean.getCommentId()).withContent(replyListBean.getContent())
                                .withFromNickName(replyListBean.getFromNickName()).withFromUserId(replyListBean.getFromUserId())
                                .withReplyId(replyListBean.getReplyId()).withFromToUserId(replyListBean.getToUserId())
                                .withToNickName(replyListBean.getToNickName());
                    }
                }
                return items;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
