/*
 * Carries one chat partner's profile inward: a single ResultBean with id strings, two separate
 * name fields, remark, avatar, birthday, phone and an int sex. Every field only has a getter, so
 * nothing in this class changes the values once the object exists. Both name and patientName are
 * kept side by side, and nothing here picks between them.
 */
package com.app.im.db.model;

import com.app.mylibrary.NewResponeBean;

/**
 * 聊天对象（患者）的资料，存成 ChatFriend
 */
public class PatientDoctorInfoBean extends NewResponeBean {

    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private String id;
        private String memberId;
        private String name;
        private String patientName;
        private String remark;
        private String avatarUrl;
        /**
         * Kept as a raw int; no mapping to a label happens in this class.
         */
        private int sex;
        private String birthday;
        private String tel;

        public String getId() {
            return id;
        }

        public String getMemberId() {
            return memberId;
        }

        public String getName() {
            return name;
        }

        public String getPatientName() {
            return patientName;
        }

        public String getRemark() {
            return remark;
        }

        public String getAvatarUrl() {
            return avatarUrl;
        }

        public int getSex() {
            return sex;
        }

        public String getBirthday() {
            return birthday;
        }

        public String getTel() {
            return tel;
        }
    }
}
