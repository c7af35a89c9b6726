/*
 * Provides reusable RxJava transformers that turn raw network results into a single value stream
 * or an error. One checks the server envelope of three response types and turns failures into
 * RxStateException. Another maps any error through ExceptionUtils. A third moves subscription work
 * to the io scheduler and delivery to the Android main thread, and two more unwrap OkGo responses
 * or calls into their bodies. applyDataErrorAsync chains the check, the error mapping and the
 * threading in that order, so a caller composes it once per request.
 */
package com.app.im.compose;

import android.text.TextUtils;

import com.app.http.model.BaseNetRespone;
import com.app.im.notify.ChatNotifyEmitter;
import com.app.mylibrary.BaseResponeBean;
import com.app.mylibrary.NewResponeBean;
import com.app.mylibrary.RxStateException;
import com.app.mylibrary.utils.ExceptionUtils;
import com.lzy.okgo.adapter.Call;
import com.lzy.okgo.model.Response;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

/**
 * @function 统一管理接口访问出来的错误结果，将其抛出
 */

public class ComposeRespone {
    /**
     * 指定线程
     */
    public static <T> ObservableTransformer<T, T> applyObservableAsync() {
        return new ObservableTransformer<T, T>(){
            @Override
            public ObservableSource<T> apply(Observable<T> upstream) {
                // subscribeOn decides where the upstream request runs, and observeOn moves only
                // the emissions after this point to the main thread.
                return upstream.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());
            }
        };
    }

    /**
     * 对网络请求错误处理
     */
    public static <T> ObservableTransformer<T, T> applyObservableError() {
        return new ObservableTransformer<T, T>(){
            @Override
            public ObservableSource<T> apply(Observable<T> upstream) {
                // Only errors raised upstream of this transformer are mapped; errors thrown by
                // stages composed after it pass through unchanged.
                return upstream.onErrorResumeNext(new Function<Throwable, ObservableSource<? extends T>>(){
                    @Override
                    public ObservableSource<? extends T> apply(Throwable throwable) throws Exception {
                        return Observable.error(ExceptionUtils.returnRxStateException(throwable));
                    }
                });
            }
        };
    }

    /**
     * 处理获取正确数据，如果后台返回错误也处理成错误抛出
     */
    public static <T> ObservableTransformer<T, T> applyObservableRespone() {
        return new ObservableTransformer<T, T>(){
            @Override
            public ObservableSource<T> apply(Observable<T> upstream) {
                return upstream.flatMap(
                        new Function<T, ObservableSource<T>>(){
                            @Override
                            public ObservableSource<T> apply(T t) throws Exception {
                                // The three instanceof checks are not exclusive, so a value that
                                // is several of these types is checked in this order and the first
                                // failing check wins.
                                if (t instanceof BaseNetRespone) {
                                    BaseNetRespone respone = (BaseNetRespone) t;
                                    if (!respone.isSuccess()) {
                                        // A failure with no error object or an empty message falls
                                        // back to a string resource; the code string is then null,
                                        // or for example "500" when the error carries code 500.
                                        if (respone.getError() == null || TextUtils.isEmpty(respone.getError().getMessage())) {
                                            return Observable.error(new RxStateException(com.app.im.R.string.exception_body_null_error, respone.getError() == null ? null : respone.getError().getCode() + ""));
                                        } else {
                                            return Observable.error(new RxStateException(respone.getError().getMessage(), respone.getError() == null ? null : respone.getError().getCode() + ""));
                                        }
                                    }
                                }

                                //错误信息与错误码以数组返回的方式
                                if (t instanceof BaseResponeBean) {
                                    BaseResponeBean bean = (BaseResponeBean) t;
                                    if (!bean.isSuccess()) {
                                        // Errors arrive as parallel arrays and only index 0 of
                                        // each is used; with messages but no codes, the code
                                        // becomes "".
                                        if (bean.getErrorMsg() == null || bean.getErrorMsg().length == 0) {
                                            return Observable.error(new RxStateException(com.app.im.R.string.exception_body_null_error, ""));
                                        } else {
                                            if (bean.getErrorCodes() == null || bean.getErrorCodes().length==0)
                                                return Observable.error(new RxStateException(bean.getErrorMsg()[0], ""));
                                            return Observable.error(new RxStateException(bean.getErrorMsg()[0], bean.getErrorCodes()[0]));
                                        }
                                    }
                                }

                                //根据错误码通知网络状态
                                if (t instanceof NewResponeBean) {
                                    NewResponeBean bean = (NewResponeBean) t;
                                    if (!bean.isSuccess()) {
                                        // getError() is dereferenced without a null check, so a
                                        // failed NewResponeBean must carry an error object. Codes
                                        // 1001, 1002 and 1003 first broadcast status 1037, 1038
                                        // and 1039 before the error is emitted.
                                        if (bean.getError().getCode() == 1001) {
                                            ChatNotifyEmitter.sendInternetStatus(1037);
                                        } else if (bean.getError().getCode() == 1002) {
                                            ChatNotifyEmitter.sendInternetStatus(1038);
                                        } else if (bean.getError().getCode() == 1003) {
                                            ChatNotifyEmitter.sendInternetStatus(1039);
                                        }
                                        return Observable.error(new RxStateException(bean.getError().getMessage(), bean.getError().getCode() + ""));
                                    }
                                }
                                // Values that passed every check, or match none of the three
                                // types, are emitted unchanged.
                                return Observable.just(t);
                            }
                        });
            }
        };
    }

    /**
     * 使用OKgo访问接口的统一处理(与rxjava结合，返回Observable对象)
     */
    public static <R extends Response, T> ObservableTransformer<R, T> applyOkGoExecute(){
        // The body is cast to T without a check, so T must match the response body type or a
        // ClassCastException surfaces downstream. A response that carries an exception emits that
        // exception instead of a body.
        return new ObservableTransformer<R, T>() {
            @Override
            public ObservableSource<T> apply(Observable<R> upstream) {
                return upstream.flatMap(new Function<R, ObservableSource<T>>(){
                    @Override
                    public ObservableSource<T> apply(R r) throws Exception {
                        //处理异常
                        if(r.getException()==null){
                            return Observable.just((T)r.body());
                        }
                        return Observable.error(r.getException());
                    }
                });
            }
        };
    }
    public static <T> ObservableTransformer<Call<T>, T> applyOkGoCall(){
        return new ObservableTransformer<Call<T>, T>(){
            @Override
            public ObservableSource<T> apply(Observable<Call<T>> upstream) {
                return upstream.flatMap(new Function<Call<T>, ObservableSource<T>>(){
                    @Override
                    public ObservableSource<T> apply(Call<T> call) throws Exception {
                        // execute() is synchronous and blocks whatever thread the flatMap runs on,
                        // so this should be composed where subscription happens off the main
                        // thread.
                        Response r=call.execute();
                        //处理异常
                        if(r.getException()==null){
                            return Observable.just((T)r.body());
                        }
                        return Observable.error(r.getException());
                    }
                });
            }
        };
    }

    //对接后台结果处理(结合rxjava使用这个)
    public static <T> ObservableTransformer<T, T> applyDataErrorAsync() {
        // The response check comes first so its RxStateException errors also pass through
        // applyObservableError. Threading is applied last so both checks run on the io thread.
        return upstream -> upstream.compose(ComposeRespone.applyObservableRespone())
                .compose(ComposeRespone.applyObservableError())
                .compose(ComposeRespone.applyObservableAsync())
                ;
    }
}
