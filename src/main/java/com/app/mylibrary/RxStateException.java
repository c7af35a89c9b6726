/*
 * Checked exception that pairs an error code string with either an int message value or a plain
 * detail message. The int constructors set the int, and the String constructors set the detail
 * message.
 */
package com.app.mylibrary;

import com.app.library.utils.StringUtil;

public class RxStateException extends Exception {
    /**
     * Zero unless an int constructor set it; ExceptionUtils passes string resource ids here and
     * shows them as text when the value is positive.
     */
    private int mErrorStateMsg;
    private String mErrorCode = "";

    public RxStateException() {
        super();
    }

    public RxStateException(int errorStateMsg, String errorCode) {
        super();
        mErrorStateMsg = errorStateMsg;
        // A code that StringUtil.isEmpty reports as empty is stored as "", and every constructor
        // repeats this rule.
        if (StringUtil.isEmpty(errorCode)) {
            mErrorCode = "";
        } else {
            mErrorCode = errorCode;
        }
    }


    public RxStateException(int error, String errorCode, Throwable cause) {
        super(cause);
        mErrorStateMsg = error;

        if (StringUtil.isEmpty(errorCode)) {
            mErrorCode = "";
        } else {
            mErrorCode = errorCode;
        }
    }



    public RxStateException(String errorStateMsg, String errorCode) {
        super(errorStateMsg);

        if (StringUtil.isEmpty(errorCode)) {
            mErrorCode = "";
        } else {
            mErrorCode = errorCode;
        }

    }


    public RxStateException(String detailMessage, String errorCode, Throwable throwable) {
        super(detailMessage, throwable);

        if (StringUtil.isEmpty(errorCode)) {
            mErrorCode = "";
        } else {
            mErrorCode = errorCode;
        }

    }


    public int getErrorStateMsg() {
        return mErrorStateMsg;
    }

    public String getErrorCode() {
        return mErrorCode;
    }
}
