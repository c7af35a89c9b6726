/*
 * Holds a count and a list of prescription task rows, each with buyer details, diagnosis, times, a
 * status code and its drugs.
 */
package com.selnovio.doctor.activity.development.bean;

import java.util.List;

public class DevelopmentBean {

    public int total;
    public List<Row> rows;

    /**
     * PrescribeManager parses one Row per task request.
     */
    public static class Row {
        public String taskId;
        public boolean def;

        public String buyerName;
        public int buyerAges;
        public int buyerSex;
        public String updatedTime;
        public String diagnosis;
        public String successTime;
        public int status;            //处方单状态

        public List<DrugInfo> drugInfoList;

        public static class DrugInfo {
            public String productId;
            public String number;
            public String goodsTitle;
            public String goodsTitleImg;
            public String instructions;
            public String useUetail;
        }
    }
}
