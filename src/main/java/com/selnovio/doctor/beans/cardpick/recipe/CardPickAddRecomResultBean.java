/*
 * Holds one returned prescription record: diagnosis, doctor, machine, codes, time, user card, the
 * goods list and three int codes. Besides the plain accessors, three boolean helpers read the int
 * codes: docHidden is compared with 0, recomType with 2 and status with 2. Int fields default to 0
 * when never set, so isDocHidden is then true and the other two helpers are false.
 */
package com.selnovio.doctor.beans.cardpick.recipe;

import java.io.Serializable;
import java.util.List;

public class CardPickAddRecomResultBean implements Serializable {
    // 诊断
    private String diagnosis;
    // 0:医生可见，1：医生不可见
    private int docHidden;
    // 医生ID
    private String docId;
    // 药品
    private List<CardPickRecipeGoodsBean> goodsVOs;
    // 装置号
    private String machineId;
    // 处方单号
    private String recomCode;
    // 存储处方单ID
    private String recomId;
    // 日期
    private String recomTime;
    // 类型：1:出货取药码 2:备药
    private int recomType;
    // 状态
    private int status;
    // 用户卡
    private String userCard;

    public String getDiagnosis() {
        return diagnosis;
    }

    public void setDiagnosis(String diagnosis) {
        this.diagnosis = diagnosis;
    }

    public int getDocHidden() {
        return docHidden;
    }

    /**
     * True only for docHidden 0, which the field comment lists as visible to the doctor. docHidden
     * 1, or any other value, gives false.
     */
    public boolean isDocHidden() {
        return docHidden == 0;
    }

    public void setDocHidden(int docHidden) {
        this.docHidden = docHidden;
    }

    public String getDocId() {
        return docId;
    }

    public void setDocId(String docId) {
        this.docId = docId;
    }

    public List<CardPickRecipeGoodsBean> getGoodsVOs() {
        return goodsVOs;
    }

    public void setGoodsVOs(List<CardPickRecipeGoodsBean> goodsVOs) {
        this.goodsVOs = goodsVOs;
    }

    public String getMachineId() {
        return machineId;
    }

    public void setMachineId(String machineId) {
        this.machineId = machineId;
    }

    public String getRecomCode() {
        return recomCode;
    }

    public void setRecomCode(String recomCode) {
        this.recomCode = recomCode;
    }

    public String getRecomId() {
        return recomId;
    }

    public void setRecomId(String recomId) {
        this.recomId = recomId;
    }

    public String getRecomTime() {
        return recomTime;
    }

    public void setRecomTime(String recomTime) {
        this.recomTime = recomTime;
    }

    public int getRecomType() {
        return recomType;
    }

    /**
     * True only for recomType 2, the type the field comment calls medicine preparation. Type 1,
     * the pickup-code type, or any other value gives false.
     */
    public boolean isCardType() {
        return recomType == 2;
    }

    public void setRecomType(int recomType) {
        this.recomType = recomType;
    }

    public int getStatus() {
        return status;
    }

    /**
     * True only when status is exactly 2. Every other status, including the default 0, gives
     * false.
     */
    public boolean getStatusBool() {
        return status == 2;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getUserCard() {
        return userCard;
    }

    public void setUserCard(String userCard) {
        this.userCard = userCard;
    }
}
