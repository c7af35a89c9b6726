/*
 * ORMLite table row for a prescription patient: the backend patient ID, personal details,
 * department, diagnosis and delivery address. The department, diagnosis and delivery columns have
 * the same names and types as the matching fields in Drug.
 */
package com.app.im.db.model.drug;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 *   处方患者信息表
 */
@DatabaseTable
public class Patient {

    /**
     * Local key that ORMLite assigns on insert, separate from the backend's patientId string; it
     * is 0 before the row is saved.
     */
    @DatabaseField(generatedId = true)
    public int id;

    /**
     * 接口返回患者ID号
     */
    @DatabaseField
    public String patientId;

    /** 真实姓名 */
    @DatabaseField
    public String patientName;

    /** 患者性别 */
    @DatabaseField
    public int patientSex;

    /** 年龄  */
    @DatabaseField
    public String patientAge;

    /** 科室ID  */
    @DatabaseField
    public String departmentId;


    /** 科室名称  */
    @DatabaseField
    public String departmentName;

    /** 初步诊断  */
    @DatabaseField
    public String diseaseDiagnosis;

    /** 疾病描述  */
    @DatabaseField
    public String diseaseDescription;


    /** 收货人  */
    @DatabaseField
    public String deliveryName;

    /** 收货人手机号码  */
    @DatabaseField
    public String phone;

    /** 地区ID */
    @DatabaseField
    public int areaId;

    /** 地区名称 */
    @DatabaseField
    public String areaName;

    /** 详细地址 */
    @DatabaseField
    public String detailAddress;

}
