/*
 * Response model whose result is one string; DefaultHeadResponseBean extends it unchanged.
 */
package com.selnovio.doctor.beans;

import com.app.mylibrary.NewResponeBean;

/**
 * result 为字符串的通用返回
 */
public class CommonStringBean extends NewResponeBean {

    private String result;

    public String getResult() {
        return result;
    }
}
