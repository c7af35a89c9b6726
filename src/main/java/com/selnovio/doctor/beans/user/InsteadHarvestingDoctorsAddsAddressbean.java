/*
 * Response holding one address record (recipient, phone, area and street text) in result, exposed
 * only through getters, with every field a nullable String.
 */
package com.selnovio.doctor.beans.user;

import com.app.mylibrary.NewResponeBean;

/**
 * 医生代收货地址（users/doctor/...），result 为地址
 */
public class InsteadHarvestingDoctorsAddsAddressbean extends NewResponeBean {

    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private String docName;//收货人
        private String phone;
        /**
         * The area is carried twice, as an id and as a display name; nothing here keeps the two
         * consistent.
         */
        private String areaId;
        private String areaName;
        private String address;

        public String getDocName() {
            return docName;
        }

        public String getPhone() {
            return phone;
        }

        public String getAreaId() {
            return areaId;
        }

        public String getAreaName() {
            return areaName;
        }

        public String getAddress() {
            return address;
        }
    }
}
