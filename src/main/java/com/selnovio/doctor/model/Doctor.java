/*
 * Serializable data holder for a doctor's profile and certification record. Public fields carry
 * identity, title, hospital and department, the certification state and its failure reason. Two
 * lists hold licence image entries. The nested entry types differ only in their default
 * licenseType (1 for practice licence, 2 for qualification certificate), and the qualification
 * entry adds a number field.
 */
package com.selnovio.doctor.model;

import java.io.Serializable;
import java.util.List;

@Deprecated
public class Doctor implements Serializable {
    public String id;
    public String memberId;
    public String unionId;
    public int sex;//性别
    public int checkState;//认证状态
    public String name;//姓名
    public String zgLicenseNo;//资格证编号
    public String titles;//职称
    public int titlesId;//职称id
    public String headImg;//头像
    public String beGoodAt;//擅长
    public String hospitalId;//所属医院id
    public String hospitalName;//所属医院
    public String departmentId;//所属科室id
    public String departmentName;//所属科室
    public String reason;//认证失败原因
    public boolean isOldCertificate;//是否是旧版认证

    public List<WorkLicenseImgBean> workLicenseImg;//执业证
    public List<QualiLicenseImgBean> qualiLicenseImg;//资格证

    public static class WorkLicenseImgBean {
        public String licenseImg;//执业证照片地址
        public String doctorId;
        public int licenseType = 1; //证照类型：1：执业证，2：资格证
        public int sort;
    }

    public static class QualiLicenseImgBean {
        public String licenseImg;//资格证照片地址
        public String doctorId;
        public int licenseType = 2;//证照类型：1：执业证，2：资格证
        public int sort;
        public String no;
    }
}
