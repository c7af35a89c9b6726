/*
 * Maps network, HTTP and parsing failures to RxStateException values that carry a string resource
 * id and an error code, and shows them as toasts. The checkException overloads rethrow a stream
 * error through getException. When the response bean reports failure, they instead parse its error
 * payload with Gson and throw it via throwException. showException later turns the exception back
 * into a message: a positive int is shown as a string resource, and anything else shows the text
 * message. returnException gives only the resource id for a throwable.
 */
package com.app.mylibrary.utils;

import android.content.Context;
import android.text.TextUtils;

import com.app.library.widget.toasty.Toasty;
import com.app.mylibrary.BaseResponeNetBean;
import com.app.mylibrary.R;
import com.app.mylibrary.RxStateException;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.lzy.okgo.exception.HttpException;

import io.reactivex.ObservableEmitter;

import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.ParseException;

import org.json.JSONException;

public class ExceptionUtils {
    /**
     * Default error code for failures that are not HTTP, parse or class-cast errors.
     */
    public static final String NETWORK_ERROR = "60000";
    /**
     * 对应HTTP的状态码
     */
    private static final int BAD_GATEWAY = 502;
    private static final int UNAUTHORIZED = 401;
    private static final int FORBIDDEN = 403;
    private static final int NOT_FOUND = 404;
    private static final int REQUEST_TIMEOUT = 408;
    private static final int INTERNAL_SERVER_ERROR = 500;
    private static final int SERVICE_UNAVAILABLE = 503;
    private static final int GATEWAY_TIMEOUT = 504;


    /**
     * Stops silently once the emitter is disposed, so no error is raised for a subscriber that is
     * gone.
     */
    public static <T extends BaseResponeNetBean> void checkException(ObservableEmitter observableEmitter, Throwable throwable, T t, Gson gson) throws Exception {
        if (observableEmitter.isDisposed()) {
            return;
        }

        // checkException(Throwable) always throws, so the success check below runs only when
        // throwable is null.
        if (throwable != null) {
            checkException(throwable);
        }

        if (!t.isSuccess()) {
            // The error payload is re-serialised with toString and parsed into ErrorBean. Its code
            // becomes a string, e.g. 1001 becomes "1001", and its message becomes the detail text,
            // so the int value stays 0.
            BaseResponeNetBean.ErrorBean errorBean = gson.fromJson(t.getError().toString(), BaseResponeNetBean.ErrorBean.class);
            ExceptionUtils.throwException(errorBean.getMessage(), errorBean.getCode() + "");//抛出异常
        }
    }

    /**
     * Same as the emitter overload but without the disposed check.
     */
    public static <T extends BaseResponeNetBean> void checkException(Throwable throwable, T t, Gson gson) throws Exception {

        if (throwable != null) {
            checkException(throwable);
        }

        if (!t.isSuccess()) {
            BaseResponeNetBean.ErrorBean errorBean = gson.fromJson(t.getError().toString(), BaseResponeNetBean.ErrorBean.class);
            ExceptionUtils.throwException(errorBean.getMessage(), errorBean.getCode() + "");//抛出异常
        }
    }


    public static void checkException(Throwable throwable) throws Exception {

        throw getException(throwable);
    }

    /**
     * Returns the same mapping as checkException(Throwable) without throwing it.
     */
    public static Exception returnRxStateException(Throwable throwable) {

        return getException(throwable);
    }

    public static void checkException(Throwable throwable, String userSessionTimeOut) {

    }


