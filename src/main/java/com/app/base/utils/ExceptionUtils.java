/*
 * Maps request failures onto RxStateException and shows them as toasts. getException is the common
 * mapper. OkGo HTTP errors, socket, host-resolution, parse and class-cast failures become an
 * RxStateException holding a string resource id. An existing RxStateException passes through
 * unchanged, and any other type keeps only its message. returnException picks ids in a similar way
 * but returns the id itself. The checkException overloads throw either the mapped exception or the
 * bean's error message, and showException prefers the resource id and otherwise toasts the message
 * text.
 */
package com.app.base.utils;

import android.content.Context;
import android.support.annotation.StringRes;

import com.app.base.BaseResponeNetBean;
import com.app.base.R;
import com.app.base.RxStateException;
import com.app.library.widget.toasty.Toasty;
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
    private static final int UNAUTHORIZED = 401;
    private static final int FORBIDDEN = 403;
    private static final int NOT_FOUND = 404;
    private static final int REQUEST_TIMEOUT = 408;
    private static final int INTERNAL_SERVER_ERROR = 500;
    private static final int BAD_GATEWAY = 502;
    private static final int SERVICE_UNAVAILABLE = 503;
    private static final int GATEWAY_TIMEOUT = 504;

    /**
     * Returns silently once the emitter is disposed. Otherwise a non-null e is rethrown as its
     * mapped RxStateException, and an unsuccessful bean is rethrown with its error message; t must
     * be non-null.
     */
    public static <T extends BaseResponeNetBean> void checkException(ObservableEmitter emitter, Throwable e, T t, Gson gson) throws Exception {
        if (emitter.isDisposed()) {
            return;
        }
        if (e != null) {
            checkException(e);
        }
        if (!t.isSuccess()) {
            // The error is converted to its string form and parsed by Gson as an ErrorBean, so
            // that string must be JSON that Gson can read. A parse failure surfaces as a Gson
            // exception rather than an RxStateException.
            ExceptionUtils.throwException(gson.fromJson(t.getError().toString(), BaseResponeNetBean.ErrorBean.class).getMessage());
        }
    }

    /**
     * Same checks as the emitter overload, without the disposed check.
     */
    public static <T extends BaseResponeNetBean> void checkException(Throwable e, T t, Gson gson) throws Exception {
        if (e != null) {
            checkException(e);
        }
        if (!t.isSuccess()) {
            ExceptionUtils.throwException(gson.fromJson(t.getError().toString(), BaseResponeNetBean.ErrorBean.class).getMessage());
        }
    }

    public static void checkException(Throwable e, String content) {

    }

    public static void checkException(Throwable e) throws Exception {
        // Always throws, so each checkException overload stops at its first failure.
        throw getException(e);
    }

    /**
     * return Exception
     */
    public static Exception returnRxStateException(Throwable e) {
        return getException(e);
    }

    /**
     * Returns display Exception error information
     */
    @StringRes
    public static int returnException(Throwable e) {
        // Starts with the connection message, which is also the result for every unmatched type. e
        // must be non-null, because the host-resolution branch calls getMessage on it.
        int exceptionID = R.string.exception_connect_error;
        if (e instanceof HttpException) {
            int code = ((HttpException) e).code();
            // Statuses 408 and 504 give the timeout message; every other HTTP status gives the
            // server-error message.
            if (code == REQUEST_TIMEOUT || code == GATEWAY_TIMEOUT) {
                exceptionID = R.string.exception_request_timeout_error;
            } else {
                exceptionID = R.string.exception_internal_server_error;
            }
        } else if (e instanceof UnknownHostException) {
            exceptionID = R.string.exception_connect_error;
        } else if (e instanceof JsonParseException
                || e instanceof JSONException
                || e instanceof ParseException) {
            exceptionID = R.string.exception_jsonparse_error;
        } else if (e instanceof SocketTimeoutException) {
            exceptionID = R.string.exception_connect_error;
        } else if (e instanceof ConnectException) {
            exceptionID = R.string.exception_connect_error;
        } else if (e.getMessage() != null && e.getMessage().contains("Unable to resolve host")) {
            exceptionID = R.string.exception_connect_error;
        } else {
            exceptionID = R.string.exception_connect_error;
        }
        return exceptionID;
    }

    private static RxStateException getException(Throwable e) {
        int exceptionID;
        // Branches are tested in order and the first match wins. For example, an HttpException
        // with code 504 yields the timeout id, and one with code 500 yields the server-error id.
        if (e instanceof HttpException) {
            int code = ((HttpException) e).code();
            if (code == REQUEST_TIMEOUT || code == GATEWAY_TIMEOUT) {
                exceptionID = R.string.exception_request_timeout_error;
            } else {
                exceptionID = R.string.exception_internal_server_error;
            }
        } else if (e instanceof SocketException) {
            exceptionID = R.string.exception_connect_error;
        } else if (e instanceof ConnectException) {
            exceptionID = R.string.exception_connect_error;
        } else if (e instanceof UnknownHostException) {
            exceptionID = R.string.exception_connect_error;
        } else if (e instanceof JsonParseException
                || e instanceof JSONException
                || e instanceof ParseException) {
            exceptionID = R.string.exception_jsonparse_error;
        } else if (e instanceof SocketTimeoutException) {
            exceptionID = R.string.exception_connect_error;
        } else if (e instanceof ConnectException) {
            exceptionID = R.string.exception_connect_error;
        } else if (e.getMessage() != null && e.getMessage().contains("Unable to resolve host")) {
            exceptionID = R.string.exception_connect_error;
        } else if (e instanceof RxStateException) {
            return (RxStateException) e;
        } else if (e instanceof ClassCastException) {
            exceptionID = R.string.exception_classcast_error;
        } else {
            // Any other type keeps only its message; the original throwable is not attached as the
            // cause.
            return new RxStateException(e.getMessage());
        }
        return new RxStateException(exceptionID);
    }

    public static void throwException(String exceptionMessage) throws Exception {
        throw new RxStateException(exceptionMessage);
    }

    public static void showException(Context context, Throwable e) {
        if (e instanceof RxStateException) {
            RxStateException exception = (RxStateException) e;
            // A positive state value is used as a string resource id. The message-only
            // constructors leave it at zero, so those exceptions fall back to their message text.
            if (exception.getErrorStateMsg() > 0) {
                Toasty.normal(context, exception.getErrorStateMsg()).show();
            } else {
                Toasty.normal(context, exception.getMessage()).show();
            }
        } else {
            Toasty.normal(context, e.getMessage()).show();
        }

    }
}
