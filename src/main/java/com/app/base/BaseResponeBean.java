/*
 * Maps the success flag and the parallel errorMsg and errorCodes arrays of the response JSON; the
 * arrays are null when the JSON leaves them out.
 */
package com.app.base;

/**
 * 支付等接口的返回格式：{"success":true, "errorMsg":[...], "errorCodes":[...], "models":...}，
 * models由子类声明
 */
public class BaseResponeBean {

    private boolean success;
    private String[] errorMsg;
    private String[] errorCodes;

    public boolean isSuccess() {
        return success;
    }

    public String[] getErrorMsg() {
        return errorMsg;
    }

    public String[] getErrorCodes() {
        return errorCodes;
    }
}
