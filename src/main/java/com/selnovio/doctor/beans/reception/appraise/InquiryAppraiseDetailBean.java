/*
 * Plain data holder for one appraisal record, with a getter and setter for each String or int
 * field. Every String getter turns a stored null into an empty string, so callers can read text
 * fields without null checks. Every int getter returns the raw value, which is 0 until set.
 * Setters store exactly what they are given, null included.
 */
package com.selnovio.doctor.beans.reception.appraise;

public class InquiryAppraiseDetailBean {
    private String appraise;
    private String buyerId;
    private String consultId;
    private String copywriting;
    private String createdTime;
    private int grade;
    private int id;
    private String name;
    private String orderId;
    private String updatedBy;
    private String updatedName;
    private String updatedTime;
    private int updatedType;
    private String updatedTypeName;
    private String userHead;
    private String userId;
    private int userScreen;
    /**
     * The null check lives in the getter, not the setter, so the field itself can still hold null
     * and only reads through the getter are covered; after setAppraise(null), getAppraise()
     * returns "".
     */
    public String getAppraise() {
        return appraise==null  ? "" : appraise;
    }
    public void setAppraise(String appraise) {
        this.appraise = appraise;
    }
    public String getBuyerId() {
        return buyerId==null  ? "" : buyerId;
    }
    public void setBuyerId(String buyerId) {
        this.buyerId = buyerId;
    }
    public String getConsultId() {
        return consultId==null  ? "" : consultId;
    }
    public void setConsultId(String consultId) {
        this.consultId = consultId;
    }
    public String getCopywriting() {
        return copywriting==null  ? "" : copywriting;
    }
    public void setCopywriting(String copywriting) {
        this.copywriting = copywriting;
    }
    public String getCreatedTime() {
        return createdTime==null  ? "" : createdTime;
    }
    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }
    /**
     * As a primitive int, grade cannot be null; an unset grade reads as 0, so 0 cannot be told
     * apart from a value that was never filled in.
     */
    public int getGrade() {
        return grade;
    }
    public void setGrade(int grade) {
        this.grade = grade;
    }
    /**
     * id is an int, so values above Integer.MAX_VALUE (2147483647) cannot be held, while the other
     * identifiers such as orderId and userId are Strings.
     */
    public int getId() {
        return id;
    }
    public void setId(int id) {
        this.id = id;
    }
    public String getName() {
        return name==null  ? "" : name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public String getOrderId() {
        return orderId==null  ? "" : orderId;
    }
    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
    public String getUpdatedBy() {
        return updatedBy==null  ? "" : updatedBy;
    }
    public void setUpdatedBy(String updatedBy) {
        this.updatedBy = updatedBy;
    }
    public String getUpdatedName() {
        return updatedName==null  ? "" : updatedName;
    }
    public void setUpdatedName(String updatedName) {
        this.updatedName = updatedName;
    }
    public String getUpdatedTime() {
        return updatedTime==null  ? "" : updatedTime;
    }
    public void setUpdatedTime(String updatedTime) {
        this.updatedTime = updatedTime;
    }
    public int getUpdatedType() {
        return updatedType;
    }
    public void setUpdatedType(int updatedType) {
        this.updatedType = updatedType;
    }
    public String getUpdatedTypeName() {
        return updatedTypeName==null  ? "" : updatedTypeName;
    }
    public void setUpdatedTypeName(String updatedTypeName) {
        this.updatedTypeName = updatedTypeName;
    }
    public String getUserHead() {
        return userHead==null  ? "" : userHead;
    }
    public void setUserHead(String userHead) {
        this.userHead = userHead;
    }
    public String getUserId() {
        return userId==null  ? "" : userId;
    }
    public void setUserId(String userId) {
        this.userId = userId;
    }
    public int getUserScreen() {
        return userScreen;
    }
    public void setUserScreen(int userScreen) {
        this.userScreen = userScreen;
    }
}
