/*
 * Paged response of group patients: result.rows holds one page and total is the count across all
 * pages. For example, total 45 with 20 rows per page means three pages.
 */
package com.selnovio.doctor.beans.patient;

import com.app.mylibrary.NewResponeBean;

import java.util.List;

/**
 * 分组患者分页（users/doctor/getGroupPatientPage）
 */
public class PatientGetGroupPatientPageResponseBean extends NewResponeBean {

    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private int total;
        private List<PatientGetGroupPatientPageBean> rows;

        public int getTotal() {
            return total;
        }

        public List<PatientGetGroupPatientPageBean> getRows() {
            return rows;
        }
    }
}
