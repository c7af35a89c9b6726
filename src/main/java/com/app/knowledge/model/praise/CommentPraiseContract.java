package com.app.knowledge.model.praise;

import com.app.mylibrary.BaseResponeBean;

import io.reactivex.Observable;

/**
 * Declares the praise model: sendPraise takes a type and an id and returns an Observable of
 * BaseResponeBean.
 */
public interface CommentPraiseContract {
    interface Model {
        /**
         * 点赞
         */
        Observable<BaseResponeBean> sendPraise(String type, String id);
    }
}
