/*
 * Fetches the question and its answers over HTTP and turns the responses into list items for a
 * flexible adapter. Each request runs synchronously inside Observable.create on the io scheduler,
 * and results are delivered on the Android main thread. The question call emits two items, a
 * view-count header and then the question header. The answer call emits one list per page,
 * choosing a plain or picture item per answer and flattening the answer's comment and its replies
 * into CommentBean rows shared with that item.
 */
package com.app.knowledge.ui.questiondetail;

import android.text.TextUtils;

import com.app.base.widget.comment.CommentBean;
import com.app.base.widget.eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import com.app.http.model.JsonNetConvert;
import com.app.knowledge.adapter.item.AnswerQuestionCommentMorePicItem;
import com.app.knowledge.adapter.item.AnswerQuestionCommentNoPicItem;
import com.app.knowledge.adapter.item.AnswerQuestionCountHeaderItem;
import com.app.knowledge.adapter.item.AnswerQuestionHeaderItem;
import com.app.knowledge.bean.QuestionDetailAnwserBean;
import com.app.knowledge.bean.QuestionDetailBean;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class QuestionDetailModel implements QuestionDetailContract.Model {

    @Override
    public Observable<AbstractFlexibleItem> getQuestionDetail(final String userId, final String questionId) {
        return Observable.create(new ObservableOnSubscribe<AbstractFlexibleItem>() {
            @Override
            public void subscribe(ObservableEmitter<AbstractFlexibleItem> emitter) throws Exception {
                HttpParams params = new HttpParams();
                params.put("userId", userId);
                params.put("id", questionId);
                // execute() blocks until the response arrives, which is allowed only because
                // subscribeOn moves this body onto an io thread.
                Response<QuestionDetailBean> response = OkGo.<QuestionDetailBean>post("http://192.168.1.247:7070/apis/question/detail")
                        .tag(this)
                        .params(params)
                        .converter(new JsonNetConvert<QuestionDetailBean>(QuestionDetailBean.class))
                        .adapt().execute();
                QuestionDetailBean.ModelsBean.QuestionVOBean questionBean = response.body().getModels().getQuestionVO();
                AnswerQuestionHeaderItem item = new AnswerQuestionHeaderItem().withModelsBean(questionBean);
                // The count header is emitted before the question header, so a subscriber sees
                // them in that order before completion.
                emitter.onNext(new AnswerQuestionCountHeaderItem().withCount(questionBean.getViewCount()));
                emitter.onNext(item);
                emitter.onComplete();
            }
        }).
                subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<List<AbstractFlexibleItem>> getAskQuestionCommentItems(final String userId, final String questionId, final int curPage, final int pageSize) {

        // The network step emits raw answer beans; the map below converts them to list items,
        // still off the main thread.
        return Observable.create(new ObservableOnSubscribe<List<QuestionDetailAnwserBean.ModelsBean.AnswerListBean>>() {
            @Override
            public void subscribe(ObservableEmitter<List<QuestionDetailAnwserBean.ModelsBean.AnswerListBean>> emitter) throws Exception {
                HttpParams params = new HttpParams();
                params.put("userId", userId);
                params.put("questionId", questionId);
                params.put("curPage", curPage);
                params.put("pageSize", pageSize);
                Response<QuestionDetailAnwserBean> response = OkGo.<QuestionDetailAnwserBean>post("http://192.168.1.247:7070/apis/answer/list")
                        .tag(this)
                        .params(params)
                        .converter(new JsonNetConvert<QuestionDetailAnwserBean>(QuestionDetailAnwserBean.class))
                        .adapt().execute();
                QuestionDetailAnwserBean answerBean = response.body();
                List<QuestionDetailAnwserBean.ModelsBean.AnswerListBean> espondentVOList = answerBean.getModels().getAnswerList();
                // One list is emitted per call, so the subscriber receives a whole page at once.
                emitter.onNext(espondentVOList);
                emitter.onComplete();
            }
        }).map(new Function<List<QuestionDetailAnwserBean.ModelsBean.AnswerListBean>, List<AbstractFlexibleItem>>() {
            @Override
            public List<AbstractFlexibleItem> apply(List<QuestionDetailAnwserBean.ModelsBean.AnswerListBean> espondentVOList) throws Exception {
                List<AbstractFlexibleItem> itemList = new ArrayList<>();
                for (QuestionDetailAnwserBean.ModelsBean.AnswerListBean espondentVO : espondentVOList) {
                    // An answer with an empty or null images string becomes a no-picture item; any
                    // other value selects the picture item.
                    if (TextUtils.isEmpty(espondentVO.getImages())) {
                        List<CommentBean> comments = new ArrayList<>();
                        // The comment list is handed to the item while still empty and filled
                        // right after by addComment.
                        itemList.add(new AnswerQuestionCommentNoPicItem().withAnswer(espondentVO).withComments(comments));
                        addComment(comments, espondentVO.getCommentVO());
                    } else {
                        List<CommentBean> comments = new ArrayList<>();
                        AnswerQuestionCommentMorePicItem item = new AnswerQuestionCommentMorePicItem().withAnswer(espondentVO).withComments(comments);
                        itemList.add(item);
                        // Images are a comma-separated string; only the first three entries are
                        // used, so "a,b,c,d" sets pic1 to a, pic2 to b and pic3 to c and drops d,
                        // while "a" sets only pic1.
                        String[] images = espondentVO.getImages().split(",");
                        for (int i = 0; i < images.length; i++) {
                            if (i == 0) {
                                item.withPic1(images[0]);
                            } else if (i == 1) {
                                item.withPic2(images[1]);
                            } else if (i == 2) {
                                item.withPic3(images[2]);
                            }
                        }
                        addComment(comments, espondentVO.getCommentVO());
                    }
                }
                return itemList;
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Flattens one answer's comment into CommentBean rows: first a row for the comment itself,
     * then one row per reply in list order, each appended to the given list.
     */
    private void addComment(List<CommentBean> comments, QuestionDetailAnwserBean.ModelsBean.AnswerListBean.CommentVOBean commentBean) {
        // A null comment means the answer has no comments, and the list is left empty.
        if (commentBean != null) {
            CommentBean answerCommentBena = new CommentBean();
            answerCommentBena.setFromNickName(commentBean.getToNickName());
            answerCommentBena.setFromUserId(commentBean.getUserId());
            answerCommentBena.setCommentContent(commentBean.getContent());
            answerCommentBena.setObjectId(commentBean.getObjectId());
            answerCommentBena.setCommentId(commentBean.getId());
            comments.add(answerCommentBena);
            List<QuestionDetailAnwserBean.ModelsBean.AnswerListBean.CommentVOBean.ReplyListBean> replyList = commentBean.getReplyList();
            for (QuestionDetailAnwserBean.ModelsBean.AnswerListBean.CommentVOBean.ReplyListBean replyListBean : replyList) {
                CommentBean commentBena = new CommentBean();
                // Each name and id is copied only when present, so a missing value keeps whatever
                // default a new CommentBean has.
                if (replyListBean.getToNickName() != null) {
                    commentBena.setToNickName(replyListBean.getToNickName());
                }
                if (replyListBean.getToUserId() != null) {
                    commentBena.setToUserId(replyListBean.getToUserId());
                }
                if (replyListBean.getFromNickName() != null) {
                    commentBena.setFromNickName(replyListBean.getFromNickName());
                }
                if (replyListBean.getFromUserId() != null) {
                    commentBena.setFromUserId(replyListBean.getFromUserId());
                }
                commentBena.setCommentContent(replyListBean.getContent());
                // Reply rows take their object id from the parent comment, so every row of one
                // answer refers to the same object.
                commentBena.setObjectId(commentBean.getObjectId());
                commentBena.setCommentId(replyListBean.getCommentId());
                commentBena.setReplyId(replyListBean.getReplyId());
                comments.add(commentBena);
            }
        }
    }
}
