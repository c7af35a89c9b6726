/*
 * Builds RxJava transformers that turn OkGo responses into emitted bodies and turn failures into
 * RxStateException. applyDataErrorAsync chains three of them in a fixed order.
 * applyObservableRespone first converts beans whose success flag is false into errors.
 * applyObservableError then maps every upstream error, including those, through
 * ExceptionUtils.returnRxStateException. Last, applyObservableAsync moves subscription to the io
 * scheduler and delivery to the Android main thread. The two OkGo transformers take a Response or
 * a Call and emit its body, cast to T without a check.
 */
package com.app.base.compose;

import android.text.TextUtils;

import com.app.base.BaseResponeBean;
import com.app.base.NewResponeBean;
import com.app.base.R;
import com.app.base.RxStateException;
import com.app.base.utils.ExceptionUtils;
import com.app.http.model.BaseNetRespone;
import com.app.im.notify.ChatNotifyEmitter;
import com.lzy.okgo.adapter.Call;
import com.lzy.okgo.model.Response;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

public class ComposeRespone {

    /**
     * OkGo request without common parameter resolution
     */
    public static <R extends Response, T> ObservableTransformer<R, T> applyOkGoExecute() {
        return new ObservableTransformer<R, T>() {
            @Override
            public ObservableSource<T> apply(Observable<R> upstream) {
                return upstream.flatMap(new Function<R, ObservableSource<T>>() {
                    @Override
                    public ObservableSource<T> apply(R response) throws Exception {
                        // A Response with no exception yields its body; because the cast is
                        // unchecked, a mismatched T shows up as a ClassCastException only where
                        // the value is used with a concrete type. Otherwise the stored exception
                        // becomes the stream's error.
                        if (response.getException() == null) {
                            return Observable.just((T) response.body());
                        } else {
                            return Observable.error(response.getException());
                        }
                    }
                });

            }
        };
    }

    /**
     * OkGo request without common parameter resolution
     */
    public static <T> ObservableTransformer applyOkGoCall() {
        // Like applyOkGoExecute, but runs the call synchronously inside flatMap, so it blocks
        // whatever thread subscribes. Raw return type: callers name either the bean or the Call.
        return new ObservableTransformer<Call, T>() {
            @Override
            public ObservableSource<T> apply(Observable<Call> upstream) {
                return upstream.flatMap(new Function<Call, ObservableSource<T>>() {
                    @Override
                    public ObservableSource<T> apply(Call call) throws Exception {
                        // An exception thrown by execute escapes the flatMap function, which
                        // RxJava delivers to onError in the same way as an exception carried
                        // inside the Response.
                        Response response = call.execute();
                        if (response.getException() == null) {
                            return Observable.just((T) response.body());
                        } else {
                            return Observable.error(response.getException());
                        }
                    }
                });

            }
        };
    }

    /**
     * Data access, thread switching
     */
    public static <T> ObservableTransformer<T, T> applyDataErrorAsync() {
        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(Observable<T> upstream) {
                // The error mapping must follow the success check, so that failures raised there
                // also pass through returnRxStateException. Putting observeOn last makes both
                // values and mapped errors reach the subscriber on the main thread.
                return upstream.compose(ComposeRespone.<T>applyObservableRespone())
                        .compose(ComposeRespone.<T>applyObservableError())
                        .compose(ComposeRespone.<T>applyObservableAsync());
            }
        };
    }

    /**
     * Turns unsuccessful response beans into errors
     */
    public static <T> ObservableTransformer<T, T> applyObservableRespone() {
        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(Observable<T> upstream) {
                return upstream.flatMap(new Function<T, ObservableSource<T>>() {
                    @Override
                    public ObservableSource<T> apply(T t) throws Exception {
                        // A value is checked against three bean types in turn. A successful bean,
                        // or a value matching none of the types, reaches the final just(t)
                        // unchanged.
                        if (t instanceof BaseNetRespone) {
                            BaseNetRespone respone = (BaseNetRespone) t;
                            if (!respone.isSuccess()) {
                                // getError() is dereferenced without a null check. An empty
                                // message falls back to the resource-id constructor, so the
                                // observer still has text to show.
                                if (TextUtils.isEmpty(respone.getError().getMessage())) {
                                    return Observable.error(new RxStateException(R.string.exception_body_null_error));
                                } else {
                                    return Observable.error(new RxStateException(respone.getError().getMessage()));
                                }
                            }
                        }
                        if (t instanceof BaseResponeBean) {
                            BaseResponeBean baseRespone = (BaseResponeBean) t;
                            if (baseRespone.isSuccess() == false) {
                                // Only the first entry of the error-message array is used; a null
                                // or empty array falls back to the resource id.
                                if (baseRespone.getErrorMsg() != null && baseRespone.getErrorMsg().length != 0) {
                                    return Observable.error(new RxStateException(baseRespone.getErrorMsg()[0]));
                                }
                                return Observable.error(new RxStateException(R.string.exception_body_null_error));
                            }
                        }
                        if (t instanceof NewResponeBean) {
                            NewResponeBean baseRespone = (NewResponeBean) t;
                            if (baseRespone.isSuccess() == false) {
                                // Codes 1001, 1002 and 1003 also send 1037, 1038 and 1039
                                // respectively through ChatNotifyEmitter.sendInternetStatus before
                                // the error is emitted; any other code only emits the error.
                                if (baseRespone.getError().getCode() == 1001){
                                    ChatNotifyEmitter.sendInternetStatus(1037);
                                }else if (baseRespone.getError().getCode() == 1002){
                                    ChatNotifyEmitter.sendInternetStatus(1038);
                                }else if (baseRespone.getError().getCode() == 1003){
                                    ChatNotifyEmitter.sendInternetStatus(1039);
                                }
                                // There is no empty-message fallback for this bean type, so a null
                                // message gives an RxStateException with a null message and a
                                // state value of zero.
                                return Observable.error(new RxStateException(baseRespone.getError().getMessage()));
                            }
                        }
                        return Observable.just(t);
                    }
                });
            }
        };
    }

    /**
     * return Error
     */
    public static <T> ObservableTransformer<T, T> applyObservableError() {
        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(Observable<T> upstream) {
                // Each error is replaced by its mapped form, so subscribers receive an
                // RxStateException. For recognised HTTP, network and parse failures its state
                // value is a string resource id.
                return upstream.onErrorResumeNext(new Function<Throwable, ObservableSource<? extends T>>() {
                    @Override
                    public ObservableSource<? extends T> apply(Throwable throwable) throws Exception {
                        return Observable.error(ExceptionUtils.returnRxStateException(throwable));
                    }
                });
            }
        };
    }

    /**
     * Thread switching
     */
    public static <T> ObservableTransformer<T, T> applyObservableAsync() {
        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(Observable<T> upstream) {
                // subscribeOn puts the upstream work on the io scheduler, including the blocking
                // call.execute of applyOkGoCall when that transformer comes earlier in the chain.
                return upstream.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());
            }
        };
    }
}
