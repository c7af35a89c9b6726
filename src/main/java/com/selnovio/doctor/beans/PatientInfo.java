/*
 * Response model holding one patient record; unlike most beans here, the result and every field of
 * the record have setters, so a record can be built or edited in code. The record carries several
 * name fields, an avatar, a birthday, age as text and as a JSON string, a sex code, a phone number
 * and a remark.
 */
package com.selnovio.doctor.beans;

import com.app.http.model.BaseNetRespone;

/**
 * 患者信息（patient/GetPatientInfo）；ResultBean 也是各患者列表项的共同结构
 */
public class PatientInfo extends BaseNetRespone {

    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    /**
     * Replaces the whole record; passing null clears it.
     */
    public void setResult(ResultBean result) {
        this.result = result;
    }

    public static class ResultBean {
        private String memberId;
        /**
         * Three separate name fields are kept with no rule choosing among them, so callers must
         * pick the one to show.
         */
        private String name;
        private String realName;
        private String patientName;
        private String avatarUrl;
        /**
         * Birthday and age are both stored as strings, and nothing here derives one from the
         * other.
         */
        private String birthday;
        private String patAge;
        private String patAgeJson;
        /**
         * The default 0 when unset matches neither listed sex code.
         */
        private int sex;//1 男 2 女
        private String tel;
        private String remark;

        public String getMemberId() {
            return memberId;
        }

        public void setMemberId(String memberId) {
            this.memberId = memberId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getRealName() {
            return realName;
        }

        public void setRealName(String realName) {
            this.realName = realName;
        }

        public String getPatientName() {
            return patientName;
        }

        public void setPatientName(String patientName) {
            this.patientName = patientName;
        }

        public String getAvatarUrl() {
            return avatarUrl;
        }

        public void setAvatarUrl(String avatarUrl) {
            this.avatarUrl = avatarUrl;
        }

        public String getBirthday() {
            return birthday;
        }

        public void setBirthday(String birthday) {
            this.birthday = birthday;
        }

        public String getPatAge() {
            return patAge;
        }

        public void setPatAge(String patAge) {
            this.patAge = patAge;
        }

        public String getPatAgeJson() {
            return patAgeJson;
        }

        public void setPatAgeJson(String patAgeJson) {
            this.patAgeJson = patAgeJson;
        }

        public int getSex() {
            return sex;
        }

        /**
         * Accepts any int, not only 1 or 2.
         */
        public void setSex(int sex) {
            this.sex = sex;
        }

        public String getTel() {
            return tel;
        }

        public void setTel(String tel) {
            this.tel = tel;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }
    }
}
