/*
 * Response model that lists shelves, each an id and a name; HospitalOutShelfBean and
 * MacineGoodsShelvesBean reuse its entry type.
 */
package com.selnovio.doctor.beans;

import com.app.http.model.BaseNetRespone;

import java.util.List;

/**
 * 医生售货机的货架（macineManage/GetMacineShelves）
 */
public class MachanicShelvesBeans extends BaseNetRespone {

    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    /**
     * 货架：id 与名称
     */
    public static class ResultBean {
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        /**
         * The name is the only settable field here; the id can only be read.
         */
        public void setName(String name) {
            this.name = name;
        }
    }
}
