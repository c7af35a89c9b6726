/*
 * Paged patient search response: result holds an int total and a list of rows; each row type is an
 * empty subclass of PatientInfo.ResultBean.
 */
package com.selnovio.doctor.beans.user;

import com.app.mylibrary.NewResponeBean;
import com.selnovio.doctor.beans.PatientInfo;

import java.util.List;

/**
 * 我的患者分页（users/apiuser/searchMyPatients）
 */
public class MyPatientsBeans extends NewResponeBean {

    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        /**
         * Primitive int, so it reads 0 when unset; rows, a reference, is null in that case
         * instead.
         */
        private int total;
        private List<RowsBean> rows;

        public int getTotal() {
            return total;
        }

        public List<RowsBean> getRows() {
            return rows;
        }

        /**
         * Adds nothing, so each row has exactly the PatientInfo.ResultBean fields.
         */
        public static class RowsBean extends PatientInfo.ResultBean {
        }
    }
}
