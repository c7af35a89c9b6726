/*
 * One contact for the sorted list: the constructor copies the name into both userName and
 * nickName, and firstLetter is the key that ContactLayout groups rows by and jumps to.
 */
package com.app.library.widget.sortList.model;

/**
 * 通讯录里的一个联系人（患者）：名字同时作为用户名和昵称，firstLetter 是排序和分组用的首字母。
 */
public class Contact extends BaseContact {
    private String id;
    private String avatar;
    private String remark;
    /**
     * Defaults to "#", which matches the last entry of the slider's letters.
     */
    private String firstLetter = "#";
    private int sex;

    public Contact(String name) {
        // A null name becomes an empty string so that reading the name doesn't give null.
        userName = name == null ? "" : name;
        nickName = userName;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getFirstLetter() {
        return firstLetter;
    }

    public void setFirstLetter(String firstLetter) {
        this.firstLetter = firstLetter;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }
}
