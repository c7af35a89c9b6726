/*
 * Reads the gateway response with error already typed as ErrorBean, unlike BaseResponeNetBean,
 * which keeps it as raw JSON.
 */
package com.app.base;

/**
 * 网关接口的返回格式：{"success":true, "error":{"code":..., "message":...}, "result":...}，
 * result由子类声明；error.code为1001~1003时表示登录状态失效
 */
public class NewResponeBean {

    private boolean success;
    private BaseResponeNetBean.ErrorBean error;

    public boolean isSuccess() {
        return success;
    }

    public BaseResponeNetBean.ErrorBean getError() {
        return error;
    }
}
