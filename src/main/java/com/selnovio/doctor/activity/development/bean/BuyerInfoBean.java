/*
 * Holds a buyer's health entries, each pairing a base type and name with content, a status flag
 * and extra content.
 */
package com.selnovio.doctor.activity.development.bean;

import java.util.List;

public class BuyerInfoBean {

    /**
     * baseType : 1
     * content : 压砂锅
     * baseName : 用户姓名
     * isStatus : 1
     * otherContent :
     */

    public List<HealthsBean> healths;

    public static class HealthsBean {
        public int baseType;
        public String content;
        public String baseName;
        public int isStatus;
        public String otherContent;
    }
}
