/*
 * Response model that lists one machine's shelves, with entries inheriting the id, name and name
 * setter of MachanicShelvesBeans.ResultBean unchanged.
 */
package com.selnovio.doctor.beans;

import com.app.http.model.BaseNetRespone;

import java.util.List;

/**
 * 某台售货机的货架（macineManage/GetMacineGoodsShelves）
 */
public class MacineGoodsShelvesBean extends BaseNetRespone {

    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    public static class ResultBean extends MachanicShelvesBeans.ResultBean {
    }
}
