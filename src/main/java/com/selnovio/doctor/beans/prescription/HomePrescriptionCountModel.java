/*
 * Single integer count in result, read through getResult; it stays zero as an int default if never
 * set.
 */
package com.selnovio.doctor.beans.prescription;

import com.app.mylibrary.NewResponeBean;

/**
 * 首页未读数（处方任务 rxTaskCountV2、新接诊 getReceiveingCount），result 为数量
 */
public class HomePrescriptionCountModel extends NewResponeBean {

    private int result;

    public int getResult() {
        return result;
    }
}
