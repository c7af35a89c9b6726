/*
 * Response model that lists shelves. Its entry type adds nothing to
 * MachanicShelvesBeans.ResultBean, so each shelf has an id, a name and a name setter.
 */
package com.selnovio.doctor.beans;

import com.app.http.model.BaseNetRespone;

import java.util.List;

/**
 * 院外药店的货架（goodsshelves/GetList）
 */
public class HospitalOutShelfBean extends BaseNetRespone {

    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    public static class ResultBean extends MachanicShelvesBeans.ResultBean {
    }
}