    /**
     * 获取不同类别的异常
     *
     */
    public static int returnException(Throwable throwable) {
        // Returns a string resource id; an RxStateException built from text yields 0 here, since
        // its int value was never set.
        int errorMsg = R.string.exception_connect_error;

        if (throwable instanceof HttpException) {
            // 408 and 504 map to the timeout text; any other HTTP code, e.g. 404 or 500, maps to
            // the server-error text.
            int code = ((HttpException)throwable).code();

            if (code == REQUEST_TIMEOUT || code == GATEWAY_TIMEOUT) {
                //连接超时
                errorMsg = R.string.exception_request_timeout_error;

            } else {
                //服务器错误
                errorMsg = R.string.exception_internal_server_error;
            }
        } else if (throwable instanceof UnknownHostException) {
            //网络错误
            errorMsg = R.string.exception_connect_error;

        } else if (throwable instanceof JsonParseException
                    || throwable instanceof JSONException
                    || throwable instanceof ParseException) {
            //数据解析错误
            errorMsg = R.string.exception_jsonparse_error;

        } else if (throwable instanceof SocketTimeoutException) {//连接超时
            //网络错误
            errorMsg = R.string.exception_connect_error;

        } else if (throwable instanceof ConnectException) {//连接错误
            //网络错误
            errorMsg = R.string.exception_connect_error;

        } else if (throwable instanceof RxStateException) {
            errorMsg = ((RxStateException)throwable).getErrorStateMsg();

        } else {
            if (TextUtils.isEmpty(throwable.getMessage())) {
                errorMsg = R.string.exception_connect_error;
            } else if (throwable.getMessage().contains("Unable to resolve host")) {
                errorMsg = R.string.exception_connect_error;
            } else {
                errorMsg = R.string.exception_connect_error;
            }
        }

        return errorMsg;

    }


    /**
     * Wraps a throwable in an RxStateException whose int is a string resource id. Its code is the
     * HTTP status, NETWORK_ERROR for network failures, or "" for parse and class-cast errors.
     */
    private static RxStateException getException(Throwable throwable) {

        int error = R.string.exception_connect_error;
        String errorCode = NETWORK_ERROR;
        if (throwable instanceof HttpException) {

            HttpException httpException = ((HttpException)throwable);
            // For HttpException the status becomes the code, e.g. 502 gives "502" with the
            // server-error resource.
            errorCode = httpException.code() + "";

            int code = httpException.code();
            if (code == REQUEST_TIMEOUT || code == GATEWAY_TIMEOUT) {
                //连接超时
                error = R.string.exception_request_timeout_error;

            } else {
                //服务器错误
                error = R.string.exception_internal_server_error;
            }


        } else if (throwable instanceof SocketException) {//连接错误
            //网络错误
            error = R.string.exception_connect_error;
        } else if (throwable instanceof ConnectException) {//连接错误
            //网络错误
            error = R.string.exception_connect_error;
        } else if (throwable instanceof UnknownHostException) {
            //网络错误
            error = R.string.exception_connect_error;

        } else if (throwable instanceof JsonParseException
                || throwable instanceof JSONException
                || throwable instanceof ParseException) {
            //数据解析错误
            error = R.string.exception_jsonparse_error;
            errorCode = "";
        } else if (throwable instanceof SocketTimeoutException) {//连接超时
            //网络错误
            error = R.string.exception_connect_error;

        } else if (!TextUtils.isEmpty(throwable.getMessage())
                && throwable.getMessage().contains("Unable to resolve host")) {
            //网络错误
            error = R.string.exception_connect_error;
        } else if (throwable instanceof RxStateException) {
            // Reached only if the message lacks "Unable to resolve host", since that check comes
            // first; the exception is returned unchanged, keeping its code and int.
            return ((RxStateException)throwable);
        } else if (throwable instanceof ClassCastException) {
            //数据解析错误
            error = R.string.exception_classcast_error;
            errorCode = "";
        } else {
            // Unrecognised types keep their own message with an empty code and int 0, so
            // showException displays the message text.
            return new RxStateException(throwable.getMessage(), "", throwable);
        }

        return new RxStateException(error, errorCode, throwable);
    }


    public static void throwException(String error, String errorCode) throws Exception {

        throw new RxStateException(error, errorCode);
    }



    public static void showException(Context context, Throwable throwable) {

        if (throwable instanceof RxStateException) {

            RxStateException e = (RxStateException)throwable;

            // Positive values are treated as string resource ids; the 0 left by the text
            // constructors falls back to getMessage.
            if (e.getErrorStateMsg() > 0) {

                Toasty.normal(context, e.getErrorStateMsg()).show();
            } else {

                Toasty.normal(context, e.getMessage()).show();
            }
        } else {

            Toasty.normal(context, throwable.getMessage()).show();
        }

    }


}
