/*
 * Serializable holder pairing an unread count with an authorization flag; both fields are
 * primitives, so they read as 0 and false until their setters run.
 */
package com.selnovio.doctor.beans.prescription;

import java.io.Serializable;

public class HomePrecriptionCountCombineModel implements Serializable {
    private  int noReadNum;
    private  boolean isHasAuth;

    public int getNoReadNum() {
        return noReadNum;
    }

    public void setNoReadNum(int noReadNum) {
        this.noReadNum = noReadNum;
    }

    public boolean isHasAuth() {
        return isHasAuth;
    }

    public void setHasAuth(boolean hasAuth) {
        isHasAuth = hasAuth;
    }
}
