/*
 * Holds a doctor's qualification record as the backend returns it, plus a few values added
 * locally. The columns to store carry ORMLite field annotations. The nested Resource class
 * describes license image entries. Fields without @DatabaseField are skipped by ORMLite and live
 * only in memory: the two Resource lists, areaName and isHaveMacine. Both classes offer a shallow
 * clone.
 */
package com.app.im.db.model.audit;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;
import java.util.List;

/**
 * 医生资质信息类
 */
public class Audit implements Serializable, Cloneable {

    /**
     * Local key that ORMLite generates; it is separate from the backend's string id declared
     * below.
     */
    @DatabaseField(generatedId = true)
    public int _id;
    /**
     * 后台返回的数据
     */
    @DatabaseField
    public String memberId;
    @DatabaseField
    public String id;
    @DatabaseField
    public int tempState;
    @DatabaseField
    public int checkState;
    @DatabaseField
    public int authorityState;
    @DatabaseField
    public String unionId;
    @DatabaseField
    public String birthday;
    @DatabaseField
    public String titlesId;
    @DatabaseField
    public String titlesName;
    @DatabaseField
    public String hospitalId;
    @DatabaseField
    public String hospitalName;
    @DatabaseField
    public String departmentId;
    @DatabaseField
    public String departmentName;
    @DatabaseField
    public String beGoodAt;
    @DatabaseField
    public double ypoint;
    @DatabaseField
    public double xpoint;
    @DatabaseField
    public String address;
    @DatabaseField
    public String zgLicenseNo;
    @DatabaseField
    public String headImg;
    @DatabaseField
    public String reason;

    /**
     * 信息状态（0,未提交 1,待审核 2,审核通过 3,审核驳回 4,医生主动提交修改）
     */
    @DatabaseField
    public Integer state;

    @DatabaseField
    public boolean avaliable;

    @DatabaseField
    public boolean accountState;

    /**
     * Not persisted by ORMLite. clone copies only the list reference, so a clone and its original
     * share the same list.
     */
    public List<Audit.Resource> workLicenseImg;

    /**
     * Like workLicenseImg, this list is in memory only and is shared by clones.
     */
    public List<Audit.Resource> licenses;



    @DatabaseField(defaultValue = "")
    public String  workPermitPath      ;
    @DatabaseField(defaultValue = "")
    public String  oldCertificationPath ;
    @DatabaseField(defaultValue = "")
    public String  newCertificationPath ;
    @DatabaseField
    public boolean isOldCertification ;
    @DatabaseField
    public boolean isCustomAvatar ;
    /**
     * 本地添加的数据
     */
    @DatabaseField
    public int areaId;
    /**
     * Has no annotation, so only areaId is written to the table and the area name is lost on
     * reload.
     */
    public String areaName;

    @DatabaseField
    public String changeId;
    @DatabaseField
    public String name;
    @DatabaseField
    public String nickName;
    @DatabaseField
    public int sex;//1 男 2 女


    public boolean isHaveMacine ;//设备被占用时存入本地的状态值

    /**
     * License image entry from the backend. Its fields are plain and have no ORMLite annotations,
     * so entries exist only inside the Audit lists and through Java serialization.
     */
    public static class Resource implements Serializable, Cloneable {
        /**
         * id
         */
        public String id;
        /**
         * 证件类型(1:内容资质,2:可行性证明,4.头像)
         */
        public int licenseType;
        /**
         * 证件图片
         */
        public String licenseImg;
        /**
         * 创建时间
         */
        public String creationTime;
        /**
         * 创建人
         */
        public int creatorUserId;
        /**
         * 最后修改时间
         */
        public String lastModificationTime;
        /**
         * 最后修改人
         */
        public int lastModifierUserId;
        /**
         * 是否删除
         */
        public boolean isDeleted;
        /**
         * 删除人
         */
        public int deleterUserId;
        /**
         * 删除时间
         */
        public String deletionTime;
        /**
         * 医生ID
         */
        public String doctorId;
        /**
         * 排序
         */
        public int sort;

        /**
         * 版本更新时，新版本判断字段
         */
        public boolean newVersion;

        /**
         * Shallow copy through Object.clone. Every field is a primitive or an immutable String, so
         * the copy shares no mutable state. The class implements Cloneable, so the catch branch is
         * not reached and null is not returned.
         */
        @Override
        public Object clone() {
            Audit.Resource audit = null;
            try {
                audit = (Audit.Resource) super.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
            return audit;
        }
    }

    /**
     * Shallow copy. Primitives and Strings are copied by value, but workLicenseImg and licenses
     * point at the same list objects as the original, so a change to a list shows through both. A
     * deep copy needs the caller to clone each Resource entry into a new list.
     */
    @Override
    public Object clone() {
        Audit audit = null;
        try {
            audit = (Audit) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return audit;
    }

}
