/*
 * Response holding a single integer count for the recent new-products request, read through
 * getResult.
 */
package com.selnovio.doctor.beans;

import com.app.mylibrary.NewResponeBean;

/**
 * 近期新品数量（wpm/app/goods/getDocRecentProduct），result 为数量
 */
public class PharmacyMainCountBean extends NewResponeBean {

    private int result;

    public int getResult() {
        return result;
    }
}
