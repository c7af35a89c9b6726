/*
 * Response model whose result is a single primitive boolean, false until set.
 */
package com.selnovio.doctor.beans;

import com.app.mylibrary.NewResponeBean;

/**
 * result 为布尔值的通用返回
 */
public class CommonBoolBean extends NewResponeBean {

    private boolean result;

    public boolean isResult() {
        return result;
    }
}
