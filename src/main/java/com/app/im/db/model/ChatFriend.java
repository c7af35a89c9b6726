/*
 * ORMLite table row for one chat contact's profile: member and union IDs, user name and real name,
 * sex, avatar URL, phone, remark and birthday. Serializable, so a contact can be passed whole
 * between components.
 */
package com.app.im.db.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 短链接,数据库聊天用户表
 */
@DatabaseTable
public class ChatFriend implements Serializable {

    /**
     * Primary key that ORMLite assigns on insert; it stays 0 on an object that has not been saved
     * yet.
     */
    @DatabaseField(generatedId = true)
    public int id;

    /** 用户表ID */
    @DatabaseField
    public String memberId;

    /** 患者UnionID  */
    @DatabaseField
    public String unionId;

    /** 用户名  */
    @DatabaseField
    public String name;

    /** 真实姓名  */
    @DatabaseField
    public String patientName;
    /** 患者性别  */
    @DatabaseField
    public int sex;

    /** 头像地址  */
    @DatabaseField
    public String avatarUrl;

    /** 用户手机号  */
    @DatabaseField
    public String tel;

    /** 备注信息  */
    @DatabaseField
    public String remark;

    /**
     * 出生日期
     */
    @DatabaseField
    public String birthday;

}
