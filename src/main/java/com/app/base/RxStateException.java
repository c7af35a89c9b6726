/*
 * Exception that carries either a message or an int error value; the int constructor leaves the
 * message null, and every other constructor leaves getErrorStateMsg at zero.
 */
package com.app.base;

public class RxStateException extends Exception {
    private int mErrorStateMsg;

    public RxStateException(int errorStateMsg) {
        mErrorStateMsg = errorStateMsg;
    }

    public int getErrorStateMsg() {
        return mErrorStateMsg;
    }

    public RxStateException() {

    }

    public RxStateException(String message) {
        super(message);
    }

    public RxStateException(String message, Throwable cause) {
        super(message, cause);
    }

    public RxStateException(Throwable cause) {
        super(cause);
    }
}
