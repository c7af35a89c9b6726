/*
 * Serializable prescription record holding ids, number, type, content and links for one patient
 * and one doctor.
 */
package com.selnovio.doctor.beans;

import java.io.Serializable;

public class Recipe implements Serializable {
    public String recipeId;//处方id
    public String patOpenID;
    public String description;
    public String url;
    public String doctorId;
    public String recipeNo;//处方编号
    public String buyLink;
    public String recipeType;//处方类型
    public String prescription;//处方内容
    public String patientId;
}
