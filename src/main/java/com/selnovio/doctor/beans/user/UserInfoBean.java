/*
 * Doctor profile response: result holds identity, hospital, department and title, license data,
 * two doubles and several int state codes, plus two license-image lists. The nested ResultBean and
 * WorkLicenseImgBean are reused as base types by DoctorChangeLogBean, so a field added here also
 * shows up in change-log results. Nothing here writes the fields; callers only read them through
 * getters.
 */
package com.selnovio.doctor.beans.user;

import com.app.mylibrary.NewResponeBean;

import java.util.List;

/**
 * 医生资料（users/apiuser/getByMemberId）
 */
public class UserInfoBean extends NewResponeBean {

    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    /**
     * Base class for DoctorChangeLogBean.ResultBean, so any change here also changes the
     * change-log shape.
     */
    public static class ResultBean {
        private String id;
        private String memberId;
        private String name;
        /**
         * A primitive int, so an unset value reads 0, which is neither of the two codes.
         */
        private int sex;//1 男 2 女
        private String birthday;
        private String headImg;
        private String address;
        private String areaId;
        private String areaName;
        private String hospitalId;
        private String hospitalName;
        private String departmentId;
        private String departmentName;
        /**
         * This id is an int while the other ids here are Strings, so an unset value reads 0 rather
         * than null.
         */
        private int titlesId;
        private String titlesName;
        private String beGoodAt;
        private String zgLicenseNo;//资格证书编号
        private String reason;//审核不通过原因
        private double xpoint;
        private double ypoint;
        /**
         * 0 is also the default of an unset int, so a missing status reads as usable.
         */
        private int status;//0 可用
        private int accountState;
        private int tempState;
        private int checkState;
        private int authorityState;
        /**
         * Both lists use the same item shape; each item's licenseType also records the kind.
         */
        private List<WorkLicenseImgBean> workLicenseImg;
        private List<QualiLicenseImgBean> qualiLicenseImg;

        public String getId() {
            return id;
        }

        public String getMemberId() {
            return memberId;
        }

        public String getName() {
            return name;
        }

        public int getSex() {
            return sex;
        }

        public String getBirthday() {
            return birthday;
        }

        public String getHeadImg() {
            return headImg;
        }

        public String getAddress() {
            return address;
        }

        public String getAreaId() {
            return areaId;
        }

        public String getAreaName() {
            return areaName;
        }

        public String getHospitalId() {
            return hospitalId;
        }

        public String getHospitalName() {
            return hospitalName;
        }

        public String getDepartmentId() {
            return departmentId;
        }

        public String getDepartmentName() {
            return departmentName;
        }

        public int getTitlesId() {
            return titlesId;
        }

        public String getTitlesName() {
            return titlesName;
        }

        public String getBeGoodAt() {
            return beGoodAt;
        }

        public String getZgLicenseNo() {
            return zgLicenseNo;
        }

        public String getReason() {
            return reason;
        }

        public double getXpoint() {
            return xpoint;
        }

        public double getYpoint() {
            return ypoint;
        }

        public int getStatus() {
            return status;
        }

        public int getAccountState() {
            return accountState;
        }

        public int getTempState() {
            return tempState;
        }

        public int getCheckState() {
            return checkState;
        }

        public int getAuthorityState() {
            return authorityState;
        }

        public List<WorkLicenseImgBean> getWorkLicenseImg() {
            return workLicenseImg;
        }

        public List<QualiLicenseImgBean> getQualiLicenseImg() {
            return qualiLicenseImg;
        }

        /**
         * 证照图片
         */
        public static class WorkLicenseImgBean {
            /**
             * Also the base for QualiLicenseImgBean and for DoctorChangeLogBean's license items,
             * so its fields define all three.
             */
            private String id;
            private String doctorId;
            private String licenseImg;
            /**
             * An unset value reads 0, the same as the first kind.
             */
            private int licenseType;//0 执业证 1 资格证
            private int sort;
            private String createTime;
            private boolean newVersion;

            public String getId() {
                return id;
            }

            public String getDoctorId() {
                return doctorId;
            }

            public String getLicenseImg() {
                return licenseImg;
            }

            public int getLicenseType() {
                return licenseType;
            }

            public int getSort() {
                return sort;
            }

            public String getCreateTime() {
                return createTime;
            }

            public boolean isNewVersion() {
                return newVersion;
            }
        }

        /**
         * Adds no fields; it exists only as a separate element type for qualiLicenseImg.
         */
        public static class QualiLicenseImgBean extends WorkLicenseImgBean {
        }
    }
}
